/*
 * Navigation drawer fragment that inflates its layout, shows the app version, lists ten fixed menu
 * labels through RecyclerAdapterNavigation and starts an asynchronous request for support contact
 * numbers. The response builds adapterContact, which the support dialog reads when it is tapped;
 * until a valid response arrives the field is null. The profile header views are kept in public
 * static fields, and onResume refills them from the "mine" preferences on every resume, so the
 * header reflects values saved while the fragment was paused.
 */
package transport.shata.developers.vara.com.shata.Navigation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Entity.MainButtonItem;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPageRecycle.AdapterContact;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.SendComment.SendComment;
import transport.shata.developers.vara.com.shata.Utils;

public class NavigationFragment extends Fragment {

    /**
     * Reassigned on every onCreateView, so these statics refer to the views of the most recently
     * created instance.
     */
    public static FontReshaperTextView name, mojoodi, version, username;
    public static CircleImageView prof_img;
    private View support;
    private Context context;
    private AdapterContact adapterContact;
    View view;

    public NavigationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_navigation, container, false);
        // Saved once at creation and reused by onResume, the dialog listener and the request
        // callback.
        context = getActivity();
        name = (FontReshaperTextView) view.findViewById(R.id.name);
        mojoodi = (FontReshaperTextView) view.findViewById(R.id.mojoodi);
        version = (FontReshaperTextView) view.findViewById(R.id.ver);
        support = view.findViewById(R.id.support);
        username = (FontReshaperTextView) view.findViewById(R.id.username);

        // When the package lookup fails the error is only logged and the version label keeps its
        // layout text.
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            version.setText("نسخه نرم افزار: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        prof_img = (CircleImageView) view.findViewById(R.id.prof_img);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog lists whatever adapterContact holds at tap time, and a chosen item is
                // dispatched by its name.
                Utils.createAlertDialog(context, "تماس با پشتیبانی", null, Gravity.NO_GRAVITY)
                        .setAdapter(adapterContact, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                String mode = adapterContact.getItem(position).getName();
                                switch (mode) {
                                    case "tell":
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // rather than placing the call, so no call permission is
                                        // needed.
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adapterContact.getItem(position).getTitle()));
                                        context.startActivity(callIntent);
                                        break;
                                    case "message":
                                        context.startActivity(new Intent(context, SendComment.class));
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setNegativeButton("انصراف", null)
                        .show();

            }
        });


        ArrayList<String> arr = new ArrayList<>();
        arr.clear();

        // These ten labels are shown in the order they are added here.
        arr.add("اطلاعات پروفایل");
        arr.add("استعلام");
        arr.add("انتقال وجه");
        arr.add("حساب های بانکی");
        arr.add("موقعیت مکانی");
        arr.add("سرویس خودرو");
        arr.add("آشنایی با شرکت");
        arr.add("آموزش");
        arr.add("تنظیمات");
        arr.add("کانالهای ارتباطی");

        setupRecycle(arr);
        getContact();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
        // When no image URL is stored the default "hii" cannot load, so error() shows the person
        // drawable; fit() waits until prof_img has been measured.
        Picasso.with(context).load(prefs.getString("prof_image", "hii")).fit().centerCrop()
                .placeholder(R.drawable.person)
                .error(R.drawable.person)
                .into(prof_img);
        name.setText(prefs.getString("name", "") + " " + prefs.getString("family", ""));
        // "%,d" groups digits with the default locale, so 1500000 shows as "1,500,000" before the
        // currency word, and a missing balance shows "0".
        mojoodi.setText(String.format("%,d", prefs.getInt("mojoodi", 0)) + " ریال");
        username.setText(prefs.getString("mobile", "---"));
    }

    /**
     * Reads the recycler from the view field, so it must run after onCreateView has inflated the
     * layout.
     */
    public void setupRecycle(ArrayList<String> labels) {
        RecyclerView rec = (RecyclerView) view.findViewById(R.id.rec_nav);
        RecyclerAdapterNavigation mAdapter = new RecyclerAdapterNavigation(getActivity(), labels);
        rec.setAdapter(mAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rec.setLayoutManager(mLayoutManager);

    }

    private void getContact() {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.contactNumber(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONObject res = null;
                try {
                    // The keys suportTell, tell and mobile must all be present; if one is missing
                    // getString throws and adapterContact keeps its earlier value, which is null
                    // on the first load.
                    res = new JSONObject(response);

                    ArrayList<MainButtonItem> items = new ArrayList<>();
                    // The three numbers get mode "tell" and the last entry gets "message", the two
                    // strings the support dialog's switch matches.
                    items.add(new MainButtonItem(res.getString("suportTell"), R.drawable.ic_local_phone_black_24dp, "tell"));
                    items.add(new MainButtonItem(res.getString("tell"), R.drawable.ic_local_phone_black_24dp, "tell"));
                    items.add(new MainButtonItem(res.getString("mobile"), R.drawable.ic_local_phone_black_24dp, "tell"));
                    items.add(new MainButtonItem("ارسال نظر", R.drawable.ic_baseline_comment_black_24, "message"));

                    adapterContact = new AdapterContact(context, R.layout.navigation_list_item, items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };


        // Uses the app-wide queue with tag "req_login", a 12000 ms timeout and no retries.
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
}
