/*
 * Lists charge packages in a RecyclerView and runs the purchase flow when a row is tapped. A tap
 * records the row in the static selected_type field. Rows 0–3 map to fixed amounts and package
 * class names, and row 4 takes an amount typed into a dialog; either way the flow then calls
 * choose_gate. choose_gate fetches the payment gates from the server and shows them in a dialog,
 * and tapping a gate calls purchase_new_version, which posts the charge request and opens the
 * returned redirect address in an external viewer. Both requests share one progress dialog, send
 * the stored token as the Authorization header, and use a 10-second timeout with no retries, while
 * the gates field carries the gate list from the response to the gate listeners.
 */
package transport.shata.developers.vara.com.shata.Payments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class RecycleAdapterPayment extends RecyclerView.Adapter<RecycleHolderPayment> {

    LayoutInflater inflater;
    Context context;
    /**
     * Each inner list is one row: index 0 is the title shown and index 1 is a color string for
     * Color.parseColor, such as "#RRGGBB".
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    private String driver_id = "";
    private String pp = "";
    /**
     * Static, so the last tapped row (position + 1, a value from "1" to "5") stays readable from
     * other classes after the adapter is gone. "-1" until a row is tapped.
     */
    public static String selected_type = "-1";
    /**
     * One progress dialog reused by both requests; each show is paired with a dismiss in the
     * matching response or error listener.
     */
    private ProgressDialog pDialog;
    public static AlertDialog paydialog;

    /**
     * Keeps a reference to the caller's list, not a copy; the context is also used to show dialogs
     * and start activities, so it must be able to do both.
     */
    public RecycleAdapterPayment(Context context, List<ArrayList<String>> list) {

        this.context = context;
        this.items = list;
        pDialog = new ProgressDialog(context);

        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecycleHolderPayment onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.recycle_payment_design, parent, false);
        return new RecycleHolderPayment(v);
    }

    @Override
    public void onBindViewHolder(RecycleHolderPayment holder, final int position) {
        ArrayList<String> listItem = new ArrayList<>();

        listItem = items.get(position);
        holder.name.setText(listItem.get(0));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color in the data fails the bind.
        holder.layoutchoose.setBackgroundColor(Color.parseColor(listItem.get(1)));
        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: tapping the third row (position 2) sets selected_type to "3" and then
                // requests gates for "2250000" with SilverPackage.
                selected_type = String.valueOf(position + 1);

                SharedPreferences sharedPref = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
                driver_id = sharedPref.getString("driverid", "");
                // Positions 0–3 are fixed packages and position 4 asks for an amount; any other
                // position only updates selected_type.
                switch (position) {
                    case 0:
                        choose_gate("8000000", "PlatinumPackage");

                        break;
                    case 1:
                        choose_gate("4250000", "GoldPackage");

                        break;
                    case 2:
                        choose_gate("2250000", "SilverPackage");

                        break;
                    case 3:
                        choose_gate("950000", "BronzePackage");

                        break;
                    case 4:
                        // custom amount entered by the user
                        android.support.v7.app.AlertDialog.Builder ab = new android.support.v7.app.AlertDialog.Builder(context);

                        final EditText amountInput = new EditText(context);

                        // Number-only keyboard; the text is passed on as typed, so an empty entry
                        // sends an empty Amount.
                        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                        ab.setMessage("مبلغ شارژ مورد نظر خود را وارد نمایید");
                        ab.setTitle("");
                        amountInput.setHint("مبلغ را به ریال وارد نمایید");
                        ab.setView(amountInput);
                        ab.setPositiveButton("پرداخت", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                amountInput.getText();

                                // A typed amount always goes with the package class name "Other".
                                choose_gate(amountInput.getText().toString(), "Other");

                            }
                        });
                        // Cancel only closes the dialog; selected_type has already been set to "5"
                        // before the dialog opened.
                        ab.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });


                        ab.show();
                        break;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores in MainPage.location_on whether the GPS provider is enabled: true when it is, false
     * otherwise.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            MainPage.location_on = false;
        } else {
            MainPage.location_on = true;
        }
    }


    /**
     * Starts a payment through the payment library for the given amount; the callback opens the
     * returned intent when the status is 100 and shows an error dialog for any other status.
     */
    private void getPurchase(long amount) {
        ZarinPal purchase = ZarinPal.getPurchase(context);


        PaymentRequest payment = ZarinPal.getPaymentRequest();

        payment.setMerchantID("YOUR_ZARINPAL_MERCHANT_ID");
        payment.setAmount(amount);
        payment.setDescription("شارژ حساب شما به مبلغ: " + amount + " تومان");
        payment.setCallbackURL("return://zarinpay");
        purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                if (status == 100)
                    context.startActivity(intent);
                else
                    Utils.createAlertErrorDialog(context, "خطا در پرداخت").show();
            }
        });
    }

    /**
     * Shows the progress dialog and fetches the gate list; on success it builds a dialog with one
     * row per visible gate, and price and packagename are captured for the purchase call made when
     * a gate is tapped.
     */
    public void choose_gate(final String price, final String packagename) {


        pDialog.setMessage("در حال دریافت اطلاعات...");
        pDialog.show();

        StringRequest stringReq = new StringRequest(Request.Method.GET,
                AppConfig.pardakhtGates(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    // A response that is not a JSON array, or an entry missing isShow, bankName or
                    // className, throws JSONException; the trace is printed and no gate dialog
                    // appears, though the progress dialog is already dismissed.
                    JSONArray arr = new JSONArray(response);

                    // Every response replaces the shared gates field; entries with isShow false
                    // are dropped, so a list where every gate is hidden still shows the dialog,
                    // with no rows.
                    gates = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        // Each gate is [bankName, className]; className is both the image file
                        // name and the BankName later sent to purchase_new_version.
                        ArrayList<String> gate = new ArrayList<>();
                        if (jsonObject.getBoolean("isShow")) {
                            gate.add(jsonObject.getString("bankName"));
                            gate.add(jsonObject.getString("className"));
                            gates.add(gate);
                        }

                    }

                    LayoutInflater li = LayoutInflater.from(context);
                    View dialogView = li.inflate(R.layout.custom_dialog_gates, null);
                    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                            .create();

                    dialog.setView(dialogView);


                    LinearLayout lin = (LinearLayout) dialogView.findViewById(R.id.lin);

                    for (int m = 0; m < gates.size(); m++) {
                        LinearLayout row = new LinearLayout(context);
                        // Rows are MATCH_PARENT wide and 200 px tall, the same height as the
                        // 200×200 px image beside them.
                        LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

                        lpi.setMargins(5, 15, 15, 5);

                        row.setLayoutParams(lpi);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER);
                        ImageView pic = new ImageView(context);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
                        // Example: for className "X" the image is loaded from main_address +
                        // "Download/AdsPic/X.png".
                        Picasso.with(context).load(AppConfig.main_address + "Download/AdsPic/" + gates.get(m).get(1) + ".png").into(pic);
                        pic.setLayoutParams(lp);
                        FontReshaperTextView name = new FontReshaperTextView(context);
                        name.setText(gates.get(m).get(0));
                        name.setTextColor(Color.parseColor("#000000"));

                        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        lpp.setMargins(10, 20, 30, 10);

                        name.setLayoutParams(lpp);
                        row.addView(pic);

                        // A copy of m is needed because the anonymous listeners can only capture
                        // an effectively final index; they read gates at tap time, so they see the
                        // list stored by the most recent response.
                        final int finalM = m;
                        name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                purchase_new_version(price, packagename, gates.get(finalM).get(1));
                            }
                        });
                        pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                purchase_new_version(price, packagename, gates.get(finalM).get(1));
                            }
                        });
                        lin.addView(row);
                    }

                    dialog.show();


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization",sharedPref.getString("newToken",""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sharedPref = context.getSharedPreferences("mine",Context.MODE_PRIVATE);

                params.put("Amount", price);
                params.put("UserName", sharedPref.getString("mobile",""));
                params.put("PricePackageClassName", packagename);


                return params;
            }

        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(stringReq, "req_login");
        // A 10 000 ms timeout with 0 retries means a slow server fails once and goes straight to
        // the error listener.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringReq.setRetryPolicy(policy);


    }


    /**
     * Posts the purchase for the chosen gate; when the server reports success it opens a redirect
     * address built from the response with ACTION_VIEW, and a false isSuccess shows an error
     * dialog.
     */
    public void purchase_new_version(final String price, final String packagename, final String bankname) {

        pDialog.setMessage("در حال دریافت اطلاعات...");
        pDialog.show();

        StringRequest stringReq = new StringRequest(Request.Method.POST,
                AppConfig.pardakhtCharge(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONObject jj = new JSONObject(response);
                    Log.e("rrrrr", jj.toString());
                    // getBoolean throws JSONException when isSuccess is missing, which lands in
                    // the catch below with no dialog shown.
                    if (jj.getBoolean("isSuccess")) {

                        // Two response shapes are handled: with merchantId, refId, merchantId and
                        // paymentId go into the address; without it, msg is used as RefId.
                        // Example: refId "R", price "950000", BronzePackage, bank "B", merchantId
                        // "M", paymentId "P" give
                        // ...RedirectVPOSApi?RefId=R&Amount=950000&StatusClassName=BronzePackage&BankName=B&Merchantid=M&paymentid=P.
                        if (jj.has("merchantId")) {

                            String url = AppConfig.main_address + "BuyPackage/RedirectVPOSApi?RefId=" + jj.getString("refId")
                                    + "&Amount=" + price + "&StatusClassName=" + packagename + "&BankName=" + bankname + "&Merchantid=" + jj.getString("merchantId")
                                    + "&paymentid=" + jj.getString("paymentId");

                            Log.e("uuuuuu", url);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } else {


                            String url = AppConfig.main_address + "BuyPackage/RedirectVPOSApi?RefId=" + jj.getString("msg") + "&Amount=" + price
                                    + "&StatusClassName=" + packagename + "&BankName=" + bankname;

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);


                        }

                    } else {

                        Utils.createAlertErrorDialog(context, "خطا در پرداخت مجددا تلاش نمایید").show();
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                SharedPreferences sharedPref = context.getSharedPreferences("mine",Context.MODE_PRIVATE);

                JSONObject body = new JSONObject();
                try {
                    body.put("Amount", price);
                    body.put("UserName", sharedPref.getString("mobile",""));
                    body.put("PricePackageClassName", packagename);
                    body.put("BankName", bankname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String bodyText = body.toString();
                Log.e("ffff", bodyText);
                return bodyText.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization",sharedPref.getString("newToken",""));
                return headers;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(stringReq, "req_login");
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringReq.setRetryPolicy(policy);


    }


    /**
     * Visible gates from the latest choose_gate response, each [bankName, className]; starts empty
     * and is read by the gate row listeners.
     */
    private List<ArrayList<String>> gates = new ArrayList<>();

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {


        }
    };

}
