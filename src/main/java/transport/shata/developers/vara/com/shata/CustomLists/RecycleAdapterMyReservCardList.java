/*
 * Shows a driver's freight reservations as cards in a RecyclerView and lets the driver act on each
 * one. Each row is a list of strings read by fixed index. onBindViewHolder picks one of three
 * layouts from the row length and the flag at index 17: a confirmed reservation, a priority entry,
 * or a shorter reservation row. Button taps open confirmation dialogs that lead to
 * cancel_reservation, deletePriority or editPriority. Each of these sends one Volley request with
 * the stored token as Authorization header and shows a progress dialog until a reply or error
 * arrives; on success the first two remove the row from MyFreightReserves.items, while
 * editPriority asks MyFreightReserves to reload.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Freights.MyFreightReserves;
import transport.shata.developers.vara.com.shata.Freights.PriorityDialog;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * Each list entry is one reservation row whose fields sit at fixed indices, so whoever builds the
 * list must keep rows in the index layout the bind code reads.
 */
public class RecycleAdapterMyReservCardList extends RecyclerView.Adapter<RecycleHolderMyReserveCardList> {
    Context context;
    LayoutInflater inflater;
    /**
     * The empty list created here is replaced by the constructor argument, so binding and
     * getItemCount read the list the caller passed in.
     */
    private List<ArrayList<String>> listi = new ArrayList<ArrayList<String>>();

