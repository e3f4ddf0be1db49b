/*
 * Adds the fuel-specific parts to KarinRecordList: the form fields, the keys that turn each
 * history entry into a row, the adapter that shows the rows and the parameters of a new purchase.
 * onCreate finds every view before calling getTypes and setup, because both receive those views.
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
 * The fuel bought for the car: lists it, adds a purchase and deletes one.
 */
public class GasList extends KarinRecordList {

    private MaterialSpinner type;
    private PersianEditText km, liter, cost, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_list);
        type = (MaterialSpinner) findViewById(R.id.type);
        km = (PersianEditText) findViewById(R.id.km);
        liter = (PersianEditText) findViewById(R.id.liter);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        // The spinner is filled from the fuel-type url using the fuelTypeId key.
        getTypes(AppConfig.karinFuelServices(), "fuelTypeId", type);
        setup(AppConfig.karinFuelHistory(), AppConfig.karinAddGas(), date, km, liter, cost, date);
    }

    /** Rows for RecycleAdapterFuelHistory: 0 km, 1 litres, 2 cost, 3 date, 4 fuel type, 5 id. */
    @Override
    protected String[] rowKeys() {
        // Reordering these keys would shift every column the adapter shows.
        return new String[]{"km", "liter", "cost", "date", "fuelTypeName", "fuelManagementId"};
    }

    @Override
    protected RecyclerView.Adapter adapter(List<ArrayList<String>> rows) {
        return new RecycleAdapterFuelHistory(context, rows);
    }

    @Override
    protected Map<String, String> record() {
        Map<String, String> params = new HashMap<>();
        // FuelTypeId is whatever chosen() returns for the spinner that getTypes filled.
        params.put("FuelTypeId", chosen(type));
        // Each number goes through Utils.toEnNumber, so Persian digits typed as ۱۲۰ are sent as
        // 120.
        params.put("Km", Utils.toEnNumber(km.getText().toString()));
        params.put("Liter", Utils.toEnNumber(liter.getText().toString()));
        params.put("Cost", Utils.toEnNumber(cost.getText().toString()));
        params.put("Date", Utils.toEnNumber(date.getText().toString()));
        return params;
    }
}
