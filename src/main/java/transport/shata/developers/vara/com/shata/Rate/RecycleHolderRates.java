/*
 * Caches the views of one custom_driver_rates card for RecycleAdapterRates, which fills the text
 * and rating views and attaches a tap listener to layoutchoose. The lookups run once, when
 * RecyclerView creates the holder, not on every bind.
 */
package transport.shata.developers.vara.com.shata.Rate;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderRates extends RecyclerView.ViewHolder {
    CardView layoutchoose;
    RatingBar star;
    FontReshaperTextView rateNumber;
    FontReshaperTextView src,des,date;
    ImageView truck;
    public RecycleHolderRates(View itemView) {
        super(itemView);

        layoutchoose = (CardView) itemView.findViewById(R.id.layout);
        // star is the RatingBar with id freightrate. rateNumber shows the same rate value as text,
        // and the adapter always sets both together.
        star = (RatingBar) itemView.findViewById(R.id.freightrate);
        rateNumber = (FontReshaperTextView) itemView.findViewById(R.id.starrate);
        src = (FontReshaperTextView) itemView.findViewById(R.id.srcName);
        des = (FontReshaperTextView) itemView.findViewById(R.id.desName);
        date = (FontReshaperTextView) itemView.findViewById(R.id.ratedate);
        truck = (ImageView) itemView.findViewById(R.id.truack);

    }
}
