/*
 * Shows each car row in a history_list_cars item, labelling fields 1, 4 and 2 on three lines and
 * turning field 3 into a Jalali date. Field 0 is the row's id. The service_list button passes
 * field 0 to FirstKarin as the "id" extra. The delete button first asks for confirmation, then
 * deleteCar sends field 0 to the server and removes the row when any reply arrives. The adapter
 * keeps the caller's list object itself, so removals here also change the caller's list. One
 * progress dialog, made in the constructor, covers every delete request.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterCarsList extends RecyclerView.Adapter<RecycleHolderCarsList> {
    Context context;

    LayoutInflater inflater;
    /**
     * Rows are read by fixed index (0 to 4), so each inner list needs at least five entries or
     * binding throws IndexOutOfBoundsException.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();
    /**
     * One dialog for the whole adapter: each delete shows it, and either callback of the request
     * closes it.
     */
    private ProgressDialog pDialog;

    /**
     * The context is used for inflating, for both dialogs, for starting FirstKarin and for reading
     * the "login" preferences when headers are built.
     */
    public RecycleAdapterCarsList(Context context, List<ArrayList<String>> listi) {
        this.context = context;
        this.listi = listi;
        pDialog = new ProgressDialog(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderCarsList onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = inflater.inflate(R.layout.history_list_cars, parent, false);
        return new RecycleHolderCarsList(view);
    }
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


        }
    };

    @Override
    public void onBindViewHolder(RecycleHolderCarsList holder, final int position) {
        // item is final so the click listeners below keep this row's own list, which deleteCar
        // later looks up by identity rather than by the bound position.
        final ArrayList<String> item = listi.get(position);
        // These three views are hidden on every bind, so a recycled holder never shows them; only
        // peice and date carry text for cars.
        holder.amount.setVisibility(View.GONE);
        holder.karkard.setVisibility(View.GONE);
        holder.km.setVisibility(View.GONE);
        holder.peice.setText("نام خودرو: " + item.get(1) + "\n" + "برند خودرو: " + item.get(4) + "\n" + "مدل خودرو: " + item.get(2));
        // Keeps the part before "T" and splits it on "-", so "Y-M-DThh:mm" gives three parts; a
        // value with fewer than two "-" makes dateParts[2] throw ArrayIndexOutOfBoundsException,
        // which neither catch handles.
        String[] dateParts = item.get(3).split("T")[0].split("-");
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, date stays null and is still passed to getJalaliDate below.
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
                // The dialog is built with setCancelable(false), so only its two buttons close it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("با حذف خودرو تمامی اطلاعات این خودرو پاک خواهد شد")
                        .setCancelable(false)
                        .setPositiveButton("حذف خودرو", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // Sends the row's id; the row is removed only after the server
                                // answers.
                                deleteCar(item.get(0), item);

                            }
                        })
                        .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                dialogInterface.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();

            }
        });
        // Opens FirstKarin for this car, with the same field 0 that delete sends.
        holder.service_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FirstKarin.class);
                intent.putExtra("id", item.get(0));
                context.startActivity(intent);
            }
        });


        holder.date.setText("تاریخ: " + JalaliCalendar.getJalaliDate(date));


    }


    @Override
    public int getItemCount() {

        // The count reads the shared list, which is why deleteCar must send notify calls right
        // after each remove.
        return listi.size();
    }

    /**
     * Sends a GET to AppConfig.deleteCars() with the id appended. The reply body is never read:
     * any successful response removes the row, and an error only closes the progress dialog and
     * leaves the row in place.
     */
    private void deleteCar(String id, final ArrayList<String> row) {
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        // Shown before the request is queued, so it covers the whole wait until one of the two
        // listeners runs.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.deleteCars() + id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                pDialog.cancel();
                // The row's place now, as rows removed since it was bound have moved it; gone if
                // an earlier reply removed it.
                int position = listi.indexOf(row);
                if (position >= 0) {
                    listi.remove(position);
                    // Example: deleting index 1 of 5 rows makes indexOf return 1, shrinks the list
                    // to 4 and calls notifyItemRemoved(1).
                    notifyItemRemoved(position);
                    // Rebinds the rows after the removed one at their new places.
                    notifyItemRangeChanged(position, listi.size());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                pDialog.cancel();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                String newToken = sharedPreferences.getString("newToken", "");
                headers.put("Authorization", newToken);
                return headers;
            }
        };
        // The request goes through the app-wide queue under the tag "req_login".
        MyApp.getInstance().addToRequestQueue(strReq, "req_login");
        // Allows 9000 ms for one attempt with 0 retries, so a slow reply goes to the error
        // listener after a single try.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
