/*
 * Runs the final registration step. The user types a password twice, and after the checks pass, a
 * POST to finalRegisterStep sends it with the driver details received as intent extras. On any
 * successful response the activity closes and LoginPage opens. The extras are read after the click
 * listener is attached, but the listener only runs on a tap, so the fields are filled by then. If
 * there are no extras, the activity finishes at once.
 */
package transport.shata.developers.vara.com.shata.Registers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.LoginPage.LoginPage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class CreatePassword extends AppCompatActivity {
    private EditText pass, repass;
    private TextInputLayout passLayout, repassLayout;
    private FontReshaperButton confirm;
    private String mobile, meli, name, family, id,smartcard;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        context = CreatePassword.this;
        pass = (EditText) findViewById(R.id.pass);
        repass = (EditText) findViewById(R.id.repass);
        passLayout = (TextInputLayout) findViewById(R.id.pass_in);
        repassLayout = (TextInputLayout) findViewById(R.id.repass_in);
        // The ir.ttf asset font is applied to the floating labels of both password layouts.
        Typeface numberFont = Typeface.createFromAsset(getAssets(), "ir.ttf");
        repassLayout.setTypeface(numberFont);
        passLayout.setTypeface(numberFont);
        confirm = (FontReshaperButton) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: either field empty, then the two entries differ, then fewer
                // than 4 characters. For example, "12" typed twice fails only the third check,
                // while "1234" twice passes.
                if (pass.getText().toString().isEmpty() || repass.getText().toString().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "رمز عبور را وارد نمایید").show();
                } else if (!pass.getText().toString().equals(repass.getText().toString())) {
                    Utils.createAlertErrorDialog(context, "رمز عبور انتخابی یکسان نمی باشد").show();
                } else if (pass.getText().toString().length() < 4) {
                    Utils.createAlertErrorDialog(context, "رمز انتخابی حداقل باید ۴ کاراکتر باشد").show();
                } else {
                    // These arguments come from the extras. The smart card and password are read
                    // inside getParams instead of being passed here.
                    register(mobile, meli, name, family, id);
                }
            }
        });
        // The expected keys are mobile, meli, name, family, id and smartcard. A missing key leaves
        // its field null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
            meli = extras.getString("meli");
            name = extras.getString("name");
            family = extras.getString("family");
            id = extras.getString("id");
            smartcard = extras.getString("smartcard");
        } else {
            finish();
        }
    }

    /**
     * Maps Arabic-Indic and Extended Arabic-Indic digits to ASCII digits by subtracting their
     * block offset, and leaves other characters as they are. Because the password passes through
     * this, "۱۲۳۴" is sent as "1234".
     */
    private static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    private void register(final String mobile, final String meli, final String name, final String family, final String id) {
        HttpsTrustManager.usePlatformTrust();
        // The form body comes from getParams below, not from the URL.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.finalRegisterStep(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not inspected, so any successful status counts as
                // registered. This activity is finished before LoginPage is started.
                finish();
                startActivity(new Intent(context, LoginPage.class));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("qqqqqq", "vvvvv");
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                }
                // The typed password stays in the fields, so the user can simply tap confirm again
                // after this alert.
                Utils.createAlertErrorDialog(context, "خطا در ثبت درخواست مجددا تلاش نمائید.").show();
            }
        }) {

            /**
             * Form parameters sent with the request
             */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the password is read at send
                // time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Mobile", mobile);
                // Only the password goes through digit normalisation. The other values are sent
                // exactly as they arrived in the extras.
                params.put("driverPassword", arabicToDecimal(pass.getText().toString()));
                params.put("melicode", meli);
                params.put("driverSmartCard", smartcard);
                params.put("drivername", name);
                params.put("driverfamily", family);
                params.put("DriverId", id);
                return params;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
