package transport.shata.developers.vara.com.shata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * A new server for each test, so no state carries over between tests.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        // The port differs on every run, so these static addresses are set again before any screen
        // or service reads them.
        AppConfig.main_address = server.url();
        AppConfig.chargeBuy = server.url() + "services/v3/EasyCharge/topup";
        AppConfig.payghabz = server.url() + "services/v3/EasyCharge/bill";
    }

    @After
    public void stopServer() {
        // Frees the port and ends the hub after each test.
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, as replies arrive
     * from the network.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock limit of 15 seconds, separate from the looper clock that the loop moves on.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper clock gains 50 ms each round, so it runs ahead of real time and delayed
            // tasks fall due sooner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                // Real sleep, so the server's threads can answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the activity started last, which must be the given one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        // This consumes the intent. A second follow() takes the next one.
        Intent intent = nextStarted(from);
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName()))
            fail("expected " + screen.getSimpleName() + " to start, got " + intent);
        return open(screen, intent);
    }

    /** The next activity the screen started, permission requests left out. */
    protected static Intent nextStarted(Activity from) {
        // Drops permission requests at the head of the queue before taking the next intent.
        peekStarted(from);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static Intent peekStarted(Activity from) {
        Intent intent;
        // Only permission requests at the head are skipped. The first other intent is returned
        // without being consumed.
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /** A session as the login leaves it, for the seeded driver. */
    protected void loggedIn(String driverId) {
        // commit() writes at once, so a screen opened next reads the session. The driver must be
        // seeded, or this throws.
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("newToken", server.state.issueToken(driverId)).commit();
        com.google.gson.JsonObject driver = server.state.find("drivers", "driverID", driverId);
        context().getSharedPreferences("mine", Context.MODE_PRIVATE).edit()
                .putString("driverid", driverId)
                .putString("name", driver.get("driverName").getAsString())
                .putString("family", driver.get("driverFamily").getAsString())
                .putString("mobile", driver.get("mobile").getAsString()).commit();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the tasks already posted without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens MainPage's drawer at once: Robolectric draws no frames to animate it. */
    protected void openDrawer(Activity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.END, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the drawer row at the position, as a tap on it. */
    protected void drawerRow(Activity main, int position) {
        openDrawer(main);
        RecyclerView rows = main.findViewById(R.id.rec_nav);
        row(rows, position).performClick();
    }

    /** The list's row at the position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        // Scrolling and idling lay the row out. A position beyond the adapter throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The device's GPS reports this position. */
    protected void at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        // A current time and 10 m accuracy, so the position reads as a fresh fix.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** All the list's rows' text, laid out at once. */
    protected static String rows(View list) {
        // An exact 1000 by 20000 px box. Rows past 20000 px are never bound, so their text is
        // missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return text(list);
    }

    /** Text as a keyboard enters it: not through setText, which the Persian views convert. */
    protected void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        // Replaces the whole content, with no text left from before.
        field.getEditableText().replace(0, field.length(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, digits as ASCII. */
    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return Utils.toEnNumber(out.toString());
    }

    private static void collect(View view, StringBuilder out) {
        // Skips invisible and gone views together with everything under them.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    protected static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The dialog shown last, if it is still showing. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String dialogText() {
        Dialog dialog = dialog();
        // Empty when no dialog is showing.
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }
}
