/*
 * Supplies spinner entries, one per VirtualSalonDriverTurn, each showing its virtual salon name in
 * the platform dropdown item layout with a typeface from FontBaseetHelper. The constructor keeps
 * the given list as it is, so getCount and getItem read it directly.
 */
package transport.shata.developers.vara.com.shata.Freights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Entity.VirtualSalonDriverTurn;
import transport.shata.developers.vara.com.shata.Fonts.FontBaseetHelper;

public class SpinnerAdapterVirtualSalon extends BaseAdapter {
    LayoutInflater inflater;
    Context context;


    private List<VirtualSalonDriverTurn> virtualSalonDriverTurns = new ArrayList<>();

    public SpinnerAdapterVirtualSalon(Context context, List<VirtualSalonDriverTurn> virtualSalonDriverTurns) {
        this.virtualSalonDriverTurns = virtualSalonDriverTurns;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return virtualSalonDriverTurns.size();

    }

    @Override
    public Object getItem(int position) {
        return virtualSalonDriverTurns.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must tell entries apart by position or through
        // getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        // The cast relies on the root view of the platform simple_spinner_dropdown_item layout
        // being a CheckedTextView.
        CheckedTextView txt = (CheckedTextView) convertView;
        VirtualSalonDriverTurn model = virtualSalonDriverTurns.get(position);
        txt.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        txt.setText(model.getVirtualSalonName());

        return convertView;
    }
}
