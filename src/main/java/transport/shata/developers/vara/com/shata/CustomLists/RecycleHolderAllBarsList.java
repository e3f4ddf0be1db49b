/*
 * Holds the views of one card in a RecyclerView list: a status date text, the card view, an inner
 * linear layout and an attach button. Each is looked up by id once in the constructor. The fields
 * have package access, so adapters in this package read and set them directly.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderAllBarsList extends RecyclerView.ViewHolder {

    FontReshaperTextView st_date;
    CardView layoutchoose;
    LinearLayout lt;
    FontReshaperButton btnAttach;


    public RecycleHolderAllBarsList(View view) {
        super(view);
        st_date = (FontReshaperTextView) view.findViewById(R.id.status_date);
        layoutchoose = view.findViewById(R.id.cardview1);
        lt = view.findViewById(R.id.lt);
        btnAttach = view.findViewById(R.id.btnAttach);

    }
}
