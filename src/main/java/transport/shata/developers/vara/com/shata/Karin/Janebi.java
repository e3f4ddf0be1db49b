/*
 * Supplies KarinRecordList with the side-cost form, the history row keys, the history adapter and
 * the fields of a new cost. The views are found before getTypes and setup, which use them.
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
 * The car's side costs: lists them, adds one and deletes one.
 */
public class Janebi extends KarinRecordList {

    private MaterialSpinner type;
    private PersianEditText cost, date, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_janebi);
        type = (MaterialSpinner) findViewById(R.id.type);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        description = (PersianEditText) findViewById(R.id.description);
        getTypes(AppConfig.karinLateralServices(), "serviceTypeId", type);
        // date is passed to setup twice, once ahead of the field list and once within it;
        // description is not in the list.
        setup(AppConfig.karinJanebiHistory(), AppConfig.karinAddLateralServices(), date, cost, date);
    }

    /** Rows for RecycleAdapterJanebiHistory: 0 cost, 1 date, 2 notes, 3 service type, 4 id. */
    @Override
    protected String[] rowKeys() {
        // Five keys give five row entries; lateralId, the record id, sits last at index 4.
        return new String[]{"cost", "date", "description", "serviceTypeName", "lateralId"};
    }

    @Override
    protected RecyclerView.Adapter adapter(List<ArrayList<String>> rows) {
        return new RecycleAdapterJanebiHistory(context, rows);
    }

    @Override
    protected Map<String, String> record() {
        Map<String, String> params = new HashMap<>();
        params.put("ServiceTypeId", chosen(type));
        // Cost and date go through Utils.toEnNumber so the server receives ASCII digits; the
        // description is sent as typed.
        params.put("Cost", Utils.toEnNumber(cost.getText().toString()));
        params.put("Date", Utils.toEnNumber(date.getText().toString()));
        params.put("Description", description.getText().toString());
        return params;
    }
}
