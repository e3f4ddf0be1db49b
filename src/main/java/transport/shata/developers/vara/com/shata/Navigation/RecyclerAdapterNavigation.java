/*
 * RecyclerView adapter for the drawer menu: one navigation_row per string in labels, showing that
 * label. The row's position, not its text, decides what a tap does: most positions start an
 * activity, one opens the system location settings, and one clicks the host activity's support
 * view. The label list must therefore be ordered to match the switch in onBindViewHolder.
 */
package transport.shata.developers.vara.com.shata.Navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import transport.shata.developers.vara.com.shata.AboutUs.AboutUs;
import transport.shata.developers.vara.com.shata.Account.Accounts;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Karin.CarsList;
import transport.shata.developers.vara.com.shata.Inquiry.InquiryActivity;
import transport.shata.developers.vara.com.shata.Profile.Edit_Profile;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Settings.Settings;
import transport.shata.developers.vara.com.shata.TransferAmount.TransferAmountActivity;

/**
 * The drawer's menu: one row per label; a tap opens the screen of that position.
 */
public class RecyclerAdapterNavigation extends RecyclerView.Adapter<RecyclerAdapterNavigation.Holder> {
    /**
     * Host activity; it starts the screens, and position 9 looks up its support view.
     */
    private Activity activity;
    private ArrayList<String> labels;

    public RecyclerAdapterNavigation(Activity activity, ArrayList<String> labels) {
        this.activity = activity;
        this.labels = labels;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the RecyclerView adds the row
        // itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.navigation_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The title view carries both the label and the click handler, so only the text area of a
        // row responds to taps.
        holder.title.setText(labels.get(position));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound. Each rebind sets a new listener with
                // the current position, so a recycled row opens the screen of the label it now
                // shows.
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, Edit_Profile.class));
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, InquiryActivity.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, TransferAmountActivity.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, Accounts.class));
                        break;
                    case 4:
                        // Implicit intent for the system location settings screen, not an activity
                        // of this app.
                        activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                        break;
                    case 5:
                        activity.startActivity(new Intent(activity, CarsList.class));
                        break;
                    case 6:
                        activity.startActivity(new Intent(activity, AboutUs.class));
                        break;
                    case 8:
                        activity.startActivity(new Intent(activity, Settings.class));
                        break;
                    // findViewById returns null if the host activity's layout has no support view,
                    // and performClick then throws a NullPointerException.
                    case 9:
                        // The same contact dialog as the drawer's support view.
                        activity.findViewById(R.id.support).performClick();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per label; the switch covers positions 0 to 6, 8 and 9.
        return labels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        FontReshaperTextView title;

        Holder(View itemView) {
            super(itemView);
            // navigation_row must contain a FontReshaperTextView with the id title.
            title = (FontReshaperTextView) itemView.findViewById(R.id.title);
        }
    }
}
