/*
 * Shows the breakdown of one rated load: the criteria scores, plus the overall rate as a number
 * and as stars. The caller passes src, des, date, id, driver and load as extras. Without extras
 * the activity finishes at once. getDriverPointDetail sends an authorized GET built from the three
 * ids and expects a JSON array whose last element is a summary with isSuccess and allRate. The
 * elements before it become five-string rows for RecycleAdapterRateDialog. The close button
 * finishes the activity.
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

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class RateDetailDialog extends AppCompatActivity {

    private FontReshaperTextView src;
    private FontReshaperTextView des;
    private FontReshaperTextView date;
    private FontReshaperTextView detail_freight ;
    private FontReshaperTextView starnumber ;
    private FontReshaperTextView avgRate ;
    private RatingBar rate ;
    private FontReshaperButton close ;
    private Context context ;
    private ProgressDialog pDialog ;

    /**
     * Rows of five strings: subject, date, time, rate and rate again. Only the rows before the
     * summary element are added.
     */
    List<ArrayList<String>> items = new ArrayList<ArrayList<String>>();


    private RecyclerView detail_list ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_rate_detail);
        context = this ;
        rate = (RatingBar) findViewById(R.id.freightrate);
        pDialog = new ProgressDialog(context);
        starnumber = (FontReshaperTextView) findViewById(R.id.starrate);
        src = (FontReshaperTextView) findViewById(R.id.srcName);
        date = (FontReshaperTextView) findViewById(R.id.ratedate);
        detail_freight = (FontReshaperTextView) findViewById(R.id.freight_detail);
        des = (FontReshaperTextView) findViewById(R.id.desName);
        close = (FontReshaperButton) findViewById(R.id.close);
        avgRate = (FontReshaperTextView) findViewById(R.id.miangin_rate);
        detail_list = (RecyclerView) findViewById(R.id.rate_detail);
        detail_list.setLayoutManager(new GridLayoutManager(context, 1));
        detail_list.setHasFixedSize(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();

        // Source, destination and date are shown from the extras before the request, so they
        // appear while the progress dialog is up.
        if(bundle != null){
            src.setText(bundle.getString("src"));
            des.setText(bundle.getString("des"));
            date.setText(bundle.getString("date"));
            // A missing extra arrives as null, and string concatenation then puts the text "null"
            // into the URL.
            getDriverPointDetail(bundle.getString("id"),bundle.getString("driver"),bundle.getString("load"));
        }else{
            finish();
        }


    }

    private void getDriverPointDetail(String id , String driver , String load){

        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        HttpsTrustManager.usePlatformTrust();

        // The ids are appended without encoding. With id "7", driver "3" and load "12", the URL is
        // the base followed by "7&DriverId=3&LoadId=12".
        StringRequest strReq  = new StringRequest(Request.Method.GET, AppConfig.getPointDetail() + id + "&DriverId=" + driver + "&LoadId=" + load , new Response.Listener<String>() {

            @Override
            public void onResponse(String responseRaw) {
                try {

                    Log.e("detail  response", responseRaw);
                    JSONArray response = new JSONArray(responseRaw);
                    pDialog.cancel();
                    pDialog.dismiss();

                    // The summary is the last element. For an empty array the index is -1,
                    // getJSONObject throws JSONException, and the catch below only prints it.
                    JSONObject allDetail = response.getJSONObject(response.length()-1) ;
                    if(allDetail.getBoolean("isSuccess")){
                        for (int i = 0  ; i < response.length() ; i++){
                            ArrayList<String> itemList = new ArrayList<String>();
                            // Skips the summary element. With four elements, indices 0 to 2 become
                            // rows and index 3 is the summary.
                            if(i != response.length()-1) {
                                JSONObject point = response.getJSONObject(i);
                                String title = point.getString("subject");
                                String date = point.getString("shamsiDate");
                                String time = point.getString("time");
                                String num = point.getString("rateAvg");
                                // Reads the same key as num, so row entries 3 and 4 are always
                                // equal.
                                String finalNum = point.getString("rateAvg");
                                itemList.add(title);
                                itemList.add(date);
                                itemList.add(time);
                                itemList.add(num);
                                itemList.add(finalNum);
                                // Rows are appended to the field without clearing it; each
                                // activity instance calls this only once from onCreate.
                                items.add(itemList);
                            }
                        }
                        RecycleAdapterRateDialog adapter = new RecycleAdapterRateDialog(context,items);
                        detail_list.setAdapter(adapter);
                        // A null overall rate shows as 0, as the rate lists show a null rate.
                        avgRate.setText(allDetail.isNull("allRate") ? "0" : allDetail.getString("allRate"));
                        // optDouble gives 0 for a missing or null allRate, which matches the "0"
                        // text above.
                        rate.setRating((float) allDetail.optDouble("allRate", 0));
                    }else{
                        // When isSuccess is false, an alert is shown and this activity finishes,
                        // returning to the caller.
                        Utils.createAlertErrorDialog(context,"اطلاعاتی از این بار ثبت نشده است.").show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the progress dialog; the list stays empty and the
                // activity stays open.
                pDialog.cancel();
                pDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                SharedPreferences sharedpreferences = getSharedPreferences("login", MODE_PRIVATE);

                params.put("Authorization",sharedpreferences.getString("newToken", ""));

                return params;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");

        // 12 s timeout and zero retries: one attempt, then the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }
}
