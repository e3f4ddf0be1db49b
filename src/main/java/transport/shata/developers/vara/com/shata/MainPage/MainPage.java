/*
 * Main screen of the logged-in driver: onCreate wires every button to the screen it opens, fills a
 * two-column grid with two financial tiles, asks for the location permission if it is missing and
 * schedules the notification job. onResume runs etebar each time the page comes to the front.
 * etebar sends a Volley GET for the credit, authorized with the saved token. Its reply is written
 * to three places: the static amount, the "mojoodi" preference and, when the drawer's header view
 * exists, that header's text.
 */
package transport.shata.developers.vara.com.shata.MainPage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Account.AccountActivity;
import transport.shata.developers.vara.com.shata.ChargeGhabz.FirstPage;
import transport.shata.developers.vara.com.shata.ElameHozoor.ElamHozoor;
import transport.shata.developers.vara.com.shata.Freights.ElamBar;
import transport.shata.developers.vara.com.shata.Freights.ElamBarHistory;
import transport.shata.developers.vara.com.shata.Freights.MyFreightReserves;
import transport.shata.developers.vara.com.shata.Freights.ReserveReportActivity;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.CheckPermission;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPageRecycle.RecycleAdapterMainPageMali;
import transport.shata.developers.vara.com.shata.Navigation.NavigationFragment;
import transport.shata.developers.vara.com.shata.Qibla.QiblaDirectionCompass;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Rate.AppRater;
import transport.shata.developers.vara.com.shata.Rate.DriverRate;
import transport.shata.developers.vara.com.shata.Services.AppSchedule;
import transport.shata.developers.vara.com.shata.SuggestionPrice.SuggestionPriceActivity;
import transport.shata.developers.vara.com.shata.Tarakonesh.GardeshMali;

/**
 * The logged-in driver's main page: the entries to the app's screens and the drawer; keeps the
 * driver's credit, which the reserve and credit screens read.
 */
public class MainPage extends AppCompatActivity {

    /**
     * The driver's credit in rial as the server sent it; "" until loaded.
     */
    public static String amount = "";
    public static boolean location_on;
    /**
     * Request code passed with the location permission prompt so the result can be told apart from
     * other requests.
     */
    private static final int LOCATION_REQUEST = 1;

    /**
     * Kept so the anonymous click listeners below can build intents, since inside them "this" is
     * the listener and not the activity.
     */
    private Context context;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        context = this;

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DrawerLayout throws IllegalArgumentException if the layout has no drawer child
                // with gravity end, so the drawer's gravity in activity_main_page must stay END.
                // END is the right edge in left-to-right layouts and the left edge in
                // right-to-left ones.
                drawer.openDrawer(GravityCompat.END);
            }
        });
        findViewById(R.id.qibla).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, QiblaDirectionCompass.class));
            }
        });

        // The financial tiles: row 0 opens the waybills, row 1 the credit purchase.
        List<ArrayList<String>> tiles = new ArrayList<>();
        // Each tile is a list of two strings: the label, then the drawable resource id written as
        // decimal text, because the list holds only strings.
        tiles.add(new ArrayList<>(Arrays.asList("بارنامه های مالی", String.valueOf(R.drawable.tile_bar_mali))));
        tiles.add(new ArrayList<>(Arrays.asList("خرید اعتبار", String.valueOf(R.drawable.tile_payment))));
        RecyclerView mali = (RecyclerView) findViewById(R.id.mali);
        // Two columns, so the two tiles share one row.
        mali.setLayoutManager(new GridLayoutManager(context, 2));
        mali.setAdapter(new RecycleAdapterMainPageMali(context, tiles));
        findViewById(R.id.chargeGhabz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FirstPage.class));
            }
        });
        findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountActivity.class));
            }
        });

        // Each Intent is built once here and the same instance is started on every tap. ElamBar
        // gets the boolean extra "salon" or "sale" for the two filtered lists, and neither extra
        // for the free loads.
        entry(R.id.freeLoads, new Intent(context, ElamBar.class));
        entry(R.id.salonLoads, new Intent(context, ElamBar.class).putExtra("salon", true));
        entry(R.id.saleLoads, new Intent(context, ElamBar.class).putExtra("sale", true));
        entry(R.id.myReserves, new Intent(context, MyFreightReserves.class));
        entry(R.id.loadHistory, new Intent(context, ElamBarHistory.class));
        entry(R.id.reserveReport, new Intent(context, ReserveReportActivity.class));
        entry(R.id.elamHozoor, new Intent(context, ElamHozoor.class));
        entry(R.id.gardeshMali, new Intent(context, GardeshMali.class));
        entry(R.id.suggestionPrices, new Intent(context, SuggestionPriceActivity.class));
        entry(R.id.driverRate, new Intent(context, DriverRate.class));

        // The reserve flow reads the device's location.
        if (!CheckPermission.checkPermission(this))
            CheckPermission.requestPermission(this, LOCATION_REQUEST);

        AppRater.app_launched(context);
        // The job starts the notification service.
        AppSchedule.scheduleNotificationJob(context);
    }

    /**
     * The entry button opens the screen.
     */
    private void entry(int id, final Intent screen) {
        // findViewById returns null for an id that activity_main_page lacks, so an id passed to
        // entry that is not in the layout makes onCreate throw a NullPointerException.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(screen);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, not only after creation, so the credit is fetched
        // again after each visit to another screen.
        etebar();
    }

    /**
     * Loads the credit into amount and into the drawer header.
     */
    private void etebar() {
        // Driver id saved in the "mine" preferences; if none is stored, the empty default appends
        // nothing to the credit URL.
        final SharedPreferences preferences = getSharedPreferences("mine", Context.MODE_PRIVATE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.getEtebar() + preferences.getString("driverid", ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // amount is assigned before the number is parsed. A non-numeric Result such as
                    // "abc" therefore still lands in amount, while the stored preference and the
                    // header keep their old values because the parse throws first.
                    amount = new JSONObject(response).getString("Result");
                    // parseInt only accepts the int range, so a credit above 2147483647 throws
                    // NumberFormatException and is caught below. A reply of "1250000" shows as
                    // "1,250,000 ریال" under a locale whose grouping separator is a comma.
                    int credit = Integer.parseInt(amount);
                    preferences.edit().putInt("mojoodi", credit).apply();
                    // The header view is a static field of NavigationFragment and stays null until
                    // that fragment has set it, so the text is only updated once the drawer
                    // exists.
                    if (NavigationFragment.mojoodi != null)
                        NavigationFragment.mojoodi.setText(String.format("%,d", credit) + " ریال");
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request changes nothing: amount, the stored credit and the header all keep
            // their previous values.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read from the "login" preferences each time the request is sent and
                // goes out as the raw Authorization value, which is empty if no token is saved.
                headers.put("Authorization", getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
                return headers;
            }
        };
        // Queued on the app-wide Volley queue under the tag "req_login"; the reply listeners run
        // on the main thread.
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
