/*
 * Shows each insurance row in a history_list item: field 1 as cost, field 4 as type, field 0 as
 * the policyholder, field 5 as a description, and fields 2 and 3 as a Jalali start and end date.
 * Field 6 is the row's id. Tapping delete sends the id to AppConfig.deleteInsure() without
 * confirmation. The JSON reply picks a success or an error dialog for its "msg". The same
 * "isSuccess" flag decides whether the row leaves the caller's shared list.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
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

public class RecycleAdapterInsureHistory extends RecyclerView.Adapter<RecycleHolderServiceList> {
    Context context;
    LayoutInflater inflater;
/**
 * Rows are read by index up to 6, so each inner list needs at least seven entries.
 */
private List<ArrayList<String>> listi = new ArrayList<>();

    public RecycleAdapterInsureHistory(Context context, List<ArrayList<String>> listi) {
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
        // Captured by the delete listener so that delete_item can find this exact list again after
        // other rows are removed.
        final ArrayList<String> item = listi.get(position);
        holder.amount.setText("هزینه: " + item.get(1) + " تومان");
        holder.km.setText("نوع بیمه: " + item.get(4));
        holder.peice.setText("بیمه گذار: " + item.get(0));
        holder.karkard.setText("توضیحات: " + item.get(5));

        // Both dates must have the form "Y-M-D" before any "T"; a part count below three throws
        // ArrayIndexOutOfBoundsException when the parts are indexed, outside the try.
        String[] startDateTime = item.get(2).split("T");
        String[] endDateTime = item.get(3).split("T");
        String[] startParts = startDateTime[0].split("-");
        String[] endParts = endDateTime[0].split("-");
        Date startDate = null, endDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both parses share one try. If the start fails, the end is never parsed and both stay
        // null; if only the end fails, startDate is set and endDate stays null.
        try {
            startDate = dateFormat.parse(startParts[0] + "-" + startParts[1] + "-" + startParts[2]);
            endDate = dateFormat.parse(endParts[0] + "-" + endParts[1] + "-" + endParts[2]);
        } catch (java.text.ParseException e) {
            e.printStackTrace();

        }catch (ParseException e) {
            e.printStackTrace();
        }
        ////////////// delete /////
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field 6, not the position, is sent as the record's id.
                delete_item(item.get(6),item);
            }
        });
        String jalaliStart = JalaliCalendar.getJalaliDate(startDate);
        String jalaliEnd = JalaliCalendar.getJalaliDate(endDate);
        // The start and end dates go on two lines of the same view.
        holder.date.setText("تاریخ شروع: " + jalaliStart + "\n" + "تاریخ پایان: " + jalaliEnd);



    }

    /**
     * Deletes an insurance record and removes its row only when isSuccess is true.
     */
    private void delete_item(String id, ArrayList<String> row) {
        // The id is appended to the URL by plain concatenation; the reply body carries the result.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.deleteInsure()+id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Non-JSON text, or a missing "isSuccess" or "msg", throws JSONException,
                    // which is only printed: no dialog appears and the row stays.
                    JSONObject jsonObject = new JSONObject(response);
                    // The server message is shown as a success or an error, as isSuccess says.
                    (jsonObject.getBoolean("isSuccess") ? Utils.createAlertSuccessDialog(context, jsonObject.getString("msg"))
                            : Utils.createAlertErrorDialog(context, jsonObject.getString("msg"))).show();
                    // The row's place now, as rows removed since it was bound have moved it; gone
                    // if an earlier reply removed it.
                    int position = listi.indexOf(row);
                    // The flag is read a second time and gives the same value as above; the
                    // removal also needs the row to still be present.
                    if (jsonObject.getBoolean("isSuccess") && position >= 0) {
                        listi.remove(position);
                        // Example: with 3 rows, removing index 0 leaves 2, so notifyItemRemoved(0)
                        // is followed by notifyItemRangeChanged(0, 2).
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, listi.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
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
        // 12000 ms for one attempt with no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list, so each removal above is paired with its notify calls.
        return listi.size();
    }
}
