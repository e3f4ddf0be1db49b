/*
 * Binds a list of string rows to question-card views in a RecyclerView. onCreateViewHolder
 * inflates one card layout and wraps it in a RecycleHolderQuestionCardList. onBindViewHolder reads
 * fixed slots of the row at that position to fill labels, choose a load-type icon, work out a
 * loading countdown and a reservation-limit line, and attach two click paths. Both paths open
 * ElamBarDetail with the row's values as extras: the call button first asks through a dialog,
 * while tapping the card opens it at once. The sale flag set through setSale is read when a click
 * happens, not when the row is bound.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import transport.shata.developers.vara.com.shata.Freights.ElamBarDetail;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class RecycleAdapterQuestionCardList extends RecyclerView.Adapter<RecycleHolderQuestionCardList> {
    /**
     * Sent to ElamBarDetail as the sale extra. It is false until setSale is called, and click
     * handlers read it when pressed, so changing it also affects rows that are already bound.
     */
    private boolean sale;
    /**
     * Each inner list is one row of positional string fields. The constructor replaces this empty
     * list with the caller's list reference, so getItemCount and binding see whatever the caller's
     * list holds at that moment.
     */
    private List<ArrayList<String>> listi = new ArrayList<ArrayList<String>>();
    Context context;
    LayoutInflater inflater;


    /**
     * Keeps the context for building dialogs and starting activities, and creates the inflater
     * from it once for every later onCreateViewHolder call.
     */
    public RecycleAdapterQuestionCardList(Context ctx, List<ArrayList<String>> list) {
        this.context = ctx;
        this.listi = list;
        this.inflater = LayoutInflater.from(ctx);

    }


    @Override
    public RecycleHolderQuestionCardList onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card layout params from the
        // RecyclerView and leaves attaching the view to the RecyclerView itself.
        View view = inflater.inflate(R.layout.elam_bar_list_custom_design, parent, false);

        return new RecycleHolderQuestionCardList(view);
    }


    @Override
    public void onBindViewHolder(RecycleHolderQuestionCardList holder, int position) {
        // Every row must hold at least 26 entries, because slots up to 25 are read without a size
        // check; slots 26 and above are read only behind size tests. The row is final so the click
        // listeners below can capture it.
        final ArrayList<String> row = listi.get(position);

        // Html.fromHtml renders the label in gray from the font tag, followed by the plain slot
        // value.
        holder.destination.setText(Html.fromHtml("<font color='#848484'>مقصد: </font>" + row.get(8)));
        holder.source.setText(Html.fromHtml("<font color='#848484'>مبدا: </font>" + row.get(5)));
        holder.agent_name.setText("نام نمایندگی \n" + row.get(1));
        holder.price.setText("کرایه بار \n" + row.get(4));

        // The agent name is hidden when it is null, empty, or the literal text "null", and shown
        // otherwise, so a recycled holder that was hidden shows the next row's name.
        if (row.get(1) == null || row.get(1).isEmpty() || row.get(1).equals("null"))
            holder.agent_name.setVisibility(View.GONE);
        else
            holder.agent_name.setVisibility(View.VISIBLE);

        // The price text is set above but hidden on every bind.
        holder.price.setVisibility(View.GONE);
        holder.desc.setText("نام بار: " + row.get(18));
        Log.e("sssssss", row.get(25));

        // Slot 25 picks the type label. Text containing null, or the number 1, gives one label,
        // and 2 gives the other. Any other number sets no text, and text that is neither numeric
        // nor contains null makes parseInt throw.
        if (!row.get(25).contains("null")) {
            int local = Integer.parseInt(row.get(25));
            if (local == 2)
                holder.type.setText("اعلام بار محلی");
            else if (local == 1)
                holder.type.setText("اعلام بار سیستمی");
        } else
            holder.type.setText("اعلام بار سیستمی");

        // Slot 28 marks a special load only when it equals true in any letter case. A row with 28
        // or fewer entries, or any other value, gets the normal label and check icon. Both
        // branches set text and image, so a recycled holder never keeps the previous icon.
        if (row.size() > 28 && row.get(28).toLowerCase().equals("true")) {
            holder.loadType.setText("نوع بار : ویژه");
            holder.imgLoadType.setImageResource(R.drawable.ic_baseline_stars_24);
        } else {
            holder.imgLoadType.setImageResource(R.drawable.ic_baseline_check_circle_dark_24);
            holder.loadType.setText("نوع بار : عادی");
        }

        // Slots 30 and 31 are read only when both are present. The output is date, newline, then
        // slot 31 followed by ":00", for example "8:00".
        if (row.size() > 31 && !Utils.isNullOrEmpty(row.get(30))) {
            holder.hours.setText(String.format("شروع بارگیری :\n%s\n%s:00", row.get(30), row.get(31)));
        } else {
            holder.hours.setText("");
        }

        // The call button is shown on every bind. Its click does not dial; it opens a confirmation
        // dialog.
        holder.call.setVisibility(View.VISIBLE);
        holder.call.setText("تماس با نماینده");


        holder.call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // setCancelable(false) means the dialog closes only through its two buttons: the
                // positive one opens the detail screen, and the negative one dismisses the dialog.
                dialog.setMessage("برای تماس با نماینده ابتدا بار را رزرو نمائید")
                        .setCancelable(false).setPositiveButton("رزرو بار", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        // Fills the same extras as the card click below, except that the agent
                        // name goes only under agentName and slots 28 and 29 are not sent.
                        Intent intent = new Intent(context, ElamBarDetail.class);
                        intent.putExtra("sourcelat", row.get(6));
                        intent.putExtra("sourcelng", row.get(7));
                        intent.putExtra("deslat", row.get(9));
                        intent.putExtra("deslng", row.get(10));
                        intent.putExtra("load_id", row.get(0));
                        intent.putExtra("price", row.get(4));
                        intent.putExtra("mabda", row.get(5));
                        intent.putExtra("maghsad", row.get(8));
                        intent.putExtra("fasele", row.get(12));
                        intent.putExtra("modat", row.get(13));
                        intent.putExtra("agentName", row.get(1));
                        intent.putExtra("desc", row.get(14));
                        intent.putExtra("kol", row.get(3));
                        intent.putExtra("reserve", row.get(15));
                        intent.putExtra("vasile", row.get(20));
                        intent.putExtra("tamas", row.get(17));
                        intent.putExtra("baste", row.get(19));
                        intent.putExtra("range", row.get(23));
                        intent.putExtra("date", row.get(16));
                        Log.e("qqwwwwww", row.get(25));
                        intent.putExtra("local", row.get(25));
                        // Slot 26 is optional, and rows with 26 or fewer entries send no
                        // virtualSalonId extra.
                        if (row.size() > 26) {
                            intent.putExtra("virtualSalonId", row.get(26));
                        }
                        // sale is read here, when the button is pressed, so the value current at
                        // click time is sent.
                        intent.putExtra("sale", sale);

                        context.startActivity(intent);
                    }
                }).setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialogInterface.cancel();
                    }
                });
                dialog.create().show();
            }
        });


        // Slot 16 must have at least three dash-separated parts before the first T; a value shaped
        // like yyyy-MM-ddTHH:mm:ss splits into year, month and day. Fewer parts make the indexing
        // below throw.
        String splitDate[] = row.get(16).split("T");
        splitDate = splitDate[0].split("-");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The parsed date part is not used further
        try {
            try {
                dateFormat.parse(splitDate[0] + "-" + splitDate[1] + "-" + splitDate[2]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }


        // The millisecond format is tried first and the plain-seconds format second. If both fail,
        // announceDate stays null and the countdown below is hidden.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat inputFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date announceDate = null;
        try {
            try {
                // Both formats read the timestamp in the device's default time zone, and the
                // countdown below compares it against the current time.
                announceDate = inputFormat.parse(row.get(16));
            } catch (ParseException e1) {
                try {

                    announceDate = inputFormat2.parse(row.get(16));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }

        // Slot 22 holds the hours from the announcement date to loading. A value of 0 or less, or
        // a date that did not parse, hides the countdown; a non-numeric value throws.
        if (announceDate != null && Integer.parseInt(row.get(22)) > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(announceDate);
            // loading starts the given number of hours after the announcement date
            calendar.add(Calendar.HOUR, Integer.parseInt(row.get(22)));



            Date loadingTime = calendar.getTime();
            Date now = Calendar.getInstance().getTime();
            // dif is the number of whole minutes until loading, truncated toward zero. A loading
            // time 2 days 5 hours 30 minutes ahead gives 3210 minutes, hour 53 and days 2, shown
            // as 2 days and 5 hours. A time 45 minutes ahead gives 0 days and 0 hours and shows 45
            // minutes.
            long dif = (loadingTime.getTime() - now.getTime()) / 1000 / 60;
            long hour = dif / 60;

            long days = hour / 24;
            // Past times reach the dif < 0 case. Being 90 minutes late gives dif -90 and hour -1,
            // which fails both checks above and hides the line. Being less than one minute late
            // truncates to 0, which shows 0 minutes.
            if (days > 0) {
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("مدت زمان باقیمانده تا بارگیری " + days + " روز و " + (hour % 24) + " ساعت ");
            } else if (hour >= 1) {
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("مدت زمان باقیمانده تا بارگیری " + hour + " ساعت");
            } else if (dif < 0) {
                holder.sodoor.setVisibility(View.GONE);
            } else {
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("مدت زمان باقیمانده تا بارگیری " + dif + " دقیقه");
            }
            // The green color is applied only when a countdown was computed. The hidden branch
            // leaves the color unchanged.
            holder.sodoor.setTextColor(Color.parseColor("#4A9B0B"));
        } else
            holder.sodoor.setVisibility(View.GONE);


        // Slot 24 is the reservation time limit in hours and must be numeric. Both branches set
        // the visibility, so a recycled holder hidden for a row without a limit shows it again.
        if (Integer.parseInt(row.get(24)) > 0) {
            holder.reserve_time.setVisibility(View.VISIBLE);
            holder.reserve_time.setText("مدت زمان محدودیت رزرو: " + row.get(24) + " ساعت");

        } else
            holder.reserve_time.setVisibility(View.GONE);

        // The status date view shows the slot 1 value, which is the same value used for the agent
        // name.
        holder.st_date.setText(row.get(1));
        holder.car.setText("وسیله حمل: " + row.get(20));
        // The car and car type texts are set but hidden on every bind, as are the reserved count
        // and count views below.
        holder.car.setVisibility(View.GONE);
        holder.car_type.setText("نوع وسیله حمل: " + row.get(21));
        holder.car_type.setVisibility(View.GONE);
        holder.status.setText("جزئیات بار");

        // Remaining capacity is slot 3 minus slot 15, both parsed as integers; for example, 10 and
        // 4 show 6. A non-numeric value in either slot throws NumberFormatException.
        int baghi = Integer.parseInt(row.get(3)) - Integer.parseInt(row.get(15));
        holder.baghimande.setText("باقیمانده: " + baghi);
        holder.baghimande.setVisibility(View.VISIBLE);

        holder.reserve_shode.setText("رزرو شده: " + row.get(15));
        holder.reserve_shode.setVisibility(View.GONE);

        holder.count.setVisibility(View.GONE);


        // Tapping the card opens the detail screen without the dialog. It also sends fields that
        // the call path lacks: the agent name under agent, and slots 28 and 29 when present.
        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ElamBarDetail.class);
                intent.putExtra("agentName", row.get(1));
                intent.putExtra("sourcelat", row.get(6));
                intent.putExtra("sourcelng", row.get(7));
                intent.putExtra("deslat", row.get(9));
                intent.putExtra("deslng", row.get(10));
                intent.putExtra("load_id", row.get(0));
                intent.putExtra("price", row.get(4));
                intent.putExtra("mabda", row.get(5));
                intent.putExtra("maghsad", row.get(8));
                intent.putExtra("fasele", row.get(12));
                intent.putExtra("modat", row.get(13));
                intent.putExtra("agent", row.get(1));
                intent.putExtra("desc", row.get(14));
                intent.putExtra("kol", row.get(3));
                intent.putExtra("reserve", row.get(15));
                intent.putExtra("vasile", row.get(20));
                intent.putExtra("tamas", row.get(17));
                intent.putExtra("baste", row.get(19));
                intent.putExtra("range", row.get(23));
                intent.putExtra("date", row.get(16));
                intent.putExtra("local", row.get(25));
                if (row.size() > 26) {
                    intent.putExtra("virtualSalonId", row.get(26));
                }
                // Each optional slot is sent only when the row is long enough, so for short rows
                // the detail screen receives no extra at all instead of a null.
                if(row.size()>28)
                    intent.putExtra("specificLoad", row.get(28));
                if(row.size()>29)
                    intent.putExtra("reservationAmount", row.get(29));

                intent.putExtra("sale", sale);
                context.startActivity(intent);
            }
        });


    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    public int getItemCount() {
        // Reads the size of the constructor's list at call time, so when the caller changes that
        // list, the count changes too.
        return listi.size();
    }

    /**
     * Sets the flag sent as the sale extra. No rebind is needed, because click handlers read the
     * flag when they are pressed.
     */
    public void setSale(boolean sale) {
        this.sale = sale;
    }
}
