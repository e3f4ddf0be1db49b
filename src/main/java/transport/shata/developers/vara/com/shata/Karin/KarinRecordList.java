package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

/**
 * What the car's record screens share: the list of the car's records, a form whose add button
 * refuses an empty required field, the type lists of its spinners, and the requests, each with
 * the login token.
 */
public abstract class KarinRecordList extends AppCompatActivity {

    /**
     * Set in setup(); the request callbacks use it for toasts and the adapters.
     */
    protected Context context;
    private RecyclerView list;
    private String historyUrl;
    /** Each spinner's type ids, in the order of its names. */
    private final Map<MaterialSpinner, List<String>> typeIds = new HashMap<>();

    /** The keys of a record's values, in the order the screen's history adapter reads a row. */
    protected abstract String[] rowKeys();

    /**
     * Builds a new adapter over the rows built from rowKeys(), in the same order. Every reload
     * calls it again with a fresh list, so rows removed from the old adapter are not carried over.
     */
    protected abstract RecyclerView.Adapter adapter(List<ArrayList<String>> rows);

    /** The form's record, as the add endpoint takes it. */
    protected abstract Map<String, String> record();

    /**
     * Called after setContentView: today's date in the date field, the add button, and the car's
     * records from the history endpoint.
     */
    protected void setup(String historyUrl, final String addUrl, PersianEditText date, final PersianEditText... required) {
        context = this;
        // Must be set before getItems() runs, here and on every reload after an add.
        this.historyUrl = historyUrl;
        // The list needs its layout manager before getItems() sets an adapter.
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The date field is filled before the required check, so it only blocks an add if the user
        // clears it.
        date.setText(JalaliCalendar.getJalaliDate(new Date()));

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in the order given. The first empty field shows a toast and nothing is
                // posted. Spinners are never checked.
                for (PersianEditText field : required)
                    if (field.getText().toString().isEmpty()) {
                        Toast.makeText(context, "تمامی موارد را کامل نمایید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                addItem(addUrl);
            }
        });
        // Runs last, because it reads historyUrl and list, which are set above.
        getItems();
    }

    /** Fills the spinner with the names of the endpoint's types. */
    protected void getTypes(String url, final String idKey, final MaterialSpinner spinner) {
        request(Request.Method.GET, url, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    List<String> ids = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ids.add(obj.getString(idKey));
                        names.add(obj.getString("name"));
                    }
                    // The ids are stored before the names are shown, so chosen() already finds
                    // matching ids once a name can be picked. If the reply fails to parse, neither
                    // is stored and the spinner keeps what it had.
                    typeIds.put(spinner, ids);
                    spinner.setItems(names);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The id of the type chosen in the spinner; "" while its types have not loaded. */
    protected String chosen(MaterialSpinner spinner) {
        List<String> ids = typeIds.get(spinner);
        // The selected index is used as-is to pick an id, which holds only because ids and names
        // were filled in the same order.
        return ids == null || ids.isEmpty() ? "" : ids.get(spinner.getSelectedIndex());
    }

    private void getItems() {
        request(Request.Method.GET, historyUrl + "?CarinCarId=" + ServicesList.car_id_service, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    List<ArrayList<String>> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ArrayList<String> row = new ArrayList<>();
                        // getString throws if a key is missing. One bad row then drops the whole
                        // reply and leaves the list as it was.
                        for (String key : rowKeys())
                            row.add(obj.getString(key));
                        items.add(row);
                    }
                    list.setAdapter(adapter(items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the record; the server's "msg" is shown and, once it is stored, the list reloads.
     */
    private void addItem(String addUrl) {
        Map<String, String> params = record();
        // Put after record(), so the car id always overrides a form value. record() must return a
        // map that can be changed.
        params.put("CarinCarId", ServicesList.car_id_service);
        request(Request.Method.POST, addUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    // The toast is shown first, so "msg" is shown even when the record is not
                    // stored.
                    if (obj.getBoolean("isSuccess"))
                        getItems();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void request(int method, String url, final Map<String, String> params, Response.Listener<String> listener) {
        // Network and HTTP errors go to this empty listener, so they show nothing and cause no
        // reload.
        StringRequest strReq = new StringRequest(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Read when the request is sent, from the prefs LoginPage writes, so the latest
                // login's token is the one used.
                headers.put("Authorization", getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Null for the GETs, which then send no form body.
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // 12 s timeout and no retries, so Volley posts an add at most once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
