/*
 * Shows the driver's account balance and the history of credit movements. onCreate calls only
 * etebar. Its success handler starts load_transactions and stores the balance in the static
 * MainPage.amount, which the transaction handler later reads to decide whether entries whose
 * comment contains a fixed phrase are hidden. Volley delivers both responses on the main thread,
 * so the balance is stored before the transaction response is processed, even though the
 * transaction call is made first. If the balance request fails or its body is not JSON, the
 * transaction list is never loaded.
 */
package transport.shata.developers.vara.com.shata.Tarakonesh;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterGardeshMali;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.R;

public class GardeshMali extends AppCompatActivity {
    private Context context;
    private FontReshaperTextView kol;
    private RecyclerView list;
    private ProgressDialog pDialog;
    /**
     * Each row holds five strings: credit id, formatted amount with a currency suffix, date,
     * comment and credit type.
     */
    private List<ArrayList<String>> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gardesh_mali);
        context = this;
        kol = (FontReshaperTextView) findViewById(R.id.kol_mablagh);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        pDialog = new ProgressDialog(this);
        etebar();
    }

    private void load_transactions() {

        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        final SharedPreferences preferences = getSharedPreferences("mine", Context.MODE_PRIVATE);
        // The driver id from the "mine" preferences is appended to the URL; the token comes from
        // the "login" preferences in getHeaders.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.transactionDetail() + preferences.getString("driverid", ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("mmmmmm", response);
                    // Replaced rather than cleared, so each response starts from an empty list.
                    items = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ArrayList<String> m = new ArrayList<>();
                        m.add(jsonObject.getString("driverCreditID"));
                        // Groups thousands, e.g. 1500000 becomes "1,500,000"; read as a long, as
                        // getInt would wrap an amount beyond int range.
                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        m.add(formatter.format(jsonObject.getLong("creditAmount")) + " تومان");
                        m.add(jsonObject.getString("creditDate"));
                        m.add(jsonObject.getString("comment"));
                        m.add(jsonObject.getString("creditType"));
                        // matches needs the whole string to equal "0". With a balance of "0", rows
                        // whose comment contains the phrase are dropped; "0.0" or "10" keep every
                        // row.
                        if (MainPage.amount.matches("0")) {
                            if (!jsonObject.getString("comment").contains("اعتبار اولیه")) {

                                items.add(m);
                            }
                        } else {
                            items.add(m);
                        }
                    }
                    // Reversed after filtering, so the last object in the server's array is shown
                    // first.
                    Collections.reverse(items);
                    RecycleAdapterGardeshMali recycleAdapterGardeshMali = new RecycleAdapterGardeshMali(context, items);
                    list.setAdapter(recycleAdapterGardeshMali);
                } catch (JSONException e) {

                    // A missing key or a body that is not an array ends parsing. The dialog is
                    // already closed, and the list keeps its previous adapter.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure only closes the dialog; no message is shown.
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", preferences.getString("newToken", ""));

                return headers;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // One attempt with a 9000 ms timeout, since retries are zero.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches the balance without a progress dialog. A failure leaves the label and the list
     * unchanged and shows no message.
     */
    private void etebar() {

        SharedPreferences preferences = getSharedPreferences("mine", Context.MODE_PRIVATE);
        Log.e("rrrrrr", AppConfig.getEtebar() + preferences.getString("driverid", ""));
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.getEtebar() + preferences.getString("driverid", ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.e("rrrrr", response);
                    // Parsing happens before load_transactions, so a body that is not JSON skips
                    // the transaction request entirely.
                    JSONObject jsonObject = new JSONObject(response);
                    load_transactions();
                    // If Result is missing, getString throws after load_transactions was already
                    // queued. The list still loads, but MainPage.amount and the label keep their
                    // old values.
                    MainPage.amount = jsonObject.getString("Result");
                    kol.setText("موجودی حساب شما: " + MainPage.amount + " ریال است.");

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

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", preferences.getString("newToken", ""));

                return headers;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // 12000 ms with no retries gives the balance call one attempt, longer than the transaction
        // call's 9000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
