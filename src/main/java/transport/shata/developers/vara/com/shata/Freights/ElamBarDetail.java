/*
 * Shows one freight load's details to a driver and lets the driver act on it in one of three
 * modes, chosen from the launching intent's extras: suggest a price (sale), pick a priority turn
 * in a virtual salon (local), or reserve the load. onCreate fills the views from the extras and
 * starts load_detail, whose response sets reservationAmount and whether the bonus button shows.
 * Reserving is a chain of dialogs and Volley requests: reserve checks automatic time and credit,
 * then check_disable, check_distance and confirm_freights run in that order, each started from the
 * previous step's success response. The currentLocLat and currentLocLon fields, refreshed in
 * onResume and reserve, carry the device position into that chain. onLoadChange recomputes the
 * remaining count when the hub server reports a change to this load.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Entity.Load;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.GPS.GPSTracker;
import transport.shata.developers.vara.com.shata.HubServer.HubServerListener;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.HttpsTrustManager;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Payments.PaymentPage;
import transport.shata.developers.vara.com.shata.Prepage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;
import transport.shata.developers.vara.com.shata.customView.PriceTextEditor;

/**
 * Implements OnLoadChangeListener so the hub server can push reservation-count changes for the
 * load on screen. Each network step builds a Volley StringRequest whose getHeaders reads the
 * "newToken" entry of the "login" preferences. A missing token is sent as an empty Authorization
 * header.
 */
public class ElamBarDetail extends AppCompatActivity implements HubServerListener.OnLoadChangeListener{

    CountDownTimer ct;

