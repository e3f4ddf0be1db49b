package transport.shata.developers.vara.com.shata;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import transport.shata.developers.vara.com.shata.ElameHozoor.ElamHozoor;
import transport.shata.developers.vara.com.shata.Freights.MyFreightReserves;
import transport.shata.developers.vara.com.shata.Freights.ReserveReportActivity;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Rate.DriverRate;
import transport.shata.developers.vara.com.shata.Rate.RateDetailDialog;
import transport.shata.developers.vara.com.shata.Tarakonesh.GardeshMali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loads and reservations jobs, each from MainPage against the server stand-in.
 */
public class LoadsTest extends ServerTest {
    private static final double TEHRAN_LAT = 35.70, TEHRAN_LNG = 51.40;

    @Before
    public void device() {
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        at(TEHRAN_LAT, TEHRAN_LNG);
    }

    /** The device's GPS reports this position. */
    private void at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** MainPage for the seeded driver, with the credit loaded. */
    private MainPage mainPage() {
        loggedIn("101");
        MainPage.amount = "";
        MainPage main = open(MainPage.class);
        waitFor("credit", () -> !MainPage.amount.isEmpty());
        return main;
    }

    private <T extends android.app.Activity> T enter(android.app.Activity from, int entry, Class<T> screen) {
        click(from, entry);
        return follow(from, screen);
    }

    private void positive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All the list's rows' text, laid out at once. */
    private static String rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return text(list);
    }

    /** The view with the id in the list's row at the position. */
    private static View row(View list, int position, int id) {
        rows(list);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void mainPageAsksForTheLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainPage main = mainPage();
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void myReservationsAnnouncePresenceDeleteTurnAndCancel() {
        MyFreightReserves reserves = enter(mainPage(), R.id.myReserves, MyFreightReserves.class);
        waitFor("turn", () -> text(reserves).contains("نوبت شما: 2"));
        String rows = rows(reserves.findViewById(R.id.recycle));
        assertTrue(rows, rows.contains("مبدا: مشهد") && rows.contains("کد رزرو شما: 73002"));

        click(reserves, R.id.btnAddDriverAnnounce);
        waitFor("announce", () -> text(reserves).contains("تعداد حاضرین: 1"));

        click(reserves, R.id.btnDeleteDriverTurn);
        positive();
        waitFor("turn deleted", () -> server.state.find("salonTurns", "id", "302") == null);

        row(reserves.findViewById(R.id.recycle), 0, R.id.cancel).performClick();
        dialogClick(R.id.confirm);
        dialogClick(R.id.confirm);
        waitFor("cancel", reserves::isFinishing);
        assertEquals("cancelled", server.state.find("reservations", "driverLoadReserveID", "502").get("status").getAsString());
    }

    @Test
    public void reservationReport() {
        ReserveReportActivity report = enter(mainPage(), R.id.reserveReport, ReserveReportActivity.class);
        waitFor("report", () -> text(report).contains("مشهد  -->  نيشابور"));
        assertTrue(text(report), text(report).contains("وضعیت: رزرو قطعی") && text(report).contains("نام بار: گندم"));
    }

    @Test
    public void creditHistory() {
        GardeshMali credit = enter(mainPage(), R.id.gardeshMali, GardeshMali.class);
        waitFor("entries", () -> text(credit).contains("اعتبار اولیه"));
        assertTrue(text(credit), text(credit).contains("موجودی حساب شما: 5000000 ریال است.")
                && text(credit).contains("مبلغ 200,000 تومان بابت رزرو بار مشهد - نيشابور از حساب شما کسر گردید."));
    }

    @Test
    public void announcePresence() {
        ElamHozoor hozoor = enter(mainPage(), R.id.elamHozoor, ElamHozoor.class);
        click(hozoor, R.id.confirm);
        assertEquals("شهر مبدا نمی تواند خالی باشد.", ShadowToast.getTextOfLatestToast());

        click(hozoor, R.id.srcity);
        ((TextView) dialog().findViewById(R.id.kosoorat)).setText("شهریار");
        shadowOf(Looper.getMainLooper()).idle();
        row(dialog().findViewById(R.id.city_list), 0, R.id.ld).performClick();
        click(hozoor, R.id.descity);
        row(dialog().findViewById(R.id.city_list), 3, R.id.ld).performClick();
        type(hozoor, R.id.tonage, "20");
        type(hozoor, R.id.keraye, "15000000");
        type(hozoor, R.id.desc, "آماده بارگیری");
        click(hozoor, R.id.confirm);
        waitFor("presence", hozoor::isFinishing);
        JsonObject presence = server.state.table("presences").get(0);
        assertEquals("3", presence.get("SourceCityID").getAsString());
        assertEquals("4", presence.get("DestinationCityID").getAsString());
    }

    @Test
    public void ratings() {
        DriverRate rate = enter(mainPage(), R.id.driverRate, DriverRate.class);
        waitFor("rated loads", () -> rows(rate.findViewById(R.id.detail_list)).contains("نيشابور"));
        assertTrue(text(rate), text(rate).contains("علی رضایی")
                && rows(rate.findViewById(R.id.detail_list)).contains("امتیاز تکمیل پرونده"));
        row(rate.findViewById(R.id.detail_list), 0, R.id.layout).performClick();
        RateDetailDialog detail = follow(rate, RateDetailDialog.class);
        waitFor("details", () -> text(detail).contains("برخورد با نماینده"));
        assertTrue(text(detail), text(detail).contains("تحویل به موقع") && text(detail).contains("4.5"));
    }
}
