/*
 * Runs the driver registration screen. It requests SMS permissions, fills the identity fields from
 * the launching Intent's extras, and locks all of them except the mobile field. On a register tap
 * it checks the fields in a fixed order and then starts CreatePassword with the entered data. The
 * mobile number is first turned from Persian or Arabic-Indic digits into ASCII digits by
 * arabicToDecimal. The two city-picker dialog builders share the search field, the recycler view,
 * the city list and the static deleteDialog. The flag sh records which builder ran last, so
 * onTextChanged rebuilds the matching adapter from a database query on each keystroke.
 */
package transport.shata.developers.vara.com.shata.Registers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

import transport.shata.developers.vara.com.shata.DataBases.DataSource;
import transport.shata.developers.vara.com.shata.Fonts.FontReshaperButton;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.R;

public class Register extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, TextWatcher {
    private FontReshaperButton register;
    /**
     * search is assigned only when a city dialog is built, and onTextChanged reads it.
     */
    private PersianEditText name, family, father, melicode, smartcard, mobile, search;

    private ScrollView scroll;
    private String govahiname_date_final = "2018-10-10";
    private String birth_date_final = "2018-10-10";
    private String expire_smart_date_final = "2018-10-10";
    private String insurance_expire_date_final = "2018-10-10";

    private ProgressDialog pDialog;
    private Context context;
    /**
     * Holds the list inside whichever city dialog was built last; onTextChanged swaps its adapter.
     */
    private RecyclerView recyclerView;
    private DataSource db;
    private String driverid = "";
    private String[] character_items = {"ع"};
    private String[] noe_gavahi_items = {"نوع گواهینامه", "پایه یک", "پایه دو", "پایه سه"};
    private String[] modate_etebar_items = {"مدت اعتبار گواهینامه", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    public static ArrayList<String> city_idis = new ArrayList<>();
    private ArrayList<String> citi_name = new ArrayList<>();
    private ArrayList<String> citi_iddd = new ArrayList<>();
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final static int PERMISSION_RECEIVE_SMS = 123;
    private final static int PERMISSION_READ_SMS = 124;

    private String shenas_id = "";
    private String govah_id = "";
    /**
     * Static so that row clicks in RecyclerAdapterGovahinameCities can close it. Each dialog
     * builder overwrites it with a new dialog.
     */
    public static AlertDialog deleteDialog;
    /**
     * Set to true by custom_dd and false by custom_govahinam. It decides whether onTextChanged
     * builds a RecyclerAdapterCities or a RecyclerAdapterGovahinameCities.
     */
    private boolean sh = false;

    /**
     * ASCII-digit form of the mobile field, recomputed on every register tap.
     */
    private String mobile_number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Keeps the soft keyboard from opening on its own when the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must be set before the permission requests below, because they pass context to
        // checkSelfPermission.
        context = this;
        requestSmsPermission();
        requestSmsPermissionread();
        // Source of the city lists used by the picker dialogs and their searches.
        db = new DataSource(this);
        pDialog = new ProgressDialog(this);

        scroll = (ScrollView) findViewById(R.id.scroll);
        register = (FontReshaperButton) findViewById(R.id.register);
        name = (PersianEditText) findViewById(R.id.name);
        mobile = (PersianEditText) findViewById(R.id.mobile);
        family = (PersianEditText) findViewById(R.id.family);
        father = (PersianEditText) findViewById(R.id.father);
        melicode = (PersianEditText) findViewById(R.id.melicode);
        smartcard = (PersianEditText) findViewById(R.id.smartcard);

        Typeface.createFromAsset(getAssets(), "ir.ttf");

// Without extras, the fields stay empty and editable, and the register button gets no click
// listener, so tapping it does nothing.
Bundle bundle = getIntent().getExtras();
        if (bundle!=null)
        {
            // Identity fields come from the caller and are locked. Only the mobile number stays
            // editable.
            name.setText(bundle.getString("name"));
            name.setEnabled(false);
            family.setText(bundle.getString("family"));
            family.setEnabled(false);
            father.setText(bundle.getString("father"));
            father.setEnabled(false);
            melicode.setText(bundle.getString("melicode"));
            melicode.setEnabled(false);
            smartcard.setText(bundle.getString("driver_smart_card"));
            smartcard.setEnabled(false);

             mobile.setText(bundle.getString("mobile"));
             mobile.setEnabled(true);
             // Bundle.getString returns null for a missing key, and that null would then be sent
             // to CreatePassword as the id.
             driverid = bundle.getString("driverid");

            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Converted first so that a number typed in Persian or Arabic-Indic digits can
                    // pass the 09-prefix and length checks.
                    mobile_number = arabicToDecimal(mobile.getText().toString());
                    // The checks run in this order and only the first failing one shows its
                    // message, so one tap reports one problem.
                    if (name.getText().toString().isEmpty()) {
                        Toast.makeText(context, "نام نمی تواند خالی باشد.", Toast.LENGTH_SHORT).show();
                    }
                    else if (family.getText().toString().isEmpty()) {
                        Toast.makeText(context, "نام خانوادگی نمی تواند خالی باشد.", Toast.LENGTH_SHORT).show();
                    }
                    else if (father.getText().toString().isEmpty()) {
                        Toast.makeText(context, "نام پدر نمی تواند خالی باشد.", Toast.LENGTH_SHORT).show();
                    }
                    else if (mobile_number.isEmpty()) {
                        Toast.makeText(context, "شماره موبایل خود را وارد نمایید", Toast.LENGTH_SHORT).show();
                    }
                    else if (!(mobile_number.startsWith("09") && mobile_number.length()==11)){
                        Toast.makeText(context, "شماره موبایل خود را به شکل صحیح وارد نمایید", Toast.LENGTH_SHORT).show();
                    }
                    else if (smartcard.getText().toString().length()<7) {
                        Toast.makeText(context, "کد هوشمند راننده را به صورت صحیح وارد نمائید.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Disabled to prevent a second CreatePassword launch from repeated taps.
                        // onResume enables it again, e.g. back from the password screen.
                        register.setEnabled(false);
                        // CreatePassword receives the converted mobile number, not the raw field
                        // text.
                        Intent intent = new Intent(context, CreatePassword.class);
                        intent.putExtra("id", driverid);
                        intent.putExtra("mobile", mobile_number);
                        intent.putExtra("meli", melicode.getText().toString());
                        intent.putExtra("smartcard", smartcard.getText().toString());
                        intent.putExtra("name", name.getText().toString());
                        intent.putExtra("family", family.getText().toString());
                        startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that was disabled before launching CreatePassword. It also runs on
        // the first display, when onCreate has already assigned register.
        register.setEnabled(true);
    }

    /**
     * Maps each Arabic-Indic digit (U+0660..U+0669) or Persian digit (U+06F0..U+06F9) to the ASCII
     * digit of the same value. It subtracts the start of the block and adds 48, the code of '0';
     * for example U+06F5 gives 5 + 48, which is '5'. Other characters are copied unchanged, so the
     * result has the same length as the input. A null argument throws at number.length().
     */
    private static String arabicToDecimal(String number) {
        char[] result = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char letter = number.charAt(i);
            int elementPosition;
            if ((letter >=0x0660) && (letter<=0x0669)) {
                elementPosition = letter - 0x0660;
                letter = (char)(elementPosition + 48);
            }
            // FOR PERSIAN NUMBERS
            else if ((letter>=0x06f0) && (letter<=0x06f9)) {
                elementPosition = letter - 0x06f0;
                letter = (char)(elementPosition + 48);
            }
            result[i] = letter;
        }
        return new String(result);
    }

    /**
     * Asks for READ_SMS under request code 124, and only when it is not already granted.
     */
    private void requestSmsPermissionread() {
        // check permission is given

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {

            // request permission (see result in onRequestPermissionsResult() method)
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS},
                    PERMISSION_READ_SMS);
        }
    }

