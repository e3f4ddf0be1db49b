/*
 * Shows a form where the user picks a source and destination city from a searchable list read from
 * the local database, fills in price, tonnage and comment, and posts it all to the server. Tapping
 * src or des calls custom_dialog with a flag saying which field is being picked. Typing in that
 * dialog's search box drives onTextChanged, which queries the database again and swaps the list's
 * adapter. The confirm button runs empty-field checks before confirm(), which sends a Volley POST
 * whose header and body are read from shared preferences and the form when the request is built. A
 * positive Id in the reply shows a success dialog and closes the activity.
 */
package transport.shata.developers.vara.com.shata.ElameHozoor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.DataBases.DataSource;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.EmptyCheck;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Registers.RecyclerAdapterCitiesHozoor;
import transport.shata.developers.vara.com.shata.Utils;

public class ElamHozoor extends AppCompatActivity implements TextWatcher {
    private Context context;
    /**
     * Public and static, so code outside this activity can reach them; each onCreate replaces them
     * with the new activity's views, and they keep the last ones set.
     */
    public static PersianEditText src, des;
    private PersianEditText search;
    private PersianEditText tonage, keraye, desc;
    private RecyclerView recyclerView;
    private FontReshaperButton confirm;
    private ProgressDialog pDialog;
    DataSource db;
    EmptyCheck check;
    /**
     * Reassigned to a fresh dialog on every custom_dialog call, so it always refers to the most
     * recently opened city picker.
     */
    public static AlertDialog city_dialog;

    private ArrayList<String> city_names = new ArrayList<>(), city_ids = new ArrayList<>();
    /**
     * True while the source picker is open, false for the destination; custom_dialog stores it
     * here so onTextChanged builds adapters with the same flag.
     */
    private boolean which = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elam_hozoor);

        context = ElamHozoor.this;
        pDialog = new ProgressDialog(this);
        db = new DataSource(this);
        check = new EmptyCheck();
        src = (PersianEditText) findViewById(R.id.srcity);
        des = (PersianEditText) findViewById(R.id.descity);
        tonage = (PersianEditText) findViewById(R.id.tonage);
        keraye = (PersianEditText) findViewById(R.id.keraye);
        desc = (PersianEditText) findViewById(R.id.desc);
        confirm = (FontReshaperButton) findViewById(R.id.confirm);
        // The source field opens the picker with which = true; the destination field below uses
        // false.
        src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_dialog(true);
            }
        });
        des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_dialog(false);
            }
        });
        // Typing in src or des also calls onTextChanged. That method reads search, which stays
        // null until the first dialog opens, and then does nothing.
        src.addTextChangedListener(this);
        des.addTextChangedListener(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in the order src, des, keraye, tonage, desc; && stops at
                // the first check_empty that returns true, and confirm() runs only when all five
                // return false.
                if (!check.check_empty(src, context) && !check.check_empty(des, context) && !check.check_empty(keraye, context) && !check.check_empty(tonage, context) && !check.check_empty(desc, context))
                    confirm();
            }
        });
    }

    /**
     * Each call builds a new dialog with a new search field, which gets this activity as its
     * listener, and a list filled with every city from db.all_cities(). Both final_confirm and
     * cancel only dismiss the dialog; neither writes to src or des in this method.
     */
    private void custom_dialog(boolean which) {
        this.which = which;
        View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        city_dialog = new AlertDialog.Builder(context).create();
        search = (PersianEditText) v.findViewById(R.id.kosoorat);
        // The older dialog's field keeps its listener, but search now points at the new field, so
        // onTextChanged reads only the latest query.
        search.addTextChangedListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.city_list);
        // The full list is reloaded each time, so the new dialog opens with every city no matter
        // what the last dialog had filtered.
        city_names = db.all_cities();
        RecyclerAdapterCitiesHozoor recyclerAdaptercities = new RecyclerAdapterCitiesHozoor(context, city_names, which);
        recyclerView.setAdapter(recyclerAdaptercities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        city_dialog.setView(v);
        v.findViewById(R.id.final_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city_dialog.dismiss();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city_dialog.dismiss();
            }
        });
        city_dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by the search field, src and des; it ignores its arguments and re-reads search's
     * current text, so once a dialog has opened, an edit in src or des runs the filter again with
     * the last query.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (search == null)
            return;
        // An empty query restores the full city list instead of searching.
        if (search.getText().toString().isEmpty()) {
            city_names = db.all_cities();
            RecyclerAdapterCitiesHozoor recyclerAdaptercities = new RecyclerAdapterCitiesHozoor(context, city_names, which);
            recyclerView.setAdapter(recyclerAdaptercities);
        } else {
            // A query holding the Persian yeh (ی) reaches allcit_search with every occurrence
            // changed to the Arabic yeh (ي); any other query is passed unchanged.
            if (search.getText().toString().contains("ی")) {
                city_names = db.allcit_search(search.getText().toString().replace("ی", "ي"));
            } else
                city_names = db.allcit_search(search.getText().toString());
            // A new adapter is created and set on each text change rather than updating the old
            // one.
            RecyclerAdapterCitiesHozoor recyclerAdaptercities = new RecyclerAdapterCitiesHozoor(context, city_names, which);
            recyclerView.setAdapter(recyclerAdaptercities);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shows the progress dialog, then builds and queues the POST; both the response and error
     * listeners close the progress dialog.
     */
    private void confirm() {

        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();


        // Once built, the request is queued with the tag "req_login" and given a 10 * 1000 =
        // 10,000 ms timeout and 0 retries, so one slow or failed attempt goes straight to
        // onErrorResponse.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.elamHozoor(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    // The body must be a JSON object with an integer Id. If parsing fails or Id is
                    // missing, the JSONException is only printed: the progress dialog is already
                    // gone and no message is shown.
                    JSONObject result = new JSONObject(response);
                    int Id = result.getInt("Id");
                    // Id > 0 counts as success: a success dialog, then finish(). Zero or a
                    // negative Id shows the error dialog and leaves the activity open with its
                    // fields as they were.
                    if (Id > 0) {
                        Utils.createAlertSuccessDialog(context,"درخواست شما با موفقیت ثبت شد.").show();
                        finish();
                    } else {
                        Utils.createAlertErrorDialog(context,"خطا در ثبت درخواست مجددا تلاش نمائید.").show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout, shows the same error text as an Id of
                // zero or less.
                Utils.createAlertErrorDialog(context,"خطا در ثبت درخواست مجددا تلاش نمائید.").show();
                pDialog.dismiss();
                pDialog.cancel();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token comes from the "login" preferences; if no newToken is stored, the
                // Authorization header is sent as an empty string.
                SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                String newToken = sp.getString("newToken", "");
                headers.put("Authorization", newToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so values come from the fields at
                // that point, not from when the button was pressed.
                SharedPreferences preferences = getSharedPreferences("mine", MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                // Falls back to "0" when no driverid is stored.
                String driver_id = preferences.getString("driverid", "0");
                params.put("DriverID", driver_id);
                // City names in src and des are turned into ids by db.get_city_id; the price,
                // tonnage and comment go as raw text.
                params.put("SourceCityID", db.get_city_id(src.getText().toString()));
                params.put("DestinationCityID", db.get_city_id(des.getText().toString()));
                params.put("OfferedPrice", keraye.getText().toString());
                params.put("Tonnage", tonage.getText().toString());
                params.put("Comment", desc.getText().toString());
                return params;
            }

        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        //TimeOut
        strReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
