/*
 * Loads the signed-in driver's profile from the server into the form and posts the edited mobile
 * number, password and driver smart card back. On submit, the register button first checks whether
 * the password or mobile number differs from what is stored. If either does, it asks for
 * confirmation before the POST. The driver id and mobile number come from the "mine" preferences,
 * and the Authorization header comes from the "login" preferences. Two city-picker dialogs share
 * the search, recyclerView and sh fields with onTextChanged, so a picker must be built before
 * typing in its search box can filter results.
 */
package transport.shata.developers.vara.com.shata.Profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.DataBases.DataSource;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.Prepage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Registers.RecyclerAdapterCities;
import transport.shata.developers.vara.com.shata.Registers.RecyclerAdapterCitiesProfile;
import transport.shata.developers.vara.com.shata.Registers.RecyclerAdapterGovahinameCities;
import transport.shata.developers.vara.com.shata.Registers.RecyclerAdapterGovahinameCitiesProfile;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * Receives typing in a picker's search box through TextWatcher, since custom_dd and
 * custom_govahinam register this activity as the listener; onDateSet has an empty body, so a
 * picked date changes nothing.
 */
public class Edit_Profile extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TextWatcher {
    private Context context;
    private ProgressDialog pDialog;
    private FontReshaperButton register;

    private PersianEditText mobile, khodro, ranande, name, family, shomare_cart_hooshmand, password;

    private String govahiname_date_final = "2018-10-10", birth_date_final = "2018-10-10", expire_smart_date_final = "2018-10-10",
            insurance_expire_date_final = "2018-10-10";
    private String meli_code_final = "", driver_smart_final = "", car_smart_final = "";
    private String mobile_final = "";

    private PersianEditText search;

    private String[] character_items = {"الف", "ب", "ج", "چ", "ح", "خ", "د", "ذ", "ر", "ز", "س", "ش",
            "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "ل", "م", "ن", "و", "ه", "ی"};

    private int counter = 0;
    private ArrayList<String> citi_name = new ArrayList<>(), citi_iddd = new ArrayList<>();
    public static ArrayList<String> city_idis = new ArrayList<>();
    private RecyclerView recyclerView;

    private DataSource db;

    /**
     * Holds whichever city-picker dialog was opened last; each call to custom_dd or
     * custom_govahinam replaces it, and its buttons only dismiss it.
     */
    public static AlertDialog deleteDialog;

    private String driver_id = "";
    private String shenas_id = "";
    private String govah_id = "";

    private ArrayList<String> drag_items = new ArrayList<>();
    private ArrayList<String> drag_items_id = new ArrayList<>();
    private String loading_id = "";
    /**
     * Set to true by custom_dd and to false by custom_govahinam; onTextChanged reads it to choose
     * which adapter class to rebuild the list with.
     */
    private boolean sh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profile);


        context = this;
        db = new DataSource(this);
        pDialog = new ProgressDialog(this);

        // Falls back to an empty driver id when none is stored, and that id is later posted as
        // DriverID.
        SharedPreferences prefsmine = getSharedPreferences("mine", Context.MODE_PRIVATE);
        driver_id = prefsmine.getString("driverid", "");


        register = (FontReshaperButton) findViewById(R.id.register);
        mobile = (PersianEditText) findViewById(R.id.mobile);
        khodro = (PersianEditText) findViewById(R.id.khodro);
        ranande = (PersianEditText) findViewById(R.id.ranande);
        name = (PersianEditText) findViewById(R.id.name);
        family = (PersianEditText) findViewById(R.id.family);
        password = (PersianEditText) findViewById(R.id.pass);

        // Name and family can't be edited; they are filled first from preferences and then
        // overwritten by the server response.
        name.setEnabled(false);
        family.setEnabled(false);

        Typeface shabnam = Typeface.createFromAsset(getAssets(), "ir.ttf");
        TextInputLayout pass = (TextInputLayout) findViewById(R.id.pass_in);
        pass.setTypeface(shabnam);

