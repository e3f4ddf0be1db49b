/*
 * Shows an account's transaction history in a RecyclerView, with one row per
 * AccountActivityResult. Each row shows the time, description and transaction number. It also
 * shows a signed, colour-coded amount chosen by the entry's type.
 */
package transport.shata.developers.vara.com.shata.Account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.AccountActivityResult;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterAccountActivity extends RecyclerView.Adapter<RecycleAdapterAccountActivity.RecycleHolderAccountActivity> {

    /**
     * Replaced by the constructor's list and kept by reference, so the caller must notify the
     * adapter after changing it.
     */
    private List<AccountActivityResult> activityResults=new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public RecycleAdapterAccountActivity(Context context, List<AccountActivityResult> items) {
        this.activityResults = items;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderAccountActivity onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.account_activity_list, parent, false);
        return new RecycleHolderAccountActivity(view);
    }

    @Override
    public void onBindViewHolder(RecycleHolderAccountActivity holder, int position) {
        final AccountActivityResult result=activityResults.get(position);
        holder.time.setText(result.getTime());
        holder.des.setText(result.getDescription());
        holder.transactionNumber.setText("شماره تراکنش : "+result.getTransactionNumber());
        // Entries whose type equals this Persian label are shown as deposits, with a plus sign,
        // the deposit value and green. Every other type is shown as a withdrawal, with a minus
        // sign, the withdraw value and red.
        if(result.getAccountType().equals("واریز")){
            // %,d needs an integral value and groups digits by the default locale; a deposit of
            // 1500000 shows as "+ 1,500,000" in an English locale.
            holder.amount.setText(String.format("+ %,d",result.getDeposit()));
            holder.amount.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }else {
            // Only the withdraw value is read here, so the deposit value of a non-deposit entry is
            // not shown.
            holder.amount.setText(String.format("- %,d",result.getWithdraw()));
            holder.amount.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
    }

    @Override
    public int getItemCount() {
        return activityResults.size();
    }

    public class RecycleHolderAccountActivity extends RecyclerView.ViewHolder {
        FontReshaperTextView amount;
        FontReshaperTextView time;
        FontReshaperTextView transactionNumber;
        FontReshaperTextView des;
        public RecycleHolderAccountActivity(View itemView) {
            super(itemView);
            amount=(FontReshaperTextView)itemView.findViewById(R.id.amount);
            time=(FontReshaperTextView)itemView.findViewById(R.id.time);
            transactionNumber=(FontReshaperTextView)itemView.findViewById(R.id.transactionNumber);
            des=(FontReshaperTextView)itemView.findViewById(R.id.des);
        }
    }
}
