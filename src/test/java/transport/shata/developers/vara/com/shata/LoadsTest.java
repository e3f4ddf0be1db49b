/*
 * Runs the load-board and reservation flows of the app as logged-in driver 101, starting each from
 * MainPage and checking both what the screens show and what ends up in server.state's tables. A
 * typical test opens MainPage with mainPage(), taps an entry, follows the activity it starts,
 * waits with waitFor for the reply, then asserts on row text, dialog text or table rows. The
 * @Before method prepares the device before any screen opens: it resets a static filter flag,
 * turns automatic time on, grants fine location and places the device in Tehran. A few tests call
 * DataSource and list adapters directly to check filtering and row recycling without going through
 * the screens.
 */
package transport.shata.developers.vara.com.shata;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Reply;
import transport.shata.developers.vara.com.shata.CustomLists.RecycleAdapterQuestionCardList;
import transport.shata.developers.vara.com.shata.DataBases.DataSource;
import transport.shata.developers.vara.com.shata.ElameHozoor.ElamHozoor;
import transport.shata.developers.vara.com.shata.Freights.ElamBar;
import transport.shata.developers.vara.com.shata.Freights.ElamBarDetail;
import transport.shata.developers.vara.com.shata.Freights.ElamBarHistory;
import transport.shata.developers.vara.com.shata.Freights.FilterFreights;
import transport.shata.developers.vara.com.shata.Freights.MyFreightReserves;
import transport.shata.developers.vara.com.shata.Freights.PriorityDialog;
import transport.shata.developers.vara.com.shata.Freights.ReserveList;
import transport.shata.developers.vara.com.shata.Freights.VirtualSalonDriverTurnActivity;
import transport.shata.developers.vara.com.shata.Freights.ReserveReportActivity;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Rate.DriverRate;
import transport.shata.developers.vara.com.shata.Rate.RateDetailDialog;
import transport.shata.developers.vara.com.shata.SuggestionPrice.SuggestionPriceActivity;
import transport.shata.developers.vara.com.shata.Tarakonesh.GardeshMali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loads and reservations jobs, each from MainPage against the server stand-in.
 */
public class LoadsTest extends ServerTest {
    /**
     * Device position for every test; the free-load tests expect the Tehran and Shahriar loads to
     * be in range from here.
     */
    private static final double TEHRAN_LAT = 35.70, TEHRAN_LNG = 51.40;

    @Before
    public void device() {
        // The flag is static, so a value left by an earlier test would carry into this one unless
        // it is reset here.
        FilterFreights.emptyall = false;
        // Sets the global automatic-time setting to on before any screen reads it.
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Must run after the grant above so that the position is readable by the screens.
        at(TEHRAN_LAT, TEHRAN_LNG);
    }

    /** MainPage for the seeded driver, with the credit loaded. */
    private MainPage mainPage() {
        loggedIn("101");
        // amount is static; clearing it makes the wait below pass only once this MainPage has
        // loaded the credit again, not on a value left by an earlier test.
        MainPage.amount = "";
        MainPage main = open(MainPage.class);
        waitFor("credit", () -> !MainPage.amount.isEmpty());
        return main;
    }

    private <T extends android.app.Activity> T enter(android.app.Activity from, int entry, Class<T> screen) {
        click(from, entry);
        // Returns the activity that the click started, typed as the expected screen.
        return follow(from, screen);
    }

