package transport.shata.developers.vara.com.shata.Karin;

import android.view.View;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.R;

/**
 * One car row (history_list_cars): a history row plus the button to the car's services.
 */
public class RecycleHolderCarsList extends RecycleHolderServiceList {

    FontReshaperButton service_list;

    public RecycleHolderCarsList(View itemView) {
        super(itemView);
        // history_list_cars must also hold every id the parent looks up, or those fields are null.
        service_list = (FontReshaperButton) itemView.findViewById(R.id.service_list);
    }
}