    /**
     * Same pattern for RECEIVE_SMS under request code 123; onCreate calls this one first.
     */
    private void requestSmsPermission() {
        // check permission is given

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

            // request permission (see result in onRequestPermissionsResult() method)
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    PERMISSION_RECEIVE_SMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 123 goes with RECEIVE_SMS.
            case PERMISSION_RECEIVE_SMS: {
                // An empty results array means the request was cancelled before the user answered.
                if (grantResults.length > 0) {
                }
                return;
            }
            case PERMISSION_READ_SMS: {
                if (grantResults.length > 0) {
                }
            }
        }
    }

    /**
     * Of the TextWatcher callbacks, only onTextChanged does any work.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    }

    /**
     * Builds and shows a city picker backed by RecyclerAdapterCities, and sets sh so searches keep
     * using that adapter type. It overwrites the static deleteDialog and the shared search and
     * recyclerView fields, so only the latest dialog gets filtered.
     */
    private void custom_dd(String values, final int idiiis) {
        sh = true;
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        deleteDialog = new AlertDialog.Builder(context).create();
        search = (PersianEditText) view.findViewById(R.id.kosoorat);
        // The activity itself is the watcher, so typing in this field runs onTextChanged.
        search.addTextChangedListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.city_list);
        // Starts with every city, and onTextChanged narrows the list as the user types.
        citi_name = db.all_cities();
        RecyclerAdapterCities adapter = new RecyclerAdapterCities(context, citi_name);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        deleteDialog.setView(view);
        // Confirm and cancel both just close the dialog.
        view.findViewById(R.id.final_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                }
        );
        deleteDialog.show();
    }

    /**
     * Same dialog as custom_dd but with RecyclerAdapterGovahinameCities, whose row taps close this
     * deleteDialog. It clears sh so searches rebuild that adapter type.
     */
    private void custom_govahinam() {
        sh = false;
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        deleteDialog = new AlertDialog.Builder(context).create();
        search = (PersianEditText) view.findViewById(R.id.kosoorat);
        search.addTextChangedListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.city_list);
        citi_name = db.all_cities();
        RecyclerAdapterGovahinameCities adapter = new RecyclerAdapterGovahinameCities(context, citi_name);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        deleteDialog.setView(view);
        view.findViewById(R.id.final_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                }
        );
        deleteDialog.show();
    }

    /**
     * Runs only for the search field of the last dialog built. Each change queries the database
     * again and installs a fresh adapter instead of filtering the current one, and an empty query
     * reloads all cities.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (sh) {
            if (search.getText().toString().isEmpty()) {
                citi_name = db.all_cities();
                RecyclerAdapterCities adapter = new RecyclerAdapterCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            } else {
                // Every U+06CC (Persian yeh) in the query is replaced with U+064A (Arabic yeh)
                // before the query goes to allcit_search. A query without U+06CC is passed as
                // typed.
                if (search.getText().toString().contains("\u06cc")) {
                    citi_name = db.allcit_search(search.getText().toString().replace("\u06cc", "\u064a"));
                } else {
                    citi_name = db.allcit_search(search.getText().toString());
                }
                RecyclerAdapterCities adapter = new RecyclerAdapterCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            }
        } else {
            if (search.getText().toString().isEmpty()) {
                citi_name = db.all_cities();
                RecyclerAdapterGovahinameCities adapter = new RecyclerAdapterGovahinameCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            } else {
                // Same yeh replacement as above, for the RecyclerAdapterGovahinameCities branch.
                if (search.getText().toString().contains("\u06cc")) {
                    citi_name = db.allcit_search(search.getText().toString().replace("\u06cc", "\u064a"));
                } else {
                    citi_name = db.allcit_search(search.getText().toString());
                }
                // A new adapter on each change means no row state from the previous adapter is
                // kept.
                RecyclerAdapterGovahinameCities adapter = new RecyclerAdapterGovahinameCities(context, citi_name);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
