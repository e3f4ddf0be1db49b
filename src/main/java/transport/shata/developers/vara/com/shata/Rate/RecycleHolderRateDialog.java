/*
 * Holds the views of one rate-dialog row, looked up once from the item view. Binding code can then
 * set the subject, date, time and rate text and reach the back_layout container without repeating
 * findViewById.
 */
package transport.shata.developers.vara.com.shata.Rate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderRateDialog extends RecyclerView.ViewHolder {
    FontReshaperTextView subj,time,date,rate;
    LinearLayout back;
    public RecycleHolderRateDialog(View itemView) {
        super(itemView);
        subj = (FontReshaperTextView) itemView.findViewById(R.id.subj);
        date = (FontReshaperTextView) itemView.findViewById(R.id.date);
        time = (FontReshaperTextView) itemView.findViewById(R.id.time);
        rate = (FontReshaperTextView) itemView.findViewById(R.id.rate);
        back = (LinearLayout) itemView.findViewById(R.id.back_layout);

    }
}
