/*
 * Shows city-name strings in R.layout.city_design rows, built the same way as the profile city
 * adapters, but tapping a row closes Register.deleteDialog. That is the dialog
 * Register.custom_govahinam builds around this adapter. Register creates a new instance from
 * db.all_cities() when that dialog opens, and another one from a search result on each text
 * change, rather than updating an existing adapter.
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
import transport.shata.developers.vara.com.shata.R;

public class RecyclerAdapterGovahinameCities extends RecyclerView.Adapter<RecyclerAdapterGovahinameCities.MyViewHolder> {
    private LayoutInflater inflater;
    ArrayList<String> mData;
    Context context;

    public RecyclerAdapterGovahinameCities(Context context, ArrayList<String> names) {
        this.inflater = LayoutInflater.from(context);
        // Stores the given list by reference. Register replaces the whole adapter instead of
        // editing this list.
        this.mData = names;
        this.context = context;
    }

    @Override
    public RecyclerAdapterGovahinameCities.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.city_design, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(mData.get(position), position);

    }

    @Override
    public int getItemCount() {
        // A search with no matches gives an empty list and so no rows.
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

            // Re-set on every bind since holders are reused; the tapped position is not read.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Register.deleteDialog is replaced each time a picker dialog is built, so
                    // this closes the most recent one. It must not be null when a row is tapped.
                    Register.deleteDialog.dismiss();
                    Register.deleteDialog.cancel();
                }
            });

        }

    }
}
