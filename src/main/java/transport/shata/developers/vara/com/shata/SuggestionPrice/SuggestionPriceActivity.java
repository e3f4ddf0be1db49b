/*
 * Shows the current driver's price suggestions fetched from the server. onCreate sets up a
 * vertical list and calls getSuggestionPrices once. The web service reports back through either
 * the success or the error callback. Each callback closes the progress dialog first, then either
 * installs a RecycleAdapterSuggestionPrice or shows an error dialog. The driver id comes from the
 * "mine" preferences.
 */
package transport.shata.developers.vara.com.shata.SuggestionPrice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Entity.ResultSet;
import transport.shata.developers.vara.com.shata.Entity.SuggestionPrice;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class SuggestionPriceActivity extends AppCompatActivity {
    private ProgressDialog pDialog;
    private Context context;
    private RecyclerView suggestionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_price);
        pDialog = new ProgressDialog(this);
        context = this;
        suggestionList = (RecyclerView) findViewById(R.id.suggestionList);
        suggestionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        suggestionList.setHasFixedSize(true);
        getSuggestionPrices();
    }

    private void getSuggestionPrices() {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        // A missing driver id is sent as an empty string, and the request is still made.
        SharedPreferences preferences = getSharedPreferences("mine", Context.MODE_PRIVATE);
        WebServices.getSuggestionPrice(context, preferences.getString("driverid", ""), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing so it goes away even when parsing throws.
                pDialog.dismiss();
                pDialog.cancel();
                try {
                    ResultSet resultSet = AppConfig.gson.fromJson(response, new TypeToken<ResultSet<ArrayList<SuggestionPrice>>>() {
                    }.getType());
                    // Any code other than 1 shows the whole raw response text as the error
                    // message, not a field taken from it.
                    if (resultSet.getCode() != 1)
                        Utils.createAlertErrorDialog(context, response).show();
                    else
                        suggestionList.setAdapter(new RecycleAdapterSuggestionPrice(context, (List<SuggestionPrice>) resultSet.getData()));
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON for the expected type is shown as it is,
                    // unless it is empty.
                    if (response != null && !response.equals(""))
                        Utils.createAlertErrorDialog(context, response).show();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                String resp = null;
                try {
                    // When no HTTP response arrived, for example on a timeout, networkResponse is
                    // null. The catch swallows that failure and resp stays null, which selects the
                    // connectivity message below.
                    resp = new String(error.networkResponse.data, "utf-8");
                    // resp already holds the raw body here, so a body that is not a JSON object is
                    // still shown as text. A JSON body with a message key is replaced by that
                    // message.
                    JSONObject jsonObject = new JSONObject(resp);
                    if (jsonObject.has("message"))
                        resp = jsonObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resp != null && !resp.equals(""))
                    Utils.createAlertErrorDialog(context, resp).show();
                else
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        });
    }
}
