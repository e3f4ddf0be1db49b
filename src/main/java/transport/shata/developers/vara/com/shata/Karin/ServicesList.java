/*
 * Sets up the periodic-service screen on the shared record base: one spinner of part types, four
 * number fields and a date, with rows handed to RecycleAdapterServiceHistory. It also holds the
 * static car id that every record screen in this package reads when it loads and posts records, so
 * that id must be set before any of these screens opens.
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
 * The periodic services (parts replaced) of the car: lists them, adds one and deletes one.
 */
public class ServicesList extends KarinRecordList {

    /**
     * The car whose records the car-service screens show; set by the tile tapped on FirstKarin.
     */
    public static String car_id_service;

    private MaterialSpinner type;
    private PersianEditText km, karkard, cost, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_list);
        type = (MaterialSpinner) findViewById(R.id.type);
        km = (PersianEditText) findViewById(R.id.km);
        karkard = (PersianEditText) findViewById(R.id.karkard);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        // The part types load alongside the history, and chosen(type) is "" until they arrive.
        getTypes(AppConfig.servicesAllPiece(), "pieceTypeId", type);
        // All four text fields must be filled before add posts anything, and date also receives
        // today's date.
        setup(AppConfig.karinServiceHistory(), AppConfig.karinAddPeriodService(), date, km, karkard, cost, date);
    }

    /** Rows for RecycleAdapterServiceHistory: 0 km, 1 karkard, 2 cost, 3 date, 4 part, 5 id. */
    @Override
    protected String[] rowKeys() {
        return new String[]{"km", "karkard", "cost", "date", "pieceTypeName", "periodicServiceId"};
    }

    @Override
    protected RecyclerView.Adapter adapter(List<ArrayList<String>> rows) {
        return new RecycleAdapterServiceHistory(context, rows);
    }

    @Override
    protected Map<String, String> record() {
        Map<String, String> params = new HashMap<>();
        params.put("PieceTypeId", chosen(type));
        // Numbers pass through Utils.toEnNumber before posting; the posted keys are capitalised,
        // unlike the keys read back in rowKeys().
        params.put("Km", Utils.toEnNumber(km.getText().toString()));
        params.put("Karkard", Utils.toEnNumber(karkard.getText().toString()));
        params.put("Cost", Utils.toEnNumber(cost.getText().toString()));
        params.put("Date", Utils.toEnNumber(date.getText().toString()));
        return params;
    }
}
