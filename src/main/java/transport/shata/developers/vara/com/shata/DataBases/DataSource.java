/*
 * Keeps a local SQLite copy of freight listings, freight history, reserved freights, slides,
 * provinces and cities, and reads them back as lists of strings. Every public method opens the
 * database through the helper, runs one insert, update, delete or query, and then either closes
 * the database (writes) or closes only the cursor (reads). Writers and readers share table and
 * column names as plain string literals, so a row read back holds its values in a fixed order that
 * callers index by position. One city lookup also fills the static list Register.city_idis, so
 * that list follows the most recent call of that method.
 */
package transport.shata.developers.vara.com.shata.DataBases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import transport.shata.developers.vara.com.shata.Registers.Register;

public class DataSource {
    /**
     * Connection set by open(); it is null until open() runs, so close() or any direct use before
     * the first open() throws NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Created once in the constructor; each open() asks it for a writable database rather than
     * keeping a connection from construction.
     */
    private DBOpenHelper dbhelper;

    /**
     * Only builds the helper and does not touch the database file, so constructing this class is
     * cheap and cannot fail on disk access.
     */
    public DataSource(Context c) {
        super();
        dbhelper = new DBOpenHelper(c);
    }

    /**
     * getWritableDatabase is used even by the read methods, so reads and writes go through the
     * same kind of connection.
     */
    public void open() {
        database = dbhelper.getWritableDatabase();
    }

    /**
     * Closes the connection currently held in database; the write methods call it right after
     * their statement, while the read methods close only their cursor.
     */
    public void close() {
        database.close();
    }

