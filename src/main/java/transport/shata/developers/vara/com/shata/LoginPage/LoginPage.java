/*
 * Checks that both fields are filled, then posts them to the login endpoint under a progress
 * dialog that can't be cancelled. A reply carrying "msg" is a refusal and is shown as is.
 * Otherwise the token goes to the "login" preferences under "newToken", where the record screens
 * and adapters read it for their Authorization header, and the driver's id, name, family and
 * mobile go to "mine". The page then opens MainPage and finishes itself. Network failures and
 * parse failures each close the dialog and show an error.
 */
package transport.shata.developers.vara.com.shata.LoginPage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.ForgetPassword.ForgetPassword;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;
import transport.shata.developers.vara.com.shata.customView.TileDrawable;

/**
 * Logs a driver in with mobile and password; on success keeps the token and the driver's data
 * that the other screens read, and opens the main page.
 */
public class LoginPage extends AppCompatActivity {

    private Context context;
    private PersianEditText mobile;
    private EditText pass;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        context = this;

        mobile = (PersianEditText) findViewById(R.id.mobile);
        pass = (EditText) findViewById(R.id.pass);
        FontReshaperButton login = (FontReshaperButton) findViewById(R.id.login);
        FontReshaperTextView forget = (FontReshaperTextView) findViewById(R.id.forget);
        // Tiles bg_logo across the whole page background.
        findViewById(R.id.activity_login_page).setBackgroundDrawable(
                new TileDrawable(getResources().getDrawable(R.drawable.bg_logo), Shader.TileMode.REPEAT));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs go through Utils.toEnNumber before the empty checks, so the checks
                // see exactly what will be posted.
                String phone = Utils.toEnNumber(mobile.getText().toString());
                String password = Utils.toEnNumber(pass.getText().toString());
                // Mobile is checked first, so only one error shows per tap, and no request is sent
                // until both fields are filled.
                if (phone.isEmpty())
                    Utils.createAlertErrorDialog(context, "شماره همراه خود را وارد نمائید.").show();
                else if (password.isEmpty())
                    Utils.createAlertErrorDialog(context, "رمز عبور را وارد نمایید").show();
                else
                    login(phone, password);
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ForgetPassword.class));
            }
        });
    }

    private void login(final String phone, final String password) {
        // A new dialog is made for each attempt; it can't be cancelled, so the user waits for the
        // reply or the error, and both of those dismiss it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("در حال ورود...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(Request.Method.POST, AppConfig.login(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Any "msg" key counts as a failure, whatever else the reply holds, and
                    // nothing is stored.
                    if (jObj.has("msg")) {
                        Utils.createAlertErrorDialog(context, jObj.getString("msg")).show();
                        return;
                    }
                    // The record screens' getHeaders read this key, so it must be written before
                    // any of them opens.
                    getSharedPreferences("login", MODE_PRIVATE).edit()
                            .putString("newToken", jObj.getString("token")).apply();
                    SharedPreferences.Editor mine = getSharedPreferences("mine", MODE_PRIVATE).edit();
                    mine.putString("driverid", jObj.getString("driverID"));
                    mine.putString("name", jObj.getString("driverName"));
                    mine.putString("family", jObj.getString("driverFamily"));
                    mine.putString("mobile", jObj.getString("mobile"));
                    mine.apply();
                    startActivity(new Intent(context, MainPage.class));
                    // Finishing removes the login page from the back stack, so back does not
                    // return to it.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without "msg" that lacks the token or any driver field lands here.
                    Utils.createAlertErrorDialog(context, "خطا در ورود مجددا تلاش نمائید.").show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Utils.createAlertErrorDialog(context, "خطا در ارتباط با سرور از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        }) {
            // The credentials travel only as form params; no Authorization header is added to this
            // request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Mobile", phone);
                params.put("driverPassword", password);
                return params;
            }
        };
        // No retry policy is set here, so Volley's default applies, unlike the record requests
        // with their 12-second, no-retry policy.
        MyApp.getInstance().addToRequestQueue(req, "req_login");
    }
}
