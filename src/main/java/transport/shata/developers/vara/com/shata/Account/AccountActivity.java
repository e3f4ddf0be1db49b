/*
 * Shows the driver's wallet balances in three tabs (All, Charge, Load) and a list of account
 * activities. onCreate builds the tabs and binds the views, then starts a chain of Volley
 * requests. lastAccountWithIranBarWallet runs for All, and each response starts the request for
 * the next wallet type before filling its own tab. The chain ends with getAccountActivities, which
 * fills the activity list. One shared ProgressDialog stays up through the whole chain; only an
 * error or the final activities response dismisses it.
 */
package transport.shata.developers.vara.com.shata.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.AccountActivityResult;
import transport.shata.developers.vara.com.shata.Entity.LastAccountWithIranBarWallet;
import transport.shata.developers.vara.com.shata.Entity.WalletTypeItems;
import transport.shata.developers.vara.com.shata.Fonts.FontBaseetHelper;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

public class AccountActivity extends AppCompatActivity {

    private Context context;
    private ProgressDialog pDialog;
    /**
     * Three groups of three views, one group per wallet type: the unsuffixed trio is for All, the
     * Charge and Load suffixes for the other two. Each trio shows the available balance, the total
     * balance and the blocked amount.
     */
    private FontReshaperTextView availableBalance, totalBalance, totalBlock, availableBalanceCharge, totalBalanceCharge, totalBlockCharge, availableBalanceLoad, totalBalanceLoad, totalBlockLoad;
    private RecyclerView activityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        context = this;
        pDialog = new ProgressDialog(this);

        // setup() must run before addTab because this TabHost is taken from the layout rather than
        // being hosted by a TabActivity.
        TabHost tabHost=(TabHost)findViewById(R.id.tabhost);

        tabHost.setup();
        // The tab tags are internal ids; the indicators are the Persian labels the user sees, and
        // each tab's content is a view already in the layout.
        TabHost.TabSpec spec = tabHost.newTabSpec("All");
        spec.setIndicator("همه");
        spec.setContent(R.id.tab1);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Charge");
        spec.setIndicator("شارژ");
        spec.setContent(R.id.tab2);
        tabHost.addTab(spec);


        spec = tabHost.newTabSpec("Load");
        spec.setIndicator("بارنامه");
        spec.setContent(R.id.tab3);
        tabHost.addTab(spec);

