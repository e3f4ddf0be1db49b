/*
 * Holds the views of one question card; RecycleAdapterQuestionCardList creates this holder and
 * fills it. It holds texts for route, type, price, agent, countdown, description, counts, car,
 * status, call, reservation limit, load type and hours, plus two images, the card view and a
 * button. Each is looked up by id once in the constructor, so binding only sets text, images,
 * visibility and listeners. The fields have package access, which lets that adapter in the same
 * package write them directly.
 */
package transport.shata.developers.vara.com.shata.CustomLists;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.R;

public class RecycleHolderQuestionCardList extends RecyclerView.ViewHolder{


    FontReshaperTextView source,destination,type, price, agent_name, count ,st_date,sodoor,desc,baghimande,car,car_type,reserve_shode,
    status, call,reserve_time,loadType;
    ImageView bar_img,imgLoadType;
    CardView layoutchoose;
    FontReshaperTextView hours;
    FontReshaperButton reserve_list;


    public RecycleHolderQuestionCardList(View v) {
        super(v);


            source = (FontReshaperTextView)v.findViewById(R.id.source);
            type = (FontReshaperTextView)v.findViewById(R.id.type);
            sodoor = (FontReshaperTextView)v.findViewById(R.id.sodoor);

            // call is a text view, yet the adapter gives it a click listener and uses it as the
            // call button. The lookups for call, baghimande, reserve_shode, loadType, imgLoadType
            // and hours rely on the inferred generic type instead of an explicit cast.
            call = v.findViewById(R.id.call);
            desc = (FontReshaperTextView)v.findViewById(R.id.description);
            destination = (FontReshaperTextView)v.findViewById(R.id.destination);
            price = (FontReshaperTextView)v.findViewById(R.id.price);
            agent_name = (FontReshaperTextView)v.findViewById(R.id.agenetname);
            status = (FontReshaperTextView)v.findViewById(R.id.status);
            count = (FontReshaperTextView)v.findViewById(R.id.count);
            reserve_list=(FontReshaperButton)v.findViewById(R.id.reserve_list);
            baghimande = v.findViewById(R.id.baghi);
            reserve_shode = v.findViewById(R.id.reserve_shode);
            st_date = (FontReshaperTextView)v.findViewById(R.id.status_date);
            car = (FontReshaperTextView)v.findViewById(R.id.car);
            car_type = (FontReshaperTextView)v.findViewById(R.id.cartype);
            bar_img = (ImageView)v.findViewById(R.id.bar_img);

            layoutchoose = (CardView) v.findViewById(R.id.cardview1);
            reserve_time = (FontReshaperTextView)v.findViewById(R.id.time_reserve);
            loadType = v.findViewById(R.id.loadType);
            imgLoadType = v.findViewById(R.id.imgLoadType);
            hours = v.findViewById(R.id.hours);

        }
}