    // initialize context and data
    public RecycleAdapterMyReservCardList(Context context, List<ArrayList<String>> listi, String virtualSalonId) {
        this.context = context;
        this.listi = listi;
        this.virtualSalonId = virtualSalonId;
        // Created once from the constructor's context and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    // Inflate the layout when viewholder created
    @Override
    public RecycleHolderMyReserveCardList onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the card itself while the
        // parent's layout parameters are still applied.
        View view = inflater.inflate(R.layout.my_reserve_elam_bar_list_custom_design, parent, false);
        return new RecycleHolderMyReserveCardList(view);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Passed into PriorityDialog's arguments when a priority row's second button is tapped;
     * binding does not read it otherwise.
     */
    String virtualSalonId;

    // Bind data
    @Override
    public void onBindViewHolder(final RecycleHolderMyReserveCardList holder, final int position) {

        // Indices read below: 0 reservation id sent on cancel, 1 agent name, 2 reservation
        // timestamp, 3 phone number, 4 fare, 5 and 8 source and destination names, 6 and 7 then 9
        // and 10 the source and destination coordinate pairs, 14 reservation code or priority, 15
        // taken timestamp, 16 hour count. Priority rows use 18 as the id sent to the server and 19
        // as the freight name; confirmed rows use 18 as the name and 19 and 20 as loading date and
        // hour.
        final ArrayList<String> row = listi.get(position);

        // Set item views based on your views and data model
        holder.status.setVisibility(View.GONE);
        // The priority branch recolours and relabels the row; every other row gets the layout's
        // look back, as a holder recycled from a priority row would keep it.
        holder.reserve_id.setTextColor(context.getResources().getColor(R.color.black));
        holder.layoutchoose.setCardBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
        holder.cancel.setText("کنسل کردن");
        holder.route.setText("مسیریابی");

        // Rows with 18 or more entries carry the flag at index 17 and take one of the first two
        // branches; shorter rows fall to the final branch, which shows the description at index 13
        // instead of a freight name.
        if (row.size() > 17) {
            // Boolean.parseBoolean yields true only for the text true in any letter case, so
            // false, empty text or any other value selects the confirmed reservation layout and
            // only true selects the priority layout.
            if (!Boolean.parseBoolean(row.get(17))) {
                holder.status.setText("رزرو شده قطعی");
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
                holder.reserve_id.setText("کد رزرو شما: " + row.get(14));
                holder.destination.setText("مقصد: " + row.get(8));
                holder.source.setText("مبدا: " + row.get(5));
                holder.agent_name.setText("نام نمایندگی " + "\n" + row.get(1));
                holder.price.setText("کرایه بار " + "\n" + row.get(4));
                // Index 18 holds the freight name here, while the priority branch reads index 19
                // for the same field.
                holder.desc.setText(" نام بار: " + row.get(18));


                if (row.size() > 19) {
                    // With a start date present the label shows the date at index 19 and the hour
                    // at index 20 followed by :00, so an hour entry of 8 is shown as 8:00;
                    // otherwise the label is cleared so a recycled holder does not keep an older
                    // value.
                    if (!Utils.isNullOrEmpty(row.get(19)))
                        holder.hours.setText(String.format("شروع بارگیری :\n%s\n%s:00", row.get(19), row.get(20)));
                    else
                        holder.hours.setText("");
                }else
                    holder.hours.setText("");

                // Keeps only the part before the T and splits it on dashes into year, month and
                // day, which are joined back and parsed with the yyyy-MM-dd pattern below.
                String[] date = row.get(2).split("T")[0].split("-");

//          ///////////////////    PERSIONFORMAT  ///////////////////////////////////////////////////////////////
                Date GregorianDate = null;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The inner catch handles the checked java.text.ParseException and the outer one
                // the unchecked android.net.ParseException; in both cases the error is only
                // printed and GregorianDate stays null.
                try {
                    try {
                        GregorianDate = simpleDateFormat.parse(date[0] + "-" + date[1] + "-" + date[2]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (android.net.ParseException e) {
                    e.printStackTrace();
                }

//          ///////////////////    REMAIN HOUR  ///////////////////////////////////////////////////////////////
                Date freightTakenTime = null;
                SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    try {
                        // Splitting on a literal dot drops any fractional seconds so the text fits
                        // the seconds-precision pattern; a value with no dot is passed through
                        // whole.
                        freightTakenTime = timestampFormat.parse(row.get(15).split("\\.")[0]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (android.net.ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                // If row 15 failed to parse, freightTakenTime is null here and setTime throws.
                cal.setTime(freightTakenTime);
                // Index 16 is a whole number of hours added to the taken time to get the deadline;
                // Integer.parseInt throws NumberFormatException during binding if that entry is
                // not an integer.
                cal.add(Calendar.HOUR, Integer.parseInt(row.get(16)));
                freightTakenTime = cal.getTime();


                Date now = Calendar.getInstance().getTime();

                // The deadline is compared with the device clock, and both parse patterns use the
                // default time zone. Worked case: a deadline 30 hours ahead gives diffMin 1800,
                // diffHour 30 and diffDays 1, shown as 1 day and 6 hours; 45 minutes ahead gives
                // diffHour 0 and diffDays 0, so the minute label shows 45.
                long diff = freightTakenTime.getTime() - now.getTime();
                long diffMin = diff / 1000 / 60;
                long diffHour = diffMin / 60;
                long diffDays = diffHour / 24;

                // Days plus the leftover hours are shown first, whole hours from 1 to 23 next, and
                // minutes only when less than an hour remains.
                if (diffDays > 0) {
                    holder.sodoor.setVisibility(View.VISIBLE);
                    holder.sodoor.setText("زمان مانده صدور حواله " + diffDays + " روز و " + (diffHour % 24) + " ساعت ");
                } else if (diffHour >= 1) {
                    holder.sodoor.setVisibility(View.VISIBLE);
                    holder.sodoor.setText("زمان مانده صدور حواله " + diffHour + " ساعت");
                } else {

                    // Once the deadline has passed, diffMin is negative and the label is hidden;
                    // diffHour stays 0 for the first hour, as the division truncates toward zero.
                    if (diffMin < 0) {
                        holder.sodoor.setVisibility(View.GONE);
                    } else {
                        holder.sodoor.setVisibility(View.VISIBLE);
                        holder.sodoor.setText("زمان مانده صدور حواله " + diffMin + " دقیقه");
                    }
                }

                // Converts the parsed Gregorian reservation date to the Jalali calendar for
                // display; the priority branch shows index 2 as raw text instead.
                String persianDate = JalaliCalendar.getJalaliDate(GregorianDate);
                holder.reserve_date.setText("تاریخ رزرو بار: " + persianDate);
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number from index 3 filled
                        // in, so no call permission is needed and the driver still places the
                        // call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.get(3)));
                        context.startActivity(phoneIntent);
                    }
                });

                // Cancelling takes two confirmations. This dialog asks yes or no, then
                // showCancelPenaltyDialog warns about the penalty before any request is sent.
                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fresh dialog is built on every tap from the shared confirm layout; a
                        // null parent is fine here because AlertDialog supplies the window.
                        final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_confirm, null);

                        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
                        deleteDialog.setView(dialogLayout);


                        FontReshaperTextView textView = (FontReshaperTextView) dialogLayout.findViewById(R.id.message);
                        FontReshaperButton confirm = (FontReshaperButton) dialogLayout.findViewById(R.id.confirm);
                        FontReshaperButton cancel = (FontReshaperButton) dialogLayout.findViewById(R.id.cancel);
                        confirm.setText("بله");
                        cancel.setText("خیر");


                        textView.setText("آیا از کنسل کردن این بار اطمینان دارید؟");

                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                                deleteDialog.cancel();
                                // The id from index 0 and the position are captured from this bind
                                // and handed through to cancel_reservation once the penalty dialog
                                // is confirmed.
                                showCancelPenaltyDialog(row.get(0), position);
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                                deleteDialog.cancel();
                            }
                        });


                        deleteDialog.show();
                    }
                });
                holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });


                holder.route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a maps view with the coordinates at indices 6 and 7 as the start
                        // and those at 9 and 10 as the destination; whichever app handles the link
                        // resolves the Intent.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + row.get(6) + "," + row.get(7)
                                        + "&daddr=" + row.get(9) + "," + row.get(10)));
                        context.startActivity(intent);

                    }
                });
            } else {
                // In a priority row index 14 is the driver's priority number, shown in red on a
                // red card; the reset block at the top of binding undoes both colours when the
                // holder is reused.
                holder.reserve_id.setText("اولویت رزرو شما: " + row.get(14));
                holder.reserve_id.setTextColor(Color.parseColor("#F01E14"));
                holder.destination.setText("مقصد: " + row.get(8));
                holder.source.setText("مبدا: " + row.get(5));
                holder.agent_name.setText("نام نمایندگی " + "\n" + row.get(1));
                holder.price.setText("کرایه بار " + "\n" + row.get(4));
                holder.desc.setText(" نام بار: " + row.get(19));
                holder.layoutchoose.setCardBackgroundColor(Color.parseColor("#F01E14"));
                holder.sodoor.setVisibility(View.GONE);

                // The reservation date here is index 2 as given, with no Jalali conversion, and
                // the remaining-time label stays hidden.
                holder.reserve_date.setText("تاریخ رزرو بار: " + row.get(2));
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.get(3)));
                        context.startActivity(phoneIntent);
                    }
                });


                // Both buttons get new labels and new actions in this branch: the first removes
                // the priority entry and the second opens the priority picker. Their labels are
                // restored for other rows at the top of binding.
                holder.cancel.setText("حذف اولویت");
                holder.route.setText("تغییر اولویت");
                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_confirm, null);

                        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
                        deleteDialog.setView(dialogLayout);


                        FontReshaperTextView textView = (FontReshaperTextView) dialogLayout.findViewById(R.id.message);
                        FontReshaperButton confirm = (FontReshaperButton) dialogLayout.findViewById(R.id.confirm);
                        FontReshaperButton cancel = (FontReshaperButton) dialogLayout.findViewById(R.id.cancel);
                        confirm.setText("بله");
                        cancel.setText("خیر");


                        textView.setText("آیا از حذف این بار از اولویت های خود اطمینان دارید؟");

                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                                deleteDialog.cancel();
                                // Priority rows identify the entry by index 18 rather than index
                                // 0, and deletion follows this single confirmation with no penalty
                                // dialog.
                                deletePriority(row.get(18), position);
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                                deleteDialog.cancel();
                            }
                        });


                        deleteDialog.show();
                    }
                });
                holder.route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // PriorityDialog receives virtualSalonId through its arguments bundle; the
                        // chosen value comes back through the listener and is sent as text to
                        // editPriority.
                        PriorityDialog dialog = new PriorityDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("virtualSalonId", virtualSalonId);
                        dialog.setArguments(bundle);
                        dialog.setSelectPriorityListener(new PriorityDialog.SelectPriorityListener() {
                            @Override
                            public void onSelectPriorityListener(int Priority) {
                                editPriority(row.get(18), position, "" + Priority);
                            }
                        });
                        // The dialog fragment is shown through the support fragment manager, so
                        // the adapter's context must be an AppCompatActivity; any other context
                        // throws ClassCastException on tap.
                        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), null);


                    }
                });
            }
        } else {
            // Rows of 17 or fewer entries reach here; they use the confirmed layout but show the
            // description at index 13, get no status badge and never set the loading start label.
            holder.reserve_id.setText("کد رزرو شما: " + row.get(14));
            holder.destination.setText("مقصد: " + row.get(8));
            holder.source.setText("مبدا: " + row.get(5));
            holder.agent_name.setText("نام نمایندگی " + "\n" + row.get(1));
            holder.price.setText("کرایه بار " + "\n" + row.get(4));
            holder.desc.setText(" توضیحات: " + row.get(13));

            String[] date = row.get(2).split("T")[0].split("-");

//          ///////////////////    PERSIONFORMAT  ///////////////////////////////////////////////////////////////
            Date GregorianDate = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                try {
                    GregorianDate = simpleDateFormat.parse(date[0] + "-" + date[1] + "-" + date[2]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (android.net.ParseException e) {
                e.printStackTrace();
            }

//          ///////////////////    REMAIN HOUR  ///////////////////////////////////////////////////////////////
            Date freightTakenTime = null;
            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                try {
                    freightTakenTime = timestampFormat.parse(row.get(15).split("\\.")[0]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (android.net.ParseException e) {
                e.printStackTrace();
            }

            // Same deadline and remaining-time calculation as in the confirmed branch, reading the
            // same index 15 and 16 inputs.
            Calendar cal = Calendar.getInstance();
            cal.setTime(freightTakenTime);
            cal.add(Calendar.HOUR, Integer.parseInt(row.get(16)));
            freightTakenTime = cal.getTime();


            Date now = Calendar.getInstance().getTime();

            long diff = freightTakenTime.getTime() - now.getTime();
            long diffMin = diff / 1000 / 60;
            long diffHour = diffMin / 60;
            long diffDays = diffHour / 24;

            if (diffDays > 0) {
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("زمان مانده صدور حواله " + diffDays + " روز و " + (diffHour % 24) + " ساعت ");
            } else if (diffHour >= 1) {
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("زمان مانده صدور حواله " + diffHour + " ساعت");
            } else {

                if (diffMin < 0) {
                    holder.sodoor.setVisibility(View.GONE);
                } else {
                    holder.sodoor.setVisibility(View.VISIBLE);
                    holder.sodoor.setText("زمان مانده صدور حواله " + diffMin + " دقیقه");
                }
            }

            String persianDate = JalaliCalendar.getJalaliDate(GregorianDate);
            holder.reserve_date.setText("تاریخ رزرو بار: " + persianDate);
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.get(3)));
                    context.startActivity(phoneIntent);
                }
            });

            // Same two-step cancellation as in the confirmed branch, ending in
            // showCancelPenaltyDialog with index 0 and this bind's position.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_confirm, null);

                    final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
                    deleteDialog.setView(dialogLayout);


                    FontReshaperTextView textView = (FontReshaperTextView) dialogLayout.findViewById(R.id.message);
                    FontReshaperButton confirm = (FontReshaperButton) dialogLayout.findViewById(R.id.confirm);
                    FontReshaperButton cancel = (FontReshaperButton) dialogLayout.findViewById(R.id.cancel);
                    confirm.setText("بله");
                    cancel.setText("خیر");


                    textView.setText("آیا از کنسل کردن این بار اطمینان دارید؟");

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            deleteDialog.cancel();
                            showCancelPenaltyDialog(row.get(0), position);
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            deleteDialog.cancel();
                        }
                    });


                    deleteDialog.show();
                }
            });


            holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            holder.route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + row.get(6) + "," + row.get(7)
                                    + "&daddr=" + row.get(9) + "," + row.get(10)));
                    context.startActivity(intent);
                }
            });
        }


    }

    /**
     * Second confirmation in the cancel flow, reached from the first dialog's yes button; only its
     * confirm button sends the request, and its cancel button closes it with nothing sent.
     */
    private void showCancelPenaltyDialog(final String reserve_id, final int position) {
        final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_confirm, null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.setView(dialogLayout);


        FontReshaperTextView textView = (FontReshaperTextView) dialogLayout.findViewById(R.id.message);
        FontReshaperButton confirm = (FontReshaperButton) dialogLayout.findViewById(R.id.confirm);
        FontReshaperButton cancel = (FontReshaperButton) dialogLayout.findViewById(R.id.cancel);
        confirm.setText("تایید");
        cancel.setText("انصراف");


        textView.setText("در صورت کنسل کردن این بار امتیاز منفی خواهید گرفت.\n, تا ۱۲ ساعت مجاز به گرفتن نوبت نمی باشید");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog.cancel();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog.cancel();
                cancel_reservation(reserve_id, position);
            }
        });


        deleteDialog.show();

    }

    // return total item from List
    @Override
    public int getItemCount() {
        // Reads the constructor's list on every call, so the count follows any change made to that
        // same list object.
        return listi.size();
    }

    /**
     * Sends a GET request with the reservation id appended to the cancel endpoint; the progress
     * dialog shown meanwhile is closed by both the response and the error listener.
     */
    private void cancel_reservation(final String reserve_id, final int position) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.cancelReserve() + reserve_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The progress dialog is closed before parsing, so a reply that is not valid
                    // JSON ends with the JSONException printed and no message shown to the driver.
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("cancelllll", response);
                    JSONObject object = new JSONObject(response);
                    // matches reads reserve_id as a regular expression over the whole field; for
                    // an id of plain digits this equals an exact comparison. Any other reply shows
                    // the server's msg field.
                    if (object.getString("DriverLoadReserveID").matches(reserve_id)) {
                        Utils.createAlertSuccessDialog(context, "کنسل شدن بار با موفقیت انجام شد.").show();

                        // Removal is done on MyFreightReserves.items. The notify calls are correct
                        // only when that is the same list object given to this adapter. The position
                        // is the one captured at bind time.
                        MyFreightReserves.items.remove(position);
                        notifyItemRemoved(position);
                        // Listeners capture their position at bind time, so rows from the removed
                        // one onward are rebound to pick up their new positions. The hosting
                        // Activity is then finished, which needs the context to be an Activity.
                        notifyItemRangeChanged(position, MyFreightReserves.items.size());
                        ((Activity)context).finish();
                    } else {
                        Utils.createAlertErrorDialog(context, object.getString("msg")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout only closes the progress dialog; the driver gets no
                // message and the list is unchanged.
                pDialog.dismiss();
                pDialog.cancel();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends the token saved under newToken in the login preferences as
                // its Authorization header. Volley reads it when the request is sent, so a token
                // refreshed before then is used.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                params.put("Authorization", sp.getString("newToken", ""));
                return params;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().
                addToRequestQueue(strReq, "req_login");
        // The timeout is 9000 ms with zero retries, so a slow server gets a single attempt before
        // the error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends a POST with the entry id from index 18 as the Id query parameter and no body.
     */
    private void deletePriority(final String reserve_id, final int position) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.deleteDriverPriority() + "?Id=" + reserve_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("cancelllll", response);
                    JSONObject object = new JSONObject(response);
                    // Success is read from the boolean isSuccess field rather than by matching the
                    // id. On success the server's msg is shown and the row is removed, but the
                    // Activity stays open, unlike after a cancellation.
                    if (object.getBoolean("isSuccess")) {
                        Utils.createAlertErrorDialog(context, object.getString("msg")).show();
                        MyFreightReserves.items.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, MyFreightReserves.items.size());
                    } else {
                        Utils.createAlertErrorDialog(context, object.getString("msg")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                params.put("Authorization", sp.getString("newToken", ""));
                return params;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().
                addToRequestQueue(strReq, "req_login");
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends the id and the new priority as the Id and priority query parameters of a POST with no
     * body.
     */
    private void editPriority(final String reserve_id, final int position, final String newPriority) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("درحال بروزرسانی اطلاعات...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.editDriverPriority() + "?Id=" + reserve_id + "&priority=" + newPriority, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    pDialog.dismiss();
                    pDialog.cancel();
                    Log.e("cancelllll", response);
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        Utils.createAlertErrorDialog(context, object.getString("msg")).show();
                        // Instead of changing the row here, asks the MyFreightReserves instance to
                        // reload its rows with false as the argument; the position parameter is
                        // not used.
                        MyFreightReserves.getInstance().load_all_bar(false);
                    } else {
                        Utils.createAlertErrorDialog(context, object.getString("msg")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                params.put("Authorization", sp.getString("newToken", ""));
                return params;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().
                addToRequestQueue(strReq, "req_login");
        // Same 9000 ms timeout and zero retries as the other two requests.
        strReq.setRetryPolicy(new DefaultRetryPolicy(9000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
