/*
 * Looks up the row's five text views and its delete icon once, when the row view is created, so
 * adapters fill fields instead of searching the view on each bind. RecycleHolderCarsList extends
 * it for a layout that adds a services button.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

/**
 * One row of a service-record history (history_list): its texts and its delete icon.
 */
public class RecycleHolderServiceList extends RecyclerView.ViewHolder {

    /**
     * Each adapter decides what a field shows; for example, karkard holds the repair shop in
     * RecycleAdapterTamirgahHistory.
     */
    FontReshaperTextView amount, km, karkard, peice, date;
    ImageView delete;

    public RecycleHolderServiceList(View itemView) {
        super(itemView);
        amount = (FontReshaperTextView) itemView.findViewById(R.id.amount);
        km = (FontReshaperTextView) itemView.findViewById(R.id.km);
        karkard = (FontReshaperTextView) itemView.findViewById(R.id.karkard);
        peice = (FontReshaperTextView) itemView.findViewById(R.id.peice);
        date = (FontReshaperTextView) itemView.findViewById(R.id.date);
        delete = (ImageView) itemView.findViewById(R.id.delete);
    }
}
