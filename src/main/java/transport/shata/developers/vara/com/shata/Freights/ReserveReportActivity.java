/*
 * Lists the load reservations for the driver whose id is stored under driverid in shared
 * preferences. onCreate prepares a vertical RecyclerView and calls getDriverLoadReserve, which
 * hands that id and two callbacks to WebServices.getAllDriverLoadReserve. The success callback
 * parses the body with Gson into DriverLoadReserve objects for RecycleAdapterReserveReport. Both
 * callbacks close the progress dialog, and they show an alert dialog when the data cannot be used.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.DriverLoadReserve;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class ReserveReportActivity extends AppCompatActivity {
    private RecyclerView reserveList;
    private ProgressDialog pDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_report);
        pDialog = new ProgressDialog(this);
        context = this;

        reserveList = (RecyclerView) findViewById(R.id.reserveList);
        reserveList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        reserveList.setHasFixedSize(true);

        getDriverLoadReserve();
    }

    private void getDriverLoadReserve() {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("mine", MODE_PRIVATE);
        // A missing preference gives an empty id, which is passed on unchanged.
        String driverId = sharedPreferences.getString("driverid", "");
        WebServices.getAllDriverLoadReserve(context, driverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                try {
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs in order to build DriverLoadReserve objects instead of plain maps.
                    Type listType = new TypeToken<ArrayList<DriverLoadReserve>>() {
                    }.getType();
                    // A "null" or empty body makes fromJson return null, which shows as an empty
                    // list.
                    List<DriverLoadReserve> loadReserves = AppConfig.gson.fromJson(response, listType);
                    if (loadReserves == null)
                        loadReserves = new ArrayList<>();

                    // A new adapter replaces the whole list; an empty result leaves the
                    // RecyclerView blank.
                    reserveList.setAdapter(new RecycleAdapterReserveReport(context, loadReserves));
                } catch (JsonSyntaxException e) {
                    // A body that is not the expected JSON array is treated as a server message
                    // and shown as it is, unless it is empty.
                    if (response != null && !response.equals(""))
                        Utils.createAlertErrorDialog(context, response).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                String errorMessage = null;
                // networkResponse exists only when the server answered, for example with an error
                // status, so its bytes become the message; timeouts and lost connections have none
                // and fall back to the fixed connectivity message.
                if (error.networkResponse != null) {
                    try {
                        errorMessage = new String(error.networkResponse.data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (errorMessage != null && !errorMessage.equals(""))
                    Utils.createAlertErrorDialog(context, errorMessage).show();
                else
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        });
    }
}
