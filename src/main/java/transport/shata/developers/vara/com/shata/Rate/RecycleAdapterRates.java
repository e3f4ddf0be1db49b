/*
 * Binds each rating row to a card inflated from custom_driver_rates. Each row is a list of strings
 * read by fixed index. Rows with a non-empty entry at index 7 show source and destination and open
 * RateDetailDialog when tapped, passing the row's fields as extras. Other rows hide the truck and
 * destination views and show index 4 as their only label. The constructor stores the caller's list
 * itself, so the item count and contents follow whatever the caller later puts in it.
 */
package transport.shata.developers.vara.com.shata.Rate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterRates extends RecyclerView.Adapter<RecycleHolderRates> {
    /**
     * The constructor replaces this empty list, so it only matters if items were read before
     * construction finished.
     */
    private List<ArrayList<String>> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;


    public RecycleAdapterRates(Context context, List<ArrayList<String>> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecycleHolderRates onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_driver_rates, parent, false);
        RecycleHolderRates holder = new RecycleHolderRates(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleHolderRates holder, final int position)  {
        // Indices used: 0 id, 1 source, 2 destination, 3 rate, 4 alternate label, 5 and 6 date
        // parts, 7 load, 8 driver.
        final ArrayList<String> finalM = items.get(position);

        // An empty index 7 selects the short layout. The full branch reads indices 0 through 8, so
        // such a row needs at least nine entries; the short branch reads only 3 through 7.
        if (finalM.get(7).length() > 0) {
            holder.des.setText(finalM.get(2));
            holder.src.setText(finalM.get(1));
            // A missing rate arrives as the literal text "null" and is shown as 0. Any other value
            // must parse as a float: "4.5" sets the text to "4.5" and the bar to 4.5 stars, while
            // non-numeric text throws NumberFormatException.
            if (!"null".equals(finalM.get(3))) {
                holder.rateNumber.setText(finalM.get(3));
                holder.star.setRating(Float.parseFloat(finalM.get(3)));
            } else {
                holder.rateNumber.setText("0");
                holder.star.setRating(0);
            }
            // The date label joins index 6, an Arabic comma and index 5, so "x" and "y" at 6 and 5
            // become "y ، x".
            holder.date.setText(finalM.get(6) + " ، " + finalM.get(5));

            holder.layoutchoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the same combined date string that the row shows,
                    // built the same way.
                    Intent i = new Intent(context, RateDetailDialog.class);
                    i.putExtra("id", finalM.get(0));
                    i.putExtra("load", finalM.get(7));
                    i.putExtra("driver", finalM.get(8));
                    i.putExtra("src", finalM.get(1));
                    i.putExtra("des", finalM.get(2));
                    i.putExtra("date", finalM.get(6) + " ، " + finalM.get(5));
                    context.startActivity(i);
                }
            });

        } else {
            holder.truck.setVisibility(View.GONE);
            holder.des.setVisibility(View.GONE);
            // Index 4 takes the source name's place because the destination view is hidden in this
            // branch.
            holder.src.setText(finalM.get(4));
            if (!"null".equals(finalM.get(3))) {
                holder.rateNumber.setText(finalM.get(3));
                holder.star.setRating(Float.parseFloat(finalM.get(3)));
            } else {
                holder.rateNumber.setText("0");
                holder.star.setRating(0);
            }
            holder.date.setText(finalM.get(6) + " ، " + finalM.get(5));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
