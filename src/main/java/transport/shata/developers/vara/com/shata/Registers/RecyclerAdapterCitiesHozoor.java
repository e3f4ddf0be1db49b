/*
 * Lists city names in city_design rows for a picker that serves either the origin or the
 * destination. Which one is fixed by src when the adapter is built. Tapping a row writes that city
 * into the static ElamHozoor.src or ElamHozoor.des view and then closes ElamHozoor.city_dialog.
 * Those static fields must already exist when a tap arrives.
 */
package transport.shata.developers.vara.com.shata.Registers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import transport.shata.developers.vara.com.shata.ElameHozoor.ElamHozoor;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecyclerAdapterCitiesHozoor extends RecyclerView.Adapter<RecyclerAdapterCitiesHozoor.MyViewHolder> {
    private LayoutInflater inflater;
    Context context;
    ArrayList<String> mData;
    /**
     * true writes the picked city to ElamHozoor.src; false writes it to ElamHozoor.des.
     */
    boolean src;

    public RecyclerAdapterCitiesHozoor(Context context, ArrayList<String> mData, boolean src) {
        inflater = LayoutInflater.from(context);
        this.mData = mData;
        this.src = src;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.city_design, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        FontReshaperTextView tv;
        LinearLayout linearLayout;
        public int position;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (FontReshaperTextView) itemView.findViewById(R.id.city_names);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.ld);
        }

        public void setData(final String str, final int pos) {
            tv.setText(str);
            // The click reads the city through this stored position rather than through str.
            this.position = pos;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(src){
                        // The list is read at tap time. If mData changed after the bind, the text
                        // comes from whatever is now at that index; with position 2, it is the
                        // third entry in the current list.
                        ElamHozoor.src.setText(mData.get(position));
                    }else {
                        ElamHozoor.des.setText(mData.get(position));

                    }
                    // The dialog closes only after the text is written, so the choice is visible
                    // when the picker disappears.
                    ElamHozoor.city_dialog.dismiss();
                    ElamHozoor.city_dialog.cancel();
                }
            });

        }
    }
}
