/*
 * Lists a car's periodic service records, that is part replacements, and lets the user delete one
 * on the server. Each row is a list of strings read by index: 0 kilometre reading, 1 usage, 2
 * cost, 3 timestamp, 4 part name, 5 record id. Binding converts the timestamp's date part to a
 * Jalali date for display. The delete button sends the record id and removes the row from the
 * shared list only after the reply reports success.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

/**
 * Uses the same history_list layout and holder as the oil history list, with different labels and
 * field order.
 */
public class RecycleAdapterServiceHistory extends RecyclerView. Adapter <RecycleHolderServiceList>{
    /**
     * The constructor replaces this with the caller's own list object, so delete_item's removals
     * change that list too.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();
    LayoutInflater inflater;
    Context context;

    public RecycleAdapterServiceHistory(Context context, List<ArrayList<String>> displayList) {
        this.context = context;
        listi = displayList ;
        inflater =LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderServiceList onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.history_list,parent,false);
        return new RecycleHolderServiceList(v);
    }

    @Override
    public void onBindViewHolder(RecycleHolderServiceList holder, final int position) {
        final ArrayList<String> item = listi.get(position);

        holder.amount.setText("هزینه: " + item.get(2) + " تومان");
        holder.km.setText("کیلومتر: " + item.get(0));
        holder.karkard.setText("کارکرد: " + item.get(1));
        holder.peice.setText("نام قطعه: " + item.get(4));
        // The timestamp must begin with three dash-separated fields in yyyy-MM-dd order before any
        // T. They are rejoined without the time part; fewer than three fields throw here.
        String[] dateTime = item.get(3).split("T");
        String[]date = dateTime[0].split("-");
        SimpleDateFormat iso8601Sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Remains null if parsing fails, and that null is what reaches
        // JalaliCalendar.getJalaliDate.
        Date serviceDate = null;
        try {
            try {
                serviceDate = iso8601Sdf.parse(date[0]+ "-" + date[1] + "-" + date[2]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }

        holder.date.setText("تاریخ تعویض قطعه: " + JalaliCalendar.getJalaliDate(serviceDate));
        // The row object is passed along with its id, so the reply finds the row wherever it sits
        // now.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 5 is the record id sent to the server.
                delete_item(item.get(5), item);
            }
        });
    }

    private void delete_item(String id, final ArrayList<String> row){
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.deletePeriodicService() + id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    // The row is removed locally only when the server reports success, after its
                    // message is shown.
                    // The row's place now, as rows removed since it was bound have moved it; gone
                    // if an earlier reply removed it.
                    int position = listi.indexOf(row);
                    // indexOf matches by content, so if two rows hold equal strings, the first is
                    // removed.
                    if (jsonObject.getBoolean("isSuccess") && position >= 0){
                        listi.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the rows after the removed one at their new places.
                        notifyItemRangeChanged(position, listi.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored: the row stays and the user gets no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the stored login token as Authorization, or an empty value if none is
                // saved.
                SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", pref.getString("newToken", ""));
                return headers;
            }

        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // 12 second timeout with zero retries, so each delete request goes out once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public int getItemCount() {
        // One card per record in the caller's list.
        return listi.size();
    }
}
