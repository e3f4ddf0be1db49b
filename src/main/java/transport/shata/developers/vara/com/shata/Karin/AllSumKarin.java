/*
 * Fills three sections of the summary screen from three independent GET requests, one per
 * LinearLayout. Each url ends in the car id held in ServicesList.car_id_service. show() reads the
 * answer as one flat JSON object and appends a text row per key, so the server decides which lines
 * appear. The requests run in parallel and may fill their sections in any order.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

/**
 * The car's cost summary: the total of each kind of record, each kind's share of the whole, and
 * the oil cost of each month, as the server computes them.
 */
public class AllSumKarin extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_sum_karin);
        context = this;

        // The static car id is read once here, when the three urls are built.
        show(AppConfig.karinAmarCost() + ServicesList.car_id_service, (LinearLayout) findViewById(R.id.amounts), " تومان");
        show(AppConfig.karinPercentCost() + ServicesList.car_id_service, (LinearLayout) findViewById(R.id.percents), " درصد");
        show(AppConfig.costOilMonth() + ServicesList.car_id_service, (LinearLayout) findViewById(R.id.oil_month), " تومان");
    }

    /**
     * Shows each name and value of the flat JSON object the url answers as one row of lin.
     */
    private void show(String url, final LinearLayout lin, final String unit) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Iterator<String> keys = jsonObj.keys();
                    // Rows are appended in the order keys() yields them; a nested value is shown
                    // as its JSON text.
                    while (keys.hasNext()) {
                        String key = keys.next();
                        FontReshaperTextView row = new FontReshaperTextView(context);
                        row.setGravity(Gravity.RIGHT);
                        // For example, a key fuel with the value 120000 in the first section gives
                        // the row fuel: 120000 followed by that section's unit.
                        row.setText(key + ": " + jsonObj.getString(key) + unit);
                        lin.addView(row);
                    }
                } catch (JSONException e) {
                    // Only new JSONObject can fail here, on an answer that is not a JSON object;
                    // the section then stays empty.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves its section empty and shows no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
