/*
 * Fetches virtual salons from a web service and lists them in a vertical RecyclerView, then reacts
 * to the two row actions the adapter reports back. onCreate wires the views and one shared
 * ProgressDialog and starts the fetch. Every request shows that dialog, and both of its Volley
 * callbacks dismiss it. A turn click asks for confirmation, posts the stored driver id with the
 * salon id, and swaps the list for a result card that renders the reply as HTML. An hour click
 * fetches that salon's display hours into a dialog, and failures show the server text or a fixed
 * connectivity message.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Entity.VirtualSalon;
import transport.shata.developers.vara.com.shata.Entity.VirtualSalonLoadDisplayHour;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Services.WebServices;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * Registers itself as both the turn and the display-hour listener on each adapter it creates, so
 * row clicks come back to onTurnClick and onHourClick.
 */
public class VirtualSalonDriverTurnActivity extends AppCompatActivity implements RecycleAdapterVirtualSalon.TurnClickListener, RecycleAdapterVirtualSalon.DisplayHourClickListener {

    private Context context;
    private RecyclerView recyclerVirtualSalon;
    /**
     * One dialog serves all three requests, so whichever callback arrives first dismisses it, even
     * if another request is still running.
     */
    private ProgressDialog pDialog;
    /**
     * The card and its text view stay hidden until a turn post succeeds, and then they take the
     * list's place.
     */
    private CardView cardResult;
    private FontReshaperTextView result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_salon_driver_turn);

        context=this;
        pDialog =new ProgressDialog(this);
        cardResult=(CardView)findViewById(R.id.cardResult);
        result=(FontReshaperTextView)findViewById(R.id.result);


        recyclerVirtualSalon =(RecyclerView)findViewById(R.id.recyclerVirtualSalon);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerVirtualSalon.setLayoutManager(layoutManager);
        // Declares that adapter changes never resize the RecyclerView itself, so it can skip
        // measuring itself again when items change.
        recyclerVirtualSalon.setHasFixedSize(true);
        // Called last, so the layout manager is in place before the response handler attaches an
        // adapter.
        getVirtualSalons();
    }
    private void getVirtualSalons(){

        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        com.android.volley.Response.Listener<String> responseListener=new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();

                try {
                    // Gson returns null for an empty body, which is why the result is replaced by
                    // an empty list below, so the adapter always receives a list.
                    List<VirtualSalon> virtualSalons = AppConfig.gson.fromJson(response, new TypeToken<ArrayList<VirtualSalon>>(){}.getType());
                    if (virtualSalons == null)
                        virtualSalons = new ArrayList<>();
                    RecycleAdapterVirtualSalon recycleAdapterVirtualSalon = new RecycleAdapterVirtualSalon(context, virtualSalons);
                    recycleAdapterVirtualSalon.setTurnClickListener(VirtualSalonDriverTurnActivity.this);
                    recycleAdapterVirtualSalon.setDisplayHourClickListener(VirtualSalonDriverTurnActivity.this);
                    recyclerVirtualSalon.setAdapter(recycleAdapterVirtualSalon);
                }catch (JsonSyntaxException e){
                    // A body that is not a JSON array of salons, such as a plain-text server
                    // message, is shown as an error. An empty body shows nothing and leaves the
                    // list without an adapter.
                    if(response!=null && !response.equals(""))
                        Utils.createAlertErrorDialog(context, response).show();
                    e.printStackTrace();
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener=new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                String errorMessage =null;
                try {
                    // no response body when the connection itself failed
                    if (error.networkResponse != null)
                        errorMessage =  new String(error.networkResponse.data,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // An empty or missing body, which is the case when the connection itself failed,
                // falls back to the fixed connectivity message.
                if(errorMessage !=null && !errorMessage.equals(""))
                    Utils.createAlertErrorDialog(context, errorMessage).show();
                else
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        };
        WebServices.getVirtualSalons(context, responseListener, errorListener);
    }

    @Override
    public void onTurnClick(View view, int position, final VirtualSalon virtualSalon) {

        // The salon name is formatted into the question. The dialog cannot be cancelled, so only
        // the buttons close it, and the negative button's null listener just dismisses it.
        Utils.createAlertDialog(context, "درخواست نوبت", String.format("درخواست نوبت از %s ثبت شود؟", virtualSalon.getName()), Gravity.NO_GRAVITY).setCancelable(false).setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postVirtualSalonDriverTurn(virtualSalon);
            }
        }).setNegativeButton("انصراف",null).show();
    }


    private void postVirtualSalonDriverTurn(final VirtualSalon virtualSalon){
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();
        // The driver id is read from the private "mine" preferences. If it was never stored, an
        // empty string is sent as the id.
        SharedPreferences settings = getSharedPreferences("mine",MODE_PRIVATE);
        String driverId = settings.getString("driverid","");

        com.android.volley.Response.Listener<String> responseListener=new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();

                try {
                    // Nothing in this class makes the list visible again, so after one posted turn
                    // the screen shows only the result card.
                    cardResult.setVisibility(View.VISIBLE);
                    recyclerVirtualSalon.setVisibility(View.GONE);

                    // The raw response body is inserted as the turn text, so any markup in it is
                    // rendered. For example, salon "A" and reply "5" give a bold salon heading
                    // with "A" under it and a turn heading with "5" under it.
                    final String resultHtml = "<strong style=\"color:blue;\"> - <b>سالن</b>:</strong><br>" +
                            "&nbsp;&nbsp;&nbsp;" +
                            "<span>" + virtualSalon.getName() + "</span>" +
                            "&nbsp;&nbsp;&nbsp;<br>" +
                            "<small> - <b>نوبت شما در سالن</b>:</small><br>" +
                            "&nbsp;&nbsp;&nbsp;" +
                            "<span>" + response + "</span>" +
                            "&nbsp;&nbsp;&nbsp;<br>";

                    // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists from API 24 (N).
                    // Older devices use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        result.setText(Html.fromHtml(resultHtml, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                    } else {
                        result.setText(Html.fromHtml(resultHtml), TextView.BufferType.SPANNABLE);
                    }

                }catch (JsonSyntaxException e){
                    if(response!=null && !response.equals(""))
                    Utils.createAlertErrorDialog(context, response).show();
                    e.printStackTrace();
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener=new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                String errorMessage = null;
                try {
                    // With no network response the dereference throws a NullPointerException. The
                    // catch-all below absorbs it, errorMessage stays null, and the fixed message
                    // is shown.
                    errorMessage = new String(error.networkResponse.data,"utf-8");
                    // If the body is not JSON, JSONException is thrown after errorMessage already
                    // holds the raw body, so that raw text is what the user sees.
                    JSONObject jsonObj = new JSONObject(errorMessage);
                    // For example, a body of {"message":"X"} shows just "X". A JSON body without
                    // that key is shown whole.
                    if(jsonObj.has("message"))
                        errorMessage = jsonObj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(errorMessage !=null && !errorMessage.equals(""))
                    Utils.createAlertErrorDialog(context, errorMessage).show();
                else
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        };
        // The salon id comes from the clicked row, so each post books a turn in the salon whose
        // button was pressed.
        WebServices.postVirtualSalonDriverTurn(context, driverId, virtualSalon.getVirtualSalonId(), responseListener, errorListener);
    }

    @Override
    public void onHourClick(View view, int position, final VirtualSalon virtualSalon) {
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.show();

        com.android.volley.Response.Listener<String> responseListener=new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();

                try {
                    List<VirtualSalonLoadDisplayHour> virtualSalonLoadDisplayHours = AppConfig.gson.fromJson(response, new TypeToken<ArrayList<VirtualSalonLoadDisplayHour>>(){}.getType());
                    if (virtualSalonLoadDisplayHours == null)
                        virtualSalonLoadDisplayHours = new ArrayList<>();

                    // Each display hour goes on its own line through a trailing <br>; an empty
                    // list, or an empty body, gives an empty message in the dialog.
                    String text="";
                    for (VirtualSalonLoadDisplayHour displayHour: virtualSalonLoadDisplayHours) {
                        // For example, hours "08:00" and "12:00" build "08:00<br>12:00<br>", which
                        // shows as two lines.
                        text+=displayHour.getDisplayHour()+"<br>";
                    }
                    // Unlike the result card, this always uses the single-argument fromHtml
                    // whatever the SDK level. The lines are centred, and the dialog closes only
                    // through its confirm button.
                    Utils.createAlertDialog(context, virtualSalon.getName(), Html.fromHtml(text), Gravity.CENTER).setCancelable(false).setPositiveButton("تایید", null).show();

                }catch (JsonSyntaxException e){
                    if(response!=null && !response.equals(""))
                        Utils.createAlertErrorDialog(context, response).show();
                    e.printStackTrace();
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener=new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

                String errorMessage = null;
                try {
                    // Error handling works the same way as in the turn request: no network
                    // response leads to the fixed message, a non-JSON body is shown raw, and a
                    // JSON "message" field replaces the whole body.
                    errorMessage = new String(error.networkResponse.data,"utf-8");
                    JSONObject jsonObj = new JSONObject(errorMessage);
                    if(jsonObj.has("message"))
                        errorMessage = jsonObj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(errorMessage !=null && !errorMessage.equals(""))
                    Utils.createAlertErrorDialog(context, errorMessage).show();
                else
                    Utils.createAlertErrorDialog(context, "خطا در بروزرسانی اطلاعات از اتصال خود به اینترنت مطمئن شوید.").show();
            }
        };
        // Each hour click sends a new request for that salon's display hours. Results are not
        // cached between clicks.
        WebServices.getVirtualSalonLoadDisplayHours(context, virtualSalon.getVirtualSalonId(), responseListener, errorListener);
    }
}
