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
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendarss;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * The car's side costs: lists them, adds one and deletes one.
 */
public class Janebi extends AppCompatActivity {

    private Context context;
    private RecyclerView list;
    private MaterialSpinner type;
    private PersianEditText cost, date, description;
    /** Service types as [id, name], in the spinner's order. */
    private List<ArrayList<String>> types = new ArrayList<>();
    private String type_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_janebi);
        context = this;

        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        type = (MaterialSpinner) findViewById(R.id.type);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        description = (PersianEditText) findViewById(R.id.description);
        date.setText(JalaliCalendarss.getJalaliDate(new Date()));

        type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                type_value = types.get(position).get(0);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cost.getText().toString().isEmpty()
                        || date.getText().toString().isEmpty()) {
                    Toast.makeText(context, "تمامی موارد را کامل نمایید", Toast.LENGTH_SHORT).show();
                } else {
                    addItem();
                }
            }
        });

        getTypes();
        getItems();
    }

    private void getTypes() {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.karinLateralServices(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            ArrayList<String> names = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ArrayList<String> item = new ArrayList<>();
                                item.add(obj.getString("serviceTypeId"));
                                item.add(obj.getString("name"));
                                types.add(item);
                                names.add(obj.getString("name"));
                            }
                            if (!types.isEmpty())
                                type_value = types.get(0).get(0);
                            type.setItems(names);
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
     * Rows for RecycleAdapterJanebiHistory: 0 cost, 1 date, 2 notes, 3 service type, 4 id.
     */
    private void getItems() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.karinJanebiHistory() + "?CarinCarId=" + ServicesList.car_id_service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    List<ArrayList<String>> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ArrayList<String> row = new ArrayList<>();
                        row.add(obj.getString("cost")); //0
                        row.add(obj.getString("date")); //1
                        row.add(obj.getString("description")); //2
                        row.add(obj.getString("serviceTypeName")); //3
                        row.add(obj.getString("lateralId")); //4
                        items.add(row);
                    }
                    list.setAdapter(new RecycleAdapterJanebiHistory(context, items));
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
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.karinAddLateralServices(),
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
                params.put("ServiceTypeId", type_value);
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
