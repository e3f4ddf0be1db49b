/*
 * View holder for one main-page menu item that finds the icon ImageView and the clickable
 * LinearLayout once, so RecycleAdapterMainPageMali can set the image and click listener on each
 * bind.
 */
package transport.shata.developers.vara.com.shata.MainPageRecycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderMainPage extends RecyclerView.ViewHolder {

    public ImageView bar_img;
    public LinearLayout layoutchoose;

    public RecycleHolderMainPage(View itemView) {
        super(itemView);
        bar_img = (ImageView) itemView.findViewById(R.id.icon);
        layoutchoose = (LinearLayout) itemView.findViewById(R.id.cardview1);
    }
}
