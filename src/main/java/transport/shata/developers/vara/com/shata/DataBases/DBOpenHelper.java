/*
 * Builds the schema of the local SQLite file on first open and seeds the province and city tables
 * from one in-code array. onCreate issues one CREATE TABLE per table through createTable, then
 * walks the array, inserting each province followed by its cities with a running city counter. A
 * version change drops all six tables and reruns onCreate, so any locally stored rows are lost.
 */
package transport.shata.developers.vara.com.shata.DataBases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local tables DataSource reads and writes, every column TEXT under the name
 * DataSource uses, and fills the province and city tables the city pickers list.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "shata.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which rebuilds every table from
     * scratch.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The double quotes around range keep it an identifier in the generated SQL.
     */
    private static final String[] barsColumns = {"load_id", "agent_name", "typee", "loadnumber", "loadfare",
            "loadsource", "loadsourcelat", "loadsourcelong", "loaddes", "loaddeslat", "loaddeslong", "loadstatus",
            "loaddistance", "loadduration", "loaddescription", "loadreservenumber", "loaddate", "load_agent_mobile",
            "loadname", "loadpackagename", "loadcarname", "loadcartype", "drafttime", "\"range\"", "lmit",
            "reservationType", "virtualsalonid", "virtualsalonname", "specificLoad", "reservationAmount",
            "startHourDateTime", "startHour", "endHourDateTime", "endHour"};
    private static final String[] barsHistoryColumns = {"load_idh", "agent_nameh", "typeeh", "loadnumberh",
            "loadfareh", "loadsource", "loadsourcelath", "loadsourcelongh", "loaddesh", "loaddeslath", "loaddeslongh",
            "loadstatush", "loaddistanceh", "loaddescriptionh", "loaddurationh", "loadreservenumberh", "loaddateh",
            "load_agent_mobileh", "loadnameh", "loadpackagenameh", "loadcarnameh", "loadcartypeh", "drafttimeh", "rangeh"};
    private static final String[] myFreightColumns = {"load_reserve_id", "agentFullName", "reserveDate",
            "agentMobile", "loadFare", "loadSource", "loadSourceLat", "loadSourceLong", "loadDestination",
            "loadDestinationLat", "loadDestinationLong", "loadDistance", "loadDuration", "load_descriptions",
            "reserveCode", "loadDate", "draftTime"};

    /**
     * Provinces with their cities, in the Arabic yeh the stored names use.
     */
    private static final String[][] provinces = {
            {"تهران", "تهران", "ري", "شهريار"},
            {"اصفهان", "اصفهان", "نجف آباد"},
            {"فارس", "شيراز", "مرودشت"},
            {"خوزستان", "اهواز", "آبادان"},
            {"خراسان رضوي", "مشهد", "نيشابور"},
    };

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable("tblbars", barsColumns));
        db.execSQL(createTable("tblbarshistory", barsHistoryColumns));
        db.execSQL(createTable("my_freight", myFreightColumns));
        db.execSQL(createTable("my_slide", new String[]{"my_slide_name", "my_slide_image"}));
        db.execSQL(createTable("tblcity", new String[]{"city_name", "province_id", "province_name", "city_id"}));
        db.execSQL(createTable("tblostan", new String[]{"ostan_name"}));

        // City ids run on across provinces, starting at 1. The first province's three cities get 1
        // to 3, the next province's two get 4 and 5, and the last of the eleven cities gets 11.
        int cityId = 0;
        for (int province = 0; province < provinces.length; province++) {
            ContentValues ostan = new ContentValues();
            ostan.put("ostan_name", provinces[province][0]);
            db.insert("tblostan", null, ostan);
            // Index 0 of each inner array is the province name, so cities start at index 1.
            for (int city = 1; city < provinces[province].length; city++) {
                ContentValues cv = new ContentValues();
                cv.put("city_name", provinces[province][city]);
                // The province id is the 1-based array position, stored as text like every other
                // column; the province name is copied into each city row as well.
                cv.put("province_id", String.valueOf(province + 1));
                cv.put("province_name", provinces[province][0]);
                cv.put("city_id", String.valueOf(++cityId));
                db.insert("tblcity", null, cv);
            }
        }
    }

    private static String createTable(String table, String[] columns) {
        // For tblostan this yields CREATE TABLE tblostan (_id INTEGER PRIMARY KEY AUTOINCREMENT,
        // ostan_name TEXT). Column names are joined in unquoted, so any quoting must already be
        // part of the name.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns)
            sql.append(", ").append(column).append(" TEXT");
        return sql.append(")").toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list must name every table onCreate makes; otherwise onCreate's plain CREATE TABLE
        // would fail on a table that still exists.
        for (String table : new String[]{"tblbars", "tblbarshistory", "my_freight", "my_slide", "tblcity", "tblostan"})
            db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }
}
