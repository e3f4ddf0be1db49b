/*
 * Shows each row in a history_list item: field 0 as cost, field 3 as service type, field 2 as a
 * description, and field 1 as a Jalali date, with peice hidden. Field 4 is the row's id. Tapping
 * delete sends the id to AppConfig.deleteJanebi() with no confirmation. The JSON reply's
 * "isSuccess" chooses a success or an error dialog for "msg", and also decides whether the row is
 * removed from the caller's shared list.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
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

import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class RecycleAdapterJanebiHistory extends RecyclerView.Adapter<RecycleHolderServiceList> {
    Context context;

    LayoutInflater inflater;
    /**
     * Rows are read by index up to 4, so each inner list needs at least five entries.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();

    public RecycleAdapterJanebiHistory(Context context, List<ArrayList<String>> listi) {
        this.context = context;
        this.listi = listi;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderServiceList onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.history_list, parent, false);
        return new RecycleHolderServiceList(view);
    }

    @Override
    public void onBindViewHolder(RecycleHolderServiceList holder, final int position) {
        // Kept final for the delete listener, which passes the list itself so the reply can find
        // its current index.
        final ArrayList<String> item = listi.get(position);
        holder.amount.setText("هزینه: " + item.get(0) + " تومان");
        holder.km.setText("نوع سرویس: " + item.get(3));
        holder.karkard.setText("توضیحات: " + item.get(2));
        // Hidden on every bind, so a recycled holder never shows a leftover peice text.
        holder.peice.setVisibility(View.GONE);

        // Field 1 needs "Y-M-D" before any "T"; fewer than two "-" makes dateParts[2] throw
        // outside the try.
        String[] dateParts = item.get(1).split("T")[0].split("-");
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A ParseException leaves date null, and that null is passed to getJalaliDate below.
            date = dateFormat.parse(dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2]);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        ////////////// delete /////
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field 4 identifies the record on the server; position is not used.
                delete_item(item.get(4), item);
            }
        });
        holder.date.setText("تاریخ: " + JalaliCalendar.getJalaliDate(date));


    }

    /**
     * Sends a GET to AppConfig.deleteJanebi() with the id appended. Only a JSON reply with both
     * "isSuccess" and "msg" can remove the row; a JSONException is printed and leaves the list
     * unchanged.
     */
    private void delete_item(String id, final ArrayList<String> row) {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.deleteJanebi() + id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON object throws here, before any dialog is shown.
                    JSONObject jsonObject = new JSONObject(response);
                    (jsonObject.getBoolean("isSuccess") ? Utils.createAlertSuccessDialog(context, jsonObject.getString("msg"))
                            : Utils.createAlertErrorDialog(context, jsonObject.getString("msg"))).show();
                    // The row's place now, as rows removed since it was bound have moved it; gone
                    // if an earlier reply removed it.
                    int position = listi.indexOf(row);
                    // The row is removed only when the server reports success and the row is still
                    // in the list, so a repeated or late reply does nothing.
                    if (jsonObject.getBoolean("isSuccess") && position >= 0) {
                        listi.remove(position);
                        // Example: deleting index 2 of 4 rows leaves 3, and positions 2 onward are
                        // rebound by the next call.
                        notifyItemRemoved(position);
                        // Rebinds the following rows, which have moved up by one.
                        notifyItemRangeChanged(position, listi.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Timeouts and network errors end here and leave both the row and the screen
            // unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Headers are built at send time from the "login" preferences, with an empty value if
            // "newToken" is absent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                String newToken = sharedPreferences.getString("newToken", "");
                headers.put("Authorization", newToken);
                return headers;
            }
        };
        // Queued on the app-wide queue with the tag "req_login".
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Allows 12000 ms for one attempt with 0 retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public int getItemCount() {
        // The size comes from the shared list that delete_item shrinks.
        return listi.size();
    }
}
