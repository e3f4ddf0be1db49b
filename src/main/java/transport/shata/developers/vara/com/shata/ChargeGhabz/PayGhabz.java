/*
 * Screen for paying a utility bill from a bill id, a payment id and a phone number, typed in or
 * filled from BarcodeGhabz through the static fields on resume. Tapping the pay button runs length
 * checks and mod-11 check-digit tests on both ids, reads the service type and the amount out of
 * them, and asks for confirmation in a dialog. Confirming calls buy(), which posts the ids with
 * the stored token and, on a success status, closes the screen and opens the returned payment url.
 * Arabic-Indic and Persian digits in the ids are turned into ASCII by arabicToDecimal before each
 * check and before sending, while the phone number is sent as typed.
 */
package transport.shata.developers.vara.com.shata.ChargeGhabz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

public class PayGhabz extends AppCompatActivity {
    private FontReshaperButton pardakht;
    private PersianEditText sh_ghabz;
    private PersianEditText sh_pardakht;
    private PersianEditText phone;
    /**
     * This activity, kept so the anonymous click listeners, dialogs and toasts can use it.
     */
    private Context context;
    private CardView bar;
    private FontReshaperButton barcode;
    /**
     * One progress dialog reused for every payment request: buy shows it, and the success and
     * error callbacks both dismiss it.
     */
    private ProgressDialog pDialog;

