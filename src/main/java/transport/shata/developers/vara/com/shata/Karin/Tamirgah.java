package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendarss;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * The car's repairs: lists them, adds one and deletes one.
 */
public class Tamirgah extends AppCompatActivity {

    private Context context;
    private RecyclerView list;
    private PersianEditText name, km, cost, date, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamirgah);
        context = this;

        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        name = (PersianEditText) findViewById(R.id.name);
        km = (PersianEditText) findViewById(R.id.km);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        description = (PersianEditText) findViewById(R.id.description);
        date.setText(JalaliCalendarss.getJalaliDate(new Date()));

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().isEmpty()
                        || km.getText().toString().isEmpty()
                        || cost.getText().toString().isEmpty()
                        || date.getText().toString().isEmpty()) {
                    Toast.makeText(context, "تمامی موارد را کامل نمایید", Toast.LENGTH_SHORT).show();
                } else {
                    addItem();
                }
            }
        });

        getItems();
    }

    /**
     * Rows for RecycleAdapterTamirgahHistory: 0 km, 1 repair shop, 2 cost, 3 date, 4 notes, 5 id.
     */
    private void getItems() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.karinTamirgahiHistory() + "?CarinCarId=" + ServicesList.car_id_service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    List<ArrayList<String>> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ArrayList<String> row = new ArrayList<>();
                        row.add(obj.getString("km")); //0
                        row.add(obj.getString("repairShop")); //1
                        row.add(obj.getString("cost")); //2
                        row.add(obj.getString("date")); //3
                        row.add(obj.getString("description")); //4
                        row.add(obj.getString("repairServiceId")); //5
                        items.add(row);
                    }
                    list.setAdapter(new RecycleAdapterTamirgahHistory(context, items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers();
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, 1f));
    }

    /**
     * Posts the record; the server's "msg" is shown and, once it is stored, the list reloads.
     */
    private void addItem() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.karinAddTamirgah(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (obj.getBoolean("isSuccess"))
                                getItems();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("CarinCarId", ServicesList.car_id_service);
                params.put("RepairShop", name.getText().toString());
                params.put("Km", Utils.toEnNumber(km.getText().toString()));
                params.put("Cost", Utils.toEnNumber(cost.getText().toString()));
                params.put("Date", Utils.toEnNumber(date.getText().toString()));
                params.put("Description", description.getText().toString());
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, 1f));
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
        return headers;
    }
}
