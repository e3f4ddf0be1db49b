/*
 * Binds waybill rows to cards. Each bind clears the card's line container and adds one
 * right-aligned text view per label, pairing labels[i] with row.get(i). It then writes the date
 * from index 7 into its own view.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

/**
 * The driver's waybills; rows are (bill number, good type, weight, commission, insurance,
 * organisation share, total cost, date). Each field but the date gets a labelled line in the row,
 * the date its own view.
 */
public class RecycleAdapterBarnameMali extends RecyclerView.Adapter<RecycleHolderAllBarsList> {
    /**
     * Seven labels cover row indices 0 to 6, so a row needs eight entries, the eighth being the
     * date.
     */
    private static final String[] labels = {"شماره بارنامه", "نوع کالا", "وزن", "کمیسیون", "بیمه", "سهم سازمان", "مبلغ کل"};
    private List<ArrayList<String>> listi;
    private LayoutInflater inflater;
    private Context context;

    public RecycleAdapterBarnameMali(Context context, List<ArrayList<String>> listi) {
        this.context = context;
        this.listi = listi;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderAllBarsList onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecycleHolderAllBarsList(inflater.inflate(R.layout.bar_mali_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecycleHolderAllBarsList holder, int position) {
        ArrayList<String> row = listi.get(position);
        // Holders are reused, so without this clear a rebound card would keep the previous row's
        // lines and grow by seven each time.
        holder.lt.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            FontReshaperTextView line = new FontReshaperTextView(context);
            line.setGravity(Gravity.RIGHT);
            // For i = 2, a row whose weight entry is 20 gives the weight label, a colon and 20.
            line.setText(labels[i] + ": " + row.get(i));
            holder.lt.addView(line);
        }
        holder.st_date.setText("تاریخ: " + row.get(7));
    }

    @Override
    public int getItemCount() {
        return listi.size();
    }
}
