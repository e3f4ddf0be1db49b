/*
 * Robolectric tests that drive the driver's car screens and the Qibla compass through their views,
 * against a fake server whose stored rows are read with server.state.table(name). Tests add or
 * clear those rows to shape the server's replies, then assert both the screen text and the row
 * counts. Started activities are not launched by Robolectric: started checks the intent an
 * activity fired, and the test builds the target activity from it. Helpers find RecyclerView rows
 * by position or by shown text, wait for asynchronous replies, and read the rotation out of the
 * compass animation.
 */
package transport.shata.developers.vara.com.shata;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import transport.shata.developers.vara.com.shata.Karin.AddCar;
import transport.shata.developers.vara.com.shata.Karin.AllSumKarin;
import transport.shata.developers.vara.com.shata.Karin.CarsList;
import transport.shata.developers.vara.com.shata.Karin.FirstKarin;
import transport.shata.developers.vara.com.shata.Karin.GasList;
import transport.shata.developers.vara.com.shata.Karin.InsuranceList;
import transport.shata.developers.vara.com.shata.Karin.Janebi;
import transport.shata.developers.vara.com.shata.Karin.OilList;
import transport.shata.developers.vara.com.shata.Karin.ServicesList;
import transport.shata.developers.vara.com.shata.Karin.Tamirgah;
import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Qibla.QiblaDirectionCompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarServiceTest extends ServerTest {

    @Test
    public void addsListsAndDeletesACarFromTheDrawer() {
        // Driver "101" is logged in before MainPage is created, so its resume-time credit request
        // carries that login.
        loggedIn("101");
        MainPage main = open(MainPage.class);
        openDrawer(main);
        // Drawer row 5 is the one RecyclerAdapterNavigation maps to CarsList.
        item(main.findViewById(R.id.rec_nav), 5).performClick();
        ActivityController<CarsList> carsScreen = Robolectric.buildActivity(CarsList.class, started(main, CarsList.class)).setup();
        CarsList cars = carsScreen.get();
        waitFor("the seeded car", () -> text(cars).contains("کامیون اول"));

        click(cars, R.id.addCar);
        AddCar add = follow(cars, AddCar.class);
        MaterialSpinner brand = add.findViewById(R.id.brand);
        // The fake server lists three brands; the first one is chosen below.
        waitFor("brands", () -> brand.getItems() != null && brand.getItems().size() == 3);
        brand.getListView().performItemClick(null, 0, 0);
        type(add, R.id.onvan, "کامیون دوم");
        type(add, R.id.model, "1400");
        click(add, R.id.add_car);
        // The add screen finishes itself once the server accepts the car, which is the signal that
        // the save completed.
        waitFor("the car to be added", add::isFinishing);
        assertEquals("خودرو با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list screen makes it load the cars again, so the new car
        // appears.
        carsScreen.pause().resume();
        waitFor("the new car", () -> text(cars).contains("کامیون دوم"));
        View row = rowWith(cars, "کامیون دوم");
        assertTrue(text(row), text(row).contains("برند خودرو: ولوو")
                && text(row).contains("تاریخ: " + JalaliCalendar.getJalaliDate(new Date())));

        row.findViewById(R.id.delete).performClick();
        // Runs the queued main-thread work so the confirmation dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText().contains("با حذف خودرو تمامی اطلاعات این خودرو پاک خواهد شد"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the car to go", () -> !text(cars).contains("کامیون دوم"));
        // After the delete only the seeded car remains in the server's cars table.
        assertEquals(1, server.state.table("cars").size());
    }

    @Test
    public void addCarOpensWhenTheServerListsNoBrand() {
        // With no brands stored, the spinner must still receive a list, only an empty one.
        server.state.table("carBrands").clear();
        MaterialSpinner brand = open(AddCar.class, loggedInIntent(AddCar.class)).findViewById(R.id.brand);
        waitFor("the brands", () -> brand.getItems() != null);
        assertTrue(brand.getItems().isEmpty());
    }

    @Test
    public void aCarTheServerRefusesToDeleteStaysListed() {
        CarsList cars = open(CarsList.class, loggedInIntent(CarsList.class));
        waitFor("the seeded car", () -> text(cars).contains("کامیون اول"));
        // Clearing the table before the delete makes the server refuse it, and the screen must
        // keep the row.
        server.state.table("cars").clear();
        rowWith(cars, "کامیون اول").findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until no dialog is open, which is taken to mean the delete reply has been
        // handled, before it checks the list.
        waitFor("the refusal", () -> dialog() == null);
        assertTrue(text(cars).contains("کامیون اول"));
    }

    @Test
    public void addsListsAndDeletesEachKindOfRecord() throws InterruptedException {
        // Each entry is the tile position on the car's service home, the screen it opens, and the
        // server table that screen writes to.
        Object[][] kinds = {
                {0, ServicesList.class, "periodicServices"}, {1, GasList.class, "fuelManagements"},
                {2, InsuranceList.class, "insurances"}, {3, OilList.class, "changeOils"},
                {4, Janebi.class, "laterals"}, {5, Tamirgah.class, "repairServices"}};
        for (Object[] kind : kinds) {
            Activity screen = tile((Integer) kind[0], (Class<? extends Activity>) kind[1]);
            String table = (String) kind[2];
            int stored = server.state.table(table).size();
            waitFor("the types of " + table, () -> loaded(screen, R.id.type) && loaded(screen, R.id.equipment));
            String[][] values = {{"name", "تست"}, {"km", "20000"}, {"karkard", "3000"}, {"liter", "50"},
                    {"end_date", "1404/12/29"}, {"description", "یادداشت"}};
            for (String[] value : values) {
                // Fields are found by resource name. getIdentifier returns 0 for a name the screen
                // lacks, findViewById(0) gives null, and that field is skipped, so one value set
                // serves all six screens.
                View field = screen.findViewById(screen.getResources().getIdentifier(value[0], "id", screen.getPackageName()));
                if (field != null)
                    ((TextView) field).setText(value[1]);
            }

            click(screen, R.id.add);
            // No cost has been typed yet, so the first add must fail validation and store no row.
            assertEquals("تمامی موارد را کامل نمایید", ShadowToast.getTextOfLatestToast());
            assertEquals(stored, server.state.table(table).size());

            type(screen, R.id.cost, "123456");
            click(screen, R.id.add);
            // Rows show the cost followed by the currency word; for example, 123456 appears as
            // "123456 تومان".
            waitFor("the new " + table + " row", () -> rowWith(screen, "123456 تومان") != null);
            type(screen, R.id.cost, "654321");
            click(screen, R.id.add);
            waitFor("the second " + table + " row", () -> rowWith(screen, "654321 تومان") != null);
            assertEquals(stored + 2, server.state.table(table).size());

            // The second row is deleted while the first one's reply waits unread.
            View second = rowWith(screen, "654321 تومان").findViewById(R.id.delete);
            // The second row's delete button is found first because after the first delete the
            // list may rebind its rows.
            rowWith(screen, "123456 تومان").findViewById(R.id.delete).performClick();
            // Returns once the first delete's reply has been posted to the main looper, which does
            // not run it yet. The second delete is therefore sent while the first reply is still
            // pending.
            untilAReplyWaits();
            second.performClick();
            waitFor("the " + table + " rows to go",
                    () -> rowWith(screen, "123456 تومان") == null && rowWith(screen, "654321 تومان") == null);
            // Both rows are gone from the server, which puts the table back to its size before the
            // two adds.
            assertEquals(stored, server.state.table(table).size());
            assertFalse(table, dialogText().contains("خطا"));
        }
    }

    @Test
    public void aRecordTheServerRefusesToDeleteStaysAndTheErrorShows() {
        // Adds a record for car 501, the car tile opens, so the Janebi screen lists it with cost
        // 5000.
        server.state.table("laterals").add(JsonParser.parseString("{\"lateralId\": 777, \"carinCarId\": 501, \"cost\": 5000,"
                + " \"date\": \"2024-05-01T00:00:00\", \"description\": \"\", \"serviceTypeName\": \"کارواش\"}").getAsJsonObject());
        Janebi janebi = tile(4, Janebi.class);
        waitFor("the record", () -> rowWith(janebi, "5000 تومان") != null);
        // With the table cleared, the server cannot find the record, so the delete fails with the
        // not-found message and the row must stay.
        server.state.table("laterals").clear();
        rowWith(janebi, "5000 تومان").findViewById(R.id.delete).performClick();
        waitFor("the refusal", () -> dialogText().contains("این مورد یافت نشد"));
        assertTrue(dialogText().contains("خطا"));
        assertNotNull(rowWith(janebi, "5000 تومان"));
    }

    @Test
    public void theSummaryShowsTheSumsOfTheCarsRecords() {
        // Adds a repair of 300000 so the repair line shows that sum within a total of 3000000.
        server.state.table("repairServices").add(JsonParser.parseString("{\"repairServiceId\": 778, \"carinCarId\": 501,"
                + " \"cost\": 300000, \"km\": 13000, \"repairShop\": \"x\", \"date\": \"2024-05-01T00:00:00\"}").getAsJsonObject());
        AllSumKarin sum = tile(6, AllSumKarin.class);
        waitFor("the sums", () -> {
            String now = text(sum);
            return now.contains("1403/02: 900000 تومان") && now.contains("جمع کل:") && now.contains("درصد");
        });
        String shown = text(sum);
        // The percentages are shares of the total: 40% of 3000000 is 1200000 for periodic service
        // and 20% is 600000 for fuel.
        assertTrue(shown, shown.contains("جمع کل: 3000000 تومان") && shown.contains("تعمیرگاه: 300000 تومان")
                && shown.contains("سرویس دوره ای: 40 درصد") && shown.contains("سوخت: 20 درصد"));
    }

    @Test
    public void theDueServicesAreThoseWhoseLifeHasRunAtTheGivenKilometres() {
        loggedIn("101");
        FirstKarin first = open(FirstKarin.class, new Intent(context(), FirstKarin.class).putExtra("id", "501"));
        // List row 7 of the car's service home opens the dialog that asks for kilometres.
        item(first.findViewById(R.id.list), 7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) dialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with no kilometres entered must give the toast that asks for them.
        assertEquals("کیلومتر را وارد نمایید", ShadowToast.getTextOfLatestToast());

        item(first.findViewById(R.id.list), 7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ask = (AlertDialog) dialog();
        // At 16000 km the listed service due at 15000 km has run its life and must appear, while
        // the other service must not.
        editText(ask.getWindow().getDecorView()).setText("16000");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the due services", () -> dialogText().contains("فیلتر هوا"));
        assertTrue(dialogText().contains("15000 کیلومتر"));
        assertFalse(dialogText().contains("روغن موتور"));
    }

    @Test
    public void theCompassNeedleTurnsWithTheOrientationSensor() {
        loggedIn("101");
        MainPage main = open(MainPage.class);
        click(main, R.id.qibla);
        ActivityController<QiblaDirectionCompass> controller =
                Robolectric.buildActivity(QiblaDirectionCompass.class, started(main, QiblaDirectionCompass.class)).create();
        // The orientation sensor is registered after create but before start and resume, because
        // the compass looks up the sensor when it resumes.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Activity.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        controller.start().resume().visible();
        View needle = controller.get().findViewById(R.id.imageViewCompass);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        // An azimuth of 90 turns the needle to -90 degrees by 1000 ms, so the needle turns against
        // the heading.
        assertEquals(-90, angle(needle.getAnimation(), 1000), 0.01);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{180, 0, 0}).build());
        // The next animation starts from the previous end angle, -90, and ends at -180 for an
        // azimuth of 180.
        assertEquals(-90, angle(needle.getAnimation(), 0), 0.01);
        assertEquals(-180, angle(needle.getAnimation(), 1000), 0.01);
    }

    /** The rotation in degrees the animation applies at the given milliseconds after its start. */
    private static double angle(Animation animation, long at) {
        // Gives the animation a 100 by 100 size and parent so its pivot can be resolved before any
        // transformation is read.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(at, transformation);
        float[] m = new float[9];
        transformation.getMatrix().getValues(m);
        // For a rotation by a, MSCALE_X is cos a and MSKEW_Y is sin a, so atan2 recovers a. For
        // example, sin -1 and cos 0 give -90.
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    /** Waits, the main looper standing still, until a reply is posted to it. */
    private static void untilAReplyWaits() throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds. It returns without failing when the time runs
        // out, leaving any failure to the assertions that follow.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
            Thread.sleep(20);
    }

    /** The intent the activity started last, which must open the screen. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // The test fails here if the activity's last started intent targets any screen other than
        // the expected one.
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent loggedInIntent(Class<? extends Activity> screen) {
        // Logs in first, so the login is in place before the returned intent's screen is created.
        loggedIn("101");
        return new Intent(context(), screen);
    }

    /** Opens car 501's service home and taps the tile at the position, which opens the screen. */
    private <T extends Activity> T tile(int position, Class<T> screen) {
        // Opens the service home of car 501, the car the seeded records belong to.
        FirstKarin first = open(FirstKarin.class, loggedInIntent(FirstKarin.class).putExtra("id", "501"));
        item(first.findViewById(R.id.list), position).performClick();
        return follow(first, screen);
    }

    /** The list's row at the position once it is laid out, or null once there is none. */
    private View item(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView lay out the row, which is needed before its view holder
        // can be found.
        list.scrollToPosition(position);
        // Stops waiting either when the row is laid out or when the position is at or past the
        // item count, which is the case that returns null.
        waitFor("row " + position, () -> position >= list.getAdapter().getItemCount()
                || list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row of the screen's list that shows the text, or null. */
    private View rowWith(Activity screen, String shown) {
        RecyclerView list = screen.findViewById(R.id.list);
        // The item count is read on each pass because rows can come and go while the list is
        // scanned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            if (row != null && text(row).contains(shown))
                return row;
        }
        return null;
    }

    private static boolean loaded(Activity screen, int spinner) {
        View view = screen.findViewById(spinner);
        // True when the screen has no such spinner, or when its shown text is no longer empty.
        return view == null || !((TextView) view).getText().toString().isEmpty();
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText in the view tree, or null if there is
        // none.
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
