/*
 * Shows each repair record in a history_list row, and deletes a record on the server when its icon
 * is tapped. Rows arrive as string lists built from the history reply; binding reads them by
 * index, turns the server's date into a Jalali date and wires the delete icon to a GET carrying
 * the row's id. A successful reply removes that row from the same list getItemCount counts, so the
 * shown rows and the count stay in step.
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
 * Lists repair records; each row holds kilometre, repair shop, cost, date, notes and record id at
 * indexes 0 to 5.
 */
public class RecycleAdapterTamirgahHistory extends RecyclerView.Adapter<RecycleHolderServiceList> {
    private List<ArrayList<String>> listi = new ArrayList<>();
    LayoutInflater inflater;
    Context context;

    public RecycleAdapterTamirgahHistory(Context context, List<ArrayList<String>> displayList) {
        this.context = context;
        // The given list is held as is, so the removals below act on the caller's list.
        listi = displayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderServiceList onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.history_list, parent, false);
        return new RecycleHolderServiceList(v);
    }

    @Override
    public void onBindViewHolder(RecycleHolderServiceList holder, final int position) {
        final ArrayList<String> item = listi.get(position);

        // Labels go to holder fields by meaning, not by name: karkard shows the repair shop and
        // peice shows the notes.
        holder.amount.setText("هزینه: " + item.get(2) + " تومان");
        holder.km.setText("کیلومتر: " + item.get(0));
        holder.karkard.setText("تعمیرگاه: " + item.get(1));
        holder.peice.setText("شرح تعمیر: " + item.get(4));
        // Only the part before "T" is kept and split on "-", so a value shaped like
        // yyyy-MM-ddThh:mm:ss yields year, month and day, which are rejoined and parsed.
        String[] date = item.get(3).split("T")[0].split("-");
        Date repairDate = null;
        try {
            repairDate = new SimpleDateFormat("yyyy-MM-dd").parse(date[0] + "-" + date[1] + "-" + date[2]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, repairDate is still null and getJalaliDate returns "", so the label
        // shows no date.
        holder.date.setText("تاریخ: " + JalaliCalendar.getJalaliDate(repairDate));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row itself is passed rather than the bound position, because that position
                // shifts as other rows are removed.
                delete_item(item.get(5), item);
            }
        });
    }

    private void delete_item(String id, final ArrayList<String> row) {
        // Deletion is a GET with the id appended to the delete URL, sent with the stored login
        // token like the screen's own requests.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.deleteTamirgahi() + id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // The row's place now, as rows removed since it was bound have moved it; gone
                    // if an earlier reply removed it.
                    int position = listi.indexOf(row);
                    if (jsonObject.getBoolean("isSuccess") && position >= 0) {
                        listi.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds the rows from the removed one onward so their views match the
                        // shifted list.
                        notifyItemRangeChanged(position, listi.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request does nothing, and the row stays in the list.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                SharedPreferences pref = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", pref.getString("newToken", ""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 12-second timeout with zero retries, so Volley never resends the delete.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public int getItemCount() {
        return listi.size();
    }
}
