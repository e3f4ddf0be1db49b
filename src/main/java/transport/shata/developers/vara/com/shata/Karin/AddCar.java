/*
 * Adds a car for the driver id kept in the "mine" preferences. On creation it fetches every brand,
 * fills the spinner with the names and keeps the id of the chosen brand in brand_id. The add
 * button, once title and model are filled, posts that brand id with the title, model and driver
 * id; a reply carrying "msg" is toasted and closes the screen. Both requests send the "newToken"
 * value from the "login" preferences as the Authorization header and go through the app-wide
 * request queue under the same tag.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class AddCar extends AppCompatActivity {

    private MaterialSpinner brands;
    /**
     * Each entry holds the brand id at index 0 and the name at index 1, kept in the same order as
     * the names in brand_names so a spinner position maps to its id.
     */
    private List<ArrayList<String>> brand_items = new ArrayList<>();
    private Context context;
    private ProgressDialog pDialog;
    private ArrayList<String> brand_names = new ArrayList<>();
    /**
     * Brand id sent with the new car; it holds the first brand once the list loads and is empty if
     * the car is added before that or the server lists no brand.
     */
    private String brand_id = "";
    private FontReshaperButton add_car;
    private PersianEditText title, model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);

        context = this;
        pDialog = new ProgressDialog(context);

        brands = (MaterialSpinner) findViewById(R.id.brand);
        title = (PersianEditText) findViewById(R.id.onvan);
        model = (PersianEditText) findViewById(R.id.model);
        add_car = (FontReshaperButton) findViewById(R.id.add_car);

        // Only title and model are checked; a brand is not required, and text of spaces passes.
        add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (title.getText().toString().isEmpty() || model.getText().toString().isEmpty()) {
                    Toast.makeText(context, "تمامی موارد را کامل نمایید", Toast.LENGTH_SHORT).show();
                } else {
                    addItem();
                }
            }
        });

        // Fires on user selection only; until then brand_id holds the value preselected in
        // getItems.
        brands.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // The position indexes brand_items directly, which relies on the spinner items
                // being exactly brand_names.
                brand_id = brand_items.get(position).get(0);
            }
        });

        // Runs once per activity instance; the brand lists are only appended to, so a second call
        // would add the same brands again.
        getItems();
    }

    /**
     * Volley calls getHeaders and getParams when it builds the request for sending, so the field
     * texts and brand_id are read at that point, not when addItem runs.
     */
    private void addItem() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.addCars(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with "msg"; a body that is not JSON
                            // or lacks "msg" throws, and the catch leaves the screen open without
                            // any message.
                            JSONObject obj = new JSONObject(response);

                            // A toast outlives the screen that closes next; a dialog of it would not.
                            Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();

                            finish();
                        } catch (JSONException e) {
                            // JSON error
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

                // The token comes from the "login" preferences, while getParams reads the driver
                // id from the separate "mine" preferences.
                SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);

                Map<String, String> headers = new HashMap<>();
                // An empty string is sent as the header value if no token was stored.
                headers.put("Authorization", pref.getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                SharedPreferences pref = context.getSharedPreferences("mine", Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("CarinCarBrandId", brand_id);
                params.put("Title", title.getText().toString());
                params.put("Model", model.getText().toString());
                params.put("DriverId", pref.getString("driverid", ""));
                return params;
            }
        };
        // Both requests in this class use the tag "req_login", so cancelling the queue by that tag
        // would drop either of them.
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Sets a 12000 ms initial timeout, 0 retries and the default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    // Converts Arabic-Indic and Persian digits to ASCII digits
    private static String arabicToDecimal(String arabicStr) {
        char[] chars = new char[arabicStr.length()];
        for (int i = 0; i < arabicStr.length(); i++) {
            char ch = arabicStr.charAt(i);

            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';

            chars[i] = ch;
        }

        return new String(chars);
    }

    /**
     * Loads all brands into the spinner and preselects the first id, if there is one.
     */
    private void getItems() {
        // Fetches the brand list with a GET that carries the same Authorization header as the add
        // request.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.allCarBrands(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a top-level array of objects with "carinCarBrandId" and
                            // "name"; if the second of three lacks "name", its id is read, then
                            // getString throws, so each list keeps only the first brand, brand_id
                            // stays as it was and the spinner is never filled.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                ArrayList<String> items_list = new ArrayList<>();
                                items_list.add(obj.getString("carinCarBrandId"));
                                items_list.add(obj.getString("name"));

                                brand_names.add(obj.getString("name"));

                                brand_items.add(items_list);
                            }

                            // For a reply of [{"carinCarBrandId":"5","name":"A"}] this sets
                            // brand_id to "5"; an empty array sets it to "".
                            brand_id = brand_items.isEmpty() ? "" : brand_items.get(0).get(0);
                            // Set after both lists are complete, so spinner position i is the name
                            // at brand_items index i.
                            brands.setItems(brand_names);

                        } catch (JSONException e) {
                            // JSON error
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
                SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", pref.getString("newToken", ""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
