/*
 * Lays out chat messages as left or right bubbles. Index 5 of each row tells whether the message
 * is the user's own, index 4 holds the text and index 2 the other party's name. Own messages are
 * labelled with the name and family stored in the mine preferences instead of a row value.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterMessageDetails extends RecyclerView.Adapter<RecycleHolderMessageDetails> {
    LayoutInflater inflater;
    Context context;
    private List<ArrayList<String>> listi=new ArrayList<ArrayList<String>>();
    View.OnClickListener clickListener=new  View.OnClickListener(){
        @Override
        public void onClick(final View v){
        }
    };
    public RecycleAdapterMessageDetails(Context context,List<ArrayList<String>> listi){
        this.context=context;
        this.listi=listi;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderMessageDetails onCreateViewHolder(final ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.meesage_detail,parent,false);
        return new RecycleHolderMessageDetails(view);
    }
    @Override
    public void onBindViewHolder(RecycleHolderMessageDetails holder, int position) {
        ArrayList<String> Radif=listi.get(position);
        // Exactly false marks a message from the other side; any other value, including true, is
        // drawn as the user's own.
        if(Radif.get(5).matches("false")) {
            // Both branches set label, gravity, text colour, background and text, so a recycled
            // holder never keeps the other side's bubble style.
            holder.person.setText(Radif.get(2));
            holder.person.setGravity(Gravity.LEFT);
            holder.name.setTextColor(Color.WHITE);
            holder.name.setBackgroundResource(R.drawable.bubble_message);
            holder.name.setText(Radif.get(4));
            holder.lm.setGravity(Gravity.LEFT);

        }else{
            // Read on each bind; missing keys fall back to the getString default, leaving just the
            // separating space between them.
            SharedPreferences mpref = context.getSharedPreferences("mine", Context.MODE_PRIVATE);
            holder.person.setText(mpref.getString("name","")+" "+mpref.getString("family",""));
            holder.person.setGravity(Gravity.RIGHT);
            holder.name.setTextColor(Color.BLACK);
            holder.name.setBackgroundResource(R.drawable.right_bubble);
            holder.lm.setGravity(Gravity.RIGHT);
            holder.name.setText(Radif.get(4));
        }
    }
    @Override
    public int getItemCount() {
        return listi.size();
    }
}
