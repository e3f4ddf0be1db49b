/*
 * Holds the two views of one payment row: the label that the adapter fills with the row's title
 * and the card whose background color and tap listener the adapter sets.
 */
package transport.shata.developers.vara.com.shata.Payments;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderPayment extends RecyclerView.ViewHolder {
    FontReshaperTextView name;
    CardView layoutchoose;

    public RecycleHolderPayment(View itemView) {
        super(itemView);
        name = (FontReshaperTextView) itemView.findViewById(R.id.name);
        layoutchoose = (CardView) itemView.findViewById(R.id.cardview1);


    }


}
