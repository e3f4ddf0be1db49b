/*
 * Shows the grid of feature tiles for a car and opens the screen chosen by the tapped tile. Each
 * row from the caller is a list of strings: index 1 is a drawable resource id shown on the tile,
 * and index 2 is a car id. A tap copies that car id into the static ServicesList.car_id_service
 * before anything opens, so the next screen and the due-services request read it from there. Tiles
 * 0 to 6 start activities. Tile 7 asks for the current kilometre reading, and show_services then
 * fetches the services due at that reading and lists them in a dialog built row by row.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPageRecycle.RecycleHolderMainPage;
import transport.shata.developers.vara.com.shata.R;

/**
 * Binds each row to a RecycleHolderMainPage, using only its bar_img image and its layoutchoose
 * click target.
 */
public class RecycleAdapterKarinFirst extends RecyclerView. Adapter <RecycleHolderMainPage>{
    /**
     * The constructor replaces this with the caller's own list object, so item count and binding
     * follow that list.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();
    LayoutInflater inflater ;
    Context context ;
    /**
     * Parallel lists filled by show_services: names.get(i) is a service name and kms.get(i) is the
     * kilometre figure the server gave for it. Both are recreated on every reply.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> kms = new ArrayList<String>();


    /**
     * context must be an Activity, because onCreateViewHolder casts it to read the display
     * metrics.
     */
    public RecycleAdapterKarinFirst(Context context, List<ArrayList<String>> displayList) {
        this.context = context;
        listi = displayList ;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderMainPage onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.karin_page,parent,false);
        // The cast requires the RecyclerView to use a GridLayoutManager, whose layout params the
        // inflated view carries.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Both sides come from the screen width. On a 1080 px wide screen a tile is 540 px wide
        // and 360 px tall, so two tiles fill a row.
        int height = displayMetrics.widthPixels / 3;
        int width = displayMetrics.widthPixels / 2;
        layoutParams.height = height;
        layoutParams.width = width;
        v.setLayoutParams(layoutParams);
        return new RecycleHolderMainPage(v);
    }

    @Override
    public void onBindViewHolder(RecycleHolderMainPage holder, final int position) {
        final ArrayList<String> tile = listi.get(position);
        // Index 1 must hold a decimal integer resource id; a non-numeric value makes parseInt
        // throw during binding.
        holder.bar_img.setImageResource(Integer.parseInt(tile.get(1)));
        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every tap, before the switch, so whichever screen opens next, and
                // show_services, use this tile's car id.
                ServicesList.car_id_service = tile.get(2) ;
                // Chooses by the position captured at bind time, not by tile content, so the order
                // of rows decides what each tile opens. Positions above 7 only set the car id.
                switch (position){
                    case 0 :
                        context.startActivity(new Intent(context, ServicesList.class));
                        break;
                    case 1 :
                        context.startActivity(new Intent(context, GasList.class));
                        break;
                    case 2 :
                        context.startActivity(new Intent(context, InsuranceList.class));
                        break;
                    case 3 :
                        context.startActivity(new Intent(context, OilList.class));
                        break;
                    case 4 :
                        context.startActivity(new Intent(context, Janebi.class));
                        break;
                    case 5 :
                        context.startActivity(new Intent(context, Tamirgah.class));
                        break;
                    case 6 :
                        context.startActivity(new Intent(context, AllSumKarin.class));
                        break;
                    case 7 :
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final EditText edittext = new EditText(context);
                        // Numeric input keeps the entry to digits, which are appended unchanged to
                        // the request URL.
                        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                        builder.setMessage("برای مشاهده سرویس هایی که باید انجام دهید کیلومتر فعلی خودرو را وارد کنید.");
                        builder.setTitle("");
                        edittext.setHint("مثلا ۱۰۰۰");
                        builder.setView(edittext);
                        builder.setPositiveButton("مشاهده",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // An empty entry only shows a toast; the dialog still
                                        // closes and no request is sent.
                                        if (edittext.getText().toString().isEmpty()){
                                            Toast.makeText(context,"کیلومتر را وارد نمایید" , Toast.LENGTH_SHORT).show();

                                        }
                                        else {
                                            show_services(edittext.getText().toString());
                                        }
                                    }
                                });

                        builder.setNegativeButton("انصراف",
                                new DialogInterface.OnClickListener() {


                                    // Cancel does nothing beyond the dialog closing.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                        builder.show();
                        break;
                }
            }
        });
    }
    /**
     * Asks the server which services are due at currentKm for the car in
     * ServicesList.car_id_service and shows them in a dialog. Nothing appears if the request fails
     * or the reply is not a JSON object.
     */
    private void show_services(final String currentKm) {
        SharedPreferences pref = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
        // The kilometre value follows the base address from AppConfig.karinSarresid(), and the car
        // id follows as the CarinCarid parameter.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.karinSarresid() + currentKm + "&CarinCarid=" + ServicesList.car_id_service, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObj = new JSONObject(response);
                    names = new ArrayList<String>();
                    kms = new ArrayList<String>();
                    // Each key of the reply is a service name and its value the kilometre figure,
                    // so one pass fills both lists at matching indexes. An empty object gives a
                    // dialog with no rows.
                    Iterator<String> keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        names.add(key);

                        kms.add(jsonObj.getString(key));
                    }
                    Log.e("dddaaa", kms.toString());
                    Log.e("wwwww", names.toString());

                    final View dialog_view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_gates, null);
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setView(dialog_view);
                    LinearLayout lin = (LinearLayout) dialog_view.findViewById(R.id.lin);
                        FontReshaperTextView ti = (FontReshaperTextView) dialog_view.findViewById(R.id.ti);
                    // The layout's title view is hidden, so the dialog shows only the rows added
                    // below.
                    ti.setVisibility(View.GONE);
                    for (int i = 0; i < names.size() ; i++) {
                        // Every row is 200 px tall whatever its text; rows are right-aligned.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,200);
                        lp.setMargins(5, 15, 15, 5);
                        LinearLayout rowLayout = new LinearLayout(context);
                        rowLayout.setLayoutParams(lp);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.setGravity(Gravity.RIGHT);

                        FontReshaperTextView name = new FontReshaperTextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                        name.setText(names.get(i));
                        name.setLayoutParams(params);

                        FontReshaperTextView km = new FontReshaperTextView(context);
                        km.setText(kms.get(i) + " کیلومتر");
                        km.setTextColor(Color.parseColor("#000000"));
                        LinearLayout.LayoutParams kmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                        kmParams.setMargins(10, 20, 70, 10);
                        km.setLayoutParams(kmParams);


                        // The kilometre text is added before the name, which fixes their order
                        // within the row.
                        rowLayout.addView(km);
                        rowLayout.addView(name);
                        lin.addView(rowLayout);
                    }
                    alertDialog.show();
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees no dialog or message.
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are ignored, so the dialog simply never appears.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read from the login preferences each time the request is sent. If
                // none is stored, the header goes out empty.
                SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", pref.getString("newToken", ""));
                return headers;
            }

        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // 12 second timeout with zero retries, so the request is sent once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    @Override
    public int getItemCount() {
        // One tile per row of the caller's list.
        return listi.size();
    }
}
