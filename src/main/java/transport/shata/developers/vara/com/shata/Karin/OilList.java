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
 * The car's oil changes: lists them, adds one and deletes one.
 */
public class OilList extends AppCompatActivity {

    private Context context;
    private RecyclerView list;
    private MaterialSpinner type;
    private MaterialSpinner equipment;
    private PersianEditText name, cost, karkard, km, date;
    /** Oil types as [id, name], in the spinner's order. */
    private List<ArrayList<String>> types = new ArrayList<>();
    private String type_value = "";
    /** Consumables as [id, name], in the spinner's order. */
    private List<ArrayList<String>> equipments = new ArrayList<>();
    private String equipment_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_list);
        context = this;

        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        type = (MaterialSpinner) findViewById(R.id.type);
        equipment = (MaterialSpinner) findViewById(R.id.equipment);
        name = (PersianEditText) findViewById(R.id.name);
        cost = (PersianEditText) findViewById(R.id.cost);
        karkard = (PersianEditText) findViewById(R.id.karkard);
        km = (PersianEditText) findViewById(R.id.km);
        date = (PersianEditText) findViewById(R.id.date);
        date.setText(JalaliCalendarss.getJalaliDate(new Date()));

        type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                type_value = types.get(position).get(0);
            }
        });
        equipment.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                equipment_value = equipments.get(position).get(0);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().isEmpty()
                        || cost.getText().toString().isEmpty()
                        || karkard.getText().toString().isEmpty()
                        || km.getText().toString().isEmpty()
                        || date.getText().toString().isEmpty()) {
                    Toast.makeText(context, "تمامی موارد را کامل نمایید", Toast.LENGTH_SHORT).show();
                } else {
                    addItem();
                }
            }
        });

        getTypes();
        getEquipments();
        getItems();
    }

    private void getTypes() {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.karinAllOilTypes(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            ArrayList<String> names = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ArrayList<String> item = new ArrayList<>();
                                item.add(obj.getString("oilTypeId"));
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

    private void getEquipments() {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.karinOilEquipment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            ArrayList<String> names = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ArrayList<String> item = new ArrayList<>();
                                item.add(obj.getString("changeEquipmentId"));
                                item.add(obj.getString("name"));
                                equipments.add(item);
                                names.add(obj.getString("name"));
                            }
                            if (!equipments.isEmpty())
                                equipment_value = equipments.get(0).get(0);
                            equipment.setItems(names);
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
     * Rows for RecycleAdapterOilHistory: 0 oil name, 1 amount, 2 date, 3 oil life, 4 km, 5 oil type,
     * 6 consumables, 7 id.
     */
    private void getItems() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.karinOilHistory() + "?CarinCarId=" + ServicesList.car_id_service, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    List<ArrayList<String>> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ArrayList<String> row = new ArrayList<>();
                        row.add(obj.getString("oilName")); //0
                        row.add(obj.getString("amount")); //1
                        row.add(obj.getString("date")); //2
                        row.add(obj.getString("oilLife")); //3
                        row.add(obj.getString("km")); //4
                        row.add(obj.getString("oilTypeName")); //5
                        row.add(obj.getString("changeEquipmentName")); //6
                        row.add(obj.getString("changeOilId")); //7
                        items.add(row);
                    }
                    list.setAdapter(new RecycleAdapterOilHistory(context, items));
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
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.karinAddOil(),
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
                params.put("OilTypeId", type_value);
                params.put("ChangeEquipmentId", equipment_value);
                params.put("OilName", name.getText().toString());
                params.put("Amount", Utils.toEnNumber(cost.getText().toString()));
                params.put("OilLife", Utils.toEnNumber(karkard.getText().toString()));
                params.put("Km", Utils.toEnNumber(km.getText().toString()));
                params.put("Date", Utils.toEnNumber(date.getText().toString()));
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
