/*
 * Lets a user ask for a password reset by phone number. A tap on the button checks that the field
 * is not empty, stores the number and calls get_info. That method shows a progress dialog and
 * queues a Volley GET to AppConfig.resetPassword() with the number appended. A parsed JSON reply
 * shows its Message in an alert whose confirm button finishes the activity. A network error only
 * closes the progress dialog and logs the error. backgroundThreadShortToast posts a short toast
 * onto the main looper from any thread.
 */
package transport.shata.developers.vara.com.shata.ForgetPassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class ForgetPassword extends AppCompatActivity {
    private PersianEditText phone;
    private FontReshaperButton forget;

    private Context context;

    private String token = "";
    private String generta = "";

    /**
     * Created once in onCreate and shared by get_info and both Volley callbacks: it is shown
     * before the request is queued and dismissed in the callbacks.
     */
    private ProgressDialog pDialog;

    /**
     * Written on each accepted click. The request URL reads the field itself, not this value.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        context = this;
        pDialog = new ProgressDialog(this);

        phone = (PersianEditText) findViewById(R.id.phone);
        forget = (FontReshaperButton) findViewById(R.id.recover);

        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length field is rejected. Text such as " " passes and is sent as
                // typed.
                if (phone.getText().toString().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "شماره همراه خود را وارد نمائید.").show();
                } else {
                    phoneNumber = phone.getText().toString();
                    get_info();

                }
            }
        });

    }

    /**
     * Needs onCreate to have run first, since it uses pDialog and the phone field. It returns as
     * soon as the request is queued.
     */
    private void get_info() {
        pDialog.setMessage("در حال دریافت اطلاعات...");
        pDialog.show();
        // The URL reads the field again rather than phoneNumber, so an edit made after the click
        // would be what gets sent.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.resetPassword() + phone.getText().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // If the body is not JSON or has no Message key, the JSONException skips
                        // both the alert and the pDialog dismissal below.
                        try {
                            JSONObject jObject = new JSONObject(response);

                            try {
                                // The server's message arrives as UTF-8 decoded as ISO-8859-1
                                String aJsonString = jObject.getString("Message");
                                String s = new String(aJsonString.getBytes(("ISO-8859-1")), "UTF-8");
                                // Any parsed message, success or error, closes the screen once
                                // the user confirms the alert, so the alert is read first.
                                Utils.createAlertErrorDialog(context, s, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // This runs after the alert is shown, so only the result alert is left
                            // on screen.
                            pDialog.dismiss();
                            pDialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // No alert is shown on this path. The activity stays open, so the user can tap the
                // button again.
                pDialog.dismiss();
                pDialog.cancel();
                Log.e("mmmmm", error.toString());

            }
        }) {
        };
        // Ten second timeout and zero retries, so a reset request is sent at most once per click.
        // Set before queueing, so a dispatcher thread never starts it with default timing.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Handed to the application-wide queue. The outcome arrives only through the two listeners
        // above.
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Posting through a Handler on the main looper lets a worker thread raise a toast. A null
     * context or null message is ignored.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
