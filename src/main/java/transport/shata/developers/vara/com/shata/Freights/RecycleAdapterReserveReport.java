/*
 * Binds a list of driver load reservations to rows of the reserve_report_list layout, one row per
 * entry. Each row shows the reserve date, the agent name, the good type and the status with fixed
 * labels, and the source-to-destination path.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.DriverLoadReserve;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleAdapterReserveReport extends RecyclerView.Adapter<RecycleAdapterReserveReport.RecycleHolderReserveReport> {

    /**
     * The list passed in is kept by reference, not copied. getItemCount reads its size, so changes
     * to it need a RecyclerView notify call before the rows update.
     */
    private List<DriverLoadReserve> loadReserves = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public RecycleAdapterReserveReport(Context context, List<DriverLoadReserve> loadReserves) {
        this.loadReserves = loadReserves;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // Inflate the layout when viewholder created
    @Override
    public RecycleHolderReserveReport onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.reserve_report_list, parent, false);
        RecycleHolderReserveReport holder = new RecycleHolderReserveReport(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecycleHolderReserveReport holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        DriverLoadReserve loadReserve = loadReserves.get(position);
        // Concatenating with an empty string turns the date value into text; a null date shows as
        // the word null.
        holder.time.setText(loadReserve.getReserveDate()+"");
        holder.agentFullName.setText(loadReserve.getAgentFullName());
        holder.goodTypeName.setText("نام بار: " + loadReserve.getGoodTypeName());
        holder.status.setText("وضعیت: " + loadReserve.getStatusPersian());
        // Example: source X and destination Y display as "X  -->  Y", with two spaces on each side
        // of the arrow.
        holder.loadPath.setText(String.format("%s  -->  %s", loadReserve.getLoadSource(), loadReserve.getLoadDestination()));
    }

    // return total item from List
    @Override
    public int getItemCount() {
        return loadReserves.size();
    }

    /**
     * Looks up the five text views once per inflated row, so binding does no view searches.
     */
    public class RecycleHolderReserveReport extends RecyclerView.ViewHolder{

        FontReshaperTextView agentFullName;
        FontReshaperTextView time;
        FontReshaperTextView goodTypeName;
        FontReshaperTextView loadPath;
        FontReshaperTextView status;

        public RecycleHolderReserveReport(View itemView) {
            super(itemView);

            agentFullName = (FontReshaperTextView) itemView.findViewById(R.id.agentFullName);
            time = (FontReshaperTextView) itemView.findViewById(R.id.time);
            goodTypeName = (FontReshaperTextView) itemView.findViewById(R.id.goodTypeName);
            loadPath = (FontReshaperTextView) itemView.findViewById(R.id.loadPath);
            status = (FontReshaperTextView) itemView.findViewById(R.id.status);
        }
    }
}
