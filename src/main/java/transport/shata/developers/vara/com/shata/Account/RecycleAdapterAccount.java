/*
 * Lists a user's bank accounts in a RecyclerView, one row per AccountMember showing the bank name,
 * the owner and the account number. Each row has a delete icon whose tap is passed, as the
 * member's id, to an optional listener set by the host. The adapter only reports the request;
 * removing the row and updating the list are left to that listener.
 */
package transport.shata.developers.vara.com.shata.Account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.AccountMember;
import transport.shata.developers.vara.com.shata.Entity.Bank;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterAccount extends RecyclerView.Adapter<RecycleAdapterAccount.RecycleHolderAccount> {

    /**
     * Callback through which the host hears which account to delete; it receives the member id
     * from getAccountMemberId().
     */
    public interface DeleteAccountRequestListener{
        void onDeleteAccountRequest(String accountMemberId);
    }

    private List<AccountMember> accountMembers=new ArrayList<>();
    private List<Bank> banks=new ArrayList<>();
    /**
     * While null, delete taps do nothing.
     */
    private DeleteAccountRequestListener deleteAccountRequestListener=null;
    Context context;
    LayoutInflater inflater;

    /**
     * Keeps the given list rather than a copy, so later changes to it affect getItemCount() and
     * binding, and the caller must notify the adapter after changing it.
     */
    public RecycleAdapterAccount(Context context, List<AccountMember> items, List<Bank> _banks) {
        this.banks=_banks;
        this.accountMembers = items;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecycleHolderAccount onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.account_list, parent, false);
        return new RecycleHolderAccount(view);
    }

    @Override
    public void onBindViewHolder(RecycleHolderAccount holder, int position) {
        // Final so the click listener below captures this row's member.
        final AccountMember accountMember=accountMembers.get(position);
        holder.bank.setText("بانک "+accountMember.getBankName());
        holder.accountNumber.setText(accountMember.getSahebHesab()+"\n"+accountMember.getAccountNumber());
        // A new listener is set on every bind, so a recycled holder always deletes the member it
        // currently shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteAccountRequestListener!=null){
                    deleteAccountRequestListener.onDeleteAccountRequest(accountMember.getAccountMemberId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return accountMembers.size();
    }

    public class RecycleHolderAccount extends RecyclerView.ViewHolder {
        FontReshaperTextView bank;
        FontReshaperTextView accountNumber;
        ImageView delete;
        public RecycleHolderAccount(View itemView) {
            super(itemView);
            bank=(FontReshaperTextView)itemView.findViewById(R.id.bank);
            accountNumber=(FontReshaperTextView)itemView.findViewById(R.id.accountNumber);
            delete=(ImageView)itemView.findViewById(R.id.delete);
        }
    }

    /**
     * The field is read at click time, so setting it after rows are bound still applies to them.
     */
    public void setDeleteAccountRequestListener(DeleteAccountRequestListener listener) {
        this.deleteAccountRequestListener = listener;
    }
}