    /**
     * Shared static fields let another screen hand in scanned ids; onResume copies them into the
     * fields once and clears them, as does a successful payment.
     */
    public static String sh_ghh = "";
    public static String sh_pp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ghabz);
        context = this;

        sh_ghabz = (PersianEditText) findViewById(R.id.she_ghabz);
        sh_pardakht = (PersianEditText) findViewById(R.id.she_pardakht);
        phone = (PersianEditText) findViewById(R.id.phone);
        pDialog = new ProgressDialog(context);

        pardakht = (FontReshaperButton) findViewById(R.id.buy);
        barcode = (FontReshaperButton) findViewById(R.id.barcode);
        bar = (CardView) findViewById(R.id.bar);
        // The card and the button both open the barcode screen; ids it leaves in sh_ghh and sh_pp
        // reach the fields in onResume.
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,BarcodeGhabz.class));
            }
        });
        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,BarcodeGhabz.class));
            }
        });
        // The checks below run in order, and the first that fails shows its own message and stops,
        // so no request goes out until the confirm dialog is accepted.
        pardakht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids must be non-empty, which also keeps the charAt on the last digit below
                // in range.
                if (!sh_ghabz.getText().toString().isEmpty() && !sh_pardakht.getText().toString().isEmpty()) {
                    if (!phone.getText().toString().isEmpty() ) {
                        // With 6 to 13 characters, reading index 0 after reversing and index
                        // length - 2 for the service digit stays in range.
                        if (sh_ghabz.getText().toString().length() <= 13 && sh_ghabz.getText().toString().length() >= 6) {
                            // The bill id is reversed so its last digit sits at index 0, where
                            // check_shenase reads the check digit.
                            boolean check_sh_nahai = check_shenase(arabicToDecimal(sh_ghabz.getText().toString()), true);
                            // The payment id's last digit is checked over every digit before it,
                            // bill id included, so the two ids are joined into one string first.
                            String s_pardakht = arabicToDecimal(sh_ghabz.getText().toString()) + arabicToDecimal(sh_pardakht.getText().toString());
                            int check_digit = Integer.parseInt(String.valueOf(s_pardakht.charAt(s_pardakht.length() - 1)));
                            boolean check_pp_nahai = check_shenase_pardakht(s_pardakht.substring(0, s_pardakht.length() - 1), check_digit);
                            // A payment id holds the amount before its last five digits, so one of
                            // fewer than six digits is refused like a wrong check digit.
                            if (check_pp_nahai && check_sh_nahai && sh_pardakht.length() >= 6) {
                                // The digit just before the bill id's check digit names the
                                // service: for bill id 1234567890123 it is 2, shown as
                                // electricity.
                                int service_code = Integer.parseInt(String.valueOf(arabicToDecimal(sh_ghabz.getText().toString()).charAt(sh_ghabz.length() - 2)));
                                String service;
                                String amount = arabicToDecimal(sh_pardakht.getText().toString());
                                // Drops the last five characters of the payment id and keeps the
                                // rest as the amount; the id has at least six characters here.
                                amount = amount.substring(0, amount.length() - 5);
                                // Service digit to label: 1 water, 2 electricity, 3 gas, 4
                                // landline, 5 mobile, 6 municipal fees, 8 tax, 9 traffic fines.
                                switch (service_code) {
                                    case 9:
                                        service = "جرایم راهنمایی و رانندگی";
                                        break;
                                    case 8:
                                        service = "سازمان مالیات";
                                        break;
                                    case 6:
                                        service = "عوارض شهرداری";
                                        break;
                                    case 5:
                                        service = "تلفن همراه";
                                        break;
                                    case 4:
                                        service = "تلفن ثابت";
                                        break;
                                    case 3:
                                        service = "گاز";
                                        break;
                                    case 2:
                                        service = "برق";
                                        break;
                                    case 1:
                                        service = "اب";
                                        break;
                                    // Digits 0 and 7 land here, and the message then shows no
                                    // service name.
                                    default:
                                        service = "";
                                        break;
                                }
                                // Two zeros are appended for display: payment id 1200034562 gives
                                // amount 12000, shown as 1200000 toman.
                                String amount_toman = amount + "00";

                                // Not cancelable, so the user must pick pay or cancel; only pay
                                // goes on to buy().
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("قبض " + service + "\n" +
                                        "مبلغ قابل پرداخت: " + amount_toman + " تومان")
                                        .setCancelable(false)
                                        .setPositiveButton("پرداخت", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                                // buy() reads the ids again from the fields rather
                                                // than reusing the values checked here.
                                                buy();
                                            }
                                        })
                                        .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();

                                            }
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // Reached when either check digit fails or the payment id has
                                // fewer than six digits; the user stays on the screen to edit.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("شناسه قبض یا شناسه پرداخت صحیح نمی باشد.")
                                        .setCancelable(false)
                                        .setNegativeButton("تلاش مجدد", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                            }
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } else {
                            Toast.makeText(context, "شناسه قبض صحیح نمی باشد.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "وارد کردن شماره همراه الزامی است.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "وارد کردن هر دو مورد الزامی است.", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    // Mod-11 check of the payment id's check digit, computed over the given digits with weights 2..7.
    private boolean check_shenase_pardakht(String sh, int check_digit) {
        int s = sh.length();
        int sum = 0;
        // Reversing puts the rightmost digit first so it gets weight 2; for sh "123" the reversed
        // "321" gives 3*2 + 2*3 + 1*4 = 16.
        String sh_reverse = reverse(sh);
        int y = 2;
        ArrayList<String> list = new ArrayList<>();
        boolean ok = false;
        for (int d = 0; d < sh_reverse.length(); d++) {
            list.add(String.valueOf(sh_reverse.charAt(d)));
        }
        for (int f = 0; f < list.size(); f++) {
            // Weights run 2 through 7 and then wrap back to 2 for longer ids.
            if (y > 7) {
                y = 2;
            }
            sum = sum + (y * Integer.parseInt(list.get(f)));
            y = y + 1;
        }
        // Continuing the example, 16 % 11 = 5 and 11 - 5 = 6, so check digit 6 passes.
        int mod = sum % 11;
        if (11 - mod == check_digit) {
            ok = true;
        } else if (mod == 1 || mod == 0) {
            if (check_digit == 0) {
                ok = true;
            }
        }
        return ok;
    }

    // Mod-11 check of the bill id; the first digit after reversing is the check digit.
    private boolean check_shenase(String sh, boolean rev) {
        // The only call passes true, turning the bill id's last digit into index 0.
        if (rev) {
            sh = reverse(sh);
        }
        int sum = 0;
        int y = 2;
        ArrayList<String> list = new ArrayList<>();
        boolean ok = false;
        for (int d = 0; d < sh.length(); d++) {
            list.add(String.valueOf(sh.charAt(d)));
        }
        // Index 0 is the check digit and is left out of the sum: bill id 1236 reversed is 6321,
        // the sum over 3,2,1 is 3*2 + 2*3 + 1*4 = 16, mod 5, and 11 - 5 = 6 matches.
        int check_digit = Integer.parseInt(list.get(0));
        for (int f = 1; f < list.size(); f++) {
            if (y > 7) {
                y = 2;
            }
            sum = sum + (y * Integer.parseInt(list.get(f)));
            y = y + 1;

        }
        int mod = sum % 11;
        if (11 - mod == check_digit) {
            ok = true;
        } else if (mod == 1 || mod == 0) {
            if (check_digit == 0) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Swaps characters from both ends toward the middle; the middle character of an odd length
     * stays put, and an empty string comes back empty.
     */
    public static String reverse(String input) {
        char[] in = input.toCharArray();
        int begin = 0;
        int end = in.length - 1;
        char temp;
        while (end > begin) {
            temp = in[begin];
            in[begin] = in[end];
            in[end] = temp;
            end--;
            begin++;
        }
        return new String(in);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only ids handed in by a scan are copied, so ids typed by hand survive a pause.
        if (!sh_ghh.isEmpty()) {
            sh_pardakht.setText(sh_pp);
            sh_ghabz.setText(sh_ghh);
            sh_ghh = "";
            sh_pp = "";
        }

    }

    /**
     * Sends the payment request through Volley; the reply is handled later in the callbacks, and
     * the progress dialog stays up until one of them runs.
     */
    private void buy() {
        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, AppConfig.payghabz,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            pDialog.dismiss();
                            pDialog.cancel();
                            JSONObject firstJSON = new JSONObject(response);
                            Log.e("bill response",firstJSON.toString());
                            // matches requires the whole status to equal Success; any other value
                            // shows the failure toast, while a missing key throws JSONException
                            // and is only logged.
                            if (firstJSON.getString("status").matches("Success")) {
                                JSONObject paymentInfo = (JSONObject) firstJSON.get("paymentInfo");
                                // Clearing the static ids keeps onResume from filling them in
                                // again when the screen is next opened.
                                sh_ghh="";
                                sh_pp="";
                                // Finishing before starting the browser takes this screen off the
                                // back stack, so leaving the payment page does not return to it.
                                finish();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentInfo.getString("url")));
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "خطا در پرداخت قبض", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts only close the progress dialog; the user
                        // sees no message.
                        pDialog.dismiss();
                        pDialog.cancel();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                String token_get = sharedPreferences.getString("newToken", "");
                params.put("Authorization", token_get);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Bill payment parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("billId", arabicToDecimal(sh_ghabz.getText().toString()));
                params.put("paymentId", arabicToDecimal(sh_pardakht.getText().toString()));
                // Unlike the ids, the phone number is not run through arabicToDecimal.
                params.put("cellphone", phone.getText().toString());
                params.put("webserviceId", "YOUR_WEBSERVICE_ID");
                params.put("scriptVersion", "Android");
                params.put("redirectToPage", "True");
                // The converted bill id is appended to the redirect url as its Number query value.
                params.put("redirectUrl", "https://www.shop.example/BuyService/BillSuccess?Number=" + arabicToDecimal(sh_ghabz.getText().toString()));
                params.put("firstOutputType", "json");
                params.put("secondOutputType", "get");
                return params;
            }
        };
        // Added to the app's shared request queue under the tag req_login.
        MyApp.getInstance().addToRequestQueue(strRequest, "req_login");
        // Twelve-second timeout with zero retries, so Volley does not resend a payment request on
        // its own.
        strRequest.setRetryPolicy(
                new DefaultRetryPolicy(12000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Maps Arabic-Indic digits U+0660 to U+0669 and Persian digits U+06F0 to U+06F9 onto ASCII 0
     * to 9 by subtracting each block's offset from '0', so Persian five, U+06F5, becomes '5';
     * other characters pass through and the length stays the same.
     */
    private static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for(int i=0;i<number.length();i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

}
