/*
 * Builds eight fixed service tiles for one car and shows them in a two-column grid, four rows
 * deep.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import transport.shata.developers.vara.com.shata.R;

/**
 * A car's service home: the tiles of RecycleAdapterKarinFirst in two columns, each row
 * [label, drawable id, car id] in the order the adapter dispatches on.
 */
public class FirstKarin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_karin);

        // The car id arrives as the "id" extra and is copied into index 2 of every tile; if the
        // extra is absent, that entry is null.
        String carId = getIntent().getStringExtra("id");
        String[] labels = {"سرویس دوره ای", "سوخت", "بیمه", "تعویض روغن", "هزینه های جانبی", "تعمیرگاه",
                "خلاصه هزینه ها", "سرویس های سررسید"};
        // Icons pair with labels by index, so both arrays must keep the same length and order.
        int[] icons = {R.drawable.karin_service, R.drawable.karin_fuel, R.drawable.karin_insurance, R.drawable.karin_oil,
                R.drawable.karin_side, R.drawable.karin_repair, R.drawable.karin_sum, R.drawable.karin_due};
        List<ArrayList<String>> tiles = new ArrayList<>();
        for (int i = 0; i < labels.length; i++)
            tiles.add(new ArrayList<>(Arrays.asList(labels[i], String.valueOf(icons[i]), carId)));

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new RecycleAdapterKarinFirst(this, tiles));
    }
}
