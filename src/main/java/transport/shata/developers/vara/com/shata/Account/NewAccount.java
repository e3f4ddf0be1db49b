/*
 * Screen for adding a bank account to the user's profile: on creation it fetches the bank list
 * into a spinner, and on the add button it checks the form and posts an AccountMember built from
 * the fields. Both web calls run asynchronously through WebServices with a shared progress dialog
 * that is shown before each request and dismissed in every callback. Server failures are shown in
 * an error dialog using the response body when it has one, or a fixed connectivity message when it
 * does not. A successful add shows a success dialog whose confirm button closes the screen.
 */
package transport.shata.developers.vara.com.shata.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Entity.AccountMember;
import transport.shata.developers.vara.com.shata.Entity.Bank;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class NewAccount extends AppCompatActivity {
    /**
     * Kept so the anonymous listeners can reach the activity for toasts, dialogs and adapters.
     */
    private Context context;
    /**
     * One dialog serves both the bank load and the submit; each callback dismisses it before
     * showing any result dialog.
     */
    private ProgressDialog pDialog;
    private Spinner bank;
    private PersianEditText accountNumber;
    private PersianEditText accountOwner;
    private PersianEditText accountOwnerCode;
    private PersianEditText cardNumber;
    private PersianEditText sheba;
    private FontReshaperButton addAccount;
    private CheckBox chkIsMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account);
        context=this;
        pDialog=new ProgressDialog(context);
        bank=(Spinner)findViewById(R.id.bank);
        chkIsMain=(CheckBox)findViewById(R.id.chkIsMain);
        chkIsMain.setTypeface(Typeface.createFromAsset(getAssets(), "ir.ttf"));
        accountNumber=(PersianEditText)findViewById(R.id.accountNumber);
        addAccount=(FontReshaperButton)findViewById(R.id.addAccount);
        accountOwner=(PersianEditText)findViewById(R.id.accountOwner);
        accountOwnerCode=(PersianEditText)findViewById(R.id.accountOwnerCode);
        cardNumber=(PersianEditText)findViewById(R.id.cardNumber);
        sheba=(PersianEditText)findViewById(R.id.sheba);
        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five text fields and a bank are required (no bank is selected when the bank
                // list failed or came back empty). Only emptiness is checked, so whitespace-only
                // input passes and format is left to the server.
                if(accountNumber.getText().toString().isEmpty() || accountOwner.getText().toString().isEmpty() || accountOwnerCode.getText().toString().isEmpty() || cardNumber.getText().toString().isEmpty() || sheba.getText().toString().isEmpty() || bank.getSelectedItemPosition() < 0){
                    Toast.makeText(context, "تمامی موارد را کامل نمایید", Toast.LENGTH_SHORT).show();
                }else {
                    addItem();
                }
            }
        });
        // Runs after the button listener is set. Until the list arrives the spinner is empty, so a
        // tap fails the bank check and only shows the "fill all fields" toast.
        getBanks();
    }
    /**
     * Loads the banks as JSON into the spinner. A body that does not parse as a list of Bank is
     * shown as an error message.
     */
    private void getBanks(){
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        WebServices.getBank(context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                try {
                    ArrayList<Bank> value = AppConfig.gson.fromJson(response, new TypeToken<ArrayList<Bank>>() {
                    }.getType());
                    // ArrayAdapter renders each Bank with its toString(), so that method decides
                    // the spinner text.
                    ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(context, R.layout.select_dialog_item, value);
                    bank.setAdapter(adapter);
                } catch (Exception e) {
                    // An empty or null body is not shown to the user; only the stack trace is
                    // logged.
                    if (response != null && !response.equals("")) {
                        Utils.createAlertErrorDialog(context, response).show();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                String value=null;
                try{
                    // no response body when the connection itself failed
                    if (error.networkResponse != null) {
                        value = new String(error.networkResponse.data, "utf-8");
                    }
                }catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // An empty or undecodable body falls back to the generic connectivity message.
                if (value != null && !value.equals("")) {
                    Utils.createAlertErrorDialog(context, value).show();
                } else {
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                }
            }
        });
    }
    /**
     * Copies the form into an AccountMember and posts it. The bank is sent as the selected Bank's
     * id, not its display text.
     */
    private void addItem(){
        pDialog.setMessage("درحال ارسال اطلاعات...");
        pDialog.show();
        AccountMember item=new AccountMember();
        item.setAccountNumber(accountNumber.getText().toString());
        // The click handler calls this only with a bank selected.
        item.setBankType(((Bank)bank.getSelectedItem()).getId());
        item.setSahebHesab(accountOwner.getText().toString());
        item.setSahebHesabMeliCode(accountOwnerCode.getText().toString());
        item.setCardNumber(cardNumber.getText().toString());
        // The user types the sheba without its country prefix; "IR" is prepended, so input "12..."
        // is sent as "IR12...".
        item.setShabaNumber("IR"+sheba.getText().toString());
        item.setMain(chkIsMain.isChecked());
        WebServices.addAccountMember(context, item, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                try {
                    // The server's response text is shown as the success message; confirming calls
                    // finish(), which returns to the previous screen.
                    Utils.createAlertSuccessDialog(context,response).setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }catch (JsonSyntaxException e){
                    if (response != null && !response.equals("")) {
                        Utils.createAlertErrorDialog(context, response).show();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();
                String value=null;
                try {
                    // With no network response this line throws, the catch leaves value null, and
                    // the connectivity message is shown.
                    value = new String(error.networkResponse.data, "utf-8");
                    // If the body is JSON with a "message" key, that text replaces the raw body.
                    // If it is not JSON, the exception comes after value was set, so the raw body
                    // is shown instead.
                    JSONObject object= new JSONObject(value);
                    if(object.has("message")){
                        value=object.getString("message");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (value != null && !value.equals("")) {
                    Utils.createAlertErrorDialog(context, value).show();
                } else {
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                }
            }
        });
    }
}
