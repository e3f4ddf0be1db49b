/*
 * Array adapter that binds each MainButtonItem's icon resource and title into a row inflated from
 * the layout id given to the constructor.
 */
package transport.shata.developers.vara.com.shata.MainPageRecycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import transport.shata.developers.vara.com.shata.Entity.MainButtonItem;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

/**
 * Rows of the contact dialogs: each item's icon and title on the given row layout.
 */
public class AdapterContact extends ArrayAdapter<MainButtonItem> {
    /**
     * Row layout inflated for new rows; it must contain views with the ids icon and title.
     */
    private int layout;

    public AdapterContact(Context context, int layout, ArrayList<MainButtonItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, and a new row is inflated only when there is
        // none. Both child views are looked up again on every call.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        MainButtonItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((FontReshaperTextView) view.findViewById(R.id.title)).setText(item.getTitle());
        return view;
    }
}
