/*
 * Adapter for the main-page menu grid. Each row is a list of strings whose second entry holds a
 * drawable resource id written as a decimal number, and a tap is routed by the row's position: 0
 * opens BarMali, 1 empties PaymentPage.pp and opens PaymentPage, and any other position does
 * nothing. It also has two helpers that share the same Context: one copies the GPS provider state
 * into the static MainPage.location_on, and one sends a logout request that sends the user back to
 * LoginPage on success.
 */
package transport.shata.developers.vara.com.shata.MainPageRecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.LoginPage.LoginPage;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Payments.PaymentPage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Tarakonesh.BarMali;

public class RecycleAdapterMainPageMali extends RecyclerView.Adapter<RecycleHolderMainPage> {

    /**
     * Set to the caller's list by the constructor, which assigns the reference without copying, so
     * rows the caller adds are counted by getItemCount.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();
    Context context;
    LayoutInflater inflater;


    public RecycleAdapterMainPageMali(Context context, List<ArrayList<String>> listi) {
        this.context = context;
        this.listi = listi;
        inflater = LayoutInflater.from(context);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    public RecycleHolderMainPage onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.main_page_design_recycle, parent, false);
        return new RecycleHolderMainPage(v);
    }

    @Override
    public void onBindViewHolder(RecycleHolderMainPage holder, final int position) {
        ArrayList<String> row = new ArrayList<>();
        row = listi.get(position);
        // row must have at least two entries and row.get(1) must be a plain integer such as "123";
        // otherwise get or parseInt throws while binding.
        holder.bar_img.setImageResource(Integer.parseInt(row.get(1)));

        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = context.getSharedPreferences("mine", Context.MODE_PRIVATE).edit();
                // Switches on the position captured when this row was bound, so positions 2 and
                // above fall through with no action.
                switch (position) {
                    case 0:
                        context.startActivity(new Intent(context, BarMali.class));
                        break;

                    case 1:
                        // Empties the static PaymentPage.pp before PaymentPage is started, so the
                        // value it holds at that moment is an empty string.
                        PaymentPage.pp = "";
                        context.startActivity(new Intent(context, PaymentPage.class));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listi.size();
    }


    /**
     * Sets MainPage.location_on to true exactly when the GPS provider is enabled, and to false
     * otherwise.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled((LocationManager.GPS_PROVIDER))) {
            MainPage.location_on = false;
        } else {
            MainPage.location_on = true;
        }
    }

    private void logout() {
        final SharedPreferences prefs = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
        // The driver id from the "mine" preferences is appended to the logout URL; with no stored
        // id the default "" leaves only the base address.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.logoutApi() + prefs.getString("driverid", ""), new Response.Listener<String>() {

            // Context must be an Activity here or the cast throws; it finishes the current screen,
            // opens LoginPage, then blanks driverid so the next launch has no stored id.
            @Override
            public void onResponse(String response) {
                ((Activity) context).finish();
                context.startActivity(new Intent(context, LoginPage.class));
                SharedPreferences.Editor editor = context.getSharedPreferences("mine", Context.MODE_PRIVATE).edit();
                editor.putString("driverid", "");
                editor.apply();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends the stored "newToken" as the raw Authorization value, with no scheme
                // prefix added, and sends an empty string when nothing is stored.
                params.put("Authorization", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
                return params;
            }

        };


        // Queued on the app-wide queue under the tag "req_login"; the policy gives a 12000 ms
        // timeout and 0 retries.
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

}
