/*
 * Supplies KarinRecordList with the insurance form, the history row keys, the history adapter and
 * the fields of a new policy. getTypes fills the type spinner from the insurance-type url. setup
 * receives both urls plus the form fields, so every view is found before either call.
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
 * The car's insurance policies: lists them, adds one and deletes one.
 */
public class InsuranceList extends KarinRecordList {

    private MaterialSpinner type;
    private PersianEditText name, cost, date, end_date, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_list);
        type = (MaterialSpinner) findViewById(R.id.type);
        name = (PersianEditText) findViewById(R.id.name);
        cost = (PersianEditText) findViewById(R.id.cost);
        date = (PersianEditText) findViewById(R.id.date);
        end_date = (PersianEditText) findViewById(R.id.end_date);
        description = (PersianEditText) findViewById(R.id.description);
        getTypes(AppConfig.karinAllInsurances(), "insuranceTypeId", type);
        // setup receives the holder, cost, start-date and end-date fields; the notes field is not
        // among them.
        setup(AppConfig.karinInsuranceHistory(), AppConfig.karinAddInsurance(), date, name, cost, date, end_date);
    }

    /**
     * Rows for RecycleAdapterInsureHistory: 0 policy holder, 1 cost, 2 start, 3 end, 4 type, 5 notes,
     * 6 id.
     */
    @Override
    protected String[] rowKeys() {
        // Seven keys give seven row entries. The adapter reads a row by index, so the order here
        // has to match it.
        return new String[]{"insurer", "cost", "startDate", "endDate", "insuranceTypeName", "description", "insuranceId"};
    }

    @Override
    protected RecyclerView.Adapter adapter(List<ArrayList<String>> rows) {
        return new RecycleAdapterInsureHistory(context, rows);
    }

    @Override
    protected Map<String, String> record() {
        Map<String, String> params = new HashMap<>();
        params.put("InsuranceTypeId", chosen(type));
        // The holder name and the notes are free text and are sent as typed, without digit
        // conversion; the cost and both dates are converted to ASCII digits.
        params.put("Insurer", name.getText().toString());
        params.put("Cost", Utils.toEnNumber(cost.getText().toString()));
        params.put("StartDate", Utils.toEnNumber(date.getText().toString()));
        params.put("EndDate", Utils.toEnNumber(end_date.getText().toString()));
        params.put("Description", description.getText().toString());
        return params;
    }
}
