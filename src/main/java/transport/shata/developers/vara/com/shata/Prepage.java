/*
 * Shows the entry screen with register, login and support buttons over a tiled logo background,
 * and loads support contact numbers in the background. onCreate wires the buttons and starts
 * getContact, whose Volley response fills adapterContact. The support button opens a contact
 * dialog only once that adapter exists, so before a successful response, or after a failed or
 * malformed one, tapping it does nothing. Items in the dialog either dial the chosen number or
 * open the message screen, depending on each item's name.
 */
package transport.shata.developers.vara.com.shata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Registers.CheckUserInfo;
import transport.shata.developers.vara.com.shata.Entity.MainButtonItem;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.LoginPage.LoginPage;
import transport.shata.developers.vara.com.shata.MainPageRecycle.AdapterContact;
import transport.shata.developers.vara.com.shata.SendComment.SendComment;
import transport.shata.developers.vara.com.shata.customView.TileDrawable;

public class Prepage extends AppCompatActivity {

    private Context context;
    private FontReshaperButton register, login, support;
    /**
     * Stays null until getContact parses a response; the support button checks it before building
     * the dialog.
     */
    private AdapterContact adapterContact;
    private View activity_login_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepage);
        context = this;


        register = (FontReshaperButton) findViewById(R.id.registering);
        login = (FontReshaperButton) findViewById(R.id.login);
        support = (FontReshaperButton) findViewById(R.id.support);

        activity_login_page = findViewById(R.id.activity_login_page);

        Drawable bg = getResources().getDrawable(R.drawable.bg_logo);
        // Wraps the logo in TileDrawable with REPEAT so it repeats across the whole view instead
        // of being stretched.
        activity_login_page.setBackgroundDrawable(new TileDrawable(bg, Shader.TileMode.REPEAT));

        // Runs asynchronously: onCreate returns before the contacts arrive, so adapterContact may
        // still be null on an early tap.
        getContact();

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Passing a null message keeps Utils from adding a message view, so the adapter's
                // list becomes the dialog's body.
                if (adapterContact != null)
                    Utils.createAlertDialog(
                            context,
                            "تماس با پشتیبانی",
                            null,
                            Gravity.NO_GRAVITY
                    ).setAdapter(adapterContact, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Dispatches on the item's name, not its position; names matching
                            // neither case are ignored.
                            switch (adapterContact.getItem(which).getName()) {
                                case "tell":
                                    // For "tell" items the title holds the phone number, so it is
                                    // turned into a tel: URI and handed to the dialer without
                                    // placing the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adapterContact.getItem(which).getTitle()));
                                    context.startActivity(intent);
                                    break;

                                case "message":
                                    context.startActivity(new Intent(context, SendComment.class));
                                    break;
                            }

                        }
                    }).setCancelable(false).setNegativeButton("انصراف", null).show();

            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CheckUserInfo.class));
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LoginPage.class));
            }
        });
    }


    private void getContact() {
        // Fetches one JSON object and builds three dialog rows from its "suportTell", "tell" and
        // "mobile" strings, each with a phone icon and the name "tell".
        final StringRequest Req = new StringRequest(Request.Method.GET, AppConfig.contactNumber(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            ArrayList<MainButtonItem> mainButtonItemArrayList = new ArrayList<>();

                            mainButtonItemArrayList.add(new MainButtonItem(jObj.getString("suportTell"), R.drawable.ic_local_phone_black_24dp, "tell"));
                            mainButtonItemArrayList.add(new MainButtonItem(jObj.getString("tell"), R.drawable.ic_local_phone_black_24dp, "tell"));
                            mainButtonItemArrayList.add(new MainButtonItem(jObj.getString("mobile"), R.drawable.ic_local_phone_black_24dp, "tell"));

                            // Assigned only after all three keys are read; if any key is missing,
                            // getString throws and the adapter keeps its previous value.
                            adapterContact = new AdapterContact(context, R.layout.navigation_list_item, mainButtonItemArrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network errors are swallowed, leaving adapterContact unset.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };

        MyApp.getInstance().addToRequestQueue(Req, "req_login");
        // Sets a 12000 ms timeout with zero retries, so one slow or failed attempt ends the
        // request.
        Req.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
