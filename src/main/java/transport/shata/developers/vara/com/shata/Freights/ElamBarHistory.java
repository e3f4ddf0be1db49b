/*
 * Shows the signed-in driver's load history in a single-column list. It fetches the history from
 * the server when a network is connected and falls back to rows cached in DataSource otherwise.
 * onCreate stops early if no driver id is stored, resets two preference flags, then either calls
 * load_all_bar or binds the cached rows. load_all_bar sends an authorized GET, turns each JSON
 * object into a 24-string row, and keeps only rows with a positive loadRange in the list, the
 * search copy and the local cache. As the search box text changes, the search copy is filtered by
 * load source and the adapter is rebuilt.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.android.volley.RetryPolicy;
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
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * Registers itself as the TextWatcher of the search box, so filtering runs inside this activity
 * rather than in a separate listener object.
 */
public class ElamBarHistory extends AppCompatActivity implements TextWatcher {
    private RecyclerView list;
    private Context context;
    private ProgressDialog pDialog;
    /**
     * Holds every row kept from the last server response. onTextChanged filters this list, so it
     * stays empty when the rows came from the local database.
     */
    private List<ArrayList<String>> items_search = new ArrayList<>();
    /**
     * The rows currently given to the adapter. Each loading or filtering path replaces this list
     * rather than clearing it.
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    DataSource db;
    private PersianEditText searching;
    /**
     * Public static lists that other classes can read. Each successful response rebuilds them with
     * the distinct load names, sources and destinations of every returned row, including rows
     * whose loadRange filters them out of the list.
     */
    public static ArrayList<String> loadTypes = new ArrayList<>();
    public static ArrayList<String> loadSources = new ArrayList<>();
    public static ArrayList<String> loadDestinations = new ArrayList<>();
    private List<ArrayList<String>> sources = new ArrayList<>();
    private FontReshaperTextView ti, error;
    private FontReshaperButton search_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elam_bar);
        context = this;
        db = new DataSource(context);

        list = (RecyclerView) findViewById(R.id.recycle);
        // A grid with a span count of 1 lays the cards out as a plain vertical list.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        pDialog = new ProgressDialog(this);
        ti = (FontReshaperTextView) findViewById(R.id.ti);
        search_btn = (FontReshaperButton) findViewById(R.id.search_btn);
        error = (FontReshaperTextView) findViewById(R.id.error);
        // The error label starts out INVISIBLE, not GONE, so it keeps its space in the layout. It
        // is shown only when the server returns an empty array.
        error.setVisibility(View.INVISIBLE);
        search_btn.setVisibility(View.GONE);
        ti.setText("بارهای اعلام شده در ۲۴ ساعت گذشته");

        searching = (PersianEditText) findViewById(R.id.search);
        searching.addTextChangedListener(this);

        // An empty or missing driver id means the user is not registered. The alert is shown, the
        // activity finishes, and the return skips the flag resets and all loading.
        SharedPreferences mine = ElamBarHistory.this.getSharedPreferences("mine", MODE_PRIVATE);
        String driverid = mine.getString("driverid", "");
        if (driverid.length() <= 0) {
            Utils.createAlertErrorDialog(context, "برای مشاهده ی لیست اعلام بار ابتدا باید ثبت نام کنید و وارد شوید.").show();
            finish();
            return;
        }


        // Clears two boolean flags in separate preference files each time the history screen opens
        // with a valid driver id. commit writes synchronously, so the values are stored before any
        // loading starts.
        SharedPreferences preferences = getSharedPreferences("elame", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("elam", false);
        editor.commit();

        SharedPreferences mahdudePreferences = getSharedPreferences("mahdude", MODE_PRIVATE);
        SharedPreferences.Editor mahdudeEditor = mahdudePreferences.edit();
        mahdudeEditor.putBoolean("mahdud", false);
        mahdudeEditor.commit();


        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when there is no network at all. That case and the
        // connected-but-not-usable case both bind the cached history instead of calling the
        // server.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null)// connected to the internet
        {
            if (activeNetwork.isConnected()) {
                load_all_bar();
            } else {
                items = new ArrayList<>();
                items = db.allHistory();
                transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList adapter = new transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList(context, items);
                list.setAdapter(adapter);
            }
        } else {
            items = new ArrayList<>();
            items = db.allHistory();
            transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList adapter = new transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList(context, items);
            list.setAdapter(adapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a progress dialog, then queues a GET to the history URL with the driver id appended as
     * a path segment. The response and error listeners run later on the main thread and are
     * responsible for dismissing the dialog.
     */
    private void load_all_bar() {
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        SharedPreferences mine = ElamBarHistory.this.getSharedPreferences("mine", MODE_PRIVATE);
        String driverid = mine.getString("driverid", "");
        // Logs the full request URL, including the driver id, at error level.
        Log.e("eeeeee", AppConfig.loadBarHistory() + "/" + driverid);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.loadBarHistory() + "/" + driverid, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ressssss", response);
                    // The dialog is closed first, so it does not stay on screen even if parsing
                    // fails in the catch below.
                    pDialog.dismiss();
                    pDialog.cancel();


                    // Resets every list that this method fills, including the FilterFreights
                    // arrays, which are not refilled here. The stored history is deleted before
                    // parsing, so the cache ends up holding only rows from this response.
                    items_search = new ArrayList<>();
                    loadTypes = new ArrayList<>();
                    loadSources = new ArrayList<>();
                    FilterFreights.src_arr = new ArrayList<>();
                    FilterFreights.tp_arr = new ArrayList<>();
                    FilterFreights.des_arr = new ArrayList<>();
                    loadDestinations = new ArrayList<>();
                    items = new ArrayList<>();
                    sources = new ArrayList<>();
                    db.delete_freightsHistory();

                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array hides the list and shows a message in the error label. A
                    // non-empty array restores the list even if an earlier load had hidden it.
                    if (jsonArray.length() > 0) {
                        list.setVisibility(View.VISIBLE);
                        error.setVisibility(View.INVISIBLE);
                    } else {
                        list.setVisibility(View.INVISIBLE);
                        error.setVisibility(View.VISIBLE);
                        error.setText("باری برای نمایش موجود نمی باشد");

                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Log.e("history is ", obj.toString());
                        // Builds each row as a list of 24 strings whose positions are fixed by the
                        // numbered comments. The adapter and onTextChanged read fields by these
                        // indexes, for example index 5 for the source.
                        ArrayList<String> arr = new ArrayList<String>();

                        arr.add(obj.getString("loadID")); //0
                        arr.add(obj.getString("agentName"));//1
                        arr.add(obj.getString("loadType")); //2
                        arr.add(obj.getString("loadNumber"));//3
                        arr.add(obj.getString("loadFare"));//4
                        arr.add(obj.getString("loadSource"));//5
                        arr.add(obj.getString("loadSourceLat"));//6
                        arr.add(obj.getString("loadSourceLong"));//7
                        arr.add(obj.getString("loadDestination"));//8
                        arr.add(obj.getString("loadDestinationLat"));//9
                        arr.add(obj.getString("loadDestinationLong"));//10
                        arr.add(obj.getString("loadStatus"));//11
                        arr.add(obj.getString("loadDistance"));//12
                        arr.add(obj.getString("loadDuration"));//13
                        arr.add(obj.getString("description"));//14
                        arr.add(obj.getString("loadReserveNumber"));//15
                        arr.add(obj.getString("loadDate"));//16
                        arr.add(obj.getString("agentMobile"));//17
                        arr.add(obj.getString("loadName"));//18
                        arr.add(obj.getString("loadPackageName"));//19
                        arr.add(obj.getString("loadCarName"));//20
                        arr.add(obj.getString("loadCarType"));//21
                        arr.add(obj.getString("draftTime"));//22
                        arr.add(obj.getString("loadRange"));//23
                        // Each contains check keeps the three static lists free of duplicates, in
                        // the order the values first appear. For example, three loads from the
                        // same source add that source only once.
                        if (!loadTypes.contains(obj.getString("loadName"))) {
                            loadTypes.add(obj.getString("loadName"));
                        }
                        if (!loadSources.contains(obj.getString("loadSource"))) {
                            loadSources.add(obj.getString("loadSource"));
                        }
                        if (!loadDestinations.contains(obj.getString("loadDestination"))) {
                            loadDestinations.add(obj.getString("loadDestination"));
                        }
                        // getInt throws JSONException if loadRange is not numeric. A loadRange of
                        // 0 or less keeps the row out of the list, the search copy and the cache.
                        // Its name, source and destination are still recorded above.
                        if (obj.getInt("loadRange") > 0) {
                            items.add(arr);
                            items_search.add(arr);

                            // The arguments are in the same order as the row indexes 0 to 23, so
                            // rows read back by allHistory can be bound by the same adapter.
                            db.insertFreightsHistory(obj.getString("loadID"),
                                    obj.getString("agentName"),
                                    obj.getString("loadType"),
                                    obj.getString("loadNumber"),
                                    obj.getString("loadFare"),
                                    obj.getString("loadSource"),
                                    obj.getString("loadSourceLat"),
                                    obj.getString("loadSourceLong"),
                                    obj.getString("loadDestination"),
                                    obj.getString("loadDestinationLat"),
                                    obj.getString("loadDestinationLong"),
                                    obj.getString("loadStatus"),
                                    obj.getString("loadDistance"),
                                    obj.getString("loadDuration"),
                                    obj.getString("description"),
                                    obj.getString("loadReserveNumber"),
                                    obj.getString("loadDate"),
                                    obj.getString("agentMobile"),
                                    obj.getString("loadName"),
                                    obj.getString("loadPackageName"),
                                    obj.getString("loadCarName"),
                                    obj.getString("loadCarType"),
                                    obj.getString("draftTime"),
                                    obj.getString("loadRange"));

                        }
                    }

                    transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList adapter = new transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList(context, items);
                    list.setAdapter(adapter);

                } catch (JSONException e) {

                    // On a parse failure the screen shows what allHistory returns. Because the
                    // cache was deleted before parsing, this holds only rows inserted before the
                    // failing object.
                    items = new ArrayList<>();
                    items = db.allHistory();
                    transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList adapter = new transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList(context, items);
                    list.setAdapter(adapter);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts show the cached history and leave items_search
                // unchanged.
                items = new ArrayList<>();
                items = db.allHistory();
                transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList adapter = new transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList(context, items);
                list.setAdapter(adapter);
                pDialog.dismiss();
                pDialog.cancel();

            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences login = context.getSharedPreferences("login", MODE_PRIVATE);
                String token = login.getString("newToken", "");
                params.put("Authorization", token);
                return params;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");

        // Sets a 9000 ms timeout with 0 retries, so each load makes one attempt and then falls
        // back to the cache through onErrorResponse.
        int socketTimeout = 9000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Rebuilds the visible list on every keystroke from the full search copy. For example,
        // clearing the box gives an empty query, and contains("") is true for every source, so all
        // kept rows come back.
        items = new ArrayList<>();
        for (int j = 0; j < items_search.size(); j++) {
            ArrayList<String> arr = items_search.get(j);
            Log.e("aaa:" + arr.get(5), "::iss" + charSequence.toString());
            String source_is = charSequence.toString();
            // Replaces the Persian yeh with the Arabic yeh so the query uses the same character
            // form as the stored source names. A substring match on index 5 then decides whether
            // the row is kept.
            if (charSequence.toString().contains("ی")) {
                source_is = source_is.replace("ی", "ي");
            }
            if (arr.get(5).contains(source_is)) {
                // only the first 22 fields are passed on to the search results
                ArrayList<String> found = new ArrayList<>(arr.subList(0, 22));
                items.add(found);
            }

        }
        // Search results are shown as the unfiltered list is, with RecycleAdapterHistoryList.
        transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList adapter = new transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterHistoryList(context, items);
        list.setAdapter(adapter);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
