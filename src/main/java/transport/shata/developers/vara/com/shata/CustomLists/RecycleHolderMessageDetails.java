/*
 * Holds the views of one row in a RecyclerView list: two text views, name and person, and a linear
 * layout, lm. Each is found by id once when the holder is created, so binding needs no further
 * lookups.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderMessageDetails extends RecyclerView.ViewHolder{


    FontReshaperTextView name, person;
    LinearLayout lm;


    public RecycleHolderMessageDetails(View v) {
        super(v);

            name = (FontReshaperTextView)v.findViewById(R.id.name);
            person = (FontReshaperTextView)v.findViewById(R.id.person);
            lm = (LinearLayout)v.findViewById(R.id.lm);


        }
}
