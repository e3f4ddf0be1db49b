/*
 * Holds the views of one card in a RecyclerView list: thirteen text views, including source,
 * destination, price, reserve id and date, cancel, route, call and hours, plus an image and the
 * card view. All are found by id once in the constructor, so an adapter only has to set their
 * content on each bind.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderMyReserveCardList extends RecyclerView.ViewHolder{


    FontReshaperTextView source,destination,status, price,reserve_id, agent_name,reserve_date,cancel,route,call,
            sodoor,desc,hours;
    CardView layoutchoose;
    ImageView bar_img;


    public RecycleHolderMyReserveCardList(View v) {
        super(v);


            status = (FontReshaperTextView)v.findViewById(R.id.status);
            source = (FontReshaperTextView)v.findViewById(R.id.source);
            sodoor = (FontReshaperTextView)v.findViewById(R.id.sodoor);

            destination = (FontReshaperTextView)v.findViewById(R.id.destination);
            desc = (FontReshaperTextView)v.findViewById(R.id.description);
            price = (FontReshaperTextView)v.findViewById(R.id.price);
            reserve_id = (FontReshaperTextView)v.findViewById(R.id.reserve_id);
            agent_name = (FontReshaperTextView)v.findViewById(R.id.agenetname);
            reserve_date = (FontReshaperTextView)v.findViewById(R.id.reserve_date);
            cancel = (FontReshaperTextView)v.findViewById(R.id.cancel);
            route = (FontReshaperTextView)v.findViewById(R.id.route);
            // call, hours and bar_img use the generic findViewById, which infers the field type
            // instead of casting; a type mismatch still fails with ClassCastException at the
            // assignment.
            call = v.findViewById(R.id.call);
            hours = v.findViewById(R.id.hours);
            bar_img = v.findViewById(R.id.bar_img);
            layoutchoose = (CardView) v.findViewById(R.id.cardview1);

        }
}
