/*
 * Collects two required smart-card/code fields and an optional referrer id, then queries the
 * driver-info endpoint with a GET request. If the JSON reply has no "msg" key, the returned driver
 * and vehicle fields are copied into extras and Register is started. A "msg" reply or a network
 * error is shown in an alert instead. The ProgressDialog built in onCreate is shown before the
 * request is queued and dismissed in both callbacks. get_driver_info reads the edit fields
 * directly, so the click listener's checks are what guarantee the two required values are
 * non-empty.
 */
package transport.shata.developers.vara.com.shata.Registers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;
import transport.shata.developers.vara.com.shata.customView.TileDrawable;

public class CheckUserInfo extends AppCompatActivity {
    private PersianEditText car_smart, driver_smart, moaref;
    private FontReshaperButton confirm;
    private Context context;
    private ProgressDialog pDialog;
    private View activity_login_page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user_info);
        // One ProgressDialog is created per activity and reused by every request.
        pDialog = new ProgressDialog(this);
        context = CheckUserInfo.this;
        moaref = (PersianEditText) findViewById(R.id.moaref);
        car_smart = (PersianEditText) findViewById(R.id.car_smart_card);
        driver_smart = (PersianEditText) findViewById(R.id.driver_smart_card);
        confirm = (FontReshaperButton) findViewById(R.id.confirm);
        activity_login_page = findViewById(R.id.activity_login_page);
        // bg_logo is tiled across the whole page with REPEAT mode instead of being stretched.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_logo);
        activity_login_page.setBackgroundDrawable(new TileDrawable(
                drawable, Shader.TileMode.REPEAT));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The driver field is checked before the car field, and only the first empty one
                // is reported. The referrer field is optional.
                if (driver_smart.getText().toString().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "کد ملی راننده را وارد نمائید.").show();
                } else if (car_smart.getText().toString().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "شماره کارت هوشمند خودرو را وارد نمائید.").show();
                } else {
                    if (moaref.getText().toString().isEmpty()) {
                    }
                    get_driver_info();
                }
            }
        });
    }

    /**
     * Maps Arabic-Indic (U+0660–U+0669) and Extended Arabic-Indic (U+06F0–U+06F9) digits to ASCII
     * '0'–'9' by moving each one down by its block start minus '0'. For example, U+06F7 becomes
     * '7'. Every other character is copied unchanged, so the length never changes.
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

    private void get_driver_info() {
        // An empty referrer field sends MarketFinderID=1.
        String marketmoaref;
        if (!moaref.getText().toString().isEmpty()) {
            marketmoaref = moaref.getText().toString();
        } else {
            marketmoaref = "1";
        }
        HttpsTrustManager.usePlatformTrust();
        // The progress dialog appears before the request is queued, so both listeners must dismiss
        // it or it stays on screen.
        pDialog.setMessage("در حال دریافت اطلاعات...");
        pDialog.show();
        Log.e("a=aaaa", AppConfig.getDriverInfo() + "?DriverSmartCard="
                + driver_smart.getText().toString() + "&CarSmartCard=" + car_smart.getText().toString() + "&MarketFinderID=" + marketmoaref);
        // The three field values are appended to the query string exactly as typed.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.getDriverInfo() + "?DriverSmartCard=" + driver_smart.getText().toString() + "&CarSmartCard=" + car_smart.getText().toString() + "&MarketFinderID=" + marketmoaref, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before any alert or next screen appears, so neither sits
                // under the progress spinner.
                pDialog.dismiss();
                pDialog.cancel();
                try {
                    Log.e("resssss", response);
                    JSONObject obj = new JSONObject(response);
                    // A "msg" key marks a rejection. Its bytes are taken as ISO-8859-1, Volley's
                    // default charset when no charset header is sent, and re-read as UTF-8 so that
                    // Persian text displays correctly.
                    if (obj.has("msg")) {

                        try {
                            Utils.createAlertErrorDialog(context, new String(obj.getString("msg").getBytes("ISO-8859-1"), "UTF-8")).show();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each of the thirteen keys read here must be present. A missing key makes
                        // getString throw JSONException, which is caught below, so Register is not
                        // started.
                        Intent intent = new Intent(context, Register.class);
                        intent.putExtra("name", obj.getString("driverName"));
                        intent.putExtra("family", obj.getString("driverFamily"));
                        intent.putExtra("father", obj.getString("fatherName"));
                        intent.putExtra("melicode", obj.getString("meliCode"));
                        intent.putExtra("driver_smart_card", obj.getString("driverSmartCard"));
                        intent.putExtra("engheza_smart_card", obj.getString("expirSmartCard"));
                        intent.putExtra("pelak1", obj.getString("plateNo"));
                        intent.putExtra("pelak2", obj.getString("plateSerial"));
                        intent.putExtra("car_model", obj.getString("carModel"));
                        intent.putExtra("smart_card_car", obj.getString("carSmartCard"));
                        intent.putExtra("mobile", obj.getString("mobile"));
                        intent.putExtra("driverid", obj.getString("driverID"));
                        intent.putExtra("govahiname",obj.getString("drvLicenceNr") );
                        startActivity(intent);

                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. The user sees no alert, and the progress
                    // dialog is already gone.
                    e.printStackTrace();
                    Log.e("errror", e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("eeeeee", error.toString());
                // The same alert is shown for every failure, whatever status code came back.
                Utils.createAlertErrorDialog(context, "خطا در ارتباط با سامانه استعلام سازمان چند دقیقه ی دیگر مجددا تلاش نمائید.").show();
                pDialog.dismiss();
                pDialog.cancel();
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                }
            }
        }) {

        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
