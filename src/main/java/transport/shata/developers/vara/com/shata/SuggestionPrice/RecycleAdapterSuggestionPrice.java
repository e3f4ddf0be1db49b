/*
 * Binds a list of price suggestions to rows of a RecyclerView. The activity supplies the list and
 * a Context. onCreateViewHolder inflates one row layout and caches its six text views in the
 * holder, and onBindViewHolder fills them from the entry at that position. The row count is always
 * the size of the list.
 */
package transport.shata.developers.vara.com.shata.SuggestionPrice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.SuggestionPrice;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterSuggestionPrice extends RecyclerView.Adapter<RecycleAdapterSuggestionPrice.RecycleHolderSuggestionPrice> {
    private List<SuggestionPrice> suggestionPrices = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    /**
     * Keeps the caller's list reference rather than a copy, so the list must not be changed
     * without notifying the adapter.
     */
    public RecycleAdapterSuggestionPrice(Context context, List<SuggestionPrice> suggestionPrices) {
        this.suggestionPrices = suggestionPrices;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleAdapterSuggestionPrice.RecycleHolderSuggestionPrice onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.suggestion_price_list, parent, false);
        return new RecycleHolderSuggestionPrice(view);
    }

    @Override
    public void onBindViewHolder(final RecycleAdapterSuggestionPrice.RecycleHolderSuggestionPrice holder, final int position) {
        SuggestionPrice suggestionPrice = suggestionPrices.get(position);
        holder.time.setText(String.format("%s-%s", suggestionPrice.getDate(), suggestionPrice.getTime()));
        // %,d groups digits in the default locale, e.g. 2500000 becomes 2,500,000 in an English
        // locale. It needs an integral price; a floating value would throw at format time.
        holder.price.setText("مبلغ پیشنهادی: " + String.format("%,d", suggestionPrice.getPrice()));
        holder.goodTypeName.setText("نام بار: " + suggestionPrice.getLoadName());
        // Visibility is set in both branches because holders are reused. A row without a
        // description would otherwise keep the previous row's visible text.
        if (suggestionPrice.getDescription() != null && !suggestionPrice.getDescription().isEmpty()) {
            holder.des.setVisibility(View.VISIBLE);
            holder.des.setText("توضیحات: " + suggestionPrice.getDescription());
        } else
            holder.des.setVisibility(View.GONE);
        holder.status.setText("وضعیت: " + suggestionPrice.getStatus());
        // Only a status exactly equal to this literal turns green; any other text, even with extra
        // spaces, is red.
        if (suggestionPrice.getStatus().equals("تایید"))
            holder.status.setTextColor(context.getResources().getColor(R.color.colorGreen));
        else
            holder.status.setTextColor(context.getResources().getColor(R.color.colorRed));
        holder.loadPath.setText(String.format("%s  -->  %s", suggestionPrice.getLoadSource(), suggestionPrice.getLoadDestination()));
    }

    public int getItemCount() {
        return suggestionPrices.size();
    }

    /**
     * Looks up each text view once per inflated row, so binding never repeats findViewById.
     */
    public class RecycleHolderSuggestionPrice extends RecyclerView.ViewHolder {
        FontReshaperTextView des, price, time, goodTypeName, loadPath, status;

        public RecycleHolderSuggestionPrice(View itemView) {
            super(itemView);
            des = (FontReshaperTextView) itemView.findViewById(R.id.des);
            price = (FontReshaperTextView) itemView.findViewById(R.id.price);
            time = (FontReshaperTextView) itemView.findViewById(R.id.time);
            goodTypeName = (FontReshaperTextView) itemView.findViewById(R.id.goodTypeName);
            loadPath = (FontReshaperTextView) itemView.findViewById(R.id.loadPath);
            status = (FontReshaperTextView) itemView.findViewById(R.id.status);
        }
    }
}
