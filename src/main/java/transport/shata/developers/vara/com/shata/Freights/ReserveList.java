/*
 * Shows the reservation history for the item named by a bar_id extra. onCreate sets up a
 * one-column list, then reserve_list sends a GET to AppConfig.historyReserve() with the id
 * appended and a stored token as the Authorization header. A successful body is parsed into rows
 * of three strings and handed to RecycleAdapterReserveList, while a failed request only closes the
 * progress dialog. Without extras, the activity closes at once.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPageRecycle.RecycleAdapterReserveList;
import transport.shata.developers.vara.com.shata.R;

public class ReserveList extends AppCompatActivity {
    /**
     * Each inner list holds driverName, driverFamily and dateTime, in that order, at indexes 0, 1
     * and 2.
     */
    private List<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
    private ProgressDialog pDialog;
    private Context context;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_list);
        context = this;
        pDialog = new ProgressDialog(context);
        list = (RecyclerView) findViewById(R.id.list);
        // A span count of 1 gives one full-width column, which lays out like a vertical list.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        Bundle bundle = getIntent().getExtras();
        // An activity started without extras has no id to query, so it finishes instead of
        // loading.
        if (bundle != null) {
            reserve_list(bundle.getString("bar_id"));
        } else {
            finish();
        }
    }


    private void reserve_list(final String bar_id) {
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.historyReserve() + bar_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("ressssss", response);
                            // The dialog is closed before parsing, so it goes away even when the
                            // body is not valid JSON.
                            pDialog.dismiss();
                            pDialog.cancel();
                            // A fresh list and adapter are built for each response, so earlier
                            // rows are replaced, not appended to.
                            items = new ArrayList<ArrayList<String>>();
                            // The body must be a top-level JSON array; an object or plain text
                            // throws JSONException and leaves the list without a new adapter.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ArrayList<String> row = new ArrayList<String>();
                                // If any element lacks one of the three keys, getString throws and
                                // the whole batch is dropped, because the adapter is never set.
                                row.add(obj.getString("driverName"));
                                row.add(obj.getString("driverFamily"));
                                row.add(obj.getString("dateTime"));
                                items.add(row);
                            }

                            RecycleAdapterReserveList recycleAdapterReserveList = new RecycleAdapterReserveList(context, items);
                            list.setAdapter(recycleAdapterReserveList);

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
            }
        })

        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is read each time headers are built; if none is stored, an empty
                // Authorization value is sent.
                SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
                final String newToken = pref.getString("newToken", "");
                params.put("Authorization", newToken);
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 9000 ms timeout with zero retries, so a slow server fails once instead of being asked
        // again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


}
