/*
 * Fills the shared record screen with the oil-change form: two spinners whose type lists load from
 * their own endpoints, four text fields and a date. onCreate must find every view before calling
 * setup, because setup's add button reads the required fields and record() reads the spinners and
 * fields. The history rows come back keyed by rowKeys() and are handed to
 * RecycleAdapterOilHistory.
 */
package transport.shata.developers.vara.com.shata.Karin;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

/**
 * The car's oil changes: lists them, adds one and deletes one.
 */
public class OilList extends KarinRecordList {

    private MaterialSpinner type;
    private MaterialSpinner equipment;
    private PersianEditText name, cost, karkard, km, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_list);
        type = (MaterialSpinner) findViewById(R.id.type);
        equipment = (MaterialSpinner) findViewById(R.id.equipment);
        name = (PersianEditText) findViewById(R.id.name);
        cost = (PersianEditText) findViewById(R.id.cost);
        karkard = (PersianEditText) findViewById(R.id.karkard);
        km = (PersianEditText) findViewById(R.id.km);
        date = (PersianEditText) findViewById(R.id.date);
        // Both type requests run at the same time as the history request; until a spinner's list
        // arrives, chosen() gives "" for it, so an add made that early posts an empty id for that
        // spinner.
        getTypes(AppConfig.karinAllOilTypes(), "oilTypeId", type);
        getTypes(AppConfig.karinOilEquipment(), "changeEquipmentId", equipment);
        // date is both the field set to today's date and one of the required fields; the two
        // spinners are not among the required fields.
        setup(AppConfig.karinOilHistory(), AppConfig.karinAddOil(), date, name, cost, karkard, km, date);
    }

    /**
     * Rows for RecycleAdapterOilHistory: 0 oil name, 1 amount, 2 date, 3 oil life, 4 km, 5 oil type,
     * 6 consumables, 7 id.
     */
    @Override
    protected String[] rowKeys() {
        return new String[]{"oilName", "amount", "date", "oilLife", "km", "oilTypeName", "changeEquipmentName", "changeOilId"};
    }

    @Override
    protected RecyclerView.Adapter adapter(List<ArrayList<String>> rows) {
        return new RecycleAdapterOilHistory(context, rows);
    }

    @Override
    protected Map<String, String> record() {
        Map<String, String> params = new HashMap<>();
        // Each id is looked up by the position picked in its spinner, in the id list getTypes
        // stored in the same order as the names.
        params.put("OilTypeId", chosen(type));
        params.put("ChangeEquipmentId", chosen(equipment));
        params.put("OilName", name.getText().toString());
        params.put("Amount", Utils.toEnNumber(cost.getText().toString()));
        params.put("OilLife", Utils.toEnNumber(karkard.getText().toString()));
        params.put("Km", Utils.toEnNumber(km.getText().toString()));
        params.put("Date", Utils.toEnNumber(date.getText().toString()));
        return params;
    }
}