    /**
     * Stores one listing in tblbars with all 34 values as text, so numbers, coordinates and times
     * keep whatever string format the caller passes. Nothing is checked or converted here, and
     * nothing stops a second row with the same load_id.
     */
    public void insertFreights(String load_id,String agent_name,String typee,String loadnumber,String loadfare,
                               String loadsource,String loadsourcelat,String loadsourcelong,String loaddes,
                               String loaddeslat,String loaddeslong,String loadstatus,String loaddistance,
                               String loadduration,String loaddescription,String loadreservenumber,String loaddate,
                               String load_agent_mobile,String loadname,String loadpackagename,String loadcarname,
                               String loadcartype,String drafttime,String range,
                               String lmit,String reservationType,String virtualsalonid,String virtualsalonname,String specificLoad,
                               String reservationAmount,String startHourDateTime,String startHour,String endHourDateTime,String endHour) {
        // Each key must match a tblbars column name exactly, because filter_freights and the other
        // filter methods look the same names up with getColumnIndex.
        ContentValues cv = new ContentValues();
        cv.put("load_id", load_id);
        cv.put("agent_name", agent_name);
        cv.put("typee", typee);
        cv.put("loadnumber", loadnumber);
        cv.put("loadfare", loadfare);
        cv.put("loadsource", loadsource);
        cv.put("loadsourcelat", loadsourcelat);
        cv.put("loadsourcelong", loadsourcelong);
        cv.put("loaddes", loaddes);
        cv.put("loaddeslat", loaddeslat);
        cv.put("loaddeslong", loaddeslong);
        cv.put("loadstatus", loadstatus);
        cv.put("loaddistance", loaddistance);
        cv.put("loaddescription", loaddescription);
        cv.put("loadduration", loadduration);
        cv.put("loadreservenumber", loadreservenumber);
        cv.put("loaddate", loaddate);
        cv.put("load_agent_mobile", load_agent_mobile);
        cv.put("loadname", loadname);
        cv.put("loadpackagename", loadpackagename);
        cv.put("loadcarname", loadcarname);
        cv.put("loadcartype", loadcartype);
        cv.put("drafttime", drafttime);
        cv.put("range", range);
        cv.put("lmit", lmit);
        cv.put("reservationType", reservationType);
        cv.put("virtualsalonid", virtualsalonid);
        cv.put("virtualsalonname", virtualsalonname);
        cv.put("specificLoad",specificLoad);
        cv.put("reservationAmount", reservationAmount);
        cv.put("startHourDateTime", startHourDateTime);
        cv.put("startHour", startHour);
        cv.put("endHourDateTime", endHourDateTime);
        cv.put("endHour", endHour);

        // Opening just before the insert and closing right after keeps the connection from
        // outliving the call; the row id returned by insert (-1 on failure) is not read, so the
        // caller gets no result from this method.
        this.open();
        database.insert("tblbars", null, cv);
        this.close();
    }
    /**
     * Stores one history record in tblbarshistory; these columns carry an h suffix, and allHistory
     * reads them back by the same names.
     */
    public void insertFreightsHistory(String load_idh,String agent_nameh,String typeeh,String loadnumberh,String loadfareh,
                                      String loadsourceh,String loadsourcelath,String loadsourcelongh,String loaddesh,
                                      String loaddeslath,String loaddeslongh,String loadstatush,String loaddistanceh,
                                      String loaddescriptionh,String loaddurationh,String loadreservenumberh,String loaddateh,
                                      String load_agent_mobileh,String loadnameh,String loadpackagenameh,String loadcarnameh,
                                      String loadcartypeh,String drafttimeh,String rangeh) {
        ContentValues cv = new ContentValues();
        cv.put("load_idh", load_idh);
        cv.put("agent_nameh", agent_nameh);
        cv.put("typeeh", typeeh);
        cv.put("loadnumberh", loadnumberh);
        cv.put("loadfareh", loadfareh);
        // This key is "loadsource" without the suffix, and allHistory reads it under that same
        // name, so both sides must be changed together.
        cv.put("loadsource", loadsourceh);
        cv.put("loadsourcelath", loadsourcelath);
        cv.put("loadsourcelongh", loadsourcelongh);
        cv.put("loaddesh", loaddesh);
        cv.put("loaddeslath", loaddeslath);
        cv.put("loaddeslongh", loaddeslongh);
        cv.put("loadstatush", loadstatush);
        cv.put("loaddistanceh", loaddistanceh);
        cv.put("loaddescriptionh", loaddescriptionh);
        cv.put("loaddurationh", loaddurationh);
        cv.put("loadreservenumberh", loadreservenumberh);
        cv.put("loaddateh", loaddateh);
        cv.put("load_agent_mobileh", load_agent_mobileh);
        cv.put("loadnameh", loadnameh);
        cv.put("loadpackagenameh", loadpackagenameh);
        cv.put("loadcarnameh", loadcarnameh);
        cv.put("loadcartypeh", loadcartypeh);
        cv.put("drafttimeh", drafttimeh);
        cv.put("rangeh", rangeh);

        this.open();
        database.insert("tblbarshistory", null, cv);
        this.close();
    }
    /**
     * Overload with a different argument list that writes to my_freight instead of tblbarshistory;
     * Java picks it by the 17 String arguments, and my_freights_list returns these values in this
     * same order.
     */
    public void insertFreightsHistory(String load_reserve_id,String agentFullName,String reserveDate,String agentMobile
            ,String loadFare,String loadSource,String loadSourceLat,String loadSourceLong
            ,String loadDestination,String loadDestinationLat,String loadDestinationLong
            ,String loadDistance,String loadDuration
            ,String load_descriptions,String reserveCode,String loadDate,String draftTime) {
        ContentValues cv = new ContentValues();
        cv.put("load_reserve_id", load_reserve_id);
        cv.put("agentFullName", agentFullName);
        cv.put("reserveDate", reserveDate);
        cv.put("agentMobile", agentMobile);
        cv.put("loadFare", loadFare);
        cv.put("loadSource", loadSource);
        cv.put("loadSourceLat", loadSourceLat);
        cv.put("loadSourceLong", loadSourceLong);
        cv.put("loadDestination", loadDestination);
        cv.put("loadDestinationLat", loadDestinationLat);
        cv.put("loadDestinationLong", loadDestinationLong);
        cv.put("loadDistance", loadDistance);
        cv.put("loadDuration", loadDuration);
        cv.put("load_descriptions", load_descriptions);
        cv.put("reserveCode", reserveCode);
        cv.put("loadDate", loadDate);
        cv.put("draftTime", draftTime);

        this.open();
        database.insert("my_freight", null, cv);
        this.close();
    }
    /**
     * Adds one slide row holding its name and image string; repeated calls with the same name add
     * separate rows.
     */
    public void insertSlides(String slide_name, String slide_image ) {

        ContentValues cv = new ContentValues();
        cv.put("my_slide_name", slide_name);
        cv.put("my_slide_image", slide_image);

        this.open();
        database.insert("my_slide", null, cv);
        this.close();
    }
    /**
     * Returns one two-element list per slide row, [my_slide_name, my_slide_image], in the order
     * the query yields; an empty table gives an empty outer list.
     */
    public List<ArrayList<String>> getSlides() {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM my_slide ";
        Cursor cursor = database.rawQuery(selectQuery, null );



        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // A fresh inner list for each row is needed; reusing one list would make every
                // entry of al point at the same, last-filled row.
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("my_slide_name")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("my_slide_image")));

                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        // Only the cursor is released; the connection stays in the database field until the next
        // close().
        cursor.close();
        return al;
    }
    /**
     * Passing null as the where clause removes every row in my_slide.
     */
    public void delete_slides() {
        this.open();
        database.delete("my_slide", null,null);
        this.close();
    }
    /**
     * Returns one 17-value list per my_freight row, in the order load_reserve_id, agentFullName,
     * reserveDate, agentMobile, loadFare, loadSource, its lat and long, loadDestination, its lat
     * and long, loadDistance, loadDuration, load_descriptions, reserveCode, loadDate, draftTime.
     */
    public List<ArrayList<String>> my_freights_list() {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM my_freight ";
        Cursor cursor = database.rawQuery(selectQuery, null );



        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_reserve_id")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agentFullName")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reserveDate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agentMobile")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadFare")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadSource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadSourceLat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadSourceLong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadDestination")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadDestinationLat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadDestinationLong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadDistance")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadDuration")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_descriptions")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reserveCode")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadDate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("draftTime")));
                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Removes every listing from tblbars, which empties the results of all filter methods until
     * new rows are inserted.
     */
    public void delete_freights() {
        this.open();
        database.delete("tblbars", null,null);
        this.close();
    }
    /**
     * Removes every row from tblbarshistory.
     */
    public void delete_freightsHistory() {
        this.open();
        database.delete("tblbarshistory", null,null);
        this.close();
    }
    /**
     * Removes every row from my_freight.
     */
    public void delete_my_freights() {
        this.open();
        database.delete("my_freight", null,null);
        this.close();
    }
    /**
     * Returns one 24-value list per tblbarshistory row; callers index by position, for example
     * load_idh at 0, loadsource at 5 and rangeh at 23.
     */
    public List<ArrayList<String>> allHistory() {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM tblbarshistory ";
        Cursor cursor = database.rawQuery(selectQuery, null );



        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_idh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agent_nameh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("typeeh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnumberh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadfareh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelath")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelongh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddesh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslath")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslongh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadstatush")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddistanceh")));
                // In the row, loaddurationh (index 13) comes before loaddescriptionh (index 14),
                // the reverse of their order in insertFreightsHistory's parameters.
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddurationh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddescriptionh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadreservenumberh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddateh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_agent_mobileh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnameh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadpackagenameh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcarnameh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcartypeh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("drafttimeh")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("rangeh")));
                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }

    // Returns "?,?,..." for the given values and adds them to the bind arguments
    private static String placeholders(ArrayList<String> values, ArrayList<String> args) {
        // One "?" per value; for values of size 3 the result is "?,?,?" and args grows by three
        // strings in the same order.
        String[] marks = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            marks[i] = "?";
            // String.valueOf turns a null element into the text "null", so a null filter value
            // matches only rows whose column holds that text, not SQL NULL.
            args.add(String.valueOf(values.get(i)));
        }
        return TextUtils.join(",", marks);
    }

    /**
     * Returns tblbars rows that satisfy every non-empty filter list at once: inside a list values
     * are alternatives (IN), across lists they are combined with AND. Each row has the same 34
     * values as filter_source, in the same order.
     */
    public List<ArrayList<String>> filter_freights(ArrayList<String> filter_load_source
            , ArrayList<String> filter_load_destination
            , ArrayList<String> filter_salon
            , ArrayList<String> filter_load_category
            , ArrayList<String> filter_agent) {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();
        // Collects bind values in the order their "?" marks are appended to qr, which keeps each
        // value paired with its own column.
        ArrayList<String> args = new ArrayList<String>();
        String qr = "";
        this.open();

        // The source filter also chooses how the query starts; when it is empty the remaining
        // clauses are appended directly after WHERE.
        if (!filter_load_source.isEmpty())
            qr = "SELECT * FROM tblbars WHERE " + "loadsource IN(" + placeholders(filter_load_source, args) + ") AND ";
        else
            qr = "SELECT * FROM tblbars WHERE ";

        // Each later clause is appended only for a non-empty list, and every clause ends in " AND
        // " so the next one can follow directly.
        if (!filter_load_destination.isEmpty())
            qr += "loaddes IN(" + placeholders(filter_load_destination, args) + ") AND ";

        if (!filter_salon.isEmpty())
            qr += "virtualsalonname IN(" + placeholders(filter_salon, args) + ") AND ";

        if (!filter_load_category.isEmpty())
            qr += "loadname IN(" + placeholders(filter_load_category, args) + ") AND ";


        if (!filter_agent.isEmpty())
            qr += "agent_name IN(" + placeholders(filter_agent, args) + ") AND ";


        // Drops the last five characters, the trailing " AND ". For source [A, B] and agent [X],
        // qr is "SELECT * FROM tblbars WHERE loadsource IN(?,?) AND agent_name IN(?)" and args is
        // [A, B, X].
        qr = qr.substring(0, qr.length() - 5);
        // args is turned into the String[] that rawQuery binds to the "?" marks in order.
        Cursor cursor = database.rawQuery(qr, args.toArray(new String[0]) );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                // Row layout by index: 0 load_id, 5 loadsource, 8 loaddes, 18 loadname, 25
                // reservationType, 27 virtualsalonname, 33 endHour; this order does not follow
                // insertFreights' parameters everywhere, since loaddescription is read after
                // loadduration.
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_id")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agent_name")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("typee")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadfare")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddes")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadstatus")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddistance")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadduration")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddescription")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadreservenumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_agent_mobile")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadpackagename")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcarname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcartype")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("drafttime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("range")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("lmit")));

                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationType")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonid")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("specificLoad")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationAmount")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("startHourDateTime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("startHour")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("endHourDateTime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("endHour")));

                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }

    /**
     * Returns every tblbars row whose loadsource equals source exactly, as 34-value lists laid out
     * like those of filter_freights.
     */
    public List<ArrayList<String>> filter_source(String source) {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();
        String qr = "";

        this.open();

        qr = "SELECT * FROM tblbars WHERE loadsource=?";
        // The value is bound rather than concatenated, so quotes in source are matched as text; a
        // null source becomes the string "null" through String.valueOf.
        Cursor cursor = database.rawQuery(qr, new String[] { String.valueOf(source) } );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_id")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agent_name")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("typee")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadfare")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddes")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadstatus")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddistance")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadduration")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddescription")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadreservenumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_agent_mobile")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadpackagename")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcarname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcartype")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("drafttime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("range")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("lmit")));

                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationType")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonid")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("specificLoad")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationAmount")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("startHourDateTime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("startHour")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("endHourDateTime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("endHour")));

                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Returns tblbars rows whose loaddes equals destination exactly. Each row holds only the first
     * 28 values, ending at virtualsalonname, so positions 28 to 33 used by filter_source rows are
     * absent.
     */
    public List<ArrayList<String>> filter_destination(String destination) {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();
        String qr = "";

        this.open();

        qr = "SELECT * FROM tblbars WHERE loaddes=?";
        Cursor cursor = database.rawQuery(qr, new String[] { String.valueOf(destination) } );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_id")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agent_name")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("typee")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadfare")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddes")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadstatus")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddistance")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadduration")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddescription")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadreservenumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_agent_mobile")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadpackagename")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcarname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcartype")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("drafttime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("range")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("lmit")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationType")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonid")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonname")));

                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Returns tblbars rows whose virtualsalonname equals salon_name exactly, as 28-value lists
     * laid out like those of filter_destination.
     */
    public List<ArrayList<String>> filter_salon(String salon_name) {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();
        String qr = "";

        this.open();

        qr = "SELECT * FROM tblbars WHERE virtualsalonname=?";
        Cursor cursor = database.rawQuery(qr, new String[] { String.valueOf(salon_name) } );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_id")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agent_name")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("typee")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadfare")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddes")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadstatus")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddistance")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadduration")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddescription")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadreservenumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_agent_mobile")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadpackagename")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcarname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcartype")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("drafttime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("range")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("lmit")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationType")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonid")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonname")));

                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }

    /**
     * Matches on the loadname column, not on typee, and returns 28-value lists laid out like those
     * of filter_destination.
     */
    public List<ArrayList<String>> filter_type(String type) {
        List<ArrayList<String>> al = new ArrayList<ArrayList<String>>();
        ArrayList<String> tajadod = new ArrayList<String>();

        this.open();

        String qr = "SELECT * FROM tblbars WHERE loadname=?";

        Cursor cursor = database.rawQuery(qr, new String[] { String.valueOf(type) } );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tajadod = new ArrayList<String>();
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_id")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("agent_name")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("typee")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadnumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadfare")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsource")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadsourcelong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddes")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslat")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddeslong")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadstatus")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddistance")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadduration")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddescription")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadreservenumber")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loaddate")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("load_agent_mobile")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadpackagename")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcarname")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("loadcartype")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("drafttime")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("range")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("lmit")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("reservationType")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonid")));
                tajadod.add(cursor.getString(cursor.getColumnIndex("virtualsalonname")));
                al.add(tajadod);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Adds one city row; the parameter order differs from the put order, so province_name is the
     * second argument but is stored under its own key regardless of position.
     */
    public void insertitems( String city_name,String province_id,String province_name,String city_id) {

        ContentValues cv = new ContentValues();
        cv.put("city_name", city_name);
        cv.put("province_id", province_id);
        cv.put("city_id", city_id);
        cv.put("province_name", province_name);

        this.open();
        database.insert("tblcity", null, cv);
        this.close();
    }
    /**
     * Adds one province name to tblostan; duplicates are stored as separate rows and come back
     * twice from allostan.
     */
    public void insertostan( String ostan_name ) {

        ContentValues cv = new ContentValues();
        cv.put("ostan_name", ostan_name);

        this.open();
        database.insert("tblostan", null, cv);
        this.close();
    }
    /**
     * Sets province_name on every tblcity row with the given province_id; allcit later selects
     * cities by that name, so it finds cities only after their province name is stored here or at
     * insert time.
     */
    public void insertostantocity( String ostan,String province_id ) {

        ContentValues cv = new ContentValues();
        cv.put("province_name", ostan);

        this.open();
        // update changes zero rows when no city has this province_id, and nothing reports that
        // case.
        database.update("tblcity", cv, "province_id=?", new String[] { String.valueOf(province_id) });
        this.close();
    }
    /**
     * Clears both the city and the province tables inside one open and close, leaving tblbars and
     * the other tables untouched.
     */
    public void deleteall() {
        this.open();
        database.delete("tblcity", null,null);
        database.delete("tblostan", null,null);
        this.close();
    }

    /**
     * Returns the names of all provinces in query order, or an empty list when tblostan is empty.
     */
    public ArrayList<String> allostan() {
        ArrayList<String> al = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM tblostan";
        Cursor cursor = database.rawQuery(selectQuery, null );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                al.add(cursor.getString(cursor.getColumnIndex("ostan_name")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Returns every city name; it runs its own query, separate from the one in all_cities_id.
     */
    public ArrayList<String> all_cities() {
        ArrayList<String> al = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM tblcity";
        Cursor cursor = database.rawQuery(selectQuery, null );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                al.add(cursor.getString(cursor.getColumnIndex("city_name")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Returns every city_id from tblcity; the query has no ORDER BY, like the one in all_cities.
     */
    public ArrayList<String> all_cities_id() {
        ArrayList<String> al = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM tblcity";
        Cursor cursor = database.rawQuery(selectQuery, null );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                al.add(cursor.getString(cursor.getColumnIndex("city_id")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Returns the city names of one province and, as a side effect, rebuilds Register.city_idis so
     * that index i there holds the id of the city at index i of the returned list.
     */
    public ArrayList<String> allcit(String province_name) {
        ArrayList<String> al = new ArrayList<String>();
        // The static list is replaced before the query, so a province with no cities leaves it
        // empty rather than holding ids from an earlier call.
        Register.city_idis = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM tblcity WHERE province_name=?";
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(province_name) } );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The id is added just before the name in the same row pass, which keeps both
                // lists the same length and aligned.
                Register.city_idis.add(cursor.getString(cursor.getColumnIndex("city_id")));
                al.add(cursor.getString(cursor.getColumnIndex("city_name")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Returns the names of cities whose name contains city; one row matching several patterns is
     * still returned once, because OR filters rows instead of joining result sets.
     */
    public ArrayList<String> allcit_search(String city) {
        ArrayList<String> al = new ArrayList<String>();

        this.open();

        String selectQuery = "SELECT * FROM tblcity WHERE city_name LIKE ? OR city_name LIKE ? OR city_name LIKE ?";
        // For city "ab" the patterns are "%ab" (ends with), "%ab%" (contains) and "ab%" (starts
        // with); any % or _ inside city also acts as a wildcard, and an empty city matches every
        // row.
        Cursor cursor = database.rawQuery(selectQuery, new String[] { "%" + city, "%" + city + "%", city + "%" } );


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                al.add(cursor.getString(cursor.getColumnIndex("city_name")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return al;
    }
    /**
     * Looks up a city's id by name and returns "" when no row matches.
     */
    public String get_city_id(String city_name) {
        String city_id = "";
        this.open();

        String selectQuery = "SELECT * FROM tblcity WHERE city_name LIKE ?";
        // LIKE with no % or _ in city_name compares the whole name, and SQLite's LIKE ignores case
        // for ASCII letters, so "Tehran" and "tehran" find the same row.
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(city_name) });


        // looping through all rows and adding to list
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Each pass overwrites city_id, so when several rows match, the id of the last row
                // in query order is returned.
                city_id = cursor.getString(cursor.getColumnIndex("city_id"));
            } while (cursor.moveToNext());
        }else {
            // Repeats the initial value so a missing city returns the same empty string as one
            // never set.
            city_id = "";
        }
        cursor.close();
        return city_id;
    }
}
