/*
 * Sets up the repair screen on the shared record base: shop name, kilometre, cost, date and free
 * notes. It has no spinners, so nothing waits on a type list. Rows built from rowKeys() go to
 * RecycleAdapterTamirgahHistory, whose delete replies shrink that same list.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * The car's repairs: lists them, adds one and deletes one.
 */
public class Tamirgah extends KarinRecordList {

    private PersianEditText name, km, cost, date, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamirgah);
        name = (PersianEditText) findViewById(R.id.name);
        km = (PersianEditText) findViewById(R.id.km);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        description = (PersianEditText) findViewById(R.id.description);
        // Notes are left out of the required fields, so a repair can be added without them; date
        // also receives today's date.
        setup(AppConfig.karinTamirgahiHistory(), AppConfig.karinAddTamirgah(), date, name, km, cost, date);
    }

    /** Rows for RecycleAdapterTamirgahHistory: 0 km, 1 repair shop, 2 cost, 3 date, 4 notes, 5 id. */
    @Override
    protected String[] rowKeys() {
        return new String[]{"km", "repairShop", "cost", "date", "description", "repairServiceId"};
    }

    @Override
    protected RecyclerView.Adapter adapter(List<ArrayList<String>> rows) {
        return new RecycleAdapterTamirgahHistory(context, rows);
    }

    @Override
    protected Map<String, String> record() {
        Map<String, String> params = new HashMap<>();
        // Shop name and notes are posted as typed, while only the numeric fields and the date go
        // through Utils.toEnNumber.
        params.put("RepairShop", name.getText().toString());
        params.put("Km", Utils.toEnNumber(km.getText().toString()));
        params.put("Cost", Utils.toEnNumber(cost.getText().toString()));
        params.put("Date", Utils.toEnNumber(date.getText().toString()));
        params.put("Description", description.getText().toString());
        return params;
    }
}
