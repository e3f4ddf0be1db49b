/*
 * Lets the user pick a destination account and a source account, enter an amount, check the
 * destination details returned by the server, and then confirm the transfer with a description.
 * onCreate wires the buttons and starts a chain of loads. The destination list is fetched first,
 * and only when it parses is the source list fetched, so the shared progress dialog stays up
 * across both requests. Pressing send validates the inputs and calls inquiryShabaNumber, which
 * stores the parsed reply in amountResult and shows its details. Pressing OK copies the
 * description into that same amountResult and posts it through transferAmount, whose raw reply is
 * shown in the result panel.
 */
package transport.shata.developers.vara.com.shata.TransferAmount;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import transport.shata.developers.vara.com.shata.Entity.AccountMember;
import transport.shata.developers.vara.com.shata.Entity.FinnotechInfo;
import transport.shata.developers.vara.com.shata.Entity.TransferAmountResult;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;
import transport.shata.developers.vara.com.shata.customView.PriceTextEditor;

/**
 * Screen state lives in fields because the Volley callbacks and click listeners are anonymous
 * classes that run later and must reach the same views and data.
 */
public class TransferAmountActivity extends AppCompatActivity {

    /**
     * One progress dialog is reused by every request: each request sets its message and shows it,
     * and the callbacks that end a request or the load chain dismiss it.
     */
    private ProgressDialog pDialog;
    private FontReshaperButton btnSend, btnOk, btnCancel;
    private PriceTextEditor amount;
    private PersianEditText description;
    private FontReshaperTextView shebaResult;
    private FontReshaperTextView result;
    /**
     * Filled by each inquiry reply in inquiryShabaNumber, and set to null when that reply body is
     * empty. The OK button adds the description to it and transferAmount sends it, so it carries
     * data from the inquiry step into the transfer step.
     */
    private TransferAmountResult amountResult = null;
    private Spinner spinnerAccountMembers, spinnerFinnotechInfos;
    private Context context;
    /**
     * lytAmount is hidden and lytShebaResult shown once an inquiry succeeds. lytShebaResult is
     * hidden and lytResult shown once a transfer reply arrives.
     */
    private View lytShebaResult, lytResult, lytAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_amount);

        // Kept as the Context for dialogs, adapters and WebServices calls made from inner classes,
        // where this would refer to the listener instead.
        context = this;
        pDialog = new ProgressDialog(this);

        btnSend = (FontReshaperButton) findViewById(R.id.btnSend);
        btnOk = (FontReshaperButton) findViewById(R.id.btnOk);
        btnCancel = (FontReshaperButton) findViewById(R.id.btnCancel);
        amount = (PriceTextEditor) findViewById(R.id.amount);
        description = (PersianEditText) findViewById(R.id.description);
        shebaResult = (FontReshaperTextView) findViewById(R.id.shebaResult);
        spinnerAccountMembers = (Spinner) findViewById(R.id.spinnerAccountMembers);
        spinnerFinnotechInfos = (Spinner) findViewById(R.id.spinnerFinnotechInfos);
        result = (FontReshaperTextView) findViewById(R.id.result);
        lytResult = findViewById(R.id.lytResult);
        lytAmount = findViewById(R.id.lytAmount);
        lytShebaResult = findViewById(R.id.lytShebaResult);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, so one error dialog appears
                // per tap: empty amount, then destination, then source. Position 0 in each spinner
                // is the prompt item added when the list loads, so it counts as no choice. A null
                // selected item covers a spinner whose list never loaded.
                if (amount.getPrice().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "مبلغ نمی تواند خالی باشد.").show();
                }
                else if (spinnerAccountMembers.getSelectedItem() == null || spinnerAccountMembers.getSelectedItemPosition() == 0) {
                    Utils.createAlertErrorDialog(context, "حساب مقصد را انتخاب کنید.").show();
                }
                else if (spinnerFinnotechInfos.getSelectedItem() == null || spinnerFinnotechInfos.getSelectedItemPosition() == 0) {
                    Utils.createAlertErrorDialog(context, "حساب مبداء را انتخاب کنید.").show();
                }
                else {
                    // Sends the destination's shaba number and id together with the source's id
                    // and class name. The amount is read from the price field inside
                    // inquiryShabaNumber.
                    inquiryShabaNumber(((AccountMember) spinnerAccountMembers.getSelectedItem()).getShabaNumber(),
                            ((AccountMember) spinnerAccountMembers.getSelectedItem()).getAccountMemberId(),
                            ((FinnotechInfo) spinnerFinnotechInfos.getSelectedItem()).getId(),
                            ((FinnotechInfo) spinnerFinnotechInfos.getSelectedItem()).getClassName());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank description blocks the transfer. Otherwise it is written into
                // amountResult, which relies on an earlier inquiry reply having set that field.
                if (description.getText().toString().isEmpty()) {
                    Utils.createAlertErrorDialog(context, "توضیحات نمی تواند خالی باشد.").show();
                }
                else {
                    amountResult.setDescription(description.getText().toString());
                    transferAmount();
                }
            }
        });

        // Starts the load chain; the source list is requested only from this call's success
        // callback.
        getAccountByMember();
    }

    /**
     * Fetches the destination accounts for the member and fills the destination spinner. The
     * dialog is not dismissed on success because getAllFinnotechInfos reuses it and dismisses it
     * when its own request ends.
     */
    private void getAccountByMember() {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        getSharedPreferences("mine", MODE_PRIVATE);
        WebServices.getAccountByMember(context,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {
                        try {
                            // Gson's fromJson returns null for an empty body, which becomes an
                            // empty list so the prompt item can still be inserted. A body that is
                            // not a JSON array throws and lands in the catch below.
                            List<AccountMember> accountMembers = AppConfig.gson.fromJson(strResponse, new TypeToken<ArrayList<AccountMember>>() {
                            }.getType());
                            if (accountMembers == null) {
                                accountMembers = new ArrayList<AccountMember>();
                            }
                            // The prompt entry goes at index 0, which is why the send handler
                            // rejects position 0. For example, a reply with two accounts yields a
                            // spinner with three entries, with the real accounts at positions 1
                            // and 2.
                            AccountMember acc = new AccountMember();
                            acc.setAccountNumber("حساب مقصد را انتخاب کنید ...");
                            accountMembers.add(0, acc);
                            spinnerAccountMembers.setAdapter(new ArrayAdapter<AccountMember>(context, R.layout.select_dialog_item_green, accountMembers));

                            // The source list is requested only after the destination list has
                            // parsed. If this step is never reached, the source spinner has no
                            // adapter, so its null selection fails validation.
                            getAllFinnotechInfos();
                        } catch (Exception ex) {
                            // A parse failure ends the chain, so the dialog is closed here. The
                            // raw reply is shown as the error text when it is not empty; otherwise
                            // no message appears.
                            pDialog.dismiss();
                            pDialog.cancel();
                            if (strResponse != null && !strResponse.equals("")) {
                                Utils.createAlertErrorDialog(context, strResponse).show();
                            }
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        pDialog.cancel();
                        String responseBody = null;
                        try {
                            // When the request failed without a server reply, networkResponse is
                            // null and the resulting exception is caught. responseBody then stays
                            // null, so the generic connectivity message is shown instead.
                            responseBody = new String(volleyError.networkResponse.data, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (responseBody != null && !responseBody.equals("")) {
                            Utils.createAlertErrorDialog(context, responseBody).show();
                        }
                        else {
                            Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.")
                                    .show();
                        }
                    }
                }
        );
    }

    /**
     * Fetches the source account entries and fills the source spinner. This ends the load chain
     * started in onCreate, so it dismisses the dialog on every path.
     */
    private void getAllFinnotechInfos() {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        getSharedPreferences("mine", MODE_PRIVATE);
        WebServices.allFinnotechInfos(context,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {
                        pDialog.dismiss();
                        pDialog.cancel();

                        try {
                            List<FinnotechInfo> infos = AppConfig.gson.fromJson(strResponse, new TypeToken<ArrayList<FinnotechInfo>>() {
                            }.getType());
                            if (infos == null) {
                                infos = new ArrayList<>();
                            }
                            // Same index-0 prompt pattern as the destination list, checked the
                            // same way by the send handler.
                            FinnotechInfo info = new FinnotechInfo();
                            info.setDesc("حساب مبداء را انتخاب کنید ...");
                            infos.add(0, info);
                            spinnerFinnotechInfos.setAdapter(new ArrayAdapter<FinnotechInfo>(context, R.layout.select_dialog_item_red, infos));
                        } catch (Exception ex) {
                            if (strResponse != null && !strResponse.equals("")) {
                                Utils.createAlertErrorDialog(context, strResponse).show();
                            }
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        pDialog.cancel();
                        String responseBody = null;
                        try {
                            responseBody = new String(volleyError.networkResponse.data, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (responseBody != null && !responseBody.equals("")) {
                            Utils.createAlertErrorDialog(context, responseBody).show();
                        }
                        else {
                            Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.")
                                    .show();
                        }
                    }
                }
        );
    }

    /**
     * Posts amountResult, now carrying the description, as the transfer request.
     */
    private void transferAmount() {
        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();
        WebServices.transferAmount(context, amountResult,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {
                        pDialog.dismiss();
                        pDialog.cancel();
                        // On success the inquiry panel gives way to the result panel, and the
                        // reply body is shown as plain text without parsing, whatever its content.
                        lytShebaResult.setVisibility(View.GONE);
                        lytResult.setVisibility(View.VISIBLE);
                        result.setText(strResponse);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        pDialog.cancel();
                        // Unlike the other error handlers, this one does not read the server body,
                        // so every failure shows the same fixed message.
                        Utils.createAlertErrorDialog(context, "خطا در دریافت اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                    }
                }
        );
    }

    /**
     * Asks the server to check the destination and amount before any transfer. The reply decides
     * whether the user sees an error or the details panel.
     */
    private void inquiryShabaNumber(String destinationNumber, String destinationInfoId, String finnotechInfoId, String className) {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        WebServices.inquiryShabaNumber(context, amount.getPrice(), destinationNumber, destinationInfoId, finnotechInfoId, className,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {
                        pDialog.dismiss();
                        pDialog.cancel();
                        // fromJson returns null for an empty body. That case is reported to the
                        // user as an invalid amount. A body that is not JSON, such as a plain
                        // message, is shown as it is, as the other requests do.
                        try {
                            amountResult = AppConfig.gson.fromJson(strResponse, TransferAmountResult.class);
                        } catch (JsonSyntaxException ex) {
                            Utils.createAlertErrorDialog(context, strResponse).show();
                            ex.printStackTrace();
                            return;
                        }
                        // Three outcomes: no object (empty body) means the amount is rejected, and
                        // a non-empty message field is a server refusal shown as it is. Otherwise
                        // the details panel is filled.
                        if (amountResult == null) {
                            Utils.createAlertErrorDialog(context, "مبلغ وارد شده معتبر نمی باشد.").show();
                        }
                        else if (amountResult.getMessage() != null && !amountResult.getMessage().equals("")) {
                            Utils.createAlertErrorDialog(context, amountResult.getMessage()).show();
                        }
                        else {
                            // Showing the details hides the amount panel, and nothing in this
                            // class makes it visible again.
                            lytShebaResult.setVisibility(View.VISIBLE);
                            lytAmount.setVisibility(View.GONE);

                            // Builds a small HTML summary of the destination's first name, last
                            // name, shaba number, amount and fee from the reply.
                            String str = "<strong style=\"color:blue;\"> - <b>نام</b>:</strong><br>&nbsp;&nbsp;&nbsp;<span>" + amountResult.getDestinationFirstname() + "</span>&nbsp;&nbsp;&nbsp;<br>";
                            str += "<small> - <b>نام خانوادگی</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + amountResult.getDestinationLastname() + "</span>&nbsp;&nbsp;&nbsp;<br>";
                            str += "<small> - <b>شماره شبا</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + amountResult.getDestinationNumber() + "</span>&nbsp;&nbsp;&nbsp;<br>";
                            // The amount is grouped with US separators, so 1500000 becomes
                            // 1,500,000, followed by a fixed suffix. The fee on the next line is
                            // inserted without formatting.
                            str += "<small> - <b>مبلغ</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + NumberFormat.getNumberInstance(Locale.US).format(amountResult.getAmount()) + "&nbsp;\u0631\u064a\u0627\u0644</span>&nbsp;&nbsp;&nbsp;<br>";
                            str += "<small> - <b>کارمزد</b>:</small><br>&nbsp;&nbsp;&nbsp;<span>" + amountResult.getKarmozd() + "</span>&nbsp;&nbsp;&nbsp;<br>";

                            // Html.fromHtml with a flags argument exists from API 24 (N), and
                            // older devices use the single-argument form. Compact mode separates
                            // block elements with a single line break.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                shebaResult.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
                            } else {
                                shebaResult.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        pDialog.cancel();
                        String responseBody = null;
                        try {
                            // Same null networkResponse handling as in the list loaders, falling
                            // back to the generic message.
                            responseBody = new String(volleyError.networkResponse.data, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (responseBody != null && !responseBody.equals("")) {
                            Utils.createAlertErrorDialog(context, responseBody).show();
                        } else {
                            Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                        }
                    }
                }
        );
    }
}
