/*
 * Shows a driver the freight loads the server offers, in one of three modes (salon, sale or free)
 * picked from the launch intent's boolean extras, with salon taking priority over sale.
 * load_all_bar fetches a JSON array with Volley, turns each load into a 34-slot string row, stores
 * rows whose loadRange is positive in the local DataSource, collects distinct filter values into
 * static lists and binds the rows to the RecyclerView. Typing in the search box rebuilds the shown
 * rows from items_search by source name, and onResume either refetches or re-reads the database
 * through the FilterFreights selections. Hub server load changes patch the reserve number in
 * place.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterQuestionCardList;
import transport.shata.developers.vara.com.shata.DataBases.DataSource;
import transport.shata.developers.vara.com.shata.Entity.Load;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.HubServer.HubServerListener;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * Acts as its own search-box TextWatcher and as a hub server load listener, so all three paths
 * (fetch, search, live update) write into the same items list that the adapter shows.
 */
public class ElamBar extends AppCompatActivity implements TextWatcher, HubServerListener.OnLoadChangeListener {

    /**
     * Distinct values from the last response, one list per filter dimension; each successful
     * response replaces all five lists with new empty ones before they are filled again.
     */
    public static ArrayList<String> loadTypes = new ArrayList<>();
    public static ArrayList<String> loadSources = new ArrayList<>();
    public static ArrayList<String> loadDestinations = new ArrayList<>();
    public static ArrayList<String> salons = new ArrayList<>();
    public static ArrayList<String> agents = new ArrayList<>();
    DataSource db;
    private Context context;
    /**
     * Full result of the last fetch, kept apart from items so a search can always start over from
     * every row rather than from the already filtered ones.
     */
    private List<ArrayList<String>> items_search = new ArrayList<>();
    /**
     * Rows the adapter currently shows; after a fetch its rows are the same list objects as in
     * items_search, while after a search they are fresh copies.
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    private ProgressDialog pDialog;
    private PersianEditText searching;
    private RecyclerView list;
    /**
     * These three flags come from intent extras and stay false when the intent has no extras.
     */
    private boolean notify = false;
    private boolean salon = false;
    private boolean sale=false;
    private FontReshaperButton search_btn, btnVirtualSalon;
    private FontReshaperTextView ti, error;
    private View emptySalon;
    private List<ArrayList<String>> sources = new ArrayList<>();
    private PersianEditText des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elam_bar);
        context = ElamBar.this;
        db = new DataSource(this);

        list = (RecyclerView) findViewById(R.id.recycle);
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        pDialog = new ProgressDialog(this);
        ti = (FontReshaperTextView) findViewById(R.id.ti);
        emptySalon = findViewById(R.id.emptySalon);
        search_btn = (FontReshaperButton) findViewById(R.id.search_btn);
        error = (FontReshaperTextView) findViewById(R.id.error);
        btnVirtualSalon = (FontReshaperButton) findViewById(R.id.btnVirtualSalon);
        error.setVisibility(View.INVISIBLE);
        FontReshaperButton filterbar = (FontReshaperButton) findViewById(R.id.filterbar);
        filterbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FilterFreights.class));
            }
        });
        btnVirtualSalon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VirtualSalonDriverTurnActivity.class));
            }
        });
        // Only a non-null extras bundle is read, so a plain launch gives the free-load mode with
        // no return to MainPage on back.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            notify = b.getBoolean("notify");
            salon = b.getBoolean("salon");
            sale=b.getBoolean("sale");
        }
        // The title follows the same priority as the URL choice in load_all_bar: salon first, then
        // sale, otherwise free loads.
        if (salon) {
            ti.setText("اعلام بار سالن");
        } else if (sale){
            ti.setText("حراج بار");
        } else {
            ti.setText("اعلام بار آزاد");
        }
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_all_bar();
            }
        });
        searching = (PersianEditText) findViewById(R.id.search);
        searching.addTextChangedListener(this);
        // The driver id stored in the "mine" preferences is needed both for this check and as the
        // last part of every fetch URL.
        SharedPreferences sh = getSharedPreferences("mine", MODE_PRIVATE);
        String driverid = sh.getString("driverid", "");
        // An empty driver id closes the screen before any request is sent.
        if (driverid.length() <= 0) {
            Utils.createAlertErrorDialog(context, "برای مشاهده ی لیست اعلام بار ابتدا باید ثبت نام کنید و وارد شوید.").show();
            this.finish();
            return;
        }
        // Both preference flags are cleared with commit, which writes synchronously, before the
        // screen registers for updates and fetches.
        SharedPreferences elame = context.getSharedPreferences("elame", MODE_PRIVATE);
        SharedPreferences.Editor edit = elame.edit();
        edit.putBoolean("elam", false);
        edit.commit();

        SharedPreferences mahdude = context.getSharedPreferences("mahdude", MODE_PRIVATE);
        SharedPreferences.Editor e = mahdude.edit();
        e.putBoolean("mahdud", false);
        e.commit();

        // The listener is registered under the key "ElamBar" before the first fetch, so changes
        // can arrive while the list is still empty; onLoadChange then finds no row and does
        // nothing.
        MyApp.getInstance().getHubServer().addOnLoadChangeListener("ElamBar", this);
        load_all_bar();

    }

    /**
     * onResume also runs right after onCreate, so the emptyall check applies on first display as
     * well as on return from FilterFreights.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (FilterFreights.emptyall == true) {
            load_all_bar();
        } else {
            // With filters set, rows come from the database the last fetch filled, not from the
            // server; items_search is left as it was, so a later search still matches against the
            // full fetched set.
            items = new ArrayList<>();
            items.addAll(db.filter_freights(FilterFreights.src_arr,
                    FilterFreights.des_arr, FilterFreights.salon_arr,
                    FilterFreights.tp_arr, FilterFreights.agent_arr));

            RecycleAdapterQuestionCardList adapter = new RecycleAdapterQuestionCardList(context, items);
            list.setAdapter(adapter);
            adapter.setSale(sale);
        }
    }

    /**
     * Shows a non-cancellable progress dialog and disables the search button until the request
     * ends, either way, so taps can't start overlapping fetches.
     */
    private void load_all_bar() {

        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        search_btn.setEnabled(false);

        SharedPreferences sh = getSharedPreferences("mine", MODE_PRIVATE);

        // The driver id is appended to the endpoint for the chosen mode; for example, id "42" in
        // free mode gives loadFreeBars() + "/42". The sale endpoint is joined without the "/"
        // separator.
        String url = AppConfig.loadFreeBars() + "/" + sh.getString("driverid", "");
        if (salon)
            url = AppConfig.loadAllSalonBars() + "/" + sh.getString("driverid", "");
        else if (sale)
            url=AppConfig.getSaleLoad() +  sh.getString("driverid", "");
        // Volley delivers both callbacks on the main thread, which lets them touch views and the
        // dialog directly.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ressssss", response);
                    String parse;

                    pDialog.dismiss();
                    pDialog.cancel();
                    enableSearchButton();

                    // Every shared list is replaced before parsing so rows and filter values from
                    // an earlier response never mix with this one.
                    items_search = new ArrayList<>();
                    loadTypes = new ArrayList<>();
                    loadSources = new ArrayList<>();
                    // Only the source, type and destination selections of FilterFreights are reset
                    // here.
                    FilterFreights.src_arr = new ArrayList<>();
                    FilterFreights.tp_arr = new ArrayList<>();
                    FilterFreights.des_arr = new ArrayList<>();
                    loadDestinations = new ArrayList<>();
                    salons = new ArrayList<>();
                    agents = new ArrayList<>();
                    items = new ArrayList<ArrayList<String>>();
                    sources = new ArrayList<ArrayList<String>>();
                    // The freights table is emptied first so the database holds exactly the rows
                    // kept from this response, which is what onResume filters against.
                    db.delete_freights();
                    SharedPreferences.Editor sh = getSharedPreferences("mine", MODE_PRIVATE).edit();
                    sh.putBoolean("elam", false);
                    sh.apply();
                    sh.commit();
                    parse = response;
                    // An empty body is treated as an empty array, giving the empty-state views
                    // instead of a JSONException.
                    if (response.isEmpty())
                        parse = "[]";
                    JSONArray jsonArray = new JSONArray(parse);


                    // Visibility depends on the raw array length, so a response whose loads all
                    // have loadRange 0 still shows the list view, just with no rows.
                    if (jsonArray.length() > 0) {
                        list.setVisibility(View.VISIBLE);
                        error.setVisibility(View.INVISIBLE);
                        emptySalon.setVisibility(View.INVISIBLE);
                    } else {
                        list.setVisibility(View.INVISIBLE);
                        // In salon mode the empty state is the emptySalon view; in the other modes
                        // it is the error text.
                        if (salon) {
                            emptySalon.setVisibility(View.VISIBLE);
                        } else {
                            error.setVisibility(View.VISIBLE);

                        }
                    }

                    // A JSONException from any field, such as a missing key, ends parsing at that
                    // entry: the adapter is not replaced, while rows inserted earlier stay in the
                    // database.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject journal = jsonArray.getJSONObject(i);
                        // Slot order matters to the rest of the class: index 0 is loadID, 5 is
                        // loadSource (used by search), 15 is loadReserveNumber (patched by
                        // onLoadChange), 23 is loadRange and 30 to 33 are the hour fields.
                        ArrayList<String> items_all = new ArrayList<String>();
                        items_all.add(journal.getString("loadID"));
                        items_all.add(journal.getString("agentName"));
                        items_all.add(journal.getString("loadType"));
                        items_all.add(journal.getString("loadNumber"));
                        items_all.add(journal.getString("loadFare"));
                        items_all.add(journal.getString("loadSource"));
                        items_all.add(journal.getString("loadSourceLat"));
                        items_all.add(journal.getString("loadSourceLong"));
                        items_all.add(journal.getString("loadDestination"));
                        items_all.add(journal.getString("loadDestinationLat"));
                        items_all.add(journal.getString("loadDestinationLong"));
                        items_all.add(journal.getString("loadStatus"));
                        items_all.add(journal.getString("loadDistance"));
                        items_all.add(journal.getString("loadDuration"));
                        items_all.add(journal.getString("description"));
                        items_all.add(journal.getString("loadReserveNumber"));
                        items_all.add(journal.getString("loadDate"));

                        items_all.add(journal.getString("agentMobile"));
                        items_all.add(journal.getString("loadName"));
                        items_all.add(journal.getString("loadPackageName"));
                        items_all.add(journal.getString("loadCarName"));
                        items_all.add(journal.getString("loadCarType"));
                        items_all.add(journal.getString("draftTime"));
                        items_all.add(journal.getString("loadRange"));
                        items_all.add(journal.getString("reserveLimit"));
                        items_all.add(journal.getString("reservationType"));
                        items_all.add(journal.getString("virtualSalonId"));
                        items_all.add(journal.getString("virtualSalonName"));
                        items_all.add(journal.getString("specificLoad"));
                        items_all.add(journal.getString("reservationAmount"));

                        // The presence of startHourDateTime alone decides whether all four hour
                        // fields are read; without it, four empty strings keep every row at 34
                        // slots.
                        if(journal.has("startHourDateTime")){
                            items_all.add(journal.getString("startHourDateTime"));
                            items_all.add(journal.getString("startHour"));
                            items_all.add(journal.getString("endHourDateTime"));
                            items_all.add(journal.getString("endHour"));
                        }else {
                            items_all.add("");
                            items_all.add("");
                            items_all.add("");
                            items_all.add("");

                        }
                        Log.e("wqqqqq", journal.getString("reservationType"));
                        // Loads with loadRange 0 or below are dropped entirely: not shown, not
                        // stored and not counted in the filter lists; for example "3" is kept and
                        // "0" skipped. A non-numeric value throws JSONException.
                        if (journal.getInt("loadRange") > 0) {
                            if (!loadTypes.contains(journal.getString("loadName")))
                                loadTypes.add(journal.getString("loadName"));
                            if (!loadSources.contains(journal.getString("loadSource")))
                                loadSources.add(journal.getString("loadSource"));
                            if (!loadDestinations.contains(journal.getString("loadDestination")))
                                loadDestinations.add(journal.getString("loadDestination"));
                            if (!salons.contains(journal.getString("virtualSalonName")))
                                salons.add(journal.getString("virtualSalonName"));
                            // The agent list skips the literal text "null", so loads without an
                            // agent add no blank choice to the filter.
                            if (journal.getString("agentName") != null)
                                if (!journal.getString("agentName").equals("null"))
                                    if (!agents.contains(journal.getString("agentName")))
                                        agents.add(journal.getString("agentName"));

                            // Unlike the row built above, each hour field is checked on its own
                            // here and stored as an empty string when absent.
                            db.insertFreights(journal.getString("loadID"),
                                    journal.getString("agentName"),
                                    journal.getString("loadType"),
                                    journal.getString("loadNumber"),
                                    journal.getString("loadFare"),
                                    journal.getString("loadSource"),
                                    journal.getString("loadSourceLat"),
                                    journal.getString("loadSourceLong"),
                                    journal.getString("loadDestination"),
                                    journal.getString("loadDestinationLat"),
                                    journal.getString("loadDestinationLong"),
                                    journal.getString("loadStatus"),
                                    journal.getString("loadDistance"),
                                    journal.getString("loadDuration"),
                                    journal.getString("description"),
                                    journal.getString("loadReserveNumber"),
                                    journal.getString("loadDate"), journal.getString("agentMobile"),
                                    journal.getString("loadName"), journal.getString("loadPackageName"),
                                    journal.getString("loadCarName"), journal.getString("loadCarType"),
                                    journal.getString("draftTime"), journal.getString("loadRange"),
                                    journal.getString("reserveLimit"), journal.getString("reservationType"),
                                    journal.getString("virtualSalonId"), journal.getString("virtualSalonName"),
                                    journal.getString("specificLoad"), journal.getString("reservationAmount"),
                                    journal.has("startHourDateTime") ? journal.getString("startHourDateTime") : "",
                                    journal.has("startHour") ? journal.getString("startHour") : "",
                                    journal.has("endHourDateTime") ? journal.getString("endHourDateTime") : "",
                                    journal.has("endHour") ? journal.getString("endHour") : ""
                            );
                            // The same row object goes into both lists, so in-place updates to a
                            // shown row also reach the search source until a search replaces items
                            // with copies.
                            items.add(items_all);
                            items_search.add(items_all);
                        }
                    }
                    // A new adapter is built on each fetch, search and resume, with the sale flag
                    // passed on every time.
                    RecycleAdapterQuestionCardList adapter = new RecycleAdapterQuestionCardList(context, items);
                    list.setAdapter(adapter);
                    adapter.setSale(sale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, such as the timeout, the dialog closes and the button comes back,
                // but the previous rows and lists stay as they were.
                Log.e("aaaa", "bbbbb");
                pDialog.dismiss();
                pDialog.cancel();
                enableSearchButton();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token comes from the "login" preferences and is sent as-is; a missing token
                // sends an empty Authorization value.
                HashMap<String, String> params = new HashMap<String, String>();
                final SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                String token = login.getString("newToken", "");
                params.put("Authorization", token);
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Sets a 9000 ms timeout with zero retries, so a slow server gives one attempt and then
        // the error callback.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * The button comes back 1000 ms after the response rather than at once, keeping repeated taps
     * from refetching straight away.
     */
    private void enableSearchButton() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                search_btn.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every keystroke and rebuilds items from scratch, so deleting characters widens the
     * result again; an empty query matches every row because contains("") is true.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        items = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < items_search.size(); i++) {
            ArrayList<String> reads = new ArrayList<String>();
            reads = items_search.get(i);
            Log.e("aaa:" + reads.get(5), "::iss" + s.toString());
            String query = s.toString();
            // Search with the Arabic yeh form used in the load sources
            if (s.toString().contains("ی"))
                query = s.toString().replace("ی", "ي");
            // Matching is a plain substring test on the source name at index 5, so part of a city
            // name is enough.
            if (reads.get(5).contains(query)) {
                ArrayList<String> items_all = new ArrayList<String>();
                // Indexes 0 to 21 are copied one by one and the reservation, salon and hour
                // fields from index 22 on after them, so filtered rows are whole.
                items_all.add(reads.get(0));
                items_all.add(reads.get(1));
                items_all.add(reads.get(2));
                items_all.add(reads.get(3));
                items_all.add(reads.get(4));
                items_all.add(reads.get(5));
                items_all.add(reads.get(6));
                items_all.add(reads.get(7));
                items_all.add(reads.get(8));
                items_all.add(reads.get(9));
                items_all.add(reads.get(10));
                items_all.add(reads.get(11));
                items_all.add(reads.get(12));
                items_all.add(reads.get(13));
                items_all.add(reads.get(14));
                items_all.add(reads.get(15));
                items_all.add(reads.get(16));

                items_all.add(reads.get(17));
                items_all.add(reads.get(18));
                items_all.add(reads.get(19));
                items_all.add(reads.get(20));
                items_all.add(reads.get(21));
                items_all.addAll(reads.subList(22, reads.size()));


                items.add(items_all);
            }
        }

        // Results are bound to a new adapter even when nothing matched, which shows an empty list
        // rather than keeping old rows.
        RecycleAdapterQuestionCardList adapter = new RecycleAdapterQuestionCardList(context, items);
        list.setAdapter(adapter);
        adapter.setSale(sale);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Started from a notification (notify true), the screen opens MainPage after closing;
     * otherwise back just closes it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (notify) {
            ElamBar.this.finish();
            context.startActivity(new Intent(context, MainPage.class));
        } else
            ElamBar.this.finish();
    }

    /**
     * Patches the shown row whose loadID equals the changed load and redraws only that position,
     * without refetching.
     */
    @Override
    public void onLoadChange(Load load, String method) {

        try {
        for (int i = 0; i < items.size(); i++) {
                ArrayList<String> reads = items.get(i);
                // The ID is compared as text, so the load's numeric ID is turned into a string
                // first; only the first matching row is updated.
                if (reads.get(0).equals(load.getLoadID() + "")) {
                    reads.set(0, load.getLoadID() + "");
                    // Only the reserve number at index 15 changes; because the adapter holds this
                    // same items list, the change is visible once the item is redrawn.
                    reads.set(15, load.getLoadReserveNumber() + "");

                list.getAdapter().notifyItemChanged(i);
                    break;
            }

        }

        } catch (Exception e) {
            // Any exception here, such as the list having no adapter yet, is logged and the update
            // dropped, leaving the rows as they were.
            e.printStackTrace();
        }

    }

}
