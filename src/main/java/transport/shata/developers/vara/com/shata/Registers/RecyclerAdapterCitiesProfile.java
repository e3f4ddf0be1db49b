/*
 * Shows a list of city-name strings in a RecyclerView for the Edit_Profile screen, one
 * R.layout.city_design row per entry. onCreateViewHolder inflates a row, and MyViewHolder finds
 * its city_names text view and its ld layout. onBindViewHolder then passes the string at that
 * position to setData. Tapping any row closes the dialog held in the static
 * Edit_Profile.deleteDialog, so that field must be set before a row is tapped.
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

public class RecyclerAdapterCitiesProfile extends RecyclerView.Adapter<RecyclerAdapterCitiesProfile.MyViewHolder>
{
    private LayoutInflater inflater;
    ArrayList<String> mData;
    Context context;

    public RecyclerAdapterCitiesProfile(Context context, ArrayList<String> names) {
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list object itself rather than a copy, so the row count and texts
        // follow later changes to that list once the adapter is notified.
        this.mData = names;
        this.context = context;
    }

    @Override
    public RecyclerAdapterCitiesProfile.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.city_design, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterCitiesProfile.MyViewHolder holder, int position) {
        // The position is within 0..getItemCount()-1, so get stays in range as long as the list is
        // not shrunk without notifying the adapter.
        holder.setData(mData.get(position), position);

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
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

            // The listener is set again on every bind because holders are recycled. It ignores
            // which city was tapped.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Edit_Profile.deleteDialog.dismiss();
                    Edit_Profile.deleteDialog.cancel();
                }
            });

        }

    }
}
