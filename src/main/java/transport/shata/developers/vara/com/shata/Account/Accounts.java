/*
 * Lists the member's bank accounts, opens NewAccount to add one and deletes one after
 * confirmation. Each onResume fetches the bank list first, and only after it parses fetches the
 * member's accounts. The adapter is then built with both lists, so returning from NewAccount also
 * refreshes the list. Delete requests come back from the adapter through onDeleteAccountRequest,
 * are confirmed, sent to the service and followed by a reload of the accounts.
 */
package transport.shata.developers.vara.com.shata.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.AccountMember;
import transport.shata.developers.vara.com.shata.Entity.Bank;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class Accounts extends AppCompatActivity implements RecycleAdapterAccount.DeleteAccountRequestListener {

    private Context context;
    private ProgressDialog pDialog;
    private RecyclerView list;
    private FontReshaperButton addAccount;
    /**
     * Both lists start empty and are replaced wholesale by each parsed response rather than filled
     * in place.
     */
    private List<AccountMember> accountMembers=new ArrayList<>();
    private ArrayList<Bank> banks=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);

        context=this;
        pDialog= new ProgressDialog(context);

        list=(RecyclerView)findViewById(R.id.list);
        addAccount=(FontReshaperButton)findViewById(R.id.addAccount);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);

        // No result is read back from NewAccount; the list is refreshed by onResume when this
        // screen returns.
        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,NewAccount.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen, so the data is reloaded each
        // time.
        getBanks();
    }

    private void getBanks() {

        pDialog.setMessage("درحال دریافت اطلاعات...");
        // On success the dialog is left open; getAccountByMember shows it again and its response
        // dismisses it.
        pDialog.show();

        WebServices.getBank(context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Clearing first means a failed parse leaves an empty bank list rather than the
                // previous one.
                banks.clear();

                try {
                    banks=AppConfig.gson.fromJson(response,new TypeToken<ArrayList<Bank>>(){}.getType());

                    // Accounts are requested only after the banks have parsed, because the adapter
                    // needs both lists.
                    getAccountByMember();

                } catch (Exception e) {

                    // The broad catch also covers failures from starting the account request, and
                    // on any of them the wait dialog is closed.
                    pDialog.dismiss();
                    pDialog.cancel();

                    if (response!=null&&!response.equals("")){
                        Utils.createAlertErrorDialog(context,response).show();
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();


                String err = null;
                try {
                    // There is no null check here: a missing networkResponse throws inside the
                    // try, leaving err null, so the fallback message is shown.
                    err = new String(error.networkResponse.data, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (err != null && !err.equals("")) {
                    Utils.createAlertErrorDialog(context, err).show();
                } else {
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                }

            }
        });

    }

    private void getAccountByMember() {

        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        getSharedPreferences("mine", MODE_PRIVATE);

        WebServices.getAccountByMember(context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();

                accountMembers.clear();

                try {
                    // The parsed list replaces the field, and a new adapter is built each time
                    // instead of updating the old one.
                    accountMembers=AppConfig.gson.fromJson(response,new TypeToken<ArrayList<AccountMember>>(){}.getType());

                    RecycleAdapterAccount adapterAccount=new RecycleAdapterAccount(context,accountMembers,banks);
                    // Rows report delete taps to this activity, which confirms them and runs the
                    // deletion.
                    adapterAccount.setDeleteAccountRequestListener(Accounts.this);
                    list.setAdapter(adapterAccount);


                } catch (Exception e) {

                    if (response!=null&&!response.equals("")){
                        Utils.createAlertErrorDialog(context,response).show();
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                String err = null;
                try {
                    if (error.networkResponse != null) {
                        err = new String(error.networkResponse.data, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (err != null && !err.equals("")) {
                    Utils.createAlertErrorDialog(context, err).show();
                } else {
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                }

            }
        });
    }

    /**
     * Sends the delete for one account member. On success the account list is reloaded, but the
     * bank list is not; the banks already loaded are reused.
     */
    private void deleteAccountMember(String accountMemberId) {

        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        WebServices.deleteAccountMember(context, accountMemberId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();


                try {
                    // The reload is started before the success dialog, and the server's response
                    // text is used as the success message.
                    getAccountByMember();
                    Utils.createAlertSuccessDialog(context,response).show();

                } catch (Exception e) {

                    if (response!=null&&!response.equals("")){
                        Utils.createAlertErrorDialog(context,response).show();
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                String err = null;
                try {
                    if (error.networkResponse != null) {
                        err = new String(error.networkResponse.data, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (err != null && !err.equals("")) {
                    Utils.createAlertErrorDialog(context, err).show();
                } else {
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
                }

            }
        });
    }

    @Override
    public void onDeleteAccountRequest(final String accountMemberId) {
        // Asks for confirmation first; the negative button has no listener, so it only closes the
        // dialog and nothing is deleted.
        Utils.createAlertDialog(this,"هشدار","آیا شماره حساب حذف شود؟",Gravity.NO_GRAVITY)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // accountMemberId is final so this click listener can capture it and pass
                        // it on.
                        deleteAccountMember(accountMemberId);
                    }
                }).setNegativeButton("انصراف",null).show();
    }
}
