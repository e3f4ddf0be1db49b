/*
 * Shows a driver's freight reservations and, for a chosen virtual salon, the driver's turn in its
 * queue plus that salon's priority loads, using Volley requests that send a stored token in an
 * Authorization header. Startup fetches the reservations, then the driver's salons fill a spinner,
 * and each spinner selection asks for turn info and priority rows, which are appended after the
 * reservation rows in the shared static items list. A failed or unparsable reservation or priority
 * reply falls back to the reservations cached in the local database. The shared progress dialog is
 * shown by each request method except getDriverTurnInfo and is dismissed in each of their
 * callbacks.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterMyReservCardList;
import transport.shata.developers.vara.com.shata.DataBases.DataSource;
import transport.shata.developers.vara.com.shata.Entity.VirtualSalonDriverTurn;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.GPS.GPSTracker;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * The activity is its own spinner listener, so every salon the driver picks triggers a fresh
 * turn-info and priority load for that salon.
 */
public class MyFreightReserves extends AppCompatActivity implements  AdapterView.OnItemSelectedListener {
    private RecyclerView list;
    private Context context;
    /**
     * Local cache of reservations: cleared and refilled on each good reservation reply, and read
     * back whenever a reply fails or cannot be parsed.
     */
    DataSource db;
    private ProgressDialog pDialog;
    private ImageButton btnUpdate;
    private FontReshaperTextView announceCount, cancelTurnCount, expire_hour, number, sumNumber;
    private FontReshaperTextView tell;
    private Button btnDeleteDriverTurn, btnAddDriverAnnounce;
    /**
     * Rows shown by the list. Each row is a list of strings indexed by position. Index 17 holds
     * "false" for reservation rows and "true" for salon priority rows, which lets loadPriorities
     * tell them apart. Being static, the list is shared by every instance and is replaced, not
     * cleared, on each full reload.
     */
    public static List<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
    private Spinner spinnerVirtualSalon;
    private CardView turnInfo;
    /**
     * Holds the most recently created activity. It is set in onCreate and never cleared here, so
     * getInstance returns null until the first onCreate.
     */
    private static MyFreightReserves instance;
    private GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_freight_reserves);
        this.context = this;
        db = new DataSource(this);
        list = (RecyclerView) findViewById(R.id.recycle);
        spinnerVirtualSalon = (Spinner) findViewById(R.id.spinnerVirtualSalon);
        spinnerVirtualSalon.setOnItemSelectedListener(this);
        turnInfo = (CardView) findViewById(R.id.cardview1);
        tell = (FontReshaperTextView) findViewById(R.id.tell);
        number = (FontReshaperTextView) findViewById(R.id.turnNamber);
        expire_hour = (FontReshaperTextView) findViewById(R.id.expire_hour);
        sumNumber = (FontReshaperTextView) findViewById(R.id.SumNumber);
        announceCount = (FontReshaperTextView) findViewById(R.id.announceCount);

        cancelTurnCount = (FontReshaperTextView) findViewById(R.id.cancelTurnCount);
        btnDeleteDriverTurn = (Button) findViewById(R.id.btnDeleteDriverTurn);
        btnAddDriverAnnounce = (Button) findViewById(R.id.btnAddDriverAnnounce);
        btnUpdate = (ImageButton) findViewById(R.id.btnUpdate);
        // The refresh button reloads reservations in update mode, so the turn card and priorities
        // of the salon already selected are also refreshed, and the salon list is not fetched
        // again.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_all_bar(true);
            }
        });

        // A one-column grid, so each reservation card takes a full row.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.setHasFixedSize(true);
        pDialog = new ProgressDialog(this);

        // The first load uses update mode false, so after reservations arrive the salon spinner is
        // filled, which in turn leads to the turn and priority requests.
        load_all_bar(false);
        instance = this;
        // Needed later by addDriverAnnounce for the mock-location check and the coordinates sent
        // with the announcement.
        gpsTracker = new GPSTracker(this);
    }

    /**
     * Fills the salon spinner from the driver's salon list. An empty list, a reply Gson cannot
     * parse, or a failed request all hide the spinner instead. With the spinner hidden, no salon
     * selection follows, so the turn card and priorities stay unloaded.
     */
    private void loadVirtualSalon() {
        SharedPreferences s = getSharedPreferences("mine", MODE_PRIVATE);
        // An empty id is sent when no driver id has been stored.
        final String driverId = s.getString("driverid", "");
        WebServices.getVirtualSalonDriver(context, driverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    List<VirtualSalonDriverTurn> virtualSalonDriverTurnList = AppConfig.gson.fromJson(response, new TypeToken<ArrayList<VirtualSalonDriverTurn>>() {
                    }.getType());
                    // A null result, such as an empty reply body parsed by Gson, is treated like
                    // an empty list.
                    if (virtualSalonDriverTurnList != null && virtualSalonDriverTurnList.size() > 0)
                        spinnerVirtualSalon.setAdapter(new SpinnerAdapterVirtualSalon(context, virtualSalonDriverTurnList));
                    else spinnerVirtualSalon.setVisibility(View.GONE);
                } catch (JsonSyntaxException e) {
                    spinnerVirtualSalon.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spinnerVirtualSalon.setVisibility(View.GONE);
            }
        });
    }

    public static MyFreightReserves getInstance() {
        return instance;
    }

    /**
     * Downloads all of the driver's reservations and rebuilds both the items list and the local
     * cache from them. With isUpdate true and at least one salon in the spinner, it then reloads
     * turn info and priorities for the selected salon. With isUpdate false, it loads the salon
     * list instead. Any failure shows the cached reservations.
     */
    public void load_all_bar(final boolean isUpdate) {
        HttpsTrustManager.usePlatformTrust();
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        final SharedPreferences s = getSharedPreferences("mine", MODE_PRIVATE);
        // The driver id is appended directly to the base address, and an empty id is used when
        // none is stored.
        String url = transport.shata.developers.vara.com.shata.Libraries.AppConfig.loadAllMineFreights() + s.getString("driverid", "");
        Log.e("dddaaaaaaa", AppConfig.loadAllMineFreights() + s.getString("driverid", ""));
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("dddqqqqqq", response);
                    pDialog.dismiss();
                    pDialog.cancel();
                    // Starting from a new list drops any priority rows added earlier, so only
                    // reservation rows remain until loadPriorities appends the salon's rows again.
                    items = new ArrayList<ArrayList<String>>();
                    // The cache is emptied before parsing. If parsing fails partway, the cache
                    // holds only the rows inserted before the failure, and the catch block shows
                    // exactly those.
                    db.delete_my_freights();
                    JSONArray items_arr = new JSONArray(response);

                    for (int i = 0; i < items_arr.length(); i++) {
                        JSONObject c = items_arr.getJSONObject(i);
                        ArrayList<String> A = new ArrayList<String>();
                        A.add(c.getString("driverLoadReserveID"));//  0
                        A.add(c.getString("agentFullName"));
                        A.add(c.getString("reserveDate"));//  2
                        A.add(c.getString("agentMobile"));//  3
                        A.add(c.getString("loadFare"));
                        A.add(c.getString("loadSource"));//  5
                        A.add(c.getString("loadSourceLat"));
                        A.add(c.getString("loadSourceLong"));
                        A.add(c.getString("loadDestination"));//  8
                        A.add(c.getString("loadDestinationLat"));  //   9
                        A.add(c.getString("loadDestinationLong"));//  10
                        A.add(c.getString("loadDistance"));//  11
                        A.add(c.getString("loadDuration"));
                        A.add(c.getString("description"));//  13
                        A.add(c.getString("reserveCode"));//  14
                        A.add(c.getString("loadDate"));//  15
                        A.add(c.getString("draftTime"));//  16
                        // Index 17 marks this row as a reservation, not a salon priority row. A
                        // reservation row has 23 entries, indices 0 to 22.
                        A.add("false");
                        A.add(c.getString("goodTypeName"));//  18
                        A.add(c.getString("startHourDateTime"));//  19
                        A.add(c.getString("startHour"));
                        A.add(c.getString("endHourDateTime"));//  21
                        A.add(c.getString("endHour"));//  22
                        items.add(A);
                        // Only the first 17 fields are cached, so rows rebuilt from the database
                        // cannot carry the flag or the later fields such as goods type and hours.
                        db.insertFreightsHistory(c.getString("driverLoadReserveID"), c.getString("agentFullName"), c.getString("reserveDate"), c.getString("agentMobile"), c.getString("loadFare"), c.getString("loadSource"), c.getString("loadSourceLat"), c.getString("loadSourceLong"), c.getString("loadDestination"), c.getString("loadDestinationLat"), c.getString("loadDestinationLong"), c.getString("loadDistance"), c.getString("loadDuration"), c.getString("description"), c.getString("reserveCode"), c.getString("loadDate"), c.getString("draftTime"));
                    }

                    // The empty third argument is the salon id, and reservation rows are not tied
                    // to any salon.
                    RecycleAdapterMyReservCardList ca = new RecycleAdapterMyReservCardList(context, items, "");
                    list.setAdapter(ca);
                    if (isUpdate) {
                        // getCount guards the cast below: with no salons, getSelectedItem would
                        // give nothing to read the salon id from.
                        if (spinnerVirtualSalon.getCount() > 0) {
                            VirtualSalonDriverTurn item = (VirtualSalonDriverTurn) spinnerVirtualSalon.getSelectedItem();
                            getDriverTurnInfo(item.getVirtualSalonId());
                            loadPriorities(item.getNumber(), item.getVirtualSalonId());
                        }
                    } else loadVirtualSalon();

                } catch (JSONException e) {
                    // The new list is immediately replaced by the cached rows, so the list shown
                    // after a parse error is what the database holds.
                    items = new ArrayList<ArrayList<String>>();
                    items = db.my_freights_list();
                    RecycleAdapterMyReservCardList ca = new RecycleAdapterMyReservCardList(context, items, "");
                    list.setAdapter(ca);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                items = new ArrayList<ArrayList<String>>();
                items = db.my_freights_list();
                RecycleAdapterMyReservCardList ca = new RecycleAdapterMyReservCardList(context, items, "");
                list.setAdapter(ca);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPref = getSharedPreferences("login", MODE_PRIVATE);
                String t = sharedPref.getString("newToken", "");
                headers.put("Authorization", t);
                return headers;
            }
        };

        // Adding request to request queue
        transport.shata.developers.vara.com.shata.Libraries.MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 9-second timeout with 0 retries, so a slow reply goes straight to the error listener
        // and the cached rows.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches the priority loads for one salon, given the driver's queue number there, and appends
     * them to the reservation rows. The list is then rebuilt with the salon id, so the adapter can
     * tell which salon those rows belong to. On failure, it shows the cached reservations, which
     * also removes any priority rows from the view.
     */
    private void loadPriorities(int number, final String virtualSalonId) {
        HttpsTrustManager.usePlatformTrust();
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        // The getDriverPriorities base address is expected to end with the query key for the
        // number, which is appended here. For example, number 3 and salon id 7 give the base
        // address plus "3&virtualSalonId=7".
        String url = AppConfig.getDriverPriorities() + number + "&virtualSalonId=" + virtualSalonId;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // log the response in chunks of 1000 characters
                    for (int i = 0; i <= response.length() / 1000; i++) {
                        int start = i * 1000;
                        int end = (i + 1) * 1000;
                        end = end > response.length() ? response.length() : end;
                        Log.e("3333333333333", response.substring(start, end));

                    }

                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONArray items_arr = new JSONArray(response);
                    // The priority rows of the salon chosen before are dropped, so only this
                    // salon's are appended to the reservations.
                    for (int i = items.size() - 1; i >= 0; i--)
                        if (items.get(i).size() > 17 && Boolean.parseBoolean(items.get(i).get(17)))
                            items.remove(i);

                    for (int i = 0; i < items_arr.length(); i++) {
                        JSONObject obj = items_arr.getJSONObject(i);
                        // Each element wraps the priority record, which nests the load, which
                        // nests the agent. A missing level throws JSONException and sends the
                        // method to the cached-list fallback.
                        JSONObject driverLoadReservePriorityObj = obj.getJSONObject("driverLoadReservePriority");
                        ArrayList<String> A = new ArrayList<String>();
                        JSONObject c = driverLoadReservePriorityObj.getJSONObject("load");
                        JSONObject agent = c.getJSONObject("agent");
                        // A fixed placeholder takes the slot that holds the reservation id in
                        // reservation rows.
                        A.add("11111");//  0
                        A.add(agent.getString("agentFullName"));
                        A.add(obj.getString("shamsiDate"));//  2
                        A.add(agent.getString("tell"));//  3
                        A.add(c.getString("loadFare"));
                        A.add(c.getString("loadSource"));//  5
                        A.add(c.getString("loadSourceLat"));
                        A.add(c.getString("loadSourceLong"));
                        A.add(c.getString("loadDestination"));//  8
                        A.add(c.getString("loadDestinationLat"));  //   9
                        A.add(c.getString("loadDestinationLong"));//  10
                        A.add(c.getString("loadDistance"));//  11
                        A.add(c.getString("loadDuration"));
                        A.add(c.getString("description"));//  13
                        // Index 14 holds the priority value here, where reservation rows hold the
                        // reserve code.
                        A.add(driverLoadReservePriorityObj.getString("priority"));//  14
                        String shamsiDate = obj.getString("shamsiDate");
                        A.add(shamsiDate);//  15
                        // The same date fills both the load-date and draft-time slots, since the
                        // reply gives only one date.
                        A.add(shamsiDate);//  16
                        A.add("true");
                        // Unlike reservation rows, index 18 holds the priority record id, and the
                        // goods type moves to index 19. A priority row has 20 entries.
                        A.add(driverLoadReservePriorityObj.getString("id"));//  18
                        A.add(obj.getString("goodTypeName"));//  19
                        items.add(A);


                    }
                    RecycleAdapterMyReservCardList ca = new RecycleAdapterMyReservCardList(context, items, virtualSalonId);
                    list.setAdapter(ca);

                } catch (JSONException e) {
                    items = new ArrayList<ArrayList<String>>();
                    items = db.my_freights_list();
                    RecycleAdapterMyReservCardList ca = new RecycleAdapterMyReservCardList(context, items, virtualSalonId);
                    list.setAdapter(ca);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                items = new ArrayList<ArrayList<String>>();
                items = db.my_freights_list();
                RecycleAdapterMyReservCardList ca = new RecycleAdapterMyReservCardList(context, items, virtualSalonId);
                list.setAdapter(ca);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPref = getSharedPreferences("login", MODE_PRIVATE);
                String t = sharedPref.getString("newToken", "");
                headers.put("Authorization", t);
                return headers;
            }
        };
        transport.shata.developers.vara.com.shata.Libraries.MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fills the turn card for one salon: people present, cancelled turns, the driver's number,
     * expiry hour, queue length and salon phone. It then binds the dial, announce and delete
     * buttons to this reply. The driver's number is saved under "numberDriverTurn" in the "mine"
     * preferences. If any field is missing, the JSONException stops the update partway, so the
     * card is not made visible by this reply.
     */
    private void getDriverTurnInfo(String virtualSalonId) {
        HttpsTrustManager.usePlatformTrust();
        SharedPreferences s = getSharedPreferences("mine", MODE_PRIVATE);
        final String driverId = s.getString("driverid", "");
        String url = transport.shata.developers.vara.com.shata.Libraries.AppConfig.GetDriverTurnID() + driverId + "&virtualSalonId=" + virtualSalonId;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("resssss", response);
                    // Declared final so the click listeners below can read the turn id and phone
                    // number from this same reply when tapped, after the request has finished.
                    final JSONObject jObj = new JSONObject(response);
                    announceCount.setText("تعداد حاضرین: " + jObj.getString("driverAnnounceCount"));
                    cancelTurnCount.setText("تعداد ابطال نوبت: " + jObj.getString("cancelTurnCount"));
                    number.setText("نوبت شما: " + jObj.getString("number"));
                    expire_hour.setText(jObj.getString("expireHour"));
                    sumNumber.setText("افراد در صف: " + jObj.getString("numberOfPeople"));
                    tell.setText(jObj.getString("virtualSalonTel"));
                    tell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            try {
                                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jObj.getString("virtualSalonTel")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            context.startActivity(intent);
                        }
                    });
                    // The listeners are replaced on each reply, so the buttons always act on the
                    // turn id from the most recent turn-info reply.
                    btnAddDriverAnnounce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                addDriverAnnounce(jObj.getString("virtualSalonDriverTurnId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    btnDeleteDriverTurn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting a turn needs a confirmation, and the cancel button simply
                            // closes the dialog.
                            Utils.createAlertDialog(context, "هشدار", "آیا نوبت شما حذف شود؟", Gravity.NO_GRAVITY).setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        deleteDriverTurn(jObj.getString("virtualSalonDriverTurnId"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("انصراف", null).show();
                        }
                    });

                    SharedPreferences sharedPreferences = getSharedPreferences("mine", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("numberDriverTurn", jObj.getString("number"));
                    editor.commit();
                    editor.apply();
                    // The card is revealed only after every field above has been read and the
                    // number has been saved.
                    turnInfo.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only log the HTTP status, or "-" when there was no response, so the
                // card keeps whatever it showed before.
                Log.e("uuuuuuuu", ((error == null || error.networkResponse == null) ? "-" : String.valueOf(error.networkResponse.statusCode)));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPref = getSharedPreferences("login", MODE_PRIVATE);
                String t = sharedPref.getString("newToken", "");
                headers.put("Authorization", t);
                return headers;
            }
        };
        // Adding request to request queue
        transport.shata.developers.vara.com.shata.Libraries.MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // This request waits 12 seconds, longer than the 9 seconds used by the list requests,
        // still with no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Asks the server to remove the driver's turn. On success, it reloads the turn card for the
     * salon still selected in the spinner. On failure, it shows a fixed error message.
     */
    private void deleteDriverTurn(String virtualSalonDriverTurnId) {
        pDialog.setMessage("درحال ارسال در خواست...");
        pDialog.show();
        WebServices.deleteVirtualSalonDriverTurn(context, virtualSalonDriverTurnId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                VirtualSalonDriverTurn item = (VirtualSalonDriverTurn) spinnerVirtualSalon.getSelectedItem();
                getDriverTurnInfo(item.getVirtualSalonId());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                Utils.createAlertErrorDialog(context, "امکان حذف نوبت وجود ندارد").show();
            }
        });
    }

    /**
     * Registers the driver as present for a turn, sending the current GPS coordinates and the
     * device id. A mocked location blocks the request, and acknowledging the warning closes the
     * activity. A successful reply refreshes the turn card.
     */
    private void addDriverAnnounce(String virtualSalonDriverTurnId) {
        pDialog.setMessage("درحال ارسال در خواست...");
        pDialog.show();

        if (gpsTracker.isLocationMock()) {
            Utils.createAlertErrorDialog(context, getResources().getString(R.string.message_mock_location), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity, available from API 16, also closes the activities below this
                    // one in the task. Older versions close only this screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        finishAffinity();
                    else
                        MyFreightReserves.this.finish();

                }
            }).show();
        } else {
            // Coordinates are sent as text built by string concatenation. The fifth argument is
            // sent empty.
            WebServices.addDriverAnnounce(context, virtualSalonDriverTurnId, gpsTracker.getLatitude() + "", gpsTracker.getLongitude() + "", "", Utils.getDeviceId(context), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Utils.createAlertSuccessDialog(context, "درخواست شما با موفقیت ثبت شد.").show();
                    VirtualSalonDriverTurn item = (VirtualSalonDriverTurn) spinnerVirtualSalon.getSelectedItem();
                    getDriverTurnInfo(item.getVirtualSalonId());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    pDialog.cancel();
                    String errorResponse = null;
                    try {
                        // The server's error body is shown to the driver when present. Without a
                        // network response or body, the generic connection message appears
                        // instead.
                        if (error != null && error.networkResponse != null && error.networkResponse.data != null)
                            errorResponse = new String(error.networkResponse.data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (errorResponse == null || errorResponse.equals(""))
                        Utils.createAlertErrorDialog(context, "خطا . از اتصال خود به اینترنت مطمئن شوید.").show();
                    else
                        Utils.createAlertErrorDialog(context, errorResponse).show();
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection, including the first one reported after the adapter is set, issues both
        // the turn request and the priority request for the chosen salon.
        VirtualSalonDriverTurn item = (VirtualSalonDriverTurn) parent.getItemAtPosition(position);
        getDriverTurnInfo(item.getVirtualSalonId());
        loadPriorities(item.getNumber(), item.getVirtualSalonId());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
