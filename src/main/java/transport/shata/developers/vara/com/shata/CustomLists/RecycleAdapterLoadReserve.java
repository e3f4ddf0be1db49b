/*
 * Shows available loads from Load objects as cards with source, destination, load name, remaining
 * count, an optional countdown to loading time and an optional reservation-limit label. Tapping
 * the card opens ElamBarDetail with the load's fields as intent extras. The call button first asks
 * the user to reserve and, if accepted, opens the same screen with the same extras. The countdown
 * is computed from the device clock on each bind, so it only changes when the row is rebound.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.Load;
import transport.shata.developers.vara.com.shata.Freights.ElamBarDetail;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterLoadReserve extends RecyclerView.Adapter<RecycleHolderQuestionCardList> {
    LayoutInflater inflater;
    Context context;
    private List<Load> loads=new ArrayList<>();
    View.OnClickListener clickListener=new  View.OnClickListener(){
        @Override
        public void onClick(final View v){

        }

    };
    public RecycleAdapterLoadReserve(Context context,List<Load> listi){
        this.context=context;
        this.loads=listi;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderQuestionCardList onCreateViewHolder(final ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.elam_bar_list_custom_design,parent,false);
        return new RecycleHolderQuestionCardList(view);
    }
    @Override
    public void onBindViewHolder(final RecycleHolderQuestionCardList holder, int position) {
        final Load load=loads.get(position);
        // Only the label part is grey; load values are inserted into the HTML as they are.
        holder.destination.setText(Html.fromHtml("<font color='#848484'>مقصد: </font>"+load.getLoadDestination()));
        holder.source.setText(Html.fromHtml("<font color='#848484'>مبدا: </font>"+load.getLoadSource()));
        holder.agent_name.setText("نام نمایندگی \n"+load.getAgentName());
        holder.price.setText("کرایه بار \n"+load.getLoadFare());
            holder.agent_name.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);

        holder.desc.setText("نام بار: "+load.getLoadName());
        // Made visible on every bind, and its tap opens a reserve prompt rather than placing a
        // call.
        holder.call.setVisibility(View.VISIBLE);

        holder.call.setText("تماس با نماینده");
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("برای تماس با نماینده ابتدا بار را رزرو نمائید");
                // Not cancelable, so the prompt closes only through one of its two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "رزرو بار",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // These extras match the card-click intent further down key for
                                // key. A change to one set must be copied to the other for both
                                // paths to open the detail screen with the same data.
                                Intent myIntent = new Intent(context, ElamBarDetail.class);
                                myIntent.putExtra("sourcelat",load.getLoadSourceLat());
                                myIntent.putExtra("sourcelng",load.getLoadSourceLong());
                                myIntent.putExtra("deslat",load.getLoadDestinationLat());
                                myIntent.putExtra("deslng",load.getLoadDestinationLong());
                                myIntent.putExtra("load_id",load.getLoadID());
                                myIntent.putExtra("price",load.getLoadFare());
                                myIntent.putExtra("mabda",load.getLoadSource());
                                myIntent.putExtra("maghsad",load.getLoadDestination());
                                myIntent.putExtra("fasele",load.getLoadDistance());
                                myIntent.putExtra("modat",load.getLoadDuration());
                                myIntent.putExtra("agent",load.getAgentName());
                                myIntent.putExtra("desc",load.getDescription());
                                myIntent.putExtra("kol",load.getLoadNumber());
                                myIntent.putExtra("reserve",load.getLoadReserveNumber());
                                myIntent.putExtra("vasile",load.getLoadCarName());
                                myIntent.putExtra("tamas",load.getAgentMobile());
                                myIntent.putExtra("baste",load.getLoadPackageName());
                                myIntent.putExtra("range",load.getLoadRange());
                                myIntent.putExtra("date",load.getLoadDate());
                                context.startActivity(myIntent);
                            }
                        });

                builder.setNegativeButton(
                        "انصراف",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });

                builder.create().show();

            }
        });
        // A draft time of zero or less means there is no loading deadline, and the countdown line
        // is hidden.
        if(load.getDraftTime()>0){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(load.getLoadDate());
            // The deadline is the load date plus draftTime hours. The gap from now to the deadline
            // is then cut into whole days, hours and minutes by integer division of the
            // millisecond difference.
            calendar.add(Calendar.HOUR,load.getDraftTime());

            Date date1 = calendar.getTime();

            Date date2 = Calendar.getInstance().getTime();

            long diff = date1.getTime() - date2.getTime();

            long diffMinutes = diff / (60 * 1000) ;
            long diffHours = diff / (60 * 60 * 1000) ;
            long diffDays = diff / (24 * 60 * 60 * 1000) ;
            // A gap of 26 h 30 min gives diffDays 1 and diffHours 26, shown as 1 day and 2 hours
            // (26 % 24). A gap of 3 h 10 min shows 3 hours, and a gap of 40 min shows 40 minutes.
            if(diffDays>0){
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("مدت زمان باقیمانده تا بارگیری "+diffDays+" روز و "+(diffHours%24)+" ساعت "
                );
            }else if(diffHours>=1){
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("مدت زمان باقیمانده تا بارگیری "+diffHours+" ساعت");
            }else if(diffMinutes<0){
                // Reached only when the deadline passed at least a minute ago. Division truncates
                // toward zero, so a gap between zero and minus one minute gives diffMinutes 0 and
                // still shows 0 minutes.
                holder.sodoor.setVisibility(View.GONE);
            }else {
                holder.sodoor.setVisibility(View.VISIBLE);
                holder.sodoor.setText("مدت زمان باقیمانده تا بارگیری "+diffMinutes+" دقیقه");
            }

            // The colour is set after the branch, so it is applied even when the line is hidden.
            holder.sodoor.setTextColor(Color.parseColor("#4A9B0B"));

        }else{
            holder.sodoor.setVisibility(View.GONE);
        }
        // Both branches set the visibility, so a recycled holder hidden for a no-limit row shows a
        // later row's limit.
        if(load.getReserveLimit()>0){
            holder.reserve_time.setVisibility(View.VISIBLE);
            holder.reserve_time.setText("مدت زمان محدودیت رزرو: "+load.getReserveLimit()+" ساعت");
        }else{
            holder.reserve_time.setVisibility(View.GONE);
        }
        // The date slot shows the agent name on this card.
        holder.st_date.setText(load.getAgentName());

        holder.car.setText("وسیله حمل: "+load.getLoadCarName());
        holder.car.setVisibility(View.GONE);
        holder.car_type.setText("نوع وسیله حمل: "+load.getLoadCarType());

        holder.car_type.setVisibility(View.GONE);

        holder.status.setText("جزئیات بار");
        // Remaining is the total minus the reserved count, so 12 and 5 give 7; the difference is
        // shown unchanged, even if it is negative.
        int baghimande=load.getLoadNumber()-load.getLoadReserveNumber();
        holder.baghimande.setText("باقیمانده: "+baghimande);
        holder.baghimande.setVisibility(View.VISIBLE);
        holder.reserve_shode.setText("رزرو شده: "+load.getLoadReserveNumber());
        holder.reserve_shode.setVisibility(View.GONE);
        holder.count.setVisibility(View.GONE);
        // A card tap skips the prompt and goes straight to the detail screen.
        holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ElamBarDetail.class);
                myIntent.putExtra("sourcelat",load.getLoadSourceLat());
                myIntent.putExtra("sourcelng",load.getLoadSourceLong());
                myIntent.putExtra("deslat",load.getLoadDestinationLat());
                myIntent.putExtra("deslng",load.getLoadDestinationLong());
                myIntent.putExtra("load_id",load.getLoadID());
                myIntent.putExtra("price",load.getLoadFare());
                myIntent.putExtra("mabda",load.getLoadSource());
                myIntent.putExtra("maghsad",load.getLoadDestination());
                myIntent.putExtra("fasele",load.getLoadDistance());
                myIntent.putExtra("modat",load.getLoadDuration());
                myIntent.putExtra("agent",load.getAgentName());
                myIntent.putExtra("desc",load.getDescription());
                myIntent.putExtra("kol",load.getLoadNumber());
                myIntent.putExtra("reserve",load.getLoadReserveNumber());
                myIntent.putExtra("vasile",load.getLoadCarName());
                myIntent.putExtra("tamas",load.getAgentMobile());
                myIntent.putExtra("baste",load.getLoadPackageName());
                myIntent.putExtra("range",load.getLoadRange());
                myIntent.putExtra("date",load.getLoadDate());
                context.startActivity(myIntent);
            }
        });

    }
    @Override
    public int getItemCount() {
        return loads.size();
    }
}
