/*
 * Binds rate-detail rows, each a list of strings, into views inflated from detail_rate_list and
 * held by RecycleHolderRateDialog. It reads the subject, date, time and rate by fixed index, and
 * alternates grey and white backgrounds by position.
 */
package transport.shata.developers.vara.com.shata.Rate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterRateDialog extends RecyclerView.Adapter<RecycleHolderRateDialog> {

    LayoutInflater inflater;
    /**
     * Each row uses index 0 for subject, 1 for date, 2 for time and 4 for rate; index 3 is never
     * read.
     */
    private List<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
    Context context ;


    public RecycleAdapterRateDialog(Context context,List<ArrayList<String>> list) {
        this.context = context ;
        // Keeps the caller's list itself, so getItemCount reflects that list's current size.
        items = list ;
        inflater = LayoutInflater.from(this.context);

    }


    @Override
    public RecycleHolderRateDialog onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.detail_rate_list, parent, false);
        RecycleHolderRateDialog holder = new RecycleHolderRateDialog(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleHolderRateDialog viewHolder, int position) {
        ArrayList<String> itemDetail = new ArrayList<>();

        itemDetail = items.get(position) ;
        viewHolder.subj.setText(itemDetail.get(0));
        viewHolder.time.setText(itemDetail.get(2));
       // The text "null" comes from a JSON null read with getString, and is shown as 0.
       if(!"null".equals(itemDetail.get(4))){
           viewHolder.rate.setText(itemDetail.get(4));
       }else{
           viewHolder.rate.setText("0");
       }
       viewHolder.date.setText(itemDetail.get(1));
        // Odd positions are grey and even positions white. Both branches set a colour because a
        // recycled view keeps its previous background.
        if(position%2!=0){
            viewHolder.back.setBackgroundColor(Color.parseColor("#e4e4e4"));
        }else{
            viewHolder.back.setBackgroundColor(Color.WHITE);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
