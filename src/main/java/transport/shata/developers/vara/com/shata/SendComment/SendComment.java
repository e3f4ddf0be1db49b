/*
 * Activity for sending a comment with a subject and body to the server, with a second button that
 * opens the Inbox screen. A tap on confirm checks that both fields are non-empty, disables the
 * button and calls send_comment. send_comment shows the progress dialog and queues a Volley POST
 * on the app-wide queue from MyApp. The Authorization header comes from the "login" preferences,
 * and the body holds the driver id from "mine" plus both field texts. A response that parses as
 * JSON shows a success dialog and closes the activity, while a Volley error re-enables the button.
 */
package transport.shata.developers.vara.com.shata.SendComment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Inbox.Inbox;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class SendComment extends android.support.v7.app.AppCompatActivity {

    /**
     * Holds the activity itself so the anonymous listeners can pass it to Toast, Intent and the
     * dialog helpers.
     */
    private Context context;
    /**
     * Created once in onCreate, shown by each send and dismissed by both response listeners.
     */
    private ProgressDialog pDialog;
    private FontReshaperButton confirm, inbox;
    private PersianEditText subject, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);

        context = this;

        pDialog = new ProgressDialog(this);

        confirm = (FontReshaperButton) findViewById(R.id.confrim);
        inbox = (FontReshaperButton) findViewById(R.id.inbox);
        subject = (PersianEditText) findViewById(R.id.subject);
        content = (PersianEditText) findViewById(R.id.content);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty does not trim, so a subject or body made only of spaces passes this
                // check.
                if (subject.getText().toString().isEmpty())
                    Toast.makeText(context, "موضوع نمی تواند خالی باشد.", Toast.LENGTH_SHORT).show();
                else if (content.getText().toString().isEmpty())
                    Toast.makeText(context, "متن اصلی نمی تواند خالی باشد.", Toast.LENGTH_SHORT).show();
                else {
                    // Disabled so a second tap can't post the same comment twice; success
                    // finishes the activity, and a failed send enables it again.
                    confirm.setEnabled(false);
                    send_comment();
                }
            }
        });

        inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, Inbox.class));
            }
        });
    }

    /**
     * Returns as soon as the request is queued, and the outcome arrives later on the response or
     * error listener.
     */
    private void send_comment() {
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.commentAddress(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("comment response ", response + "444444");
                    // Only checks that the response is valid JSON
                    new JSONObject(response);

                    Utils.createAlertSuccessDialog(context, "درخواست شما با موفقیت ثبت شد.").show();
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the progress dialog closes, a message is shown
                // and the button is enabled again so the comment can be resent.
                pDialog.dismiss();
                pDialog.cancel();
                Utils.createAlertErrorDialog(context, "خطا در ثبت درخواست مجددا تلاش نمائید.").show();
                confirm.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Reads the token under "newToken" in the "login" preferences, and sends an empty
                // Authorization value when no token is stored.
                SharedPreferences appData = getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", appData.getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                // Volley builds the POST body from this map, so the texts are read from the fields
                // at that point rather than when confirm was tapped.
                SharedPreferences Data = getSharedPreferences("mine", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();

                // An empty DriverID is sent when "driverid" is missing from the "mine"
                // preferences.
                params.put("DriverID", Data.getString("driverid", ""));
                params.put("Comment", content.getText().toString());
                params.put("Subject", subject.getText().toString());

                return params;
            }
        };
        // Adds the request to the shared queue under the tag "req_login".
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 9000 ms timeout with 0 retries means the request is sent only once, so a timeout goes
        // straight to onErrorResponse, and the backoff multiplier has no effect.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