        name.setText(prefsmine.getString("name", ""));
        family.setText(prefsmine.getString("family", ""));

        // Starts an asynchronous GET; the fields keep their preference values, or stay blank,
        // until the response arrives.
        all_data_profile();

        final SharedPreferences getPrefs = getSharedPreferences("mine", Context.MODE_PRIVATE);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mistake = "";

                // Any non-empty password counts as a password change and is sent as the new
                // DriverPassword.
                if (!password.getText().toString().isEmpty()){
                    mistake += "شما در حال تغییر رمز عبور خود هستید\n";
                }

                // Both sides are normalised to ASCII digits, so a number typed with Persian digits
                // that matches the stored ASCII number is not a change. matches() reads the stored
                // number as a pattern, which for a string of digits is an exact comparison.
                if (!arabicToDecimal(mobile.getText().toString()).matches(arabicToDecimal(getPrefs.getString("mobile", "")))) {
                    mistake += "شما در حال تغییر شماره همراه خود هستید";
                }


                // Each of the two messages is far longer than ten characters, so either change
                // alone shows the confirmation, while no change skips it and submits directly.
                if (mistake.length() > 10){

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setMessage(mistake)
                            .setCancelable(true)
                            .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int i) {
                                    // Only the positive button submits; the negative button closes
                                    // the dialog without sending anything.
                                    editProfile();
                                }

                            })
                            .setNegativeButton("انصراف",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int id) {
                                            dialog.dismiss();
                                            dialog.cancel();
                                        }
                                    });
                    final android.support.v7.app.AlertDialog alert = builder.create();

                    alert.show();
                    // These lookups come after show() because the dialog's message, title and
                    // button views are created when it is shown.
                    TextView messageTxt = (TextView) alert.findViewById(android.R.id.message);
                    TextView titleText = (TextView) (alert).getWindow().findViewById(R.id.alertTitle);
                    TextView btn_pos = (Button) (alert).getWindow().findViewById(android.R.id.button1);
                    TextView btn_ne = (Button) (alert).getWindow().findViewById(android.R.id.button2);

                    Typeface shabnam = Typeface.createFromAsset(Edit_Profile.this.getAssets(), "ir.ttf");
                    messageTxt.setTypeface(shabnam);
                    titleText.setTypeface(shabnam);
                    btn_pos.setTypeface(shabnam);
                    btn_ne.setTypeface(shabnam);


                }else{
                    editProfile();
                }

            }
        });
    }

    // Converts Arabic-Indic and Persian digits to ASCII digits
    private static String arabicToDecimal(String number) {
        // Builds the result one character at a time, so its length equals the input's and every
        // non-digit character is copied unchanged.
        char[] result = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Arabic-Indic digits start at U+0660 (1632), and 1632 - 1584 = 48, which is '0'. For
            // example, U+0663 (1635) becomes 51, which is '3'.
            if (c >= '\u0660' && c <= '\u0669') {
                int value = c - 1584;
                c = (char) value;
            } else if (c >= '\u06f0' && c <= '\u06f9') {
                // Extended (Persian) digits start at U+06F0 (1776), and 1776 - 1728 = 48, which is
                // '0'. For example, U+06F5 (1781) becomes 53, which is '5'.
                int value = c - 1728;
                c = (char) value;
            }
            result[i] = c;
        }
        return new String(result);
    }

    private void logout() {

        HttpsTrustManager.usePlatformTrust();
        SharedPreferences prefsmine = context.getSharedPreferences("mine", Context.MODE_PRIVATE);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.logoutApi() + prefsmine.getString("driverid", ""), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Clears the stored driver id, so later requests that append it to a URL send an
                // empty id.
                SharedPreferences.Editor edit = context.getSharedPreferences("mine", Context.MODE_PRIVATE).edit();
                edit.putString("driverid", "");
                edit.apply();


                // Overwrites "token" in the login preferences with a fixed value; the
                // Authorization header reads "newToken", which this step leaves untouched.
                SharedPreferences.Editor s = Edit_Profile.this.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                s.putString("token", "VouKwBnANzaQacRWH3L54ls+pBz/78iQvt7mw4UDWrENwgwGHDbqRIUnevfmEj0Pzr+t3EZZ/tm5MdHathyfWg==");
                s.commit();
                s.apply();

                ((Activity) context).finish();
                context.startActivity(new Intent(context, Prepage.class));

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the stored "newToken" as the Authorization value, or an empty string when
                // none is saved.
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = Edit_Profile.this.getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", sharedPreferences.getString("newToken", ""));

                return headers;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 12-second timeout with zero retries, so one slow or failed attempt goes straight to
        // the error listener.
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

    }


    private void dragType() {


        HttpsTrustManager.usePlatformTrust();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.noeKeshande(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.e("noe kehsande response", response);

                    // A "-1" placeholder entry goes first, so ids and names stay index-aligned
                    // with the prompt at position 0. The lists are never cleared here, so each
                    // successful response appends another placeholder and another copy of the
                    // types.
                    drag_items_id.add("-1");
                    drag_items.add("نوع کشنده (اجباری)");
                    JSONArray jsonArray = jObj.getJSONArray("LoaderTypesList");

                    // A JSONException on any entry stops the loop, leaving the entries added so
                    // far in both lists.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject loaderType = jsonArray.getJSONObject(i);
                        drag_items_id.add(loaderType.getString("LoaderTypeID"));
                        drag_items.add(loaderType.getString("LoaderTypeFullName"));
                    }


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
                SharedPreferences sharedPreferences = Edit_Profile.this.getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", sharedPreferences.getString("newToken", ""));

                return headers;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);
    }

    private void editProfile() {
        HttpsTrustManager.usePlatformTrust();
        // The progress dialog stays visible until either listener dismisses it.
        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.editProfile(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a malformed response still clears
                    // it but then skips the saving, the message and finish().
                    pDialog.dismiss();
                    pDialog.cancel();

                    JSONObject jObj = new JSONObject(response);


                    try {
                        SharedPreferences.Editor edit = getSharedPreferences("mine", Context.MODE_PRIVATE).edit();
                        // Saves the submitted number so the register button's change check
                        // compares against it on the next submit.
                        edit.putString("mobile", arabicToDecimal(mobile.getText().toString()));
                        edit.apply();
                        edit.commit();
                        // Re-reads the server's "msg" as UTF-8 from its ISO-8859-1 bytes, which
                        // restores Persian text that reached the app decoded as Latin-1.
                        Utils.createAlertErrorDialog(context, new String(jObj.getString("msg").getBytes("ISO-8859-1"), "UTF-8")).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // finish() runs right after the message dialog is shown and is reached even if
                    // the re-encoding fails.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", sharedPreferences.getString("newToken", ""));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                // Posting parameters to edit profile url
                Map<String, String> params = new HashMap<String, String>();

                // The password goes as typed, empty included. The mobile number and smart card are
                // converted to ASCII digits, by arabicToDecimal and Utils.toEnNumber respectively.
                params.put("DriverPassword", password.getText().toString());
                params.put("DriverID", driver_id);
                params.put("mobile", arabicToDecimal(mobile.getText().toString()));
                params.put("driverSmartCard", Utils.toEnNumber(ranande.getText().toString()));

                return params;

            }

        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 10-second timeout with no retries; a POST that fails only closes the progress dialog
        // and leaves the form as it was.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strReq.setRetryPolicy(policy);

    }


    private void all_data_profile() {
        HttpsTrustManager.usePlatformTrust();
        // Unlike the other requests, this one keeps Volley's default retry policy.
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        SharedPreferences prefsmine = getSharedPreferences("mine", Context.MODE_PRIVATE);


        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.getProfileData() + prefsmine.getString("driverid", ""), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("profile data response", response);
                    pDialog.dismiss();
                    pDialog.cancel();

                    JSONObject jObj = new JSONObject(response);
                    Log.e("aaaaabbbb", jObj.toString());

                    // Any one of these five keys missing from the response throws and skips the
                    // remaining fields, and also skips the disabling below.
                    name.setText(jObj.getString("driverName"));
                    family.setText(jObj.getString("driverFamily"));
                    mobile.setText( jObj.getString("mobile"));
                    ranande.setText(jObj.getString("driverSmartCard"));
                    khodro.setText(jObj.getString("carSmartCard"));

                    // The smart card fields become read-only only after a successful load. The
                    // driver smart card is still posted from this field when the profile is
                    // submitted.
                    ranande.setEnabled(false);
                    khodro.setEnabled(false);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setMessage("خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.")
                        .setPositiveButton("تلاش مجدد", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                                // Retrying calls the same method again, which reshows the progress
                                // dialog and sends a new request with a new error handler.
                                all_data_profile();
                            }
                        });
                builder.create().show();


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", sharedPreferences.getString("newToken", ""));
                return headers;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void custom_dd(final String pos, final int m_request) {
        // Must be set before the first keystroke, because onTextChanged uses this flag to pick
        // RecyclerAdapterCities for this picker.
        sh = true;
        LayoutInflater inflater = LayoutInflater.from(Edit_Profile.this.context);
        final View subview = inflater.inflate(R.layout.custom_dialog, null);
        // Replaces the shared static dialog reference with a new dialog for this picker.
        deleteDialog = new AlertDialog.Builder(Edit_Profile.this.context).create();

        search = (PersianEditText) subview.findViewById(R.id.kosoorat);
        // search and recyclerView now point to this dialog's views, and onTextChanged reads them.
        search.addTextChangedListener(this);

        recyclerView = (RecyclerView) subview.findViewById(R.id.city_list);


        // Shows every city from the local database until the user types.
        citi_name = db.all_cities();
        RecyclerAdapterCitiesProfile adapter = new RecyclerAdapterCitiesProfile(context, citi_name);

        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        deleteDialog.setView(subview);

        subview.findViewById(R.id.final_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm and cancel buttons both just dismiss the dialog; any selection is
                // handled by the adapter.
                deleteDialog.dismiss();
            }
        });

        subview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    private void custom_govahinam() {
        // False makes onTextChanged rebuild the list with RecyclerAdapterGovahinameCities for this
        // picker.
        sh = false;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View subview = inflater.inflate(R.layout.custom_dialog, null);
        deleteDialog = new AlertDialog.Builder(context).create();

        search = (PersianEditText) subview.findViewById(R.id.kosoorat);
        search.addTextChangedListener(this);

        recyclerView = (RecyclerView) subview.findViewById(R.id.city_list);


        citi_name = db.all_cities();
        RecyclerAdapterGovahinameCitiesProfile adapter = new RecyclerAdapterGovahinameCitiesProfile(context, citi_name);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        deleteDialog.setView(subview);

        subview.findViewById(R.id.final_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        subview.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, re-querying the database and replacing the adapter each time instead
        // of updating the existing one.
        if (sh) {
            if (search.getText().toString().isEmpty()) {
                citi_name = db.all_cities();
                RecyclerAdapterCities adapter = new RecyclerAdapterCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            } else {

                // Swaps the Persian yeh for the Arabic yeh before querying, so the search is run
                // with the Arabic form of that letter.
                if (search.getText().toString().contains("ی")) {
                    citi_name = db.allcit_search(search.getText().toString().replace("ی", "ي"));
                } else {
                    citi_name = db.allcit_search(search.getText().toString());
                }

                RecyclerAdapterCities adapter = new RecyclerAdapterCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            }
        } else {
            // Clearing the search box restores the full city list.
            if (search.getText().toString().isEmpty()) {
                citi_name = db.all_cities();
                RecyclerAdapterGovahinameCities adapter = new RecyclerAdapterGovahinameCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            } else {

                if (search.getText().toString().contains("ی")) {
                    citi_name = db.allcit_search(search.getText().toString().replace("ی", "ي"));
                } else {
                    citi_name = db.allcit_search(search.getText().toString());
                }

                RecyclerAdapterGovahinameCities adapter = new RecyclerAdapterGovahinameCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