        // Runs after all three tabs are added, so every indicator's title TextView gets the bold
        // Persian typeface from FontBaseetHelper.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface(),Typeface.BOLD);
        }

        availableBalance = (FontReshaperTextView) findViewById(R.id.availableBalance);
        totalBalance = (FontReshaperTextView) findViewById(R.id.totalBalance);
        totalBlock = (FontReshaperTextView) findViewById(R.id.totalBlock);
        availableBalanceCharge = (FontReshaperTextView) findViewById(R.id.availableBalanceCharge);
        totalBalanceCharge = (FontReshaperTextView) findViewById(R.id.totalBalanceCharge);
        totalBlockCharge = (FontReshaperTextView) findViewById(R.id.totalBlockCharge);
        availableBalanceLoad = (FontReshaperTextView) findViewById(R.id.availableBalanceLoad);
        totalBalanceLoad = (FontReshaperTextView) findViewById(R.id.totalBalanceLoad);
        totalBlockLoad = (FontReshaperTextView) findViewById(R.id.totalBlockLoad);

        activityList = (RecyclerView) findViewById(R.id.activityList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        activityList.setLayoutManager(mLayoutManager);
        // The list's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring when the adapter changes.
        activityList.setHasFixedSize(true);

        // Starts the request chain; nothing else is loaded until the All response arrives.
        lastAccountWithIranBarWallet(WalletTypeItems.All);
    }

    /**
     * Fetches the balances of one wallet type, sending walletTypeItem.getValue() to the service.
     * The final walletTypeItem lets the callback know which tab to fill and which request comes
     * next. The chain is all sequential, so at most one request from it is in flight at a time.
     */
    private void lastAccountWithIranBarWallet(final WalletTypeItems walletTypeItem) {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        // On success this dialog is not dismissed here; the next request in the chain shows it
        // again with the same message, so the user sees one continuous wait.
        pDialog.show();
        getSharedPreferences("mine", MODE_PRIVATE);
        WebServices.lastAccountWithIranBarWallet(context, walletTypeItem.getValue(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A TypeToken is needed because the generic List element type is erased at
                    // runtime and Gson could not otherwise build LastAccountWithIranBarWallet
                    // objects.
                    List<LastAccountWithIranBarWallet> result = AppConfig.gson.fromJson(response, new TypeToken<ArrayList<LastAccountWithIranBarWallet>>() {
                    }.getType());

                    // Each wallet type loads the next one in turn: All -> Charge -> Load -> activities
                    switch (walletTypeItem){

                        case All:
                            // The next request is queued before this tab is filled. Volley
                            // delivers responses on the main thread, so its callback cannot run
                            // until this one returns and the fields below are set.
                            lastAccountWithIranBarWallet(WalletTypeItems.Charge);

                            // An empty array or body (null) leaves the fields as they are.
                            if (result != null && result.size() > 0) {
                                // Only the first element is used. The "%,d" format adds grouping
                                // separators in the device locale, e.g. 1500000 becomes
                                // "1,500,000" with English grouping.
                                availableBalance.setText(String.format("%,d", result.get(0).getAvailableBalance()));
                                totalBalance.setText(String.format("%,d", result.get(0).getTotalBalance()));
                                totalBlock.setText(String.format("%,d", result.get(0).getTotalBlock()));
                            }
                            break;
                        case Charge:
                            lastAccountWithIranBarWallet(WalletTypeItems.Load);

                            if (result != null && result.size() > 0) {
                                availableBalanceCharge.setText(String.format("%,d", result.get(0).getAvailableBalance()));
                                totalBalanceCharge.setText(String.format("%,d", result.get(0).getTotalBalance()));
                                totalBlockCharge.setText(String.format("%,d", result.get(0).getTotalBlock()));
                            }

                            break;
                        case Load:
                            // The last wallet type hands over to the activities request, which is
                            // the step that finally dismisses the progress dialog.
                            getAccountActivities();

                            if (result != null && result.size() > 0) {
                                availableBalanceLoad.setText(String.format("%,d", result.get(0).getAvailableBalance()));
                                totalBalanceLoad.setText(String.format("%,d", result.get(0).getTotalBalance()));
                                totalBlockLoad.setText(String.format("%,d", result.get(0).getTotalBlock()));
                            }
                            break;
                    }



                } catch (JsonSyntaxException e) {
                    // A parse failure stops the chain: no later wallet type or activity request is
                    // started, and the dialog is closed.
                    pDialog.dismiss();
                    pDialog.cancel();
                    // A body that is not valid JSON is treated as the server's own error text and
                    // shown as is, unless it is empty.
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
                String err = null;
                try {
                    // Timeouts and connection failures come without a networkResponse, so err
                    // stays null and the fixed fallback message below is shown instead.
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
     * Loads the driver's account activities, updates the All balance views and fills the activity
     * list. It is reached only from the Load step, so it always runs last.
     */
    private void getAccountActivities() {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("mine", MODE_PRIVATE);
        // The driver id comes from the "mine" preferences; if it was never stored, an empty string
        // is sent.
        String driverId = sharedPreferences.getString("driverid", "");
        WebServices.getAccountActivities(context, driverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                try {



                    List<AccountActivityResult> result = AppConfig.gson.fromJson(response, new TypeToken<ArrayList<AccountActivityResult>>() {
                    }.getType());

                    // The All trio is reset to "---" and then, if there are rows, overwritten from
                    // the first activity row. After the chain these views therefore show activity
                    // figures, or "---" for an empty list, rather than the All wallet response.
                    availableBalance.setText("---");
                    totalBalance.setText("---");
                    totalBlock.setText("---");

                    if (result.size() > 0){
                        availableBalance.setText(String.format("%,d", result.get(0).getAvailableBalance()));
                        totalBalance.setText(String.format("%,d", result.get(0).getTotalBalance()));
                        totalBlock.setText(String.format("%,d", result.get(0).getTotalBlock()));
                    }



                    // The adapter gets the whole parsed list, including the first row already
                    // shown in the balance views.
                    RecycleAdapterAccountActivity adapter = new RecycleAdapterAccountActivity(context, result);
                    activityList.setAdapter(adapter);


                } catch (JsonSyntaxException e) {
                    if (response != null && !response.equals("")) {
                        Utils.createAlertErrorDialog(context, response).show();
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as in lastAccountWithIranBarWallet: decode the error body as UTF-8
                // if there is one, otherwise show the fixed fallback message.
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

}
