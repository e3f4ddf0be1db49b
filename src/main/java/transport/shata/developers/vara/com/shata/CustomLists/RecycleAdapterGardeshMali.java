/*
 * Fills a list of account-transaction cards from rows of strings. Each row decides credit or debit
 * styling, a description text and a Persian-calendar date. Rows are read by fixed index, so each
 * row must hold at least five entries: index 1 is the amount, 2 an ISO-style timestamp, 3 the
 * reason and 4 the credit flag. The constructor stores the caller's list reference rather than a
 * copy, so later changes to that list show after a notify call. A private helper sends a
 * reservation-cancel request with a token header and, on success, removes the entry from
 * MyFreightReserves.items.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Freights.MyFreightReserves;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class RecycleAdapterGardeshMali extends RecyclerView.Adapter<RecycleHolderGardeshMali> {
    LayoutInflater inflater;
    Context context;
    /**
     * Replaced by the constructor argument; the empty initial list only exists until the
     * constructor runs.
     */
    private List<ArrayList<String>> listi=new ArrayList<ArrayList<String>>();
    View.OnClickListener clickListener=new  View.OnClickListener(){
        @Override
        public void onClick(final View v){

        }
    };
    public RecycleAdapterGardeshMali(Context context,List<ArrayList<String>> listi){
        this.context=context;
        this.listi=listi;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderGardeshMali onCreateViewHolder(final ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.credit_page_design,parent,false);
        return new RecycleHolderGardeshMali(view);
    }
    @Override
    public void onBindViewHolder(final RecycleHolderGardeshMali holder, int position) {
        ArrayList<String> listRadif=listi.get(position);

        holder.comment.setTextColor(Color.LTGRAY);
        holder.date.setTextColor(Color.LTGRAY);
        // matches with a literal pattern needs the whole string to be exactly true, so any other
        // value, such as True or false, falls to the debit branch.
        if(listRadif.get(4).matches("true")){
            holder.comment.setText("توضیحات: "+listRadif.get(3)+" به حساب شما اضافه گردید.");
            // Each branch sets both the inner background and the card colour, so a recycled holder
            // never keeps the previous row's green or red.
            holder.back.setBackgroundColor(Color.parseColor("#088A08"));
            holder.layoutchoose.setCardBackgroundColor(Color.parseColor("#088A08"));
        }else{
            holder.comment.setText("توضیحات: مبلغ "+listRadif.get(1)+" بابت "+listRadif.get(3)+" از حساب شما کسر گردید.");
            holder.back.setBackgroundColor(Color.parseColor("#B40404"));
            holder.layoutchoose.setCardBackgroundColor(Color.parseColor("#B40404"));
        }

        // The text before T must be year-month-day joined by dashes; the three pieces are rejoined
        // with dashes for yyyy-MM-dd parsing, and a value without two dashes makes date[1] or
        // date[2] throw ArrayIndexOutOfBoundsException.
        String[] time = listRadif.get(2).split("T");
        String[] date=time[0].split("-");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        // If the text does not parse, the stack trace is printed and date1 stays null when it is
        // handed to the Jalali conversion. The outer catch handles android.net.ParseException, an
        // unchecked type, apart from the checked java.text one.
        try {
            try {
                date1 = formatter.parse(date[0]+"-"+date[1]+"-"+date[2]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        String jalaliDate=JalaliCalendar.getJalaliDate(date1);
        holder.date.setText("تاریخ: "+jalaliDate);
        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    @Override
    public int getItemCount() {
        return listi.size();
    }
    /**
     * Shows a progress dialog and posts to the cancel endpoint with reserve_id appended to the
     * URL. On a response it closes the dialog before parsing, so the dialog goes away even when
     * the JSON is bad.
     */
    private void cancel_reservation(final String reserve_id, final int position){
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.cancelReserve()+reserve_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    JSONObject jObj = new JSONObject(response);
                    // Success means the reply echoes the same reservation id. The item at position
                    // is then removed from MyFreightReserves.items, and the range after it is
                    // renotified so later holders pick up their shifted positions.
                    if(jObj.getString("DriverLoadReserveID").matches(reserve_id)){
                        Utils.createAlertSuccessDialog(context,"کنسل شدن بار با موفقیت انجام شد.").show();
                        MyFreightReserves.items.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position,MyFreightReserves.items.size());
                    }else{
                        Utils.createAlertErrorDialog(context,"خطا در کنسل کردن بار مجددا تلاش نمائید.").show();

                    }

                    Log.e("cancelllll",response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog; no message is shown to the user.
                pDialog.dismiss();
                pDialog.cancel();
            }
        })
        {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization header carries the newToken string stored in the login
                // preferences, sent as saved with no prefix added; a missing key falls back to the
                // getString default.
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences mprefs=context.getSharedPreferences("login", Context.MODE_PRIVATE);
                headers.put("Authorization",mprefs.getString("newToken",""));
                return headers;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Timeout of 9000 ms with zero retries, so each cancel request is attempted once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
