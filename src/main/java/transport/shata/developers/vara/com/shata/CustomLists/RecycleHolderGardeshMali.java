/*
 * Holds the views of one card row in a RecyclerView list: comment, bill number and date texts, the
 * card view, and a linear layout found under the id check. All are found by id once in the
 * constructor, and the explicit casts throw ClassCastException if the inflated layout has other
 * view types under those ids.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderGardeshMali extends RecyclerView.ViewHolder{


    FontReshaperTextView comment,date,billnumber;
    CardView layoutchoose;
    LinearLayout back;


    public RecycleHolderGardeshMali(View v) {
        super(v);


            comment = (FontReshaperTextView)v.findViewById(R.id.comment);
            billnumber = (FontReshaperTextView)v.findViewById(R.id.billnumber);
            date = (FontReshaperTextView)v.findViewById(R.id.credit_date);
            layoutchoose = (CardView) v.findViewById(R.id.cardview1);
            back = (LinearLayout)v.findViewById(R.id.check);


        }
}
