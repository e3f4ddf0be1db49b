/*
 * Sells mobile top-up. The user types a number or picks one from contacts, chooses a charge type
 * and an amount, and the order is posted to the server, which replies with a payment page that is
 * opened in a browser. Each edit of the phone field runs onTextChanged. It strips separators,
 * rewrites a "+98" prefix to "0", converts Persian or Arabic digits, and uses the prefix to set
 * operator and reveal the type card, the amount card and the buy button. The radio-button click
 * handlers set the shared fields shegefti and price_click, which buy reads together with operator.
 */
package transport.shata.developers.vara.com.shata.ChargeGhabz;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class BuyCharge extends AppCompatActivity implements TextWatcher {
    private PersianEditText phone;
    /**
     * Both cards and the buy button start hidden and are shown once onTextChanged finds a number
     * starting with "09".
     */
    private CardView noe_charge, mablagh;
    private AppCompatRadioButton mamuli, shegeft, hezar, dohezar, panjhezar, dahhezar, bisthezar;
    private ProgressDialog pDialog;
    /**
     * Holds the code from whichOperator: "MTN", "MCI" or "RTL". It stays "" until a prefix matches
     * and is sent as the request's type.
     */
    private String operator = "";
    private Context context;
    /**
     * Holds the amount as the text sent to the server, set by the amount buttons' click handlers;
     * it stays "" until one is tapped.
     */
    private String price_click = "";
    /**
     * Set to true after shegeft is tapped and to false after mamuli; buy then appends "!" to the
     * operator, e.g. "MTN!".
     */
    private boolean shegefti = false;
    private FontReshaperButton buy;

    private ImageButton contacts;

    /**
     * Request code matched in onActivityResult to recognise the contact picker's reply.
     */
    static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_charge);
        context = this;
        pDialog = new ProgressDialog(context);

        phone = (PersianEditText) findViewById(R.id.phone);
        noe_charge = (CardView) findViewById(R.id.noe_charge);
        noe_charge.setVisibility(View.GONE);
        mablagh = (CardView) findViewById(R.id.mablagh);
        mablagh.setVisibility(View.GONE);

        contacts = (ImageButton) findViewById(R.id.contacts);

        buy = (FontReshaperButton) findViewById(R.id.buy);
        buy.setVisibility(View.GONE);
        // Registered on the phone field so that every edit runs onTextChanged, including setText
        // calls made by this class.
        phone.addTextChangedListener(this);

        mamuli = (AppCompatRadioButton) findViewById(R.id.mamuli);
        shegeft = (AppCompatRadioButton) findViewById(R.id.shegeft);
        hezar = (AppCompatRadioButton) findViewById(R.id.hezar);
        dohezar = (AppCompatRadioButton) findViewById(R.id.doheza);
        panjhezar = (AppCompatRadioButton) findViewById(R.id.panjhezar);
        dahhezar = (AppCompatRadioButton) findViewById(R.id.dahhezar);
        bisthezar = (AppCompatRadioButton) findViewById(R.id.bisthezar);

        // One font from assets/ir.ttf is shared by all seven radio buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), "ir.ttf");

        mamuli.setTypeface(tf);
        shegeft.setTypeface(tf);
        hezar.setTypeface(tf);
        dohezar.setTypeface(tf);
        panjhezar.setTypeface(tf);
        dahhezar.setTypeface(tf);
        bisthezar.setTypeface(tf);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mamuli.isChecked() || shegeft.isChecked()) {
                    if (hezar.isChecked() || dohezar.isChecked() || panjhezar.isChecked() || dahhezar.isChecked() || bisthezar.isChecked()) {
                        // price_click and operator keep whatever was last set, so the checks above only
                        // ensure that some type and amount are ticked.
                        buy(price_click, shegefti ? operator + "!" : operator);
                    } else {
                        Utils.createAlertErrorDialog(context, "مبلغ شارژ را انتخاب نمائید").show();
                    }
                } else {
                    Utils.createAlertErrorDialog(context, "نوع شارژ را انتخاب نمائید").show();
                }
            }
        });

        // The two type buttons act as one exclusive group only through these click handlers, which
        // uncheck the other button and record the choice in shegefti.
        mamuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shegeft.setChecked(false);
                shegefti = false;
            }
        });
        shegeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mamuli.setChecked(false);
                shegefti = true;
            }
        });

        // Each amount button unchecks the other four and sets price_click to its own value, e.g.
        // dahhezar sets "10000".
        hezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bisthezar.setChecked(false);
                dohezar.setChecked(false);
                panjhezar.setChecked(false);
                dahhezar.setChecked(false);
                price_click = "1000";
            }
        });

        dohezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hezar.setChecked(false);
                bisthezar.setChecked(false);
                panjhezar.setChecked(false);
                dahhezar.setChecked(false);
                price_click = "2000";
            }
        });

        panjhezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hezar.setChecked(false);
                dohezar.setChecked(false);
                bisthezar.setChecked(false);
                dahhezar.setChecked(false);
                price_click = "5000";
            }
        });

        dahhezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hezar.setChecked(false);
                dohezar.setChecked(false);
                panjhezar.setChecked(false);
                bisthezar.setChecked(false);
                price_click = "10000";
            }
        });

        bisthezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hezar.setChecked(false);
                dohezar.setChecked(false);
                panjhezar.setChecked(false);
                dahhezar.setChecked(false);
                price_click = "20000";
            }
        });

        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContacts();
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Other request codes and a cancelled picker are ignored.
        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // A plain query, not managedQuery: the cursor is closed by hand below, and a managed one
            // would be requeried, closed, when the activity restarts.
            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // _ID must exist or this throws; the id is then matched against CONTACT_ID in
                    // the phone rows.
                    String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is "1" when the contact has at least one number; otherwise
                    // the field is left as it is.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        // Only the first phone row is used; "data1" is the column that holds the
                        // number in phone rows.
                        phones.moveToFirst();
                        String cNumber = phones.getString(phones.getColumnIndex("data1"));
                        // Digits are converted before setText, and setText also runs
                        // onTextChanged, which strips separators and picks an operator.
                        phone.setText(arabicToDecimal(cNumber));
                    }
                    c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    c.close();
                }
            }
        }
    }

    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100; //callback constant


    private void showContacts() {
        // Runtime permissions exist from API 23. Without the permission a request is made, and the
        // picker is opened later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            String[] TO_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
            requestPermissions(TO_PERMISSIONS, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // A grant calls showContacts again, which now passes the check and opens the
                // picker; a denial only shows a toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //call the contacts list function here
                    showContacts();
                } else {
                    Toast.makeText(this, "از بخش تنظیمات به اپ نمونه مجوز دسترسی به مخاطبین بدهید.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // At exactly four characters the prefix is enough to pick an operator, e.g. "0912" gives
        // "MCI" and "0935" gives "MTN".
        if (phone.getText().toString().length() == 4) {
            if (phone.getText().toString().contains(" ")) {
                phone.setText(phone.getText().toString().replace(" ", ""));
            } else {
                if (phone.getText().toString().contains("-")) {
                    phone.setText(phone.getText().toString().replace("-", ""));
                }
            }

            // The check runs on the digit-converted text, so a prefix typed in Persian digits also
            // passes.
            if (arabicToDecimal(phone.getText().toString()).substring(0, 2).contains("09")) {
                String oper = whichOperator(arabicToDecimal(phone.getText().toString())).toString();
                // An unmatched prefix such as "0991" gives "", so no case runs, operator keeps its
                // earlier value and the cards are still shown.
                switch (oper) {
                    case "MTN":
                        operator = "MTN";
                        // The shegeft type is offered only for MTN; for MCI and RTL that button is
                        // hidden.
                        shegeft.setVisibility(View.VISIBLE);
                        break;
                    case "MCI":
                        operator = "MCI";
                        shegeft.setVisibility(View.GONE);
                        break;
                    case "RTL":
                        operator = "RTL";
                        shegeft.setVisibility(View.GONE);
                        break;
                }
                noe_charge.setVisibility(View.VISIBLE);
                mablagh.setVisibility(View.VISIBLE);
                buy.setVisibility(View.VISIBLE);
            } else {
                Utils.createAlertErrorDialog(context, "فرمت شماره همراه شما اشتباه است.").show();
            }
        } else {
            // Below four characters everything is hidden again; a length of exactly five changes
            // nothing.
            if (phone.getText().toString().length() < 4) {
                noe_charge.setVisibility(View.GONE);
                mablagh.setVisibility(View.GONE);
                buy.setVisibility(View.GONE);
            } else {
                // Longer text, such as a pasted or picked number, is normalised before its prefix
                // is checked.
                if (phone.getText().toString().length() > 5) {
                    if (phone.getText().toString().contains("+")) {
                        // A "+" number is rebuilt as "0" plus every space-separated part after the
                        // first, e.g. "+98 912 345 6789" becomes "09123456789"; "+98" written without
                        // a space after it is split off the same way.
                        String[] parts = arabicToDecimal(phone.getText().toString()).replaceFirst("^\\+98", "+98 ").split(" ");
                        String num = "0";
                        for (int i = 0; i < parts.length; i++) {
                            if (i != 0)
                                num += parts[i];
                        }
                        phone.setText(num);
                    }

                    // One kind of separator is removed per pass: spaces if any, otherwise dashes.
                    // The setText runs this method again, and that pass can remove the other kind.
                    if (phone.getText().toString().contains(" ")) {
                        phone.setText(phone.getText().toString().replace(" ", ""));
                    } else {
                        if (phone.getText().toString().contains("-")) {
                            phone.setText(phone.getText().toString().replace("-", ""));
                        }
                    }

                    // Every setText above calls this method again, so the checks after it may run
                    // on text that has already been changed, even shortened below two characters.
                    if (arabicToDecimal(phone.getText().toString()).startsWith("09")) {
                        String oper = whichOperator(arabicToDecimal(phone.getText().toString())).toString();
                        switch (oper) {
                            case "MTN":
                                operator = "MTN";
                                shegeft.setVisibility(View.VISIBLE);
                                break;
                            case "MCI":
                                operator = "MCI";
                                shegeft.setVisibility(View.GONE);
                                break;
                            case "RTL":
                                operator = "RTL";
                                shegeft.setVisibility(View.GONE);
                                break;
                        }
                        noe_charge.setVisibility(View.VISIBLE);
                        mablagh.setVisibility(View.VISIBLE);
                        buy.setVisibility(View.VISIBLE);
                    } else {
                        Utils.createAlertErrorDialog(context, "فرمت شماره همراه شما اشتباه است.").show();
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Maps Arabic-Indic digits (U+0660 to U+0669) and Persian digits (U+06F0 to U+06F9) to ASCII
     * and keeps every other character and the length. For example, 1633 − 1584 = 49, which is '1',
     * and 1785 − 1728 = 57, which is '9'.
     */
    private static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= 1632 && ch <= 1641) {
                chars[i] = (char) (ch - 1584);
            } else if (ch >= 1776 && ch <= 1785) {
                chars[i] = (char) (ch - 1728);
            } else {
                chars[i] = ch;
            }
        }
        return new String(chars);
    }

    /**
     * The prefixes are matched at the start of the number, in this order: MTN first, then MCI,
     * then RTL; no match returns "" and leaves operator unchanged.
     */
    private String whichOperator(String number) {
        String result = "";
        if (number.startsWith("090") || number.startsWith("093")) {
            result = "MTN";
        } else {
            // "091" covers every number from 0910 to 0919, so "0912" and "0919" are both MCI.
            if (number.startsWith("0990") || number.startsWith("091")) {
                result = "MCI";
            } else {
                if (number.startsWith("0922") || number.startsWith("0921")) {
                    result = "RTL";
                }
            }
        }

        return result;
    }

    /**
     * Shows a progress dialog and posts the order with Volley. On a "Success" status it finishes
     * and opens the payment url, and both listeners dismiss the dialog first.
     */
    private void buy(final String amount, final String type) {
        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                AppConfig.chargeBuy, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONObject jObj = new JSONObject(response);
                    Log.e("charge response", response);
                    // matches is a whole-string regex match, so only the exact text "Success"
                    // passes.
                    if (jObj.getString("status").matches("Success")) {
                        JSONObject paymentInfo = (JSONObject) jObj.get("paymentInfo");

                        // finish only schedules the close, so the browser intent below is still
                        // started.
                        finish();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentInfo.getString("url")));
                        startActivity(i);
                    } else {
                        Utils.createAlertErrorDialog(context, "خطا در خرید شارژ").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only close the dialog; no message is shown.
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token stored under "newToken" in the "login" preferences is sent as is, and
                // "" is sent when it is absent.
                SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
                String authToken = pref.getString("newToken", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", authToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("amount", amount);
                // getParams is built when Volley sends the request, so this reads the field's text
                // at that moment, with its digits converted.
                params.put("cellphone", arabicToDecimal(phone.getText().toString()));
                params.put("webserviceId", "YOUR_WEBSERVICE_ID");
                params.put("scriptVersion", "Android");
                params.put("firstOutputType", "json");
                params.put("secondOutputType", "get");
                params.put("redirectToPage", "True");
                params.put("redirectUrl", "https://www.shop.example/BuyService/ChargeSuccess?mobile=" + arabicToDecimal(phone.getText().toString()) + "&Amount=" + amount);
                // Holds the operator code, with "!" appended for the shegeft type.
                params.put("type", type);
                return params;
            }
        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Sets a 12000 ms timeout with 0 retries, so a slow server produces a single failure
        // reported to onErrorResponse.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
