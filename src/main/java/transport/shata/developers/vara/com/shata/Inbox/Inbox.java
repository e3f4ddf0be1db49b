/*
 * Shows the driver's message threads in a single-column list. onCreate sets up the RecyclerView
 * and a progress dialog. get_messages then fetches every thread for the driver id saved in the
 * "mine" preferences with an authenticated Volley GET, turns each JSON entry into a five-string
 * row and gives the rows to the list adapter.
 */
package transport.shata.developers.vara.com.shata.Inbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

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

import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterAllMessageList;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class Inbox extends AppCompatActivity {
    private RecyclerView list;
    private Context context;
    /**
     * Each row holds, by index, the survey id, subject, comment, status and date, in the order
     * get_messages adds them.
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        context=this;
        list = (RecyclerView) findViewById(R.id.list);
        // A GridLayoutManager with one span lays rows out as a vertical list.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        list.addItemDecoration(dividerItemDecoration);
        pDialog = new ProgressDialog(this);
        get_messages();

    }
    private void get_messages() {
        pDialog.setMessage("در حال بروزرسانی...");
        pDialog.show();

        SharedPreferences preferences = getSharedPreferences("mine", Context.MODE_PRIVATE);
        // With no saved id the default is empty, so the request goes to the bare allMessages
        // address.
        String driverid = preferences.getString("driverid", "");


        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.allMessages()+driverid, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();

                    // The body must be a top-level JSON array. Anything else throws after the
                    // dialog is already closed and leaves the list without an adapter.
                    JSONArray array = new JSONArray(response);

                    Log.e("aaaaa",array.toString());
                    // Rows are appended without clearing items; get_messages runs only from
                    // onCreate, so each activity instance fills the list once.
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject survey = array.getJSONObject(i);
                        ArrayList<String> temp=new ArrayList<String>();

                        // getString throws when a key is missing, so one incomplete entry stops
                        // the whole parse and no adapter is set.
                        temp.add(survey.getString("driverSurveyID")); //0

                        temp.add(survey.getString("subject")); //1

                        temp.add(survey.getString("comment"));//2

                        temp.add(survey.getString("status"));//3

                        temp.add(survey.getString("surveyDate"));//4

                        items.add(temp);
                    }
                    RecycleAdapterAllMessageList adapter =new RecycleAdapterAllMessageList(context,items);
                    list.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request, using the current token; with
                // no token saved, the Authorization value is empty.
                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", sharedPreferences.getString("newToken",""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 12 000 ms timeout and zero retries mean a slow server fails once and shows the error
        // dialog.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
