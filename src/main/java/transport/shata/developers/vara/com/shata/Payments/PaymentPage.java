/*
 * Runs the credit-purchase screen: it shows a grid of fixed credit packages plus a custom-amount
 * card, and on confirm hands the entered price to the adapter, which starts a gate-selection flow.
 * Gate selection fetches the visible bank gates, shows one row per gate, and on a tap posts a
 * charge request whose returned id is put into a redirect URL opened in the browser. When the
 * activity starts, it also asks ZarinPal to verify any payment result in the launching intent's
 * data and reports a successful reference id with the amount to the server. The static `pp`
 * carries the last confirmed price between these steps. Every request sends the stored `newToken`
 * as the Authorization header.
 */
package transport.shata.developers.vara.com.shata.Payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;
import transport.shata.developers.vara.com.shata.customView.PriceTextEditor;

public class PaymentPage extends AppCompatActivity {
    /**
     * Read from the "mine" preferences key "driverid" in onCreate; empty string when absent, and
     * sent as-is in the checkout URL.
     */
    private String driver_id = "";
    /**
     * Public and static, so the price field and confirm button of the latest created instance are
     * reachable without a reference to the activity.
     */
    public static PriceTextEditor price;
    public static FontReshaperButton confirm;
    private Context context;
    private ProgressDialog pDialog;
    private RecycleAdapterPayment adapterPayment;
    private RecyclerView plans;
    /**
     * Card labels by position: four fixed packages, then a fifth entry for a custom amount in
     * rials; paired by index with `colors`.
     */
    private String reshteha[] = new String[]{
            "بسته پلاتینیوم\n" +
                    "اعتبار ۱ میلیون تومان\n" +
                    "بیست درصد تخفیف\n" +
                    "خرید",
            "بسته طلائی\n" +
                    "اعتبار ۵۰۰ هزار تومان\n" +
                    "پانزده درصد تخفیف\n" +
                    "خرید",
            "بسته نقره ای\n" +
                    "اعتبار ۲۵۰ هزار تومان\n" +
                    "ده درصد تخفیف\n" +
                    "خرید", "بسته برنزی\n" +
            "اعتبار ۱۰۰ هزار تومان\n" +
            "پنج درصد تخفیف\n" +
            "خرید", "اعتبار به مقدار دلخواه به ریال"
    };
    /**
     * Background colours for the cards, same index order as `reshteha`; both arrays must stay at
     * five entries for the loop in onCreate.
     */
    private String colors[] = new String[]{
            "#e5e4e2", "#CFB53B", "#C0C0C0", "#CD7F32", "#ffffff"
    };
    /**
     * Each entry is a two-element list: [label, colour], built in onCreate and handed to the
     * adapter.
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    private AlertDialog paydialog;
    /**
     * Last confirmed price string; static, so a value set by one instance of this activity is
     * still visible to a later instance in the same process, which the verification callback and
     * checkout paths read.
     */
    public static String pp = "";
    /**
     * Each entry is [bankName, className] for gates whose `isShow` flag was true; replaced on
     * every gates response.
     */
    private List<ArrayList<String>> gates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_page);
        context = this;
        pDialog = new ProgressDialog(context);
        price = (PriceTextEditor) findViewById(R.id.price);
        confirm = (FontReshaperButton) findViewById(R.id.confirm);
        plans = (RecyclerView) findViewById(R.id.recycle);
        // Fixed bound of 5 matches the arrays' length; a larger bound would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 5; i++) {
            ArrayList<String> item = new ArrayList<>();
            item.add(reshteha[i]);
            item.add(colors[i]);
            items.add(item);
        }
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        // Two columns; only position 4, the custom-amount card, spans both, so positions 0–3 form
        // two rows of two and the last card takes a full row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position==4)
                return 2;
                else return 1;
            }
        });
        plans.setLayoutManager(manager);
        plans.setHasFixedSize(true);
        SharedPreferences prefs = getSharedPreferences("mine", MODE_PRIVATE);
        driver_id = prefs.getString("driverid", "");
        adapterPayment = new RecycleAdapterPayment(context, items);
        plans.setAdapter(adapterPayment);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error shows only when both the field is empty and no package is selected
                // ("-1"); if a package is selected, an empty price still goes ahead.
                if (price.getPrice().isEmpty() && RecycleAdapterPayment.selected_type.matches("-1"))
                    Utils.createAlertErrorDialog(context, "مبلغ نمی تواند خالی باشد").show();
                else {
                    pp = price.getPrice();
                    // Calls the adapter's choose_gate with package name "Other", not this class's
                    // private method of the same name.
                    adapterPayment.choose_gate(price.getPrice(),"Other");
                }
            }
        });
        Uri data = getIntent().getData();
        ZarinPal purchase = ZarinPal.getPurchase(this);
        // Verifies whatever Uri the activity was launched with; the listener decides which alert
        // to show.
        purchase.verificationPayment(data, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {

                if (isPaymentSuccess) {
                    String cap = "پرداخت شما با موفقیت انجام شد. " +
                            "شماره پیگیری: "+refID;
                    // Sends the reference id and `pp` with its final character removed; if `pp` is
                    // still empty, substring(0, -1) throws StringIndexOutOfBoundsException.
                    reportToServer(refID, pp.substring(0, pp.length() - 1));
                    Utils.createAlertSuccessDialog(context, cap).show();

                } else {
                    Utils.createAlertErrorDialog(context, "خطا در پرداخت").show();
                }
            }
        });
    }

    /**
     * Fetches the gate list and builds a dialog of tappable gate rows; `price` and `packagename`
     * are captured and passed on to purchase_new_version.
     */
    private void choose_gate(final String price, final String packagename) {
        pDialog.setMessage("در حال دریافت اطلاعات...");
        pDialog.show();
        @SuppressWarnings("deprecation") StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.pardakhtGates(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The progress dialog is closed before parsing, so a JSONException below still
                    // leaves it hidden.
                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONArray array = new JSONArray(response);
                    gates = new ArrayList<>();
                    for (int m = 0; m < array.length(); m++) {
                        JSONObject jsonObject = array.getJSONObject(m);
                        ArrayList<String> items = new ArrayList<>();
                        // Gates with `isShow` false are skipped, so dialog rows are numbered only
                        // over shown gates.
                        if (jsonObject.getBoolean("isShow")) {
                            items.add(jsonObject.getString("bankName"));
                            items.add(jsonObject.getString("className"));
                            gates.add(items);
                        }
                    }
                    LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                    View dialogView = layoutInflaterAndroid.inflate(R.layout.custom_dialog_gates, null);

                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setView(dialogView);
                    LinearLayout lin = (LinearLayout) dialogView.findViewById(R.id.lin);
                    for (int i = 0; i < gates.size(); i++) {
                        // Each row is 200 px tall and right-aligned, with text added before the
                        // image.
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                        rowParams.setMargins(5, 15, 15, 5);
                        LinearLayout row = new LinearLayout(context);
                        row.setLayoutParams(rowParams);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.RIGHT);
                        final ImageView img = new ImageView(context);
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(200, 200);
                        // Gate icon URL is main_address + "Download/AdsPic/" + className + ".png",
                        // so the icon is found by the gate's className.
                        Picasso.with(context).load(AppConfig.main_address + "Download/AdsPic/" + gates.get(i).get(1) + ".png").into(img);
                        img.setLayoutParams(imgParams);
                        FontReshaperTextView txt = new FontReshaperTextView(context);
                        txt.setText(gates.get(i).get(0));
                        txt.setTextColor(Color.parseColor("#000000"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        params.setMargins(10,20,30,10);
                        txt.setLayoutParams(params);
                        row.addView(txt);
                        row.addView(img);
                        // The index is captured, but `gates` is read when the row is clicked, so a
                        // newer gates response replacing the list changes which gate an index
                        // refers to.
                        final int finalI = i;
                        txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the gate's className (index 1), not its display bankName,
                                // as the bank name.
                                purchase_new_version(price,packagename,gates.get(finalI).get(1));
                            }
                        });
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                purchase_new_version(price,packagename,gates.get(finalI).get(1));
                            }
                        });
                        lin.addView(row);
                    }
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only hides the progress dialog; the user gets no message.
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                // Missing token yields an empty Authorization value rather than omitting the
                // header.
                headers.put("Authorization", sp.getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("Amount", price);
                params.put("UserName", prefs.getString("mobile", ""));
                params.put("PricePackageClassName", packagename);
                return params;
            }

        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 10000;
        // 10-second socket timeout with zero retries, so a single slow response fails the request.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }

    /**
     * Posts a charge request for the chosen package and gate; on success, opens the bank redirect
     * page in an external browser.
     */
    private void purchase_new_version(final String price,final String packagename,final String bankname) {
        pDialog.setMessage("در حال دریافت اطلاعات...");
        pDialog.show();
        Log.e("aaaaaa", "ddddddddd");
        @SuppressWarnings("deprecation") StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.pardakhtCharge(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("isSuccess")) {
                        // The server's `msg` is used as RefId; the original `price` (with any
                        // commas) goes into Amount, while the POST body sends the cleaned value.
                        String url = AppConfig.main_address+"BuyPackage/RedirectVPOSApi?RefId="+obj.getString("msg")+
                                "&Amount="+price+"&StatusClassName="+packagename+"&BankName="+bankname;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    }
                    else
                    Utils.createAlertErrorDialog(context,"خطا در پرداخت مجددا تلاش نمایید").show();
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
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization", sp.getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // Commas are stripped before conversion, e.g. "12,000" becomes "12000" and is then
                // passed through Utils.toEnNumber.
                params.put("Amount", Utils.toEnNumber(price.replace(",","")));
                params.put("UserName", prefs.getString("mobile", ""));
                params.put("PricePackageClassName", packagename);
                return params;
            }

        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }

    // shows a dialog in which the user picks the payment method
    private void custom_show_dialog() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.custom_dialog_pay, null);

        paydialog = new AlertDialog.Builder(context).create();
        final RadioButton asan = (RadioButton) dialogView.findViewById(R.id.first);
        // Both radio buttons use the "ir.ttf" asset font; createFromAsset throws if the asset is
        // absent.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ir.ttf");
        asan.setTypeface(typeface);
        final RadioButton sec = (RadioButton) dialogView.findViewById(R.id.second);
        sec.setTypeface(typeface);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        paydialog.setView(dialogView);
        dialogView.findViewById(R.id.final_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int random = new Random().nextInt(17);
                if (asan.isChecked()) {
                    // Checkout URL carries the driver id, the stored price `pp` and the adapter's
                    // selected package type as query parameters.
                    String url = AppConfig.main_address + "ShopCheckout.aspx?did=" + driver_id + "&price="
                            + pp + "&type=" +
                            RecycleAdapterPayment.selected_type;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    paydialog.dismiss();
                } else if (sec.isChecked()) {
                    // Drops the last character of `pp` and parses the rest as a long; a
                    // non-numeric remainder throws NumberFormatException.
                    getPurchase(Long.parseLong(pp.substring(0, pp.length() - 1)));
                    paydialog.dismiss();
                } else {
                    Utils.createAlertErrorDialog(context, "روش پرداخت خود را انتخاب نمائید").show();
                }
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paydialog.dismiss();
            }
        });
        paydialog.show();
    }

    /**
     * Builds a ZarinPal payment request for `amount` and, once the gateway accepts it, launches
     * the intent it returns.
     */
    private void getPurchase(long amount) {
        ZarinPal purchase = ZarinPal.getPurchase(context); // context is Activity context or App Context
        PaymentRequest payment = ZarinPal.getPaymentRequest();
        payment.setMerchantID("YOUR_MERCHANT_ID");
        payment.setAmount(amount);
        payment.setDescription("شارژ حساب شما به مبلغ: " + amount + " تومان");
        // The gateway sends the user back to this callback Uri after payment; its data is what the
        // verification in onCreate reads.
        payment.setCallbackURL("return://iranbarnet");
        purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                // Only status 100 launches the returned intent; any other status shows the payment
                // error.
                if (status == 100)
                    context.startActivity(intent);
                else
                    Utils.createAlertErrorDialog(context, "خطا در پرداخت").show();
            }
        });
    }

    /**
     * Reports a verified payment to the server: DriverID from preferences, `amount` as
     * CreditAmount and the reference id as Comment.
     */
    private void reportToServer(final String ref, final String amount) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.report(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The response is parsed only to check it is JSON and then logged; nothing in
                    // the UI depends on it.
                    Log.e(" payment response", response);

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
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                headers.put("Authorization", sp.getString("newToken", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = getSharedPreferences("mine", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("DriverID", prefs.getString("driverid", ""));
                params.put("CreditAmount", amount);
                params.put("Comment", ref);
                return params;
            }

        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // 12-second timeout with zero retries, slightly longer than the other two requests.
        int socketTimeout = 12000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
    }

}