    private ProgressDialog pDialog;
    /**
     * Raw coordinate strings copied from the extras "sourcelat", "sourcelng", "deslat" and
     * "deslng". They are only used to build the maps routing URL, so a missing extra ends up as
     * the text "null" in that URL.
     */
    private String slat,slng,dlat,dlng;
    LatLng LOCATION,LOCATIONDES;
    /**
     * load_id starts empty and is replaced by the "load_id" extra. It is the key for every request
     * and the filter in onLoadChange. driver_id is read from the "mine" preferences in onCreate
     * and is sent by confirm_freights.
     */
    private String load_id="",driver_id="";
    private int mStatusCode = 0;
    private FontReshaperButton route, confirm, bonus;
    private FontReshaperTextView mabda, desc, maghsad, masafat, zaman, vasile, price, baghi, baste;
    private FontReshaperTextView packingNumber, reserve_shode, yechizedge,loadType,agent;
    private boolean isRunning=false;
    private Context context;
    /**
     * Mode flags set in onCreate and read by the confirm button. sale takes precedence over local,
     * and when neither is set the button reserves the load.
     */
    private boolean local = false;
    private boolean sale = false;
    /**
     * Sent as "IsSpecificLoad" by confirm_freights. The bonus button sets it to true and the
     * confirm button sets it to false, so it always reflects the button that started the current
     * reservation.
     */
    private boolean isSpecificLoad = false;
    private PriceTextEditor txtPrice;
    private PersianEditText txtDes;
    private View lytSuggestion;
    private String virtualSalonId;
    /**
     * Credit cost of reserving this load. It stays 0 until load_detail's response sets it, so a
     * confirmation dialog opened before that response shows 0 and the credit comparison in reserve
     * cannot fail.
     */
    private long reservationAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elam_bar_detail);
        pDialog=new ProgressDialog(this);
        context=this;
        // Same preference file and key that suggestPrice, etebar, getDriverTurnInfo,
        // setDriverPriority and check_disable read again at request time. An unset id becomes an
        // empty string rather than null.
        SharedPreferences pref=getSharedPreferences("mine",Context.MODE_PRIVATE);
        driver_id=pref.getString("driverid","");

        route=(FontReshaperButton)findViewById(R.id.routing);
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a directions URL from source to destination and hands it to whatever app
                // handles ACTION_VIEW for it. For example, slat "35.7", slng "51.4", dlat "32.6"
                // and dlng "51.6" give saddr=35.7,51.4&daddr=32.6,51.6.
                String uri = "http://maps.google.com/maps?saddr="+slat+","+slng+"&daddr="+dlat+","+dlng;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });
        confirm=(FontReshaperButton)findViewById(R.id.confirm);
        bonus=(FontReshaperButton)findViewById(R.id.bonus);
        packingNumber=(FontReshaperTextView)findViewById(R.id.packingNumber);
        mabda=(FontReshaperTextView)findViewById(R.id.mabda);
        desc=(FontReshaperTextView)findViewById(R.id.description);
        maghsad=(FontReshaperTextView)findViewById(R.id.maghsad);
        masafat=(FontReshaperTextView)findViewById(R.id.masafat);
        zaman=(FontReshaperTextView)findViewById(R.id.modat);
        vasile=(FontReshaperTextView)findViewById(R.id.vasile);
        price=(FontReshaperTextView)findViewById(R.id.hazine);
        baghi=(FontReshaperTextView)findViewById(R.id.baghi);
        baste=(FontReshaperTextView)findViewById(R.id.baste);
        reserve_shode=(FontReshaperTextView)findViewById(R.id.reserveshode);
        yechizedge=(FontReshaperTextView)findViewById(R.id.yechizedge);
        loadType=(FontReshaperTextView)findViewById(R.id.loadType);
        agent = (FontReshaperTextView)findViewById(R.id.agent);
        gpsTracker = new GPSTracker(this);
        txtPrice = (PriceTextEditor)findViewById(R.id.txtPrice);
        txtPrice.setShowNavigate(true);
        txtPrice.setStep(500000);
        txtDes = (PersianEditText)findViewById(R.id.txtDes);
        lytSuggestion = findViewById(R.id.lytSuggestion);
        bonus.setVisibility(View.GONE);
        // The bonus button is hidden here and shown only by load_detail when the driver has stock.
        // It reserves as a specific load, and it goes through the same reserve dialog chain as the
        // confirm button.
        bonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpecificLoad = true;
                reserve();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSpecificLoad = false;
                // Dispatch order matters: a sale intent always suggests a price, even if a "local"
                // extra is also present, because onCreate never evaluates local when sale is true.
                if (sale)
                    suggestPrice();
                else if (local)
                    getDriverTurnInfo();
                else
                    reserve();
            }
        });


        // Registers under the key "ElamBarDetail", so the hub server holds a reference to this
        // activity and calls onLoadChange for every load change it receives.
        MyApp.getInstance().getHubServer().addOnLoadChangeListener("ElamBarDetail", this);


        Bundle b=getIntent().getExtras();
        // The suggestion layout is hidden by default and only made visible in sale mode. An intent
        // without extras therefore shows an empty detail screen with the routing, confirm and
        // bonus buttons still active.
        lytSuggestion.setVisibility(View.GONE);
        if(b!=null){
            slat=b.getString("sourcelat");
            slng=b.getString("sourcelng");

            dlat=b.getString("deslat");
            dlng=b.getString("deslng");

            sale = b.getBoolean("sale", false);
            String localExtra = b.getString("local");

            if (sale) {
                confirm.setText("پیشنهاد قیمت");
                lytSuggestion.setVisibility(View.VISIBLE);
            } else if (localExtra != null) {
                // The "local" extra is a string. Any value containing "null", or the number 1,
                // keeps the normal reserve mode, and any other integer switches to priority mode.
                // For example "1" gives reserve, "2" gives priority, and "null" gives reserve. A
                // non-numeric value without "null" makes parseInt throw NumberFormatException
                // here.
                if (localExtra.contains("null") || Integer.parseInt(localExtra) == 1) {
                    local = false;
                } else {
                    local = true;
                    confirm.setText("افزودن به اولویت");
                }
            } else {
                local = false;
            }
            load_id=b.getString("load_id");
            virtualSalonId = b.getString("virtualSalonId");

            // Started before the price label is set below. Volley delivers the response later on
            // the main thread, so the priceType suffix that load_detail appends lands after the
            // extras text written on the following lines.
            load_detail(load_id);
            price.setText("کرایه بار:\n"+b.getString("price"));
            // Seeds the suggestion editor with the listed price, so in sale mode the driver starts
            // from the current freight price.
            txtPrice.getPriceEditor().setText(b.getString("price"));
            mabda.setText("مبدا:\n"+b.getString("mabda"));
            maghsad.setText("مقصد:\n"+b.getString("maghsad"));
            masafat.setText("فاصله: "+b.getString("fasele"));
            zaman.setText("مدت زمان: "+b.getString("modat"));
            yechizedge.setText("محدوده رزرو: "+b.getString("range")+" کیلومتر");
            desc.setText("توضیحات: "+b.getString("desc"));
            // A missing "agentName" falls back to "---". Any "null" substring, including a literal
            // "null" sent by the server, is also replaced by "---".
            agent.setText("شرکت: "+b.getString("agentName", "---").replace("null", "---"));

            // The "specificLoad" extra is compared case-insensitively with "true". For example
            // "True" picks the specific label, and anything else, including a missing extra, picks
            // the normal label.
            loadType.setText("نوع بار: "+(b.getString("specificLoad", "false").toLowerCase().equals("true") ? "ویژه":"عادی"));
            // Remaining capacity is total minus reserved. For example kol "10" and reserve "3"
            // give 7. Both extras must be integer strings: a missing or non-numeric value throws
            // NumberFormatException and stops onCreate here. onLoadChange recomputes this value
            // from the same "kol" extra.
            int baghimandeh=Integer.parseInt(b.getString("kol"))-Integer.parseInt(b.getString("reserve"));
            baghi.setText("باقیمانده: "+baghimandeh);
            reserve_shode.setText("رزرو شده: "+b.getString("reserve"));
            // The reserved count is written but hidden. Only the remaining count is visible, and
            // onLoadChange keeps both in sync.
            reserve_shode.setVisibility(View.GONE);
            baste.setText("نوع بسته بندی: "+b.getString("baste"));

        }
    }

    /**
     * Sends the driver's price offer for this load. An empty price stops here with an error dialog
     * and no request. Otherwise the progress dialog is shown until either listener dismisses it.
     */
    private void suggestPrice() {
        if (txtPrice.getPrice().isEmpty()) {
            Utils.createAlertErrorDialog(context, "مبلغ پیشنهادی را وارد کنید").show();
            return;
        }

        SharedPreferences pref=getSharedPreferences("mine",Context.MODE_PRIVATE);
        String driverid=pref.getString("driverid","");

        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();

        // The driver id is re-read from preferences rather than taken from the driver_id field.
        // The description is sent as typed and may be empty.
        WebServices.addSuggestionPrice(context, driverid, load_id, txtPrice.getPrice(), txtDes.getText().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONObject jObj = new JSONObject(response);
                    // Whatever the server returns in "message" is shown in the error-style dialog,
                    // including on success. A response without "message" throws, and the exception
                    // is only printed.
                    Utils.createAlertErrorDialog(context,  jObj.getString("message")).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                // Tries to read a server message from the error body. With no network response
                // (for example no connection), the dereference throws, json stays null, and the
                // generic connectivity message is shown. If the body is not JSON, json keeps the
                // raw body text and that text is shown.
                String json = null;
                try {
                    json = new String(error.networkResponse.data,"utf-8");
                    JSONObject jObj = new JSONObject(json);
                    json = jObj.getString("message");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (json == null || json.equals("")) {
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                } else {
                    Utils.createAlertErrorDialog(context, json).show();
                }
            }
        });
    }

    /******************* SHOW DIALOG CONFIRM RESERVE *****************/
    private void reserve() {
        // Reservation requires the device clock to be network-set. When it is not, the only offer
        // is to open the system date settings, and nothing is reserved in that branch.
        if (!isTimeAutomatic(context)) {
            View alertLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_confirm, null);
            final AlertDialog alert = new AlertDialog.Builder(context).create();
            alert.setView(alertLayout);

            FontReshaperTextView txtMessage = (FontReshaperTextView)alertLayout.findViewById(R.id.message);
            FontReshaperButton btnConfirm = (FontReshaperButton)alertLayout.findViewById(R.id.confirm);
            FontReshaperButton btnCancel = (FontReshaperButton)alertLayout.findViewById(R.id.cancel);

            txtMessage.setText("برای رزرو بار لازم است زمان تلفن همراه خود را به صورت اتوماتیک قرار دهید.");
            btnConfirm.setText("رفتن به تنظیمات");

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    alert.cancel();

                    // Request code 0 is passed, but this activity does not override
                    // onActivityResult. The driver must press a reserve button again after
                    // returning from settings.
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    alert.cancel();
                }
            });

            alert.show();
        } else {
            View alertLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_confirm, null);
            final AlertDialog alert = new AlertDialog.Builder(context).create();
            alert.setView(alertLayout);

            FontReshaperTextView txtMessage = (FontReshaperTextView)alertLayout.findViewById(R.id.message);
            FontReshaperButton btnConfirm = (FontReshaperButton)alertLayout.findViewById(R.id.confirm);
            FontReshaperButton btnCancel = (FontReshaperButton)alertLayout.findViewById(R.id.cancel);

            // The confirmation text formats reservationAmount, which load_detail fills in.
            // Confirming runs the credit check, and cancelling just closes the dialog.
            txtMessage.setText(String.format("با رزرو این بار مبلغ %s تومان از اعتبار شما کسر خواهد شد.", reservationAmount));

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    alert.cancel();
                    // MainPage.amount is a shared static credit value. When it is empty, etebar
                    // fetches it first and continues the flow from its own response. Otherwise it
                    // is parsed and compared with reservationAmount. For example, amount "20000"
                    // with reservationAmount 50000 opens the top-up dialog, while "80000" goes on
                    // to the location checks. A non-integer amount throws NumberFormatException
                    // inside the click handler.
                    if (MainPage.amount.matches("")) {
                        etebar();
                    } else if (Integer.parseInt(MainPage.amount) < reservationAmount) {

                        // Offers a top-up. The positive button clears PaymentPage.pp and opens
                        // PaymentPage, and the reservation is not resumed automatically
                        // afterwards.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(String.format("حداقل اعتبار مورد نیاز جهت شارژ %s ریال میباشد . لطفا حساب خود را شارژ کنید", reservationAmount)).setPositiveButton("شارژ حساب", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PaymentPage.pp = "";
                                context.startActivity(new Intent(context, PaymentPage.class));
                            }
                        }).setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });


                        // The inner alert shadows the outer confirmation dialog of the same name.
                        // Buttons and typefaces are looked up only after show(), because
                        // AlertDialog builds its button and message views when it is shown.
                        final AlertDialog alert = builder.create();
                        alert.show();
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)positiveButton.getLayoutParams();
                        // The positive button's LayoutParams object is given weight 10 and then
                        // assigned to both buttons, so they share one params instance and get
                        // equal weight.
                        layoutParams.weight = 10;
                        positiveButton.setLayoutParams(layoutParams);
                        negativeButton.setLayoutParams(layoutParams);

                        TextView messageText = alert.findViewById(android.R.id.message);
                        TextView titleText = alert.getWindow().findViewById(R.id.alertTitle);
                        Button positive = alert.getWindow().findViewById(android.R.id.button1);
                        Button negative = alert.getWindow().findViewById(android.R.id.button2);
                        // Loads the font from the assets file "ir.ttf" on each call and applies it
                        // to the message, title and both buttons.
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "ir.ttf");
                        messageText.setTypeface(typeface );
                        titleText.setTypeface(typeface);

                        positive.setTypeface(typeface);
                        negative.setTypeface(typeface);

                    } else {
                        // A fresh GPSTracker is created at confirmation time, so the mock-location
                        // check and the coordinates reflect the moment of reserving rather than
                        // the moment the screen opened.
                        gpsTracker = new GPSTracker(context);
                        if (gpsTracker.isLocationMock()) { // MOCK LOCATION
                            Utils.createAlertErrorDialog(context, getResources().getString(R.string.message_mock_location), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        // On API 16 and above finishAffinity closes this activity
                                        // and every activity below it in the task with the same
                                        // affinity. Older versions only finish this screen.
                                        finishAffinity();
                                    } else {
                                        finish();
                                    }
                                }
                            }).show();
                        } else {
                            // Stores the position that check_distance later sends to the server,
                            // then starts the server-side eligibility check.
                            if (gpsTracker.canGetLocation()) {

                                currentLocLat = gpsTracker.getLatitude();
                                currentLocLon = gpsTracker.getLongitude();
                                check_disable();

                            } else {
                                // With location unavailable the coordinates are zeroed and the
                                // driver is asked to enable location. The dialog is not
                                // cancelable, so one of its two buttons must be pressed.
                                currentLocLat = 0;
                                currentLocLon = 0;

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("برای رزرو بار ابتدا مکانیاب خود را روشن نمائید.").setCancelable(false).setPositiveButton("روشن کردن مکانیاب", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int id) {

                                        // Opens the system location settings by action string.
                                        // Returning from there triggers onResume, which reads the
                                        // position again.
                                        context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));

                                    }
                                }).setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                    }
                                });
                                final AlertDialog alert = builder.create();
                                alert.show();
                                TextView messageText = alert.findViewById(android.R.id.message);
                                TextView titleText = alert.getWindow().findViewById(R.id.alertTitle);
                                Button positive = alert.getWindow().findViewById(android.R.id.button1);
                                Button negative = alert.getWindow().findViewById(android.R.id.button2);
                                Typeface typeface = Typeface.createFromAsset(getAssets(), "ir.ttf");
                                messageText.setTypeface(typeface);
                                titleText.setTypeface(typeface);
                                positive.setTypeface(typeface);
                                negative.setTypeface(typeface);

                            }
                        }
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    alert.cancel();
                }
            });

            alert.show();
        }

    }
    /**
     * Runs on every return to the screen, including after the settings screens opened from
     * reserve. It refreshes the tracker and the stored coordinates, or blocks the app on a mock
     * location, with the same logic as the confirm path in reserve.
     */
    @Override
    protected void onResume() {
        super.onResume();

        gpsTracker = new GPSTracker(context);
        if (gpsTracker.isLocationMock()) { // MOCK LOCATION
            Utils.createAlertErrorDialog(context, getResources().getString(R.string.message_mock_location), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    } else {
                        finish();
                    }
                }
            }).show();
        } else {
            // Unlike reserve, this branch only records the coordinates and does not start
            // check_disable, so resuming never reserves by itself.
            if (gpsTracker.canGetLocation()) {

                currentLocLat = gpsTracker.getLatitude();
                currentLocLon = gpsTracker.getLongitude();

            } else {
                currentLocLat = 0;
                currentLocLon = 0;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("برای رزرو بار ابتدا مکانیاب خود را روشن نمائید.").setCancelable(false).setPositiveButton("روشن کردن مکانیاب", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int id) {
                        context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    }
                }).setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                TextView messageText = alert.findViewById(android.R.id.message);
                TextView titleText = alert.getWindow().findViewById(R.id.alertTitle);
                Button positive = alert.getWindow().findViewById(android.R.id.button1);
                Button negative = alert.getWindow().findViewById(android.R.id.button2);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "ir.ttf");
                messageText.setTypeface(typeface);
                titleText.setTypeface(typeface);
                positive.setTypeface(typeface);
                negative.setTypeface(typeface);

            }
        }

    }

    /**
     * Final reservation step, reached only from check_distance's success with the current
     * coordinates as strings. It posts the driver, load, position and specific-load flag to the
     * reserve endpoint.
     */
    private void confirm_freights(String lat,String lng) {

        /******************* HTTPS INITIALIZATION *********************/

        HttpsTrustManager.usePlatformTrust();

        /******************** DIALOG ***********************/

        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();


        /******************** REQUEST ***********************/


        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.reserveFreights(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("qqqqqqq",response+"========");
                    JSONObject jObj = new JSONObject(response);

                    // "driverLoadReserveID" must be an int. A missing key or non-numeric value
                    // raises JSONException, which is only printed after the progress dialog has
                    // been dismissed.
                    int reserveId =jObj.getInt("driverLoadReserveID");

                    // A positive id means the reservation was created. Zero and negative ids both
                    // show the server's "msg" text.
                    if(reserveId>0) {
                        Utils.createAlertSuccessDialog(context, "رزرو بار با موفقیت انجام شد.").show();
                        // The success dialog is created on this activity, which is finished on the
                        // next line, and then the reserve list screen is started.
                        finish();
                        context.startActivity(new Intent(context,MyFreightReserves.class));
                    } else if(reserveId==0) {
                        Utils.createAlertErrorDialog(context, jObj.getString("msg")).show();
                    } else {
                        Utils.createAlertErrorDialog(context, jObj.getString("msg")).show();
                    }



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
            // Sends the stored token as the raw Authorization header value, with no scheme prefix
            // added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref=getSharedPreferences("login", Context.MODE_PRIVATE);
                String tokenKey=pref.getString("newToken","");
                params.put("Authorization", tokenKey);
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("DriverID",driver_id);
                params.put("LoadID",load_id);
                params.put("LoadSourceLat",lat);
                params.put("LoadSourceLong",lng);
                // isSpecificLoad is read when Volley builds the body, not when the request is
                // created, so it reflects the flag at send time.
                params.put("IsSpecificLoad",isSpecificLoad+"");

                return params;
            }

        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // 15 s socket timeout with zero retries, so the reservation POST is attempted once. The
        // error listener only closes the progress dialog, with no message to the driver.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);


    }

    /**
     * Fetches the driver's credit when MainPage.amount is still empty, stores it in that shared
     * static, and then continues the reserve flow from the response.
     */
    private void etebar() {
              /******************* HTTPS INITIALIZATION *********************/
        HttpsTrustManager.usePlatformTrust();


        SharedPreferences mine=getSharedPreferences("mine",Context.MODE_PRIVATE);
        String driver_id=mine.getString("driverid","");

        // The driver id is appended directly to the credit endpoint URL. An empty preference value
        // yields the bare endpoint.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.getEtebar() + driver_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("resssss", response);

                    JSONObject jobj = new JSONObject(response);
                    // Caching "Result" in MainPage.amount means the next confirmation in reserve
                    // skips this request and compares the cached value with reservationAmount.
                    MainPage.amount = jobj.getString("Result");

                    // This path uses a fixed threshold of 10000 instead of reservationAmount. For
                    // example a Result of "9000" shows the top-up message, and "12000" proceeds.
                    if (Integer.parseInt(MainPage.amount) < 10000) {
                        Utils.createAlertErrorDialog(context, "برای رزرو ابتدا حساب خود را شارژ نمائید.").show();
                    } else {
                        // This path checks only whether location is available, not whether it is
                        // mocked. currentLocLat and currentLocLon keep the values onResume last
                        // stored, and check_distance uses those values.
                        gpsTracker = new GPSTracker(context);
                        if (gpsTracker.canGetLocation()) {
                            check_disable();
                        } else {
                            currentLocLat = 0;
                            currentLocLon = 0;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("برای رزرو بار ابتدا مکانیاب خود را روشن نمائید.").setCancelable(false).setPositiveButton("روشن کردن مکانیاب", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int id) {
                                    context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                }
                            }).setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref=getSharedPreferences("login", Context.MODE_PRIVATE);
                String tokenKey=pref.getString("newToken","");
                params.put("Authorization", tokenKey);
                return params;
            }

        };

        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }

    /**
     * Priority mode entry point. It fetches the driver's turn in the virtual salon, then shows
     * PriorityDialog, whose selection triggers setDriverPriority.
     */
    private void getDriverTurnInfo() {
        /******************* HTTPS INITIALIZATION *********************/
        HttpsTrustManager.usePlatformTrust();


        SharedPreferences mine=getSharedPreferences("mine",Context.MODE_PRIVATE);
        String driverid=mine.getString("driverid","");

        // The virtualSalonId query parameter is appended only when the extra was present. For
        // example id "5" adds "&virtualSalonId=5", and null adds nothing.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GetDriverTurnID() + driverid + (virtualSalonId != null ? "&virtualSalonId=" + virtualSalonId : ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("resssss", response);

                    // Declared final so the priority listener below can read
                    // "virtualSalonDriverTurnId" from this same response after the driver picks a
                    // priority.
                    final JSONObject jObj = new JSONObject(response);

                    SharedPreferences profile=getSharedPreferences("mine", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = profile.edit();
                    // Caches the turn number as a string in the "mine" preferences. The same value
                    // is then passed to the dialog as an int, so a non-numeric "number" throws
                    // JSONException before the dialog is shown.
                    editor.putString("numberDriverTurn",jObj.getString("number"));
                    editor.commit();
                    editor.apply();

                    PriorityDialog priorityDialog = new PriorityDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("virtualSalonId", virtualSalonId);
                    bundle.putInt("number", jObj.getInt("number"));
                    priorityDialog.setArguments(bundle);
                    // The chosen priority is converted to text and sent together with this load id
                    // and the turn id from the turn response. A missing turn id is only printed,
                    // and no request is made.
                    priorityDialog.setSelectPriorityListener(new PriorityDialog.SelectPriorityListener() {
                        @Override
                        public void onSelectPriorityListener(int priority) {
                            try {
                                setDriverPriority(load_id, "" + priority, jObj.getString("virtualSalonDriverTurnId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    priorityDialog.show(getSupportFragmentManager(), null);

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

                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                String tokenKey = pref.getString("newToken", "");
                params.put("Authorization", tokenKey);

                return params;
            }

        };

        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }

    /**
     * Posts the selected priority as a JSON body. The progress dialog stays up until either
     * listener dismisses it, and a failure shows a retry message.
     */
    private void setDriverPriority(final String load_id, final String priority, final String turn_id) {
        HttpsTrustManager.usePlatformTrust();

        SharedPreferences profile=getSharedPreferences("mine", Context.MODE_PRIVATE);
        String driverId =profile.getString("driverid","");

        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.SetDriverPriority(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("resssss", response);

                    JSONObject jObj = new JSONObject(response);

                    // "isSuccess" must be a JSON boolean. false shows the server's "msg" text.
                    if (jObj.getBoolean("isSuccess")) {
                        Utils.createAlertSuccessDialog(context, "اولویت شما با موفقیت ثبت شد").show();
                    } else {
                        Utils.createAlertErrorDialog(context,  jObj.getString("msg")).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                Utils.createAlertErrorDialog(context, "خطا در ثبت اولویت مجددا تلاش نمایید").show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
                String tokenKey = pref.getString("newToken", "");
                params.put("Authorization", tokenKey);

                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Builds JSON by concatenation. LoadId and Priority are inserted unquoted as
                // numbers, and the turn id and device id are quoted strings. For example load_id
                // "42", priority "3" and turn_id "7" give
                // {"LoadId":42,"Priority":3,"VirtualSalonDriverTurnId":"7","PhoneId":"…"}.
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                String requestBody = "{\"LoadId\":" + load_id + ",\"Priority\":" + priority + ",\"VirtualSalonDriverTurnId\":\"" + turn_id + "\",\"PhoneId\":\"" + Utils.getDeviceId(context) + "\"}";
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {

                // Must match the JSON body above. Overriding getBody makes Volley ignore
                // getParams, so nothing is form-encoded.
                return "application/json; charset=utf-8";
            }

        };

        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }


    /**
     * Reports whether the user enabled network-provided time. API 17 and above moved AUTO_TIME to
     * Settings.Global, and older devices read Settings.System. A missing setting defaults to 0, so
     * it counts as not automatic.
     */
    public static boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }
    /**
     * Tracker and last known position. onResume, reserve and etebar replace the tracker, and the
     * coordinates are 0 whenever location was unavailable at the last check.
     */
    GPSTracker gpsTracker;
    private double currentLocLat;
    private double currentLocLon;
    /**
     * Second server check. It asks whether the stored position lies within the load's reservation
     * range and proceeds to confirm_freights only when the answer is a non-empty JSON array.
     */
    private void check_distance() {
        HttpsTrustManager.usePlatformTrust();


        // Query values come from String.valueOf(double). For example 35.7 and 51.4 produce
        // "&Lat=35.7&Long=51.4". Zeroed coordinates are sent as "0.0".
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.checkDistanceReserve()+load_id+"&Lat="+String.valueOf(currentLocLat)+"&Long="+String.valueOf(currentLocLon), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("disaaaaa", response);
                    JSONArray jobj = new JSONArray(response);
                    // An empty array means out of range and shows an error. A response that is not
                    // a JSON array raises JSONException, which is only printed, so nothing is
                    // shown.
                    if(jobj.length()>0) {
                        confirm_freights(String.valueOf(currentLocLat),String.valueOf(currentLocLon));
                    } else {
                        Utils.createAlertErrorDialog(context, "شما در محدوده ی رزرو این بار نمی باشید.").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref=getSharedPreferences("login", Context.MODE_PRIVATE);
                String tokenKey=pref.getString("newToken","");
                params.put("Authorization", tokenKey);

                return params;
            }

        };


        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);


    }

    /**
     * First server check of the reserve chain. It asks whether this driver may reserve this load
     * and calls check_distance only on a positive answer. Network errors are silently ignored, so
     * the flow just stops.
     */
    private void check_disable() {
        HttpsTrustManager.usePlatformTrust();

        SharedPreferences pref=getSharedPreferences("mine",Context.MODE_PRIVATE);
        String driver_id=pref.getString("driverid","");
        Log.e("dddddd",AppConfig.checkDisable()+load_id+"&DriverId="+driver_id);


        // The load id and the driver id re-read from preferences are appended to the checkDisable
        // endpoint. The same URL is logged on the line above.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.checkDisable()+load_id+"&DriverId="+driver_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.e("hiiiii",jobj.toString());
                    // Here "driverLoadReserveID" is read as a boolean, unlike the int read in
                    // confirm_freights. true continues, and false shows "msg".
                    if(jobj.getBoolean("driverLoadReserveID")) {
                        check_distance();
                    } else {
                        Utils.createAlertErrorDialog(context, jobj.getString("msg")).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref=getSharedPreferences("login", Context.MODE_PRIVATE);
                String token=pref.getString("newToken","");
                params.put("Authorization", token);

                return params;
            }

        };

        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

    }

    /**
     * Calls the logout endpoint with the stored driver id. On any successful response it clears
     * local session preferences, finishes this screen and opens Prepage. Errors leave everything
     * unchanged.
     */
    private void logout() {
        HttpsTrustManager.usePlatformTrust();
        SharedPreferences profile=context.getSharedPreferences("mine", Context.MODE_PRIVATE);
        final String driverId=profile.getString("driverid","");

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.logoutApi() + driverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Blanks the stored driver id, which every request in this class reads from the
                // "mine" preferences.
                SharedPreferences profile=context.getSharedPreferences("mine", Context.MODE_PRIVATE);
                final SharedPreferences.Editor profileEditor = profile.edit();
                profileEditor.putString("driverid","");
                profileEditor.apply();

                SharedPreferences sp=getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                // Writes the "token" key of the "login" preferences.
                editor.putString("token","YOUR_DEFAULT_TOKEN");
                editor.commit();
                editor.apply();

                ((Activity) context).finish();
                context.startActivity(new Intent(context,Prepage.class));
            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref=getSharedPreferences("login", Context.MODE_PRIVATE);
                String token=pref.getString("newToken","");
                params.put("Authorization", token);

                return params;
            }

        };

        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }

    /**
     * Loads server-side details that the extras lack: the vehicle type, the reservation cost, the
     * price type, the package count and bonus eligibility.
     */
    private void load_detail(String loadId) {

        /******************* HTTPS INITIALIZATION *********************/

        HttpsTrustManager.usePlatformTrust();

        /******************** DIALOG ***********************/

        pDialog.setMessage("درحال بروزرسانی ...");
        pDialog.show();


        // Started from onCreate with the progress dialog visible. An error response only dismisses
        // the dialog, so reservationAmount stays 0 and bonus stays hidden.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.loadDetails() + loadId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("aaaaaa",response);
                    JSONObject jobj = new JSONObject(response);

                    vasile.setText("وسیله حمل: "+jobj.getString("loadCarType"));
                    // The reservation cost must be numeric. A missing key throws JSONException and
                    // skips every later field in this callback, including the bonus visibility.
                    reservationAmount = jobj.getLong("reservationAmount");

                    // Appends a price-type label to the extras text already in the view. A
                    // "priceType" of "true" (in any case) picks the first label, and any other
                    // value picks the second.
                    price.setText(price.getText()+" - "+(jobj.getString("priceType").toLowerCase().equals("true") ? "ظرفیتی":"تناژی"));
                    packingNumber.setText("تعداد بسته: "+jobj.getString("packageNumber"));

                    // The pattern expects milliseconds. A loadDate without the ".SSS" part fails
                    // to parse, the ParseException is printed, and `to` keeps the current time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    Calendar from = Calendar.getInstance();
                    Calendar to = Calendar.getInstance();

                    // The bonus button appears only when "driverStockCount" exists and is
                    // positive. For example 0 or a missing key hide it, and 2 shows it.
                    if (jobj.has("driverStockCount") && jobj.getInt("driverStockCount") > 0)
                        bonus.setVisibility(View.VISIBLE);
                    else
                        bonus.setVisibility(View.GONE);

                    try {

                        // to becomes loadDate plus two minutes. For example 10:00:00.000 becomes
                        // 10:02:00.000.
                        to.setTime(format.parse(jobj.getString("loadDate")));
                        to.add(Calendar.MINUTE, 2);

                        // Formatting and re-parsing the current time puts from in the same
                        // millisecond-precision, local-time form as to.
                        from.setTime(format.parse(format.format(new Date())));


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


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
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref=getSharedPreferences("login", Context.MODE_PRIVATE);
                String tokenKey=pref.getString("newToken","");
                params.put("Authorization", tokenKey);

                return params;
            }

        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

    }
    /**
     * The countdown is cancelled only while isRunning is true, so ct is touched only then.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(isRunning) {
            ct.cancel();
            ct.cancel();

        }

    }

    /**
     * While isRunning is true, leaving the screen calls the timer's onFinish directly instead of
     * cancelling it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(isRunning) {
            ct.onFinish();
        }
    }

    /**
     * Hub server callback for any load change. It ignores other loads and recomputes the remaining
     * count for this one from the reported reserve number.
     */
    @Override
    public void onLoadChange(Load load, String message) {
        try {
            // The numeric load id is compared as text with the id from the extras. For example a
            // load id of 42 matches only load_id "42".
            if (!("" + load.getLoadID()).equals(load_id)) return;

            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Writes the pushed reserve count into the extras bundle and recomputes the
                // remaining count as kol minus reserve. For example kol "10" and a new reserve
                // count of 4 show 6. A parse failure is caught and printed below, so the views
                // keep their old values.
                b.putString("reserve", "" + load.getLoadReserveNumber());
                int baghimandeh = Integer.parseInt(b.getString("kol")) - Integer.parseInt(b.getString("reserve"));
                baghi.setText("باقیمانده: " + baghimandeh);
                reserve_shode.setText("رزرو شده: " + b.getString("reserve"));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
