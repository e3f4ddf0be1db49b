/*
 * Holds the views of one message row in a RecyclerView list: subject, date and detail texts, the
 * card view and a delete icon. Each is found by id once in the constructor, and a cast fails if
 * the layout has a different view type under that id.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderAllMessageList extends RecyclerView.ViewHolder{


    FontReshaperTextView subject, date,detail;
    View layoutchoose;
    ImageView delete;


    public RecycleHolderAllMessageList(View v) {
        super(v);


            subject = (FontReshaperTextView)v.findViewById(R.id.subject);
            date = (FontReshaperTextView)v.findViewById(R.id.date);
            detail = v.findViewById(R.id.detail);
            layoutchoose = v.findViewById(R.id.cardview1);
            delete = (ImageView) v.findViewById(R.id.delete_message);


        }
}
