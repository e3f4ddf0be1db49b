/*
 * Binds a list of VirtualSalon entries to RecyclerView rows, each showing a salon name and phone
 * number with two buttons. The hosting screen passes the list to the constructor and registers a
 * TurnClickListener and a DisplayHourClickListener through the setters. Tapping either button in a
 * row forwards the tapped view, the row position and that row's VirtualSalon to the matching
 * listener. The adapter keeps the caller's list by reference, so later changes to it appear only
 * after the caller notifies the adapter.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.VirtualSalon;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterVirtualSalon extends RecyclerView.Adapter<RecycleAdapterVirtualSalon.RecycleHolderVirtualSalon> {
    LayoutInflater inflater;
    Context context;
    private TurnClickListener onTurnClickListener;
    private DisplayHourClickListener onDisplayHourClickListener;

    private List<VirtualSalon> virtualSalons = new ArrayList<>();

    /**
     * Stores the given list itself, not a copy; it must not be null, because getItemCount calls
     * size on it directly.
     */
    public RecycleAdapterVirtualSalon(Context context, List<VirtualSalon> virtualSalons) {
        this.virtualSalons = virtualSalons;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setTurnClickListener(TurnClickListener onTurnClickListener) {
        this.onTurnClickListener = onTurnClickListener;
    }

    public void setDisplayHourClickListener(DisplayHourClickListener onDisplayHourClickListener) {
        this.onDisplayHourClickListener = onDisplayHourClickListener;
    }

    @Override
    public RecycleHolderVirtualSalon onCreateViewHolder(final ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's root parameters apply.
        View view = inflater.inflate(R.layout.virtual_salon_list, parent, false);
        RecycleHolderVirtualSalon holder = new RecycleHolderVirtualSalon(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecycleHolderVirtualSalon holder, final int position) {
        final VirtualSalon virtualSalon = virtualSalons.get(position);
        holder.salonName.setText(virtualSalon.getName());
        holder.tell.setText(virtualSalon.getTel());
        // Both handlers are set again on every bind, so a recycled holder reports its current
        // item; each listener must be registered first, since the click calls it without a null
        // check.
        holder.btnTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTurnClickListener.onTurnClick(v, position, virtualSalon);
            }
        });

        holder.btnDisplayHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisplayHourClickListener.onHourClick(v, position, virtualSalon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.virtualSalons.size();
    }

    /**
     * Looks up the four child views once per inflated row so binding does not repeat findViewById;
     * the casts require virtual_salon_list to declare these ids with the FontReshaper widget
     * types.
     */
    public class RecycleHolderVirtualSalon extends RecyclerView.ViewHolder {
        FontReshaperTextView salonName;
        FontReshaperTextView tell;
        FontReshaperButton btnTurn;
        FontReshaperButton btnDisplayHour;
        public RecycleHolderVirtualSalon(View itemView) {
            super(itemView);
            salonName = (FontReshaperTextView) itemView.findViewById(R.id.salonName);
            tell = (FontReshaperTextView) itemView.findViewById(R.id.tell);
            btnTurn=(FontReshaperButton) itemView.findViewById(R.id.btnTurn);
            btnDisplayHour = (FontReshaperButton)itemView.findViewById(R.id.btnDisplayHour);
        }
    }

    public interface TurnClickListener {
        void onTurnClick(View v, int position, VirtualSalon virtualSalon);
    }

    public interface DisplayHourClickListener {
        void onHourClick(View v, int position, VirtualSalon virtualSalon);
    }
}
