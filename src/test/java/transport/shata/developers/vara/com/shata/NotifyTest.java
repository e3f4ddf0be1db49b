package transport.shata.developers.vara.com.shata;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.EntryApi;
import standin.NotifyApi;
import transport.shata.developers.vara.com.shata.Freights.ElamBar;
import transport.shata.developers.vara.com.shata.Freights.ElamBarDetail;
import transport.shata.developers.vara.com.shata.Inbox.MessageDetails;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.PushNotification.Push;
import transport.shata.developers.vara.com.shata.Services.MyNotification;
import transport.shata.developers.vara.com.shata.Services.NotificationServiceJob;
import transport.shata.developers.vara.com.shata.Settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification service's jobs against the server stand-in and its hub.
 */
public class NotifyTest extends ServerTest {

    @Before
    public void device() {
        // Automatic time, the fine-location permission and a position are set before every test,
        // so the service has a located device to report.
        android.provider.Settings.Global.putInt(context().getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        at(35.70, 51.40);
    }

    /** The service run as the system runs it from the intent, once its hub has connected. */
    private ServiceController<MyNotification> service(Intent intent) {
        // startCommand mirrors the system delivering the intent; the wait for the hub means
        // callers must log in as 101 first.
        ServiceController<MyNotification> service = Robolectric.buildService(MyNotification.class, intent).create().startCommand(0, 1);
        waitFor("the hub", () -> server.hub.connected("101"));
        return service;
    }

    private static void later(int seconds) {
        // Advances the main looper's clock, running every task scheduled within that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The screen a tap on the notification opens. */
    private static Intent opens(Notification notification) {
        // The saved intent of the notification's PendingIntent shows which activity a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** A support ticket of driver 101. */
    private String ticket() {
        // Adds an open survey with id 900 for driver 101 so a support reply can be posted to it;
        // the id is returned as text.
        JsonObject survey = new JsonObject();
        survey.addProperty("driverSurveyID", 900);
        survey.addProperty("driverID", "101");
        survey.addProperty("subject", "تاخیر در بارگیری");
        survey.addProperty("comment", "بار هنوز آماده نیست");
        survey.addProperty("status", 0);
        survey.addProperty("surveyDate", "2024-01-01T10:00:00");
        server.state.table("surveys").add(survey);
        return "900";
    }

    @Test
    public void settingsSwitchStartsTheServiceAndStopsItsReconnects() {
        loggedIn("101");
        MainPage main = open(MainPage.class);
        drawerRow(main, 8);
        Settings settings = follow(main, Settings.class);
        // Drawer row 8 opens the settings; the first tap on the switch starts the service.
        click(settings, R.id.sd);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyNotification.class.getName(), screen(started));
        ServiceController<MyNotification> service = service(started);
        // A tap on the foreground notification leads to the main page.
        assertEquals(MainPage.class.getName(), screen(opens(shadowOf(service.get()).getLastForegroundNotification())));
        // Lets the running service go through its timers before it is stopped.
        later(20);

        // A second tap on the switch stops the service.
        click(settings, R.id.sd);
        assertEquals(MyNotification.class.getName(), screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()));
        service.destroy();
        // Destroying the service closes its hub connection, and forty more seconds bring no
        // reconnect, so stopping also ends the reconnect timers.
        assertFalse(server.hub.connected("101"));
        later(40);
        assertFalse("reconnected after the stop", server.hub.connected("101"));
    }

    @Test
    public void theAliveLoopReconnectsADroppedHub() {
        loggedIn("101");
        service(new Intent());
        server.hub.drop("101");
        waitFor("the reconnect", () -> {
            // Each poll moves the clock 17 seconds, so the wait passes as soon as a run of the
            // loop has reconnected.
            later(17);
            return server.hub.connected("101");
        });
    }

    @Test
    public void theServiceSendsTheDriversPosition() {
        loggedIn("101");
        at(29.5918, 52.5837);
        // No intent is needed: starting the service alone sends the current position into the
        // driver's location row.
        Robolectric.buildService(MyNotification.class).create().startCommand(0, 1);
        JsonObject at = server.state.find("driverLocations", "driverID", "101");
        waitFor("the position", () -> at.get("lat").getAsDouble() == 29.5918);
        assertEquals(52.5837, at.get("long").getAsDouble(), 0);
    }

    @Test
    public void aLoadInRangeIsNotifiedAndOpensTheLoads() {
        loggedIn("101");
        Robolectric.buildService(MyNotification.class).create().startCommand(0, 1);
        // The clock is moved far enough for the service's periodic load check to run.
        later(450);
        waitFor("the in-range notification", () -> notification(3) != null);
        assertEquals(AppConfig.NOTIFY_CHANNEL_ID, notification(3).getChannelId());
        assertEquals(ElamBar.class.getName(), screen(opens(notification(3))));
        // The service stores the notified load id, 1006, under last_bar_ids in the mine
        // preferences.
        assertEquals("1006", context().getSharedPreferences("mine", 0).getString("last_bar_ids", ""));
    }

    @Test
    public void aSupportReplyIsNotifiedMarkedReceivedAndOpensItsTicket() {
        loggedIn("101");
        String ticket = ticket();
        service(new Intent());
        // The reply is posted while the service is connected, so it arrives through the hub.
        JsonObject reply = EntryApi.supportReply(server, ticket, "بار شما فردا آماده می شود");
        waitFor("the message", () -> notification(AppConfig.ADMIN_MESSAGE_NOTIFY_ID) != null);
        Notification message = notification(AppConfig.ADMIN_MESSAGE_NOTIFY_ID);
        assertEquals("بار شما فردا آماده می شود", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor("received", () -> reply.has("messageStatus") && reply.get("messageStatus").getAsInt() == 4);
        // Opening the notification's intent shows the ticket with the reply.
        MessageDetails details = open(MessageDetails.class, opens(message));
        waitFor("the ticket", () -> text(details).contains("بار شما فردا آماده می شود"));
    }

    @Test
    public void aReplyPostedWhileOfflineArrivesOnConnect() {
        loggedIn("101");
        // Here the reply is posted before the service starts, so it must be delivered when the hub
        // connects.
        EntryApi.supportReply(server, ticket(), "پاسخ پشتیبانی");
        service(new Intent());
        waitFor("the message", () -> notification(AppConfig.ADMIN_MESSAGE_NOTIFY_ID) != null);
    }

    @Test
    public void aPostedNotificationOpensTheLoadsWhenItAnnouncesLoadsElsePush() {
        loggedIn("101");
        service(new Intent());
        // A post whose text announces a load opens the load list with the notify extra set.
        NotifyApi.postNotification(server, "بار جدید", "بار تهران به اصفهان اعلام شد");
        waitFor("the post", () -> notification(AppConfig.NOTIFICATION_ID) != null);
        Intent loads = opens(notification(AppConfig.NOTIFICATION_ID));
        assertEquals(ElamBar.class.getName(), screen(loads));
        assertTrue(loads.getBooleanExtra("notify", false));

        // A post without load wording reuses the same notification id but opens Push, which shows
        // its title and text.
        NotifyApi.postNotification(server, "تعطیلی", "دفتر فردا تعطیل است");
        waitFor("the second post", () -> screen(opens(notification(AppConfig.NOTIFICATION_ID))).equals(Push.class.getName()));
        String push = text(open(Push.class, opens(notification(AppConfig.NOTIFICATION_ID))));
        assertTrue(push, push.contains("تعطیلی") && push.contains("دفتر فردا تعطیل است"));
    }

    /** The text of the list's row at the position. */
    private static String rowText(RecyclerView list, int position) {
        // rows is called first so that the holder at the position is laid out;
        // findViewHolderForAdapterPosition returns null otherwise.
        rows(list);
        return text(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void anOpenLoadListAndDetailShowTheNewReservationCount() throws Exception {
        loggedIn("101");
        service(new Intent());
        ElamBar list = open(ElamBar.class);
        RecyclerView loads = list.findViewById(R.id.recycle);
        waitFor("the loads", () -> rows(loads).contains("مبدا: شهريار"));
        // Row 1 is the fully reserved load, with 0 remaining, whose count must change after the
        // cancellation below.
        assertTrue(rowText(loads, 1), rowText(loads, 1).contains("مبدا: شهريار") && rowText(loads, 1).contains("باقیمانده: 0"));
        loads.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardview1).performClick();
        ElamBarDetail detail = follow(list, ElamBarDetail.class);
        assertTrue(text(detail), text(detail).contains("باقیمانده: 0"));

        // Driver 102 cancels the reservation of load 1002.
        HttpURLConnection cancel = (HttpURLConnection) new URL(server.url() + "api/LoadReserveAPI/CancelReserveApp?reserveId=501").openConnection();
        cancel.setRequestProperty("Authorization", server.state.issueToken("102"));
        assertEquals(200, cancel.getResponseCode());
        // Neither screen is reopened: both must update from the hub event that the cancel
        // triggers, raising the remaining count from 0 to 1.
        waitFor("the new count", () -> text(detail).contains("باقیمانده: 1") && rowText(loads, 1).contains("باقیمانده: 1"));
    }

    @Test
    public void theMainPageSchedulesTheJobThatStartsTheService() {
        loggedIn("101");
        open(MainPage.class);
        // Opening the main page schedules the job, read here as the first pending job.
        JobInfo job = context().getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(NotificationServiceJob.class.getName(), job.getService().getClassName());
        // Returning false from onStartJob tells the scheduler the work is already done; the job
        // only starts the service.
        assertFalse("the job is over once the service is started",
                Robolectric.buildService(NotificationServiceJob.class).create().get().onStartJob(null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyNotification.class.getName(), screen(started));
        // The started service runs in the foreground with a notification.
        assertNotNull(shadowOf(service(started).get()).getLastForegroundNotification());
    }
}
