/*
 * Fills a load-history list from rows of strings. Each card shows source, destination, load name,
 * remaining count, and the announcement date and hour in the Persian calendar, plus a button that
 * opens the reservation list for that load. Rows are read by fixed index up to 21, so each row
 * must hold at least 22 entries.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import transport.shata.developers.vara.com.shata.Freights.ReserveList;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterHistoryList extends RecyclerView.Adapter<RecycleHolderQuestionCardList> {
    LayoutInflater inflater;
    Context context;
    private List<ArrayList<String>> listi=new ArrayList<ArrayList<String>>();
    View.OnClickListener clickListener=new  View.OnClickListener(){
        @Override
        public void onClick(final View v){

        }

    };
    public RecycleAdapterHistoryList(Context context,List<ArrayList<String>> listi){
        this.context=context;
        this.listi=listi;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderQuestionCardList onCreateViewHolder(final ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.elam_bar_history,parent,false);
        return new RecycleHolderQuestionCardList(view);
    }
    @Override
    public void onBindViewHolder(final RecycleHolderQuestionCardList holder, int position) {
        final ArrayList<String> row=listi.get(position);
        // Html.fromHtml greys only the label; the row value follows in the default colour and is
        // parsed as HTML too, so any tags inside it are rendered.
        holder.destination.setText(Html.fromHtml("<font color='#848484'>مقصد: </font>"+row.get(8)));
        holder.source.setText(Html.fromHtml("<font color='#848484'>مبدا: </font>"+row.get(5)));
        holder.agent_name.setText("نام نمایندگی \n"+row.get(1));
        holder.price.setText("کرایه بار \n"+row.get(4));
            // These views, like call, car, car_type, status, reserve_shode and count below, are
            // filled but set GONE, so only source, destination, name, date, remaining and the list
            // button are shown on this card.
            holder.agent_name.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);

        holder.desc.setText("نام بار: "+row.get(18));
        holder.call.setVisibility(View.GONE);
        holder.call.setText("تماس با نماینده");
        // The timestamp must contain a 'T' and a time with at least hours and minutes; otherwise
        // time[1] or hourMinute[1] throws when the time is shown below.
        String[] time = row.get(16).split("T");
        String[] date=time[0].split("-");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            try {
                date1 = formatter.parse(date[0]+"-"+date[1]+"-"+date[2]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        // The date part is converted to the Persian calendar, while hour and minute come straight
        // from the time text. For a time of 14:05:30, hourMinute holds 14, 05 and 30, and the
        // label shows 14:05, keeping the leading zero.
        String jalaliDate=JalaliCalendar.getJalaliDate(date1);
        String[] hourMinute=time[1].split(":");
        holder.st_date.setText("تاریخ اعلام بار: "+jalaliDate+" ساعت: "+hourMinute[0]+":"+hourMinute[1]);
        holder.st_date.setVisibility(View.VISIBLE);
        holder.sodoor.setVisibility(View.GONE);
        holder.car.setText("وسیله حمل: "+row.get(20));
        holder.car.setVisibility(View.GONE);
        holder.car_type.setText("نوع وسیله حمل: "+row.get(21));

        holder.car_type.setVisibility(View.GONE);

        holder.status.setText("جزئیات بار");
        holder.status.setVisibility(View.GONE);
        // Remaining is the total at index 3 minus the reserved count at index 15, so 10 and 4 give
        // 6. Both must be plain integers, or Integer.parseInt throws NumberFormatException and
        // binding fails.
        holder.baghimande.setText("باقیمانده: "+(Integer.parseInt(row.get(3))-Integer.parseInt(row.get(15))));
        holder.reserve_shode.setText("رزرو شده: "+row.get(15));
        holder.reserve_shode.setVisibility(View.GONE);
        holder.count.setVisibility(View.GONE);
        holder.reserve_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the load id from index 0 is passed, as the bar_id extra.
                Intent myIntent = new Intent(context, ReserveList.class);
                myIntent.putExtra("bar_id",row.get(0));
                context.startActivity(myIntent);
            }
        });

    }
    @Override
    public int getItemCount() {
        return listi.size();
    }
}
