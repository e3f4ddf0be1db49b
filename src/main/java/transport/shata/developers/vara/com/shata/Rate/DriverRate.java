/*
 * Shows the signed-in driver's rating summary and the list of rated loads fetched from the server.
 * onCreate binds the header views, sets up the list as a single column, and calls
 * getDriverPointList. That method shows a progress dialog and sends an authorized GET for the
 * driver id kept in "mine" preferences. On success, the response fills the name, credit, vehicle
 * type, overall rating and plate, and its "load" array becomes rows for RecycleAdapterRates. The
 * progress dialog is closed on both a parsed response and a network error.
 */
package transport.shata.developers.vara.com.shata.Rate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

public class DriverRate extends AppCompatActivity {
    private RecyclerView list ;
    private  ProgressDialog pDialog ;
    private Context context ;

    private FontReshaperTextView username ;
    private FontReshaperTextView etebar ;
    private FontReshaperTextView cartype ;
    private FontReshaperTextView firstNumber ;
    private FontReshaperTextView secondNumber ;
    private FontReshaperTextView lastNumber ;
    private FontReshaperTextView alphabet ;
    private LinearLayout pelak ;


    private RatingBar rating ;

    /**
     * One row per rated load, each holding nine strings in the order filled in the response loop.
     */
    List<ArrayList<String>> items = new ArrayList<ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_rate);
        context = this ;
        username = (FontReshaperTextView) findViewById(R.id.username);
        etebar= (FontReshaperTextView) findViewById(R.id.etebar);
        cartype = (FontReshaperTextView) findViewById(R.id.cartype);
        firstNumber = (FontReshaperTextView) findViewById(R.id.first_number);
        alphabet = (FontReshaperTextView) findViewById(R.id.alphabet);
        secondNumber = (FontReshaperTextView) findViewById(R.id.second_number);
        lastNumber = (FontReshaperTextView) findViewById(R.id.lastnumber);
        rating = (RatingBar) findViewById(R.id.userrate);
        list = (RecyclerView) findViewById(R.id.detail_list);
        pelak = (LinearLayout) findViewById(R.id.pelak);
        // A grid with span 1 lays the items out as a plain vertical list.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        pDialog = new ProgressDialog(context);
        list.setHasFixedSize(true);

        getDriverPointList();
    }


    private void getDriverPointList(){
        // The driver id is appended straight to the base URL; a missing id leaves only the base.
        SharedPreferences sp =  context.getSharedPreferences("mine", MODE_PRIVATE);
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        HttpsTrustManager.usePlatformTrust();

        // Runs asynchronously. The listener below executes later on the main thread, when the
        // request has been sent to the queue.
        StringRequest strReq  = new StringRequest(Request.Method.GET,AppConfig.getPointList() + sp.getString("driverid", "") , new Response.Listener<String>() {

            @Override
            public void onResponse(String responseRaw) {
                try {

                    Log.e("sendmessage eeeeeeee", responseRaw);
                    JSONObject response = new JSONObject(responseRaw);
                    // The dialog closes before isSuccess is checked, so it also closes on a failed
                    // response.
                    pDialog.cancel();
                    pDialog.dismiss();
                    // When isSuccess is false nothing is filled in, and the screen keeps its
                    // layout defaults.
                    if(response.getBoolean("isSuccess")){
                        username.setText(response.getString("driverFullName"));
                        etebar.setText(response.getString("driverCredit"));
                        cartype.setText(response.getString("loadertypeName"));
                        // optDouble returns 0 when allRate is missing or JSON null, so the bar
                        // shows no stars.
                        rating.setRating((float) response.optDouble("allRate", 0));
                        String number = response.getString("plateno");
                        // getString turns a JSON null into the text "null", and matches("null")
                        // accepts exactly that text. The whole plate block is then hidden.
                        if(number == null || number.matches("null") ){

                            pelak.setVisibility(View.GONE);
                        }else{
                            // The plate needs at least six characters. For "12A345", first is
                            // "12", the letter is "A" and the second number is "345"; the last
                            // part comes from plateSeriyal.
                            firstNumber.setText(number.substring(0,2));
                            alphabet.setText(number.substring(2,3));
                            secondNumber.setText(number.substring(3,6));
                            lastNumber.setText(response.getString("plateSeriyal"));
                        }
                        JSONArray jlist = response.getJSONArray("load");
                        // A fresh list replaces any earlier rows, so a repeated fetch does not
                        // append duplicates.
                        items = new ArrayList<ArrayList<String>>();
                        for (int i = 0; i<jlist.length() ; i++){
                            JSONObject point = jlist.getJSONObject(i);

                            // Row order: 0 rate id, 1 source, 2 destination, 3 average, 4
                            // description, 5 date, 6 pretty date, 7 load id, 8 driver id.
                            ArrayList<String> itemList = new ArrayList<String>();
                            itemList.add(point.getString("driverRateId"));
                            itemList.add(point.getString("loadSource"));
                            itemList.add(point.getString("loadDestination"));
                            itemList.add(point.getString("rateAvg"));
                            itemList.add(point.getString("desc"));
                            itemList.add(point.getString("lastUpdateShamsiDate"));
                            itemList.add(point.getString("lastUpdatePrettyShamsiDate"));
                            itemList.add(point.getString("loadId"));
                            itemList.add(point.getString("driverId"));
                            items.add(itemList);
                        }
                        RecycleAdapterRates adapter = new RecycleAdapterRates(context,items);
                        list.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    // A missing key or malformed body stops filling at that point; the error is
                    // only printed.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; no message is shown and the views
                // stay empty.
                pDialog.cancel();
                pDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                SharedPreferences sharedpreferences = getSharedPreferences("login", MODE_PRIVATE);

                params.put("Authorization", sharedpreferences.getString("newToken", ""));
                return params;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");

        // 12,000 ms timeout with zero retries, so a slow server gives one error callback and no
        // repeated request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
