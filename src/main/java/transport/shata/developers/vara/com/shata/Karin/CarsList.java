/*
 * Shows the driver's cars and opens AddCar from its button. onCreate only wires the RecyclerView
 * and the button. onResume runs after it and after every return to this screen, and calls getCars.
 * getCars requests the car list for the driver id saved in the "mine" preferences and, on success,
 * replaces the adapter with one built from the fresh rows.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import transport.shata.developers.vara.com.shata.R;

/**
 * The driver's cars, opened from the drawer's car-service row; a row opens the car's services
 * and the button adds a car. The list is reloaded on every resume, so a car added in AddCar shows.
 */
public class CarsList extends AppCompatActivity {

    private Context context;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_list);
        context = this;

        list = (RecyclerView) findViewById(R.id.list);
        // The layout manager is set here, before onResume can attach the first adapter.
        list.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.addCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddCar.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a new request, so returning from AddCar or any other screen refetches
        // the whole list.
        getCars();
    }

    /**
     * Rows for RecycleAdapterCarsList: 0 id, 1 title, 2 model, 3 date, 4 brand.
     */
    private void getCars() {
        SharedPreferences pref = getSharedPreferences("mine", Context.MODE_PRIVATE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.allKarinCars() + pref.getString("driverid", ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    // Rows go into a new list that is swapped in with a new adapter, leaving the
                    // previous list untouched; an empty array gives an empty list.
                    List<ArrayList<String>> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ArrayList<String> row = new ArrayList<>();
                        row.add(obj.getString("carinCarId")); //0
                        row.add(obj.getString("title")); //1
                        row.add(obj.getString("model")); //2
                        row.add(obj.getString("createDate")); //3
                        row.add(obj.getString("brandName")); //4
                        items.add(row);
                    }
                    list.setAdapter(new RecycleAdapterCarsList(context, items));
                } catch (JSONException e) {
                    // One missing field aborts the whole parse, and the previous adapter stays on
                    // screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error the list keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Unlike the driver id, the token comes from the "login" preferences.
                headers.put("Authorization", getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 12-second timeout with no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
