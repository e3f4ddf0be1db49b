/*
 * Binds city-name strings to R.layout.city_design rows for the Edit_Profile screen, with the same
 * structure as RecyclerAdapterCitiesProfile. onCreateViewHolder inflates a row, MyViewHolder looks
 * up the city_names text view and the ld layout, and onBindViewHolder passes the entry at each
 * position to setData. A tap on any row dismisses and cancels the static
 * Edit_Profile.deleteDialog, which must be non-null by then.
 */
package transport.shata.developers.vara.com.shata.Registers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Profile.Edit_Profile;
import transport.shata.developers.vara.com.shata.R;

public class RecyclerAdapterGovahinameCitiesProfile extends RecyclerView.Adapter<RecyclerAdapterGovahinameCitiesProfile.MyViewHolder> {
    private LayoutInflater inflater;
    ArrayList<String> mData;
    Context context;

    public RecyclerAdapterGovahinameCitiesProfile(Context context, ArrayList<String> names) {
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference, so the adapter sees any later edits the caller makes to
        // it.
        this.mData = names;
        this.context = context;
    }

    @Override
    public RecyclerAdapterGovahinameCitiesProfile.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.city_design, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Reads the entry for this row. If the list shrinks without notifying the adapter, get
        // throws an IndexOutOfBoundsException.
        holder.setData(mData.get(position), position);

    }

    @Override
    public int getItemCount() {
        // Zero entries means the RecyclerView draws no rows.
        return mData.size();
    }

    //VIEW HOLDER CLASS
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        FontReshaperTextView tv;
        LinearLayout linearLayout;
        public int position;
        public MyViewHolder(final View itemView)
        {
            super(itemView);
            tv = (FontReshaperTextView) itemView.findViewById(R.id.city_names);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ld);
        }

        public void setData(String text, final int position)
        {
            tv.setText(text);
            this.position = position;

            // A new listener replaces the old one on each bind, so a recycled row never keeps the
            // handler from its previous item.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Closes the same static dialog whichever row is tapped.
                    Edit_Profile.deleteDialog.dismiss();
                    Edit_Profile.deleteDialog.cancel();
                }
            });

        }

    }
}
