/*
 * Adapter for the reservation list that renders each row of strings as one text block: the first
 * two entries joined by a space, then a new line with a date label followed by the third entry.
 */
package transport.shata.developers.vara.com.shata.MainPageRecycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterReserveList extends RecyclerView.Adapter<RecycleHolderReserveList> {

    /**
     * Set to the caller's list by the constructor, without copying, and read on every bind.
     */
    private List<ArrayList<String>> listi = new ArrayList<>();
    Context context;
    LayoutInflater inflater;


    public RecycleAdapterReserveList(Context context, List<ArrayList<String>> listi) {
        this.context = context;
        this.listi = listi;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderReserveList onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.custom_reserve_list_name, parent, false);
        return new RecycleHolderReserveList(v);
    }

    @Override
    public void onBindViewHolder(RecycleHolderReserveList holder, final int position) {
        ArrayList<String> row = new ArrayList<>();
        row = listi.get(position);
        // Needs at least three entries per row; for example, ["A", "B", "C"] shows "A B" on the
        // first line and the label followed by "C" on the second.
        holder.listin.setText(row.get(0) + " " + row.get(1) + "\n" + "تاریخ رزرو: " + row.get(2));
    }

    @Override
    public int getItemCount() {
        return listi.size();
    }
}
