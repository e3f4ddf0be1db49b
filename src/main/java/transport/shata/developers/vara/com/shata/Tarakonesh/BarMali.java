/*
 * Lists the driver's freight bill transactions and filters them by a typed search.
 * load_transactions fetches a JSON array and turns each object into a row of eight strings. It
 * keeps the rows in two lists: items_search holds the full set, and items holds what the adapter
 * currently shows. Typing in the search field rebuilds items from items_search and installs a new
 * adapter. The search button only swaps the title for the search field.
 */
package transport.shata.developers.vara.com.shata.Tarakonesh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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

import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterBarnameMali;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

public class BarMali extends AppCompatActivity implements TextWatcher {
    public static FontReshaperTextView kol;
    private RecyclerView list;
    private Context context;
    /**
     * Full result of the last successful load. Search filtering always starts from this list,
     * never from items.
     */
    private List<ArrayList<String>> items_search = new ArrayList<>();
    /**
     * Rows currently shown. The list is replaced, not cleared, on each load and on each keystroke.
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    private PersianEditText searching;
    private ProgressDialog pDialog;
    private int mb = 0;
    private FontReshaperTextView ti;
    private ImageButton search_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_mali);
        context = this;
        kol = (FontReshaperTextView) findViewById(R.id.kol_mablagh);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        pDialog = new ProgressDialog(this);

        ti = (FontReshaperTextView) findViewById(R.id.ti);
        search_btn=(ImageButton)findViewById(R.id.search_btn);
        // searching is assigned further down, but the listener only reads it at click time, after
        // onCreate has finished.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between the title and the search field. Hiding the field clears neither
                // its text nor the current filter.
                if (searching.getVisibility()==View.VISIBLE){
                    ti.setVisibility(View.VISIBLE);
                    searching.setVisibility(View.GONE);
                }else {
                    ti.setVisibility(View.GONE);
                    searching.setVisibility(View.VISIBLE);
                }
            }
        });
        searching = (PersianEditText) findViewById(R.id.search);
        searching.addTextChangedListener(this);
        load_transactions();

    }

    private void load_transactions() {

        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        // The driver id from the "mine" preferences is appended directly to the URL, so a missing
        // id yields the bare base URL.
        final SharedPreferences preferences = getSharedPreferences("mine", Context.MODE_PRIVATE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.loadFreightTransaction()+preferences.getString("driverid", ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONArray jsonArray = new JSONArray(response);
                    // Each response starts with fresh lists, so a reload does not append to
                    // earlier rows.
                    mb = 0;
                    items_search = new ArrayList<>();
                    items = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // getString throws when a key is missing, which ends the loop. Rows added
                        // so far stay in both lists, but the adapter is not replaced.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Log.e("ssss", jsonObject.toString());
                        ArrayList<String> row = new ArrayList<>();
                        // Column order matters because the adapter and the search filter read rows
                        // by index: 0 is the bill number, 7 is the date and weight is at 2.
                        row.add(jsonObject.getString("billNumber"));
                        row.add(jsonObject.getString("goodType"));
                        row.add(jsonObject.getString("weight"));
                        row.add(jsonObject.getString("commission"));
                        row.add(jsonObject.getString("bimeh"));
                        row.add(jsonObject.getString("sahmSazman"));
                        row.add(jsonObject.getString("totalCost"));
                        row.add(jsonObject.getString("date"));
                        items.add(row);
                        items_search.add(row);

                    }
                    kol.setVisibility(View.GONE);
                    RecycleAdapterBarnameMali recycleAdapterBarnameMali = new RecycleAdapterBarnameMali(context, items);
                    list.setAdapter(recycleAdapterBarnameMali);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the list keeps whatever it showed before;
                // nothing is shown to the user.
                Log.e("error: ",AppConfig.transactionBarname()+preferences.getString("driverid", ""));

                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // The token comes from the separate "login" preferences and is sent as the raw
                // Authorization value, or an empty string if it is absent.
                SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", preferences.getString("newToken", ""));

                return headers;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Zero retries with a 9000 ms timeout means a single attempt, so the backoff multiplier
        // never applies.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the visible list on every keystroke, matching only the weight column (index 2)
        // by substring. Typing "12" keeps weights "1200" and "312", and an empty query keeps every
        // row.
        items = new ArrayList<>();
        for (int i = 0; i < items_search.size(); i++) {
            ArrayList<String> row = new ArrayList<>();
            row = items_search.get(i);
            if (row.get(2).contains(s.toString())) {
                // Copies the eight fields into a new row, so items and items_search no longer
                // share this row object.
                ArrayList<String> m = new ArrayList<>();
                m.add(row.get(0));
                m.add(row.get(1));
                m.add(row.get(2));
                m.add(row.get(3));
                m.add(row.get(4));
                m.add(row.get(5));
                m.add(row.get(6));
                m.add(row.get(7));
                items.add(m);
            }
        }
        // A new adapter is installed instead of updating the old one, because items now refers to
        // a different list.
        RecycleAdapterBarnameMali recycleAdapterBarnameMali = new RecycleAdapterBarnameMali(context, items);
        list.setAdapter(recycleAdapterBarnameMali);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