    private void positive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with the id in the list's row at the position. */
    private static View row(View list, int position, int id) {
        // Run first because findViewHolderForAdapterPosition returns null for a row that has not
        // been laid out yet.
        rows(list);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void mainPageAsksForTheLocation() {
        // Overrides the grant made in @Before, so MainPage opens without location access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainPage main = mainPage();
        // Only the first permission of the last request is checked.
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void myReservationsAnnouncePresenceDeleteTurnAndCancel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This device id is the value expected as phoneId in the stored announce row further down.
        shadowOf((android.telephony.TelephonyManager) context().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        MyFreightReserves reserves = enter(mainPage(), R.id.myReserves, MyFreightReserves.class);
        waitFor("turn", () -> text(reserves).contains("نوبت شما: 2"));
        String rows = rows(reserves.findViewById(R.id.recycle));
        // The rows text is the assertion message, so a failure shows what the list actually held.
        assertTrue(rows, rows.contains("مبدا: مشهد") && rows.contains("کد رزرو شما: 73002"));

        click(reserves, R.id.btnAddDriverAnnounce);
        waitFor("announce", () -> text(reserves).contains("تعداد حاضرین: 1"));
        assertEquals("356938035643809", server.state.table("announces").get(0).get("phoneId").getAsString());

        click(reserves, R.id.btnDeleteDriverTurn);
        // Deleting the turn asks for confirmation first; the wait below passes only once salon
        // turn 302 is gone from the table.
        positive();
        waitFor("turn deleted", () -> server.state.find("salonTurns", "id", "302") == null);

        row(reserves.findViewById(R.id.recycle), 0, R.id.cancel).performClick();
        // Cancelling raises two dialogs in turn, so confirm is clicked twice before the screen
        // finishes.
        dialogClick(R.id.confirm);
        dialogClick(R.id.confirm);
        waitFor("cancel", reserves::isFinishing);
        assertEquals("cancelled", server.state.find("reservations", "driverLoadReserveID", "502").get("status").getAsString());
    }

    @Test
    public void reservationReport() {
        ReserveReportActivity report = enter(mainPage(), R.id.reserveReport, ReserveReportActivity.class);
        // The route is written with two spaces on each side of the arrow, exactly as the row
        // prints it.
        waitFor("report", () -> text(report).contains("مشهد  -->  نيشابور"));
        assertTrue(text(report), text(report).contains("وضعیت: رزرو قطعی") && text(report).contains("نام بار: گندم"));
    }

    @Test
    public void creditHistory() {
        GardeshMali credit = enter(mainPage(), R.id.gardeshMali, GardeshMali.class);
        waitFor("entries", () -> text(credit).contains("اعتبار اولیه"));
        // The balance is printed in rials, while the deduction line gives 200,000 in tomans with
        // grouping commas.
        assertTrue(text(credit), text(credit).contains("موجودی حساب شما: 5000000 ریال است.")
                && text(credit).contains("مبلغ 200,000 تومان بابت رزرو بار مشهد - نيشابور از حساب شما کسر گردید."));
    }

    @Test
    public void announcePresence() {
        ElamHozoor hozoor = enter(mainPage(), R.id.elamHozoor, ElamHozoor.class);
        click(hozoor, R.id.confirm);
        // Confirming with no source city is refused with a toast and sends nothing.
        assertEquals("شهر مبدا نمی تواند خالی باشد.", ShadowToast.getTextOfLatestToast());
        type(hozoor, R.id.srcity, "تهران"); // typed before any city picker has opened

        // Clicking the field opens the city picker dialog; its kosoorat field filters the city
        // list.
        click(hozoor, R.id.srcity);
        ((TextView) dialog().findViewById(R.id.kosoorat)).setText("شهریار");
        shadowOf(Looper.getMainLooper()).idle();
        row(dialog().findViewById(R.id.city_list), 0, R.id.ld).performClick();
        click(hozoor, R.id.descity);
        // The destination is the picker's fourth row, without a filter.
        row(dialog().findViewById(R.id.city_list), 3, R.id.ld).performClick();
        type(hozoor, R.id.tonage, "20");
        type(hozoor, R.id.keraye, "15000000");
        type(hozoor, R.id.desc, "آماده بارگیری");
        click(hozoor, R.id.confirm);
        waitFor("presence", hozoor::isFinishing);
        JsonObject presence = server.state.table("presences").get(0);
        // The stored IDs are those of the picked rows, not anything derived from the text typed
        // earlier.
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
        // Tapping a rated load's row opens its detail screen, where the per-criterion scores are
        // checked.
        RateDetailDialog detail = follow(rate, RateDetailDialog.class);
        waitFor("details", () -> text(detail).contains("برخورد با نماینده"));
        assertTrue(text(detail), text(detail).contains("تحویل به موقع") && text(detail).contains("4.5"));
    }

    /** A load list opened from its MainPage entry, kept under its controller to resume it. */
    private ActivityController<ElamBar> loads(MainPage main, int entry) {
        click(main, entry);
        Intent intent = nextStarted(main);
        // Built under an ActivityController rather than followed, so tests can pause and resume
        // the list later.
        ActivityController<ElamBar> list = Robolectric.buildActivity(ElamBar.class, intent).setup();
        // Waits until at least one row shows its remaining capacity, which marks the list as
        // filled from the server.
        waitFor("loads", () -> rows(list.get().findViewById(R.id.recycle)).contains("باقیمانده"));
        return list;
    }

    /** The load's detail, opened by tapping its card in the list, with the server's detail loaded. */
    private ElamBarDetail detail(ElamBar list, int position) {
        row(list.findViewById(R.id.recycle), position, R.id.cardview1).performClick();
        ElamBarDetail detail = follow(list, ElamBarDetail.class);
        // Waits for the detail text the server reply fills in, so later clicks act on a loaded
        // load.
        waitFor("detail", () -> text(detail).contains("وسیله حمل"));
        return detail;
    }

    /** Confirms the reserve dialog of the load's detail and waits for the server's answer. */
    private void reserve(ElamBarDetail detail, int button) {
        click(detail, button);
        dialogClick(R.id.confirm);
        // Stops on either outcome: success finishes the detail screen, while a refusal leaves a
        // dialog containing the word for error.
        waitFor("answer", () -> detail.isFinishing() || dialogText().contains("خطا"));
    }

    /**
     * Depth-first, pre-order search: returns the first view of the given type, starting with root
     * itself, or null if none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** PriorityDialog's slot list once the priorities have arrived. */
    private RecyclerView prioritySlots(AppCompatActivity screen) {
        // The dialog is shown as a fragment only after a server reply, so the fragment manager is
        // polled until it appears.
        waitFor("priority dialog", () -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PriorityDialog));
        Dialog dialog = ((PriorityDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PriorityDialog).findFirst().get()).getDialog();
        // The first RecyclerView anywhere in the dialog's window holds the priority slots.
        RecyclerView slots = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // The adapter is set only once the priorities have arrived.
        waitFor("slots", () -> slots.getAdapter() != null);
        return slots;
    }

    @Test
    public void loadListsShowTheLoadsInRange() {
        MainPage main = mainPage();
        String free = rows(loads(main, R.id.freeLoads).get().findViewById(R.id.recycle));
        // Free loads near Tehran appear and the Mashhad load does not, so the list is limited by
        // distance from the device.
        assertTrue(free, free.contains("مبدا: تهران") && free.contains("مبدا: شهريار") && !free.contains("مشهد"));
        ElamBar salon = loads(main, R.id.salonLoads).get();
        assertTrue(text(salon).contains("اعلام بار سالن") && rows(salon.findViewById(R.id.recycle)).contains("اعلام بار محلی"));
        ElamBar sale = loads(main, R.id.saleLoads).get();
        String saleRows = rows(sale.findViewById(R.id.recycle));
        // The sale list gets its own title and shows only sale loads, so no Tehran row appears
        // there.
        assertTrue(saleRows, text(sale).contains("حراج بار") && saleRows.contains("مقصد: اهواز") && !saleRows.contains("تهران"));
    }

    @Test
    public void searchByOriginAndFilter() {
        ActivityController<ElamBar> controller = loads(mainPage(), R.id.freeLoads);
        ElamBar list = controller.get();
        // Typed with the Persian yeh while the rows use the Arabic yeh, so the search must match
        // across the two forms.
        type(list, R.id.search, "شهریار");
        String found = rows(list.findViewById(R.id.recycle));
        assertTrue(found, found.contains("مبدا: شهريار") && !found.contains("مبدا: تهران"));
        // Clears the search so it does not also narrow the filtered result checked later.
        type(list, R.id.search, "");

        click(list, R.id.filterbar);
        FilterFreights filter = follow(list, FilterFreights.class);
        // The first checkbox under linn is the Tehran origin; the equality check guards that
        // assumption before it is clicked.
        CheckBox tehran = find(filter.findViewById(R.id.linn), CheckBox.class);
        assertEquals("تهران", tehran.getText().toString());
        tehran.performClick();
        click(filter, R.id.confirm);
        assertTrue(filter.isFinishing());
        // Resumes the list as when returning from the filter screen; the filtered rows are checked
        // only after this.
        controller.pause().resume();
        String filtered = rows(list.findViewById(R.id.recycle));
        assertTrue(filtered, filtered.contains("مبدا: تهران") && !filtered.contains("مبدا: شهريار"));
    }

    @Test
    public void filterFreightsAndsListsAndOrsWithinOne() {
        DataSource db = new DataSource(context());
        String[][] bars = {{"1", "تهران", "اصفهان", "سیمان"}, {"2", "تهران", "شيراز", "گندم"}, {"3", "ري", "اصفهان", "گندم"}};
        // Only the id, origin, destination and cargo name vary; all other fields are the same for
        // the three loads.
        for (String[] bar : bars)
            db.insertFreights(bar[0], "agent", "1", "2", "100", bar[1], "0", "0", bar[2], "0", "0", "1", "", "", "", "0",
                    "2024-01-01T10:00:00", "", bar[3], "", "", "", "0", "50", "0", "1", "", "salon", "false", "0", "", "", "", "");
        ArrayList<String> none = new ArrayList<>();
        // Empty lists put no condition on their field, so all three loads come back.
        assertEquals(3, db.filter_freights(none, none, none, none, none).size());
        // Destination Isfahan matches loads 1 and 3.
        assertEquals(Arrays.asList("1", "3"), ids(db.filter_freights(none, list("اصفهان"), none, none, none)));
        // Origins Tehran or Rey, and cargo wheat: values in one list are alternatives, while
        // separate lists must all hold, so load 1 (cement) drops out.
        assertEquals(Arrays.asList("2", "3"), ids(db.filter_freights(list("تهران", "ري"), none, none, list("گندم"), none)));
        // Adding destination Isfahan removes load 2 (Shiraz), leaving only load 3.
        assertEquals(Arrays.asList("3"), ids(db.filter_freights(list("تهران", "ري"), list("اصفهان"), none, list("گندم"), none)));
    }

    private static ArrayList<String> list(String... values) {
        // A mutable ArrayList, since filter_freights takes ArrayList arguments.
        return new ArrayList<>(Arrays.asList(values));
    }

    private static java.util.List<String> ids(java.util.List<ArrayList<String>> rows) {
        java.util.List<String> ids = new ArrayList<>();
        for (ArrayList<String> row : rows)
            ids.add(row.get(0));
        return ids;
    }

    @Test
    public void reserveWithCreditInRange() {
        ElamBarDetail detail = detail(loads(mainPage(), R.id.freeLoads).get(), 0);
        reserve(detail, R.id.confirm);
        assertTrue(dialogText(), detail.isFinishing());
        MyFreightReserves reserves = follow(detail, MyFreightReserves.class);
        waitFor("reservation", () -> rows(reserves.findViewById(R.id.recycle)).contains("مبدا: تهران"));
        // The stored credit drops from 5,000,000 to 4,800,000, matching the 200,000 charge in the
        // credit history.
        assertEquals(4800000, server.state.find("drivers", "driverID", "101").get("credit").getAsLong());
        // Exactly one reservation row for load 1001, so a single confirm must not reserve twice.
        assertEquals(1, server.state.where("reservations", "loadID", "1001").size());
    }

    @Test
    public void specialReserveUsesTheDriversStock() {
        ElamBarDetail detail = detail(loads(mainPage(), R.id.freeLoads).get(), 0);
        // The special-reserve button is shown for this driver before it is used.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bonus).getVisibility());
        reserve(detail, R.id.bonus);
        assertTrue(dialogText(), detail.isFinishing());
        // Using the special reserve spends the driver's stock down to zero.
        assertEquals(0, server.state.find("driverStocks", "driverID", "101").get("count").getAsInt());
    }

    @Test
    public void tooLittleCreditOffersPayment() {
        // Lowered before MainPage loads, so both the screens and the server see 100,000, below the
        // 200,000 rial minimum in the expected message.
        server.state.find("drivers", "driverID", "101").addProperty("credit", 100000);
        ElamBarDetail detail = detail(loads(mainPage(), R.id.freeLoads).get(), 0);
        click(detail, R.id.confirm);
        dialogClick(R.id.confirm);
        assertTrue(dialogText(), dialogText().contains("حداقل اعتبار مورد نیاز جهت شارژ 200000 ریال"));
        // Accepting the offer starts the payment screen, checked by its class name.
        positive();
        assertEquals("transport.shata.developers.vara.com.shata.Payments.PaymentPage",
                nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void outOfRangeIsRefused() {
        ElamBarDetail detail = detail(loads(mainPage(), R.id.freeLoads).get(), 0);
        // The device moves after the detail has loaded, so the range is checked when the
        // reservation is made, not when the list loads.
        at(36.26, 59.61);
        reserve(detail, R.id.confirm);
        assertTrue(dialogText(), dialogText().contains("شما در محدوده ی رزرو این بار نمی باشید."));
    }

    @Test
    public void fullLoadIsRefusedWithTheServersMessage() {
        // Row 1 is the Shahriar load; its detail still offers the reserve button, and only the
        // server refuses it.
        ElamBarDetail detail = detail(loads(mainPage(), R.id.freeLoads).get(), 1);
        assertTrue(text(detail), text(detail).contains("مبدا:\nشهريار") && text(detail).contains("رزرو بار"));
        reserve(detail, R.id.confirm);
        assertTrue(dialogText(), dialogText().contains("ظرفیت این بار تکمیل شده است."));
    }

    @Test
    public void reserveLimitIsRefusedWithTheServersMessage() {
        JsonObject recent = new JsonObject();
        recent.addProperty("driverLoadReserveID", 599);
        recent.addProperty("driverID", "101");
        recent.addProperty("loadID", 1004);
        // Dated now in the default time zone, so the reservation falls inside the twelve-hour
        // window named in the refusal.
        recent.addProperty("reserveDate", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
        recent.addProperty("status", "active");
        server.state.table("reservations").add(recent);
        ElamBarDetail detail = detail(loads(mainPage(), R.id.freeLoads).get(), 1);
        reserve(detail, R.id.confirm);
        assertTrue(dialogText(), dialogText().contains("شما در 12 ساعت گذشته بار رزرو کرده اید"));
    }

    @Test
    public void localLoadPriorities() {
        MainPage main = mainPage();
        ElamBarDetail detail = detail(loads(main, R.id.salonLoads).get(), 0);
        click(detail, R.id.confirm);
        RecyclerView slots = prioritySlots(detail);
        String shown = rows(slots);
        // The slot list shows the cargo and route, and the slot in row 1 is priority 2.
        assertTrue(shown, shown.contains("شکر\nري -> آبادان") && shown.contains("اولویت 2"));
        ((View) row(slots, 1, R.id.detail).getParent()).performClick();
        waitFor("priority", () -> dialogText().contains("اولویت شما با موفقیت ثبت شد"));
        // Choosing row 1 stores priority 2 for load 1005.
        assertEquals(2, server.state.find("priorities", "loadId", "1005").get("priority").getAsInt());

        MyFreightReserves reserves = enter(main, R.id.myReserves, MyFreightReserves.class);
        waitFor("priorities", () -> rows(reserves.findViewById(R.id.recycle)).contains("اولویت رزرو شما: 2"));
        // In the reservations list, the route button of row 1 reopens the priority dialog, this
        // time to change the priority.
        row(reserves.findViewById(R.id.recycle), 1, R.id.route).performClick();
        RecyclerView change = prioritySlots(reserves);
        ((View) row(change, 2, R.id.detail).getParent()).performClick();
        waitFor("changed", () -> rows(reserves.findViewById(R.id.recycle)).contains("اولویت رزرو شما: 3"));
        // Row 2 of the slot list stores priority 3 on existing priority 401, which changes the
        // same record instead of adding one.
        assertEquals(3, server.state.find("priorities", "id", "401").get("priority").getAsInt());
        row(reserves.findViewById(R.id.recycle), 2, R.id.cancel).performClick();
        dialogClick(R.id.confirm);
        // Cancelling the priority row removes the record for load 1005.
        waitFor("deleted", () -> server.state.find("priorities", "loadId", "1005") == null);
    }

    @Test
    public void salePriceSuggestion() {
        MainPage main = mainPage();
        ActivityController<ElamBar> sale = loads(main, R.id.saleLoads);
        sale.pause().resume(); // back on the list, its rows come from the local store
        ElamBarDetail detail = detail(sale.get(), 0);
        // An empty price is refused with a prompt before any request is sent.
        type(detail, R.id.edit_price, "");
        click(detail, R.id.confirm);
        assertTrue(dialogText(), dialogText().contains("مبلغ پیشنهادی را وارد کنید"));
        type(detail, R.id.edit_price, "24000000");
        click(detail, R.id.confirm);
        waitFor("suggestion", () -> dialogText().contains("پیشنهاد قیمت شما ثبت شد."));
        SuggestionPriceActivity mine = enter(main, R.id.suggestionPrices, SuggestionPriceActivity.class);
        // The suggested 24000000 is listed with grouping commas as 24,000,000.
        waitFor("suggestions", () -> rows(mine.findViewById(R.id.suggestionList)).contains("مبلغ پیشنهادی: 24,000,000"));
        assertTrue(rows(mine.findViewById(R.id.suggestionList)).contains("ري  -->  اهواز"));
    }

    @Test
    public void virtualSalonsTurnAndDisplayHours() {
        ElamBar list = loads(mainPage(), R.id.freeLoads).get();
        click(list, R.id.btnVirtualSalon);
        VirtualSalonDriverTurnActivity salons = follow(list, VirtualSalonDriverTurnActivity.class);
        waitFor("salons", () -> rows(salons.findViewById(R.id.recyclerVirtualSalon)).contains("سالن مجازی اصفهان"));
        row(salons.findViewById(R.id.recyclerVirtualSalon), 0, R.id.btnDisplayHour).performClick();
        // Display hours are shown in a dialog, as a from-to range.
        waitFor("hours", () -> dialogText().contains("14:00 تا 16:00"));
        positive();
        row(salons.findViewById(R.id.recyclerVirtualSalon), 1, R.id.btnTurn).performClick();
        // Taking a turn in the second salon needs confirmation; only one turn row for salon 2 may
        // result.
        positive();
        waitFor("turn", () -> text(salons).contains("نوبت شما در سالن"));
        assertEquals(1, server.state.where("salonTurns", "virtualSalonId", "2").size());
    }

    @Test
    public void announcementHistoryAndWhoReserved() {
        ElamBarHistory history = enter(mainPage(), R.id.loadHistory, ElamBarHistory.class);
        waitFor("history", () -> rows(history.findViewById(R.id.recycle)).contains("مبدا: تهران"));
        type(history, R.id.search, "شهریار");
        String found = rows(history.findViewById(R.id.recycle));
        assertTrue(found, found.contains("مبدا: شهريار") && !found.contains("مبدا: تهران"));
        // Opens the list of drivers who reserved the filtered load.
        row(history.findViewById(R.id.recycle), 0, R.id.reserve_list).performClick();
        ReserveList reservers = follow(history, ReserveList.class);
        waitFor("reservers", () -> rows(reservers.findViewById(R.id.list)).contains("رضا کریمی"));
    }

    @Test
    public void switchingSalonsShowsOnlyTheChosenSalonsPriorities() {
        JsonObject turn = new JsonObject();
        turn.addProperty("id", "303");
        turn.addProperty("virtualSalonId", "2");
        // Adds a turn for the same driver in salon 2, so the driver has turns in two salons.
        turn.addProperty("driverId", 101);
        turn.addProperty("number", 1);
        turn.addProperty("dateCreated", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
        server.state.table("salonTurns").add(turn);
        MyFreightReserves reserves = enter(mainPage(), R.id.myReserves, MyFreightReserves.class);
        waitFor("priorities", () -> rows(reserves.findViewById(R.id.recycle)).contains("اولویت رزرو شما: 1"));
        android.widget.Spinner salons = reserves.findViewById(R.id.spinnerVirtualSalon);
        salons.setSelection(1);
        // Salon 2 has no priorities, so after switching to it no priority line may remain.
        waitFor("second salon", () -> !rows(reserves.findViewById(R.id.recycle)).contains("اولویت رزرو شما"));
        salons.setSelection(0);
        waitFor("first salon", () -> rows(reserves.findViewById(R.id.recycle)).contains("اولویت رزرو شما: 1"));
        // Counting split parts minus one counts occurrences: exactly one priority line, so
        // switching back must not duplicate rows.
        assertEquals(1, rows(reserves.findViewById(R.id.recycle)).split("اولویت رزرو شما").length - 1);
    }

    /** A holder bound to one row and then rebound to another, as the list recycles it. */
    private static View rebound(RecyclerView.Adapter adapter, ViewGroup parent, int first, int second) {
        // View type 0 is used for every row; the holder is bound twice, as when the list scrolls.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, first);
        // The second bind must overwrite everything the first set, including visibility.
        adapter.bindViewHolder(holder, second);
        return holder.itemView;
    }

    @Test
    public void recycledRowsShowTheirOwnRow() {
        DataSource db = new DataSource(context());
        // The first load has an empty agent name, zero values and a date with seconds.
        db.insertFreights("1", "", "1", "2", "100", "تهران", "0", "0", "اصفهان", "0", "0", "1", "", "", "", "0",
                "2024-01-01T10:00:00", "", "سیمان", "", "", "", "0", "50", "0", "1", "", "salon", "false", "0", "", "", "", "");
        // The second load has an agent name, non-zero values and a date without seconds; its bind
        // must override the first.
        db.insertFreights("2", "باربری غرب", "1", "2", "100", "تهران", "0", "0", "شيراز", "0", "0", "1", "", "", "", "0",
                "2024-01-01T10:00", "", "گندم", "", "", "", "24", "50", "12", "1", "", "salon", "false", "0", "", "", "", "");
        ArrayList<String> none = new ArrayList<>();
        RecyclerView parent = new RecyclerView(context());
        parent.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context()));
        // Row 0 is bound first and then row 1, so the checks below see row 1's values on a reused
        // holder.
        View load = rebound(new RecycleAdapterQuestionCardList(context(), db.filter_freights(none, none, none, none, none)), parent, 0, 1);
        assertEquals(View.VISIBLE, load.findViewById(R.id.agenetname).getVisibility());
        assertEquals(View.VISIBLE, load.findViewById(R.id.time_reserve).getVisibility());
        assertEquals(View.GONE, load.findViewById(R.id.sodoor).getVisibility()); // its date has no seconds

        MyFreightReserves reserves = enter(mainPage(), R.id.myReserves, MyFreightReserves.class);
        waitFor("priorities", () -> rows(reserves.findViewById(R.id.recycle)).contains("اولویت رزرو شما: 1"));
        RecyclerView list = reserves.findViewById(R.id.recycle);
        // The last item is bound first and then row 0, so row 0 must restore its own labels and
        // colors.
        View firm = rebound(list.getAdapter(), list, list.getAdapter().getItemCount() - 1, 0);
        assertEquals("کنسل کردن", ((TextView) firm.findViewById(R.id.cancel)).getText().toString());
        assertEquals("مسیریابی", ((TextView) firm.findViewById(R.id.route)).getText().toString());
        // Row 0's reservation id text must be black on a white card after the rebind.
        assertEquals(android.graphics.Color.BLACK, ((TextView) firm.findViewById(R.id.reserve_id)).getCurrentTextColor());
        assertEquals(android.graphics.Color.WHITE, ((android.support.v7.widget.CardView) firm).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void emptyRepliesShowNothingAndANullRateShowsZero() {
        // The two routes below reply with a JSON null body instead of a list.
        server.route("api/LoadReserveApi/GetAllDriverLoadReserve", call -> Reply.json(JsonNull.INSTANCE));
        server.route("Api/VirtualSalonLoadDisplayHourApi/GetVirtualSalonLoadDisplayHours", call -> Reply.json(JsonNull.INSTANCE));
        JsonObject summary = new JsonObject();
        summary.addProperty("isSuccess", true);
        // A successful reply whose allRate is null.
        summary.add("allRate", JsonNull.INSTANCE);
        JsonArray noRates = new JsonArray();
        noRates.add(summary);
        server.route("Api/DriverRateApi/GetDriverPointById", call -> Reply.json(noRates));
        MainPage main = mainPage();

        ReserveReportActivity report = enter(main, R.id.reserveReport, ReserveReportActivity.class);
        RecyclerView reservations = report.findViewById(R.id.reserveList);
        waitFor("report", () -> reservations.getAdapter() != null);
        // A null reply leaves the report with an adapter of zero rows rather than no adapter.
        assertEquals(0, reservations.getAdapter().getItemCount());

        ElamBar list = loads(main, R.id.freeLoads).get();
        click(list, R.id.btnVirtualSalon);
        VirtualSalonDriverTurnActivity salons = follow(list, VirtualSalonDriverTurnActivity.class);
        waitFor("salons", () -> rows(salons.findViewById(R.id.recyclerVirtualSalon)).contains("سالن مجازی اصفهان"));
        row(salons.findViewById(R.id.recyclerVirtualSalon), 0, R.id.btnDisplayHour).performClick();
        // With a null reply the display-hours dialog still opens and shows the salon text.
        waitFor("hours", () -> dialogText().contains("سالن مجازی"));

        DriverRate rate = enter(main, R.id.driverRate, DriverRate.class);
        waitFor("rated loads", () -> rows(rate.findViewById(R.id.detail_list)).contains("نيشابور"));
        row(rate.findViewById(R.id.detail_list), 0, R.id.layout).performClick();
        RateDetailDialog detail = follow(rate, RateDetailDialog.class);
        // The null overall rate is shown as 0.
        waitFor("overall rate", () -> text(detail.findViewById(R.id.miangin_rate)).trim().equals("0"));
    }
}
