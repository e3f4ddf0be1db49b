/*
 * Lists a car's oil-change records and lets the user delete one on the server. Each row is a list
 * of strings read by index: 0 oil name, 1 amount, 2 timestamp, 3 oil usage, 4 kilometre reading, 5
 * oil type, 6 consumables, 7 record id. Binding turns the timestamp's date part into a Jalali date
 * for display. The delete button sends the record id and removes the row from the shared list only
 * when the reply reports success.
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

public class RecycleAdapterOilHistory extends RecyclerView. Adapter <RecycleHolderServiceList>{
    /**
     * The constructor replaces this with the caller's own list object, so removals in delete_item
     * change that list too.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();
    LayoutInflater inflater;
    Context context;


    public RecycleAdapterOilHistory(Context context, List<ArrayList<String>> displayList) {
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

        holder.amount.setText("مبلغ: " + item.get(1) + " تومان");
        holder.km.setText("کیلومتر: " + item.get(4));
        holder.karkard.setText("کارکرد روغن: " + item.get(3));
        holder.peice.setText("نوع روغن: " + item.get(5) + "\n" + "نام روغن: " + item.get(0) + "\n" + "لوازم مصرفی: " + item.get(6));
        // The timestamp must begin with three dash-separated fields in yyyy-MM-dd order before any
        // T. They are rejoined without the time part; fewer than three fields throw here.
        String[] dateTime = item.get(2).split("T");
        String[]date = dateTime[0].split("-");
        SimpleDateFormat iso8601Sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Stays null if parsing fails, and that null is what reaches JalaliCalendar.getJalaliDate.
        Date changeDate = null;
        try {
            try {
                changeDate = iso8601Sdf.parse(date[0]+ "-" + date[1] + "-" + date[2]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }

        // The row object is passed rather than the position, so the reply can find the row even
        // after earlier rows have gone.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_item(item.get(7), item);
            }
        });

        holder.date.setText("تاریخ: " + JalaliCalendar.getJalaliDate(changeDate));
    }
    private void delete_item(String id, final ArrayList<String> row){
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.deleteOil() + id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    // The server message is shown whether or not the delete succeeded; the row is
                    // only removed on success.
                    // The row's place now, as rows removed since it was bound have moved it; gone
                    // if an earlier reply removed it.
                    int position = listi.indexOf(row);
                    // indexOf compares rows by content, so if two rows hold equal strings, the
                    // first one is removed.
                    if (jsonObject.getBoolean("isSuccess") && position >= 0){
                        listi.remove(position);
                        notifyItemRemoved(position);
                        // Later rows are rebound at their new places.
                        notifyItemRangeChanged(position, listi.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failed requests are ignored: the row stays and no message appears.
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
        // 12 second timeout with zero retries, so each delete request is sent once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    @Override
    public int getItemCount() {
        // One card per record in the caller's list.
        return listi.size();
    }
}
