/*
 * Looks up the code typed into the smartCard field on the server, shows the returned vehicle
 * details, and lets the driver then submit that code against the driver id kept in the "mine"
 * preferences. The send button checks the field, locks it and starts inquiryCarSmartCard. A parsed
 * result swaps the input layout for the result layout and renders the details as HTML. The OK
 * button starts editDriverAfterInquiry, which reads the field again, so the field's enabled state
 * is what ties the submitted code to the one looked up. Both requests share one progress dialog,
 * shown with each request's own message and dismissed by every callback.
 */
package transport.shata.developers.vara.com.shata.Inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import transport.shata.developers.vara.com.shata.Entity.FreighterInfoFull;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class InquiryActivity extends AppCompatActivity {

    private FontReshaperButton btnSend, btnOk, btnCancel;
    private PersianEditText smartCard;
    private FontReshaperTextView inquiryResult;
    private Context context;
    /**
     * One dialog reused by both requests; each request sets its message before showing it, and
     * every callback dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * A successful lookup hides lytInquiry and shows lytInquiryResult; nothing in this class
     * switches them back.
     */
    private View lytInquiry, lytInquiryResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);

        context = this;
        pDialog = new ProgressDialog(this);

        btnSend = (FontReshaperButton) findViewById(R.id.btnSend);
        btnOk = (FontReshaperButton) findViewById(R.id.btnOk);
        btnCancel = (FontReshaperButton) findViewById(R.id.btnCancel);
        smartCard = (PersianEditText) findViewById(R.id.smartCard);
        inquiryResult = (FontReshaperTextView) findViewById(R.id.inquiryResult);
        lytInquiry = findViewById(R.id.lytInquiry);
        lytInquiryResult = findViewById(R.id.lytInquiryResult);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is refused; text of spaces passes and is sent as typed.
                if (smartCard.getText().toString().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "کد هوشمند ناوگان نمی تواند خالی باشد.").show();
                } else {
                    // The field stays disabled after a successful lookup, so the code sent later by
                    // the OK button is the same one that was looked up; a failed one enables it.
                    smartCard.setEnabled(false);
                    inquiryCarSmartCard();
                }
            }
        });

        // Closes the screen without sending anything to the server.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDriverAfterInquiry();
            }
        });
    }

    /**
     * Sends the driver id and the looked-up code; on success it shows the server's reply text and
     * closes, on failure it shows a fixed error and leaves the screen open, so OK can be pressed
     * again.
     */
    private void editDriverAfterInquiry() {
        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();

        // If "driverid" was never stored in the "mine" preferences, an empty string is sent as the
        // driver id.
        SharedPreferences pref = getSharedPreferences("mine", MODE_PRIVATE);

        WebServices.editDriverAfterInquiry(context, pref.getString("driverid", ""), smartCard.getText().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();

                Utils.createAlertSuccessDialog(context, response).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                Utils.createAlertErrorDialog(context, "خطا در دریافت اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        });
    }

    /**
     * Has three outcomes: a parsed result shows the details, an empty body or one that does not
     * parse reports an error and unlocks the field, and a transport or HTTP error does the same
     * from the error listener.
     */
    private void inquiryCarSmartCard() {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();

        // The code is read from the field at call time, which the send button has just locked.
        WebServices.inquiryCarSmartCard(context, smartCard.getText().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();

                // Gson returns null for an empty or blank body, which is the case reported as an
                // invalid code below; a malformed body, such as a plain message, is shown as it is.
                FreighterInfoFull freighterInfoFull;
                try {
                    freighterInfoFull = AppConfig.gson.fromJson(response, FreighterInfoFull.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    smartCard.setEnabled(true);
                    Utils.createAlertErrorDialog(context, response).show();
                    return;
                }
                // Reached with null for an empty or blank body, so this path unlocks the field and
                // reports the code as invalid.
                if (freighterInfoFull == null) {
                    smartCard.setEnabled(true);
                    Utils.createAlertErrorDialog(context, "کد وارد شده معتبر نمی باشد.").show();
                } else {
                    lytInquiryResult.setVisibility(View.VISIBLE);
                    lytInquiry.setVisibility(View.GONE);

                    // Each getter's value is joined into the markup as it is, so a null field
                    // shows as the word null; the last line turns isActive into one of two words.
                    String html = "<strong style=\"color:blue;\"> - <b>کد هوشمند ناوگان</b>:</strong><br>&nbsp;&nbsp;&nbsp;<span>" + freighterInfoFull.getCardNumber() + "</span>&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>کشنده</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + freighterInfoFull.getLoadingTypeTitle() + "</span>&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>شماره پلاک</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + freighterInfoFull.getPlaqueNumber() + "</span>&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>سریال پلاک</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + freighterInfoFull.getPlaqueSerialNumber() + "</span>&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>سال ساخت</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + freighterInfoFull.getMadeYear() + "</span>&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>تاریخ اعتبار معاینه فنی</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + freighterInfoFull.getTarikH_ETEBAR_MOAYENE_FANI() + "</span>&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>وضعیت (فعال/ غیر فعال)</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + (freighterInfoFull.isActive() ? "فعال" : "غیرفعال") + "</span>&nbsp;&nbsp;&nbsp;";

                    // Html.fromHtml(String) is deprecated from API 24 (N), so from that level on
                    // the flag-taking overload is used with compact mode.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        inquiryResult.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
                    } else {
                        inquiryResult.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                // Unlocked so the user can correct the code and send again.
                smartCard.setEnabled(true);

                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // with no connection; the body then stays null and the fixed message is shown.
                String responseBody = null;
                try {
                    if (error.networkResponse != null)
                        responseBody = new String(error.networkResponse.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // A non-empty body from an error status is shown to the user as the server sent
                // it; an empty or missing one falls back to the connection message.
                if (responseBody != null && !responseBody.equals(""))
                    Utils.createAlertErrorDialog(context, responseBody).show();
                else
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        });
    }
}
