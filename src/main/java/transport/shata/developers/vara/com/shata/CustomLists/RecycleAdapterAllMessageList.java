/*
 * Lists support tickets held as string rows and turns two taps into actions. A row tap starts
 * MessageDetails with the ticket id under "message_id". The delete icon opens a yes/no dialog; yes
 * sends a GET to the delete url with that id appended. Only after the server answers is the row
 * looked up again, removed from the shared list and announced to the RecyclerView. A failed
 * request shows an error dialog and leaves the row in place. The caller's list is kept rather than
 * copied, so getItemCount always reflects its current size.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Inbox.MessageDetails;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * The driver's support tickets; rows are (survey id, subject, comment, status, date). A row opens
 * its thread; its delete icon asks, then deletes the ticket on the server and drops the row.
 */
public class RecycleAdapterAllMessageList extends RecyclerView.Adapter<RecycleHolderAllMessageList> {
    /**
     * The list the caller passed in; delete() removes from it directly, so the caller sees those
     * removals too.
     */
    private List<ArrayList<String>> listi;
    private LayoutInflater inflater;
    private Context context;

    public RecycleAdapterAllMessageList(Context context, List<ArrayList<String>> listi) {
        this.context = context;
        this.listi = listi;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderAllMessageList onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycleHolderAllMessageList(inflater.inflate(R.layout.message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecycleHolderAllMessageList holder, int position) {
        // The listeners below capture this row object, not the position, so a tap still acts on
        // the right ticket after earlier rows have been removed.
        final ArrayList<String> row = listi.get(position);
        holder.subject.setText(row.get(1));
        holder.detail.setText(row.get(2));
        holder.date.setText(row.get(4));
        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageDetails.class);
                intent.putExtra("message_id", row.get(0));
                context.startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("آیا از حذف این پیام اطمینان دارید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(row);
                            }
                        })
                        .setNegativeButton("خیر", null)
                        .show();
            }
        });
    }

    private void delete(final ArrayList<String> row) {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.deleteMessage() + row.get(0),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The row is looked up again instead of using the bound position, because
                        // rows above it may have been removed while the request ran. indexOf
                        // compares by content, so if two rows are equal the first one is removed.
                        // A result of -1 means the row is already gone, and nothing is removed.
                        int position = listi.indexOf(row);
                        if (position >= 0) {
                            listi.remove(position);
                            // Tells the RecyclerView that only this slot went, so the later rows
                            // shift up by one.
                            notifyItemRemoved(position);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.createAlertErrorDialog(context, "خطا در حذف پیام مجددا تلاش نمائید.").show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The token saved in the "login" preferences is sent as the Authorization header
                // of the request.
                headers.put("Authorization", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("newToken", ""));
                return headers;
            }
        };
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // A 12-second timeout with zero retries, so a slow delete fails once and shows the error
        // dialog instead of being sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public int getItemCount() {
        return listi.size();
    }
}
