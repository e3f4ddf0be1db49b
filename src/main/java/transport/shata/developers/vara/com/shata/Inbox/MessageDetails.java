/*
 * Shows one message thread and lets the driver reply to it. onCreate resets a preference flag,
 * reads the thread's survey id from the launching intent and calls get_messages_detail. That
 * method rebuilds the list from the server: a built-up first row for the opening subject and
 * comment, then one row per reply. send_message posts the typed answer under the same survey id
 * and, once the server answers with a JSON object, reloads the thread and clears the input.
 */
package transport.shata.developers.vara.com.shata.Inbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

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

import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterMessageDetails;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class MessageDetails extends AppCompatActivity {
    private RecyclerView list;
    private Context context;
    private PersianEditText answer;
    private ImageButton send;
    private ProgressDialog pDialog;
    /**
     * Ends as the id of the final driverMessage element; keeps its earlier value when the array is
     * empty.
     */
    private String last_message_id = "";
    /**
     * Replaced, not appended to, on every load. Each row has six strings: message id, survey id,
     * subject, date, comment and status.
     */
    private List<ArrayList<String>> items = new ArrayList<>();

    /**
     * Date of the newest loaded reply; the same value is saved to preferences as msg_date.
     */
    private String mesg_date = "";
    /**
     * This screen's own survey id, set from the launching or a new intent; send_message posts it
     * as DriverSurveyID.
     */
    public String message_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        context = this;
        list = (RecyclerView) findViewById(R.id.list);
        send = (ImageButton) findViewById(R.id.send);
        answer = (PersianEditText) findViewById(R.id.answer);
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        pDialog = new ProgressDialog(this);
        Bundle extras = getIntent().getExtras();
        // Sets the nof flag in the "elame" preferences to false each time the screen is created.
        SharedPreferences sharedPreferences = getSharedPreferences("elame", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("nof", false);
        editor.commit();
        editor.apply();
        // Calling onNewIntent by hand sets message_id from the launch intent, with an empty-string
        // default.
        onNewIntent(getIntent());
        if (extras != null) {
            // This getString has no default, so a launch intent without message_id sets the field
            // to null here, replacing the value just set.
            message_id = extras.getString("message_id");
            Log.e("aaaaqqqqqq", "ssss:" + message_id);
            get_messages_detail(message_id);
            Log.e("aaaaa", AppConfig.allMessageDetails() + message_id);
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer sends nothing.
                if (!answer.getText().toString().isEmpty())
                    send_message();
            }
        });
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the newest row when the answer field is tapped; with 4 rows the
                // position is 3.
                list.scrollToPosition((items.size() - 1));
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Only message_id changes here; the rows shown change only when get_messages_detail runs
        // again.
        if (extras != null)
            message_id = extras.getString("message_id", "");
    }

    private void get_messages_detail(String message_id) {
        pDialog.setMessage("در حال بروزرسانی...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.allMessageDetails() + message_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // If the body isn't a JSON object, the exception comes before the dialog is
                    // dismissed, so the dialog stays on screen. A missing firstSubject,
                    // firstComment or driverMessage throws after the dismissal.
                    JSONObject object = new JSONObject(response);
                    Log.e("detail response ", response);
                    pDialog.dismiss();
                    pDialog.cancel();
                    // A new list on every call means a reload after sending replaces the rows
                    // instead of duplicating them.
                    items = new ArrayList<>();
                    JSONArray array = object.getJSONArray("driverMessage");
                    {
                        // The opening message is shaped like a reply row, with placeholder ids
                        // "1", a blank date and status "true", so items keeps one layout
                        // throughout.
                        ArrayList<String> temp = new ArrayList<String>();
                        temp.add("1");
                        temp.add("1");
                        temp.add(object.getString("firstSubject"));
                        temp.add(" ");
                        temp.add(object.getString("firstComment"));
                        temp.add("true");
                        items.add(temp);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject message = array.getJSONObject(i);
                        ArrayList<String> temp = new ArrayList<String>();
                        // Only the last element's date is saved, as msg_date in the "elame"
                        // preferences. With three replies, that is the date at index 2.
                        if (i == array.length() - 1) {
                            SharedPreferences sharedPreferences = getSharedPreferences("elame", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("msg_date", message.getString("messageDate"));
                            editor.apply();
                            editor.commit();
                        }
                        temp.add(message.getString("driverMessageID")); //0
                        temp.add(message.getString("driverSurveyID")); //1
                        temp.add(message.getString("subject")); //2
                        temp.add(message.getString("messageDate"));//3
                        temp.add(message.getString("comment"));//4
                        temp.add(message.getString("status"));//5
                        last_message_id = message.getString("driverMessageID");
                        items.add(temp);
                        mesg_date = message.getString("messageDate");
                    }

                    RecycleAdapterMessageDetails adapter = new RecycleAdapterMessageDetails(context, items);
                    list.setAdapter(adapter);
                    // With n replies there are n + 1 rows, so 3 replies scroll to position 3.
                    list.scrollToPosition((items.size() - 1));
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
                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", sharedPreferences.getString("newToken", ""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 12 000 ms timeout with no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void send_message() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.sendMessage(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The parse only checks that the body is a JSON object; if it isn't, the
                    // reload and the clearing of the input are skipped.
                    new JSONObject(response);
                    Log.e("sendmessage response", response);
                    // Reloads the thread so the list reflects the server's state after the post.
                    get_messages_detail(message_id);
                    answer.setText("");
                    answer.clearFocus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", sharedPreferences.getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences preferences = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();

                // The subject is built from the name and family saved in the "mine" preferences;
                // missing parts leave only the spaces.
                params.put("subject", " پاسخ " + preferences.getString("name", "") + " " + preferences.getString("family", ""));
                params.put("Comment", answer.getText().toString());
                params.put("DriverSurveyID", message_id);

                return params;
            }

        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
