/*
 * View holder for one reservation row that keeps its FontReshaperTextView, found by id once, so
 * RecycleAdapterReserveList can set the row text on each bind.
 */
package transport.shata.developers.vara.com.shata.MainPageRecycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderReserveList extends RecyclerView.ViewHolder {

    FontReshaperTextView listin;

    public RecycleHolderReserveList(View itemView) {
        super(itemView);
        listin = (FontReshaperTextView) itemView.findViewById(R.id.reserve_listt);
    }
}
