/*
 * Runs as a long-lived background service that keeps a driver informed through local
 * notifications. onCreate creates the notification channels, goes foreground on Android O and
 * later, and builds three self-rescheduling Runnables on main-thread Handlers. One posts the
 * device location every five minutes, one sends the current GPS position to the server every 350
 * seconds and raises a single alert when loads come back, and one restarts the hub connection
 * every 17 seconds while online. onStartCommand cancels and reposts these loops and registers the
 * hub listeners, and onDestroy cancels the loops and stops the hub. The two hub callbacks share
 * one timestamp that mutes sound for bursts.
 */
package transport.shata.developers.vara.com.shata.Services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.shata.developers.vara.com.shata.Entity.DriverMessage;
import transport.shata.developers.vara.com.shata.Entity.MessageStatusItems;
import transport.shata.developers.vara.com.shata.Entity.NotificationPost;
import transport.shata.developers.vara.com.shata.Freights.ElamBar;
import transport.shata.developers.vara.com.shata.GPS.GPSTracker;
import transport.shata.developers.vara.com.shata.HubServer.HubServerListener;
import transport.shata.developers.vara.com.shata.Inbox.MessageDetails;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;

import transport.shata.developers.vara.com.shata.Libraries.MyApp;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.PushNotification.Push;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class MyNotification extends Service implements HubServerListener.OnGetMessageListener, HubServerListener.OnNotificationListener {

    /**
     * Used both as the foreground notification id and as the request code of the restart
     * PendingIntent in onTaskRemoved.
     */
    private static final int MY_NOTIFICATION_ID = 1;

    private Notification myNotification;
    private NotificationManager notificationManager;
    private List<ArrayList<String>> detailsinfo = new ArrayList<>();
    /**
     * Wall-clock millis of the last hub-driven notification, written by both onGetMessage and
     * onNotification; it starts at 0, so the first one always has a huge diff and plays sound.
     */
    private long lastMessageNotifyTime;

    private Handler handler;
    private Runnable msg;
    private Handler handlermahdude;
    private Runnable mahdudeRunnable;

    private Context context;
    private Handler aliveSignalRHandler;
    private Runnable aliveSignalRRunnable;
    private SharedPreferences sp;
    private Handler handle_messages;
    private Runnable ra;
    private Handler sendLocationHandler;
    private Runnable sendLocationRunnable;
    private int idName = 0;
    /**
     * Last fix read by the range-check loop and used by mahdude() to build its query; both are
     * reset to 0 when no fix can be had.
     */
    private double currentLocLon, currentLocLat;
    private int    count = 1001;
    GPSTracker gpsTracker;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service; nothing can bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Channels must exist before startForeground posts the launching notification on the start
        // channel.
        setNotificationChannels();
        // A service launched through startForegroundService must call startForeground promptly, so
        // it is done first thing in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(MY_NOTIFICATION_ID, createLaunchingNotification());

        // Kept so the Runnables and Volley callbacks below can build Intents and reach system
        // services.
        context = this;
        gpsTracker = new GPSTracker(this);
        // Handlers built without a Looper bind to the creating thread's looper, the main thread
        // here, so every periodic task and its network setup runs on the UI thread.
        handlermahdude = new Handler();
        sendLocationHandler = new Handler();
        aliveSignalRHandler = new Handler();

        sendLocationRunnable       = new Runnable() {
            @Override
            public void run() {
                // Rescheduled before the work, so the next run is queued 300000 ms (five minutes)
                // after this one starts, whatever send_location does.
                sendLocationHandler.postDelayed(this, 300000);
                send_location();
            }
        };

        mahdudeRunnable = new Runnable() {
            @Override
            public void run() {
                // After the first run, which onStartCommand delays by 450 s, the loop runs every
                // 350000 ms.
                handlermahdude.postDelayed(this, 350000);
                // The server is queried only with a real fix; otherwise the coordinates are zeroed
                // and no request goes out this round.
                if (gpsTracker.canGetLocation()) {
                    currentLocLon = gpsTracker.getLongitude();
                    currentLocLat = gpsTracker.getLatitude();
                    mahdude();
                } else {
                    currentLocLat = 0;
                    currentLocLon = 0;
                }
            }
        };

        // Keeps the hub connection alive while the device is online
        aliveSignalRRunnable       = new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked on every tick, and start() on the hub is attempted only
                // when a network is connected.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                if (isConnected) {
                    MyApp.getInstance().getHubServer().start();
                }

                // Rescheduled at the end whether or not a network was found, so the hub is started
                // again within 17 s of connectivity returning.
                aliveSignalRHandler.postDelayed(this, 17000);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Removing pending callbacks before posting keeps repeated starts (sticky restarts, the
        // job, the restart alarm) from stacking duplicate loops.
        sendLocationHandler.removeCallbacks(sendLocationRunnable);
        handlermahdude.removeCallbacks(mahdudeRunnable);
        aliveSignalRHandler.removeCallbacks(aliveSignalRRunnable);

        // Staggered first runs: the location post after 1 s, the range check after 450 s, and the
        // hub keep-alive immediately.
        sendLocationHandler.postDelayed(sendLocationRunnable, 1000);
        handlermahdude.postDelayed(mahdudeRunnable, 1000 * 450);
        aliveSignalRHandler.post(aliveSignalRRunnable);

        // Both listeners are registered on every start under the same key "MyNotification".
        MyApp.getInstance().getHubServer().addOnGetMessageListener("MyNotification", this);
        MyApp.getInstance().getHubServer().addOnNotificationListener("MyNotification", this);

        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand again, with a null Intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedule a restart of the service shortly after the task is removed
        PendingIntent restartServicePI = PendingIntent.getService(
                this, MY_NOTIFICATION_ID,
                new Intent(getApplicationContext(), MyNotification.class),
                PendingIntent.FLAG_ONE_SHOT);

        // A one-shot service PendingIntent fired by the alarm restarts this service about 3000 ms
        // after the task is swiped away.
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so while asleep the restart waits until the
        // device wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000, restartServicePI);

        Log.i("test", "onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification as the service goes foreground-free.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);

        // All three loops are cancelled so no Runnable runs against a destroyed service.
        sendLocationHandler.removeCallbacks(sendLocationRunnable);
        handlermahdude.removeCallbacks(mahdudeRunnable);
        aliveSignalRHandler.removeCallbacks(aliveSignalRRunnable);

        // A failing hub stop is only logged, so super.onDestroy is still reached.
        try {
            MyApp.getInstance().getHubServer().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Posts one location sample. It returns early when offline or when no usable fix exists.
     */
    private void send_location() {
        if (!Utils.isInternetConnected(this))
            return;

        double        lat = 0.0;
        double        lon = 0.0;
        boolean canGetLoc = false;

        // Coordinates are read only when getLocation() returns non-null, and canGetLoc records
        // that.
        if (gpsTracker.getLocation() != null) {
            lat       = gpsTracker.getLatitude();
            lon       = gpsTracker.getLongitude();
            canGetLoc = true;
        }

        // A (0, 0) position counts as no fix. With a null location both stay 0.0 and nothing is
        // sent, so every request that does go out carries canGetLoc true.
        if (lat == 0 && lon == 0)
            return;

        SharedPreferences sp = getSharedPreferences("mine", MODE_PRIVATE);
        // The driver id comes from the "mine" preferences (empty if absent); the response is only
        // logged and errors are ignored.
        WebServices.sendLocation(context, sp.getString("driverid", ""), lat, lon, canGetLoc, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("sendLocation", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Asks the server for loads after the stored cursor "last_bar_id" (default "0") for this
     * driver and posts one notification per returned load.
     */
    private void notification_freight() {
        SharedPreferences sp = getSharedPreferences("mine", MODE_PRIVATE);
        StringRequest    req = new StringRequest(Request.Method.GET,
                AppConfig.notifyFreights() + sp.getString("last_bar_id", "0") + "&driverid=" + sp.getString("driverid", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("jjjjjj", response);

                            // A response that is not a JSON array lands in the JSONException
                            // catch, and no notification is posted.
                            JSONArray    ja = new JSONArray(response);
                            SharedPreferences sp = getSharedPreferences("elame", MODE_PRIVATE);
                            SharedPreferences.Editor edit;

                            if (ja.length() > 0) {

                                // All notifications in the batch share this one PendingIntent
                                // (request code 0), each opening the same load list screen.
                                Intent intent = new Intent(context, ElamBar.class);
                                PendingIntent contentIntent = PendingIntent.getActivity(context,
                                        0, intent, 0);

                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    // The last element's loadID becomes the cursor for the next
                                    // query; an empty array leaves the cursor unchanged.
                                    if (i == ja.length() - 1) {
                                        edit = getSharedPreferences("mine", MODE_PRIVATE).edit();
                                        edit.putString("last_bar_id", jo.getString("loadID"));
                                        edit.apply();
                                        edit.commit();
                                    }

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                            .setSmallIcon(R.mipmap.ic_launchering)
                                            .setContentIntent(contentIntent)
                                            .setAutoCancel(true)
                                            .setNumber(i)
                                            .setSound(RingtoneManager.getDefaultUri
                                                    (RingtoneManager.TYPE_NOTIFICATION))
                                            .setContentTitle("بار جدید از ایرانبار در دسترس است")
                                            .setContentText("مبدا:" + jo.getString("loadSource") +
                                                    "  مقصد:" + jo.getString("loadDestination"));


                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // The notification id is the array index, so a batch of three
                                    // uses ids 0, 1 and 2, and a later batch replaces
                                    // notifications at the same indexes.
                                    notificationManager.notify(i, builder.build());

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends the raw "newToken" from the "login" preferences as the
                // Authorization header, or an empty value if none is stored.
                Map<String, String> params      = new HashMap<String, String>();
                SharedPreferences   spa         = getSharedPreferences("login", MODE_PRIVATE);
                String              stringAuth = spa.getString("newToken", "");
                params.put("Authorization", stringAuth);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sp     = getSharedPreferences("mine", MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("DriverID", sp.getString("driverid", ""));
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(req, "req_login");
        // The request uses a 10000 ms timeout and 0 retries, so one failed attempt is simply
        // dropped.
        req.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches support messages newer than the stored "msg_date" (default a single space) for the
     * driver id (default "0").
     */
    private void messages_no() {
        SharedPreferences sp = getSharedPreferences("mine", MODE_PRIVATE);
        SharedPreferences sps = getSharedPreferences("elame", MODE_PRIVATE);
        StringRequest req = new StringRequest(Request.Method.GET,
                AppConfig.messagesNotify() + sp.getString("driverid", "0") +"&MessageDate=" +  sps.getString("msg_date"," "),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("ssssss", response);
                            JSONArray ja = new JSONArray(response);
                            SharedPreferences sp = getSharedPreferences("elame", MODE_PRIVATE);
                            if (ja.length() > 0) {

                                for (int j = 0; j < ja.length(); j++) {

                                    JSONObject jo = ja.getJSONObject(j);
                                    // The "nof" flag in the "elame" preferences gates notifying,
                                    // and it is set true after the first element. Only the first
                                    // element of a non-empty response notifies while the flag is
                                    // false; once true, nothing more is posted here.
                                    if (sp.getBoolean("nof", false) == false) {
                                        Intent intent = new Intent(context, MessageDetails.class);
                                        intent.putExtra("message_id", jo.getString("driverSurveyID"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        // The request code j gives each element its own
                                        // PendingIntent, and FLAG_UPDATE_CURRENT replaces the
                                        // message_id extra of an existing one with the same code.
                                        PendingIntent contentIntent = PendingIntent.getActivity(context,
                                                j, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                                .setSmallIcon(R.mipmap.ic_launchering)
                                                .setContentIntent(contentIntent)
                                                .setAutoCancel(true)
                                                .setNumber(j)
                                                .setSound(RingtoneManager.getDefaultUri
                                                        (RingtoneManager.TYPE_NOTIFICATION))
                                                .setContentTitle("پیام جدید از پشتیبانی")
                                                .setContentText("");
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        // The index doubles as the notification id, so it overlaps
                                        // the ids used by the load batches above.
                                        notificationManager.notify(j, builder.build());


                                    }
                                    SharedPreferences.Editor edit = getSharedPreferences("elame", MODE_PRIVATE).edit();
                                    edit.putBoolean("nof", true);
                                    edit.commit();
                                    edit.apply();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                String stringAuth = sp.getString("newToken", "");
                params.put("Authorization", stringAuth);
                return params;
            }

        };

        MyApp.getInstance().addToRequestQueue(req, "req_login");
        req.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends the current coordinates and the cursor "last_bar_ids", which is separate from
     * "last_bar_id", to the range endpoint. Any non-empty result advances the cursor and posts one
     * alert.
     */
    private void mahdude() {
        SharedPreferences sp = getSharedPreferences("mine", MODE_PRIVATE);
        // Logs the same URL that the request below is built from.
        Log.e("dddddd", AppConfig.mahdude() + sp.getString("last_bar_ids", "0") + "&Lat=" + String.valueOf(currentLocLat) + "&Long=" + String.valueOf(currentLocLon));

        StringRequest req = new StringRequest(Request.Method.GET,
                AppConfig.mahdude() + sp.getString("last_bar_ids", "0") + "&Lat=" + String.valueOf(currentLocLat) + "&Long=" + String.valueOf(currentLocLon),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("reserver range", response);
                            JSONArray     ja = new JSONArray(response);
                            SharedPreferences.Editor editor;
                            if (ja.length() > 0) {
                                // The loop only serves to store the last element's loadID as the
                                // new cursor; no per-load notification is made.
                                for (int i = 0; i < ja.length(); i++) {

                                    JSONObject jo = ja.getJSONObject(i);

                                    if (i == ja.length() - 1) {
                                        editor = getSharedPreferences("mine", MODE_PRIVATE).edit();
                                        editor.putString("last_bar_ids", jo.getString("loadID"));
                                        editor.apply();
                                        editor.commit();

                                    }

                                }

                                Intent intent = new Intent(context, ElamBar.class);
                                PendingIntent contentIntent = PendingIntent.getActivity(context,
                                        0, intent, 0);


                                // This builder names the general channel explicitly so the alert
                                // shows on Android O and later.
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppConfig.NOTIFY_CHANNEL_ID)
                                        .setSmallIcon(R.mipmap.ic_launchering)
                                        .setContentIntent(contentIntent)
                                        .setAutoCancel(true)
                                        .setNumber(1)
                                        .setSound(RingtoneManager.getDefaultUri
                                                (RingtoneManager.TYPE_NOTIFICATION))
                                        .setContentTitle("یک پیام جدید از ایرانبار")
                                        .setContentText("شما در محدوده ی رزرو بار هستید برای رزرو بار جدید کلیک نمائید.");


                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // The fixed id 3 makes each new hit replace the previous alert
                                // instead of stacking.
                                notificationManager.notify(3, builder.build());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                String stringAuth = sp.getString("newToken", "");
                params.put("Authorization", stringAuth);
                return params;
            }

        };

        MyApp.getInstance().addToRequestQueue(req, "req_login");
        // The timeout is 12000 ms (10 * 1200), with no retries.
        req.setRetryPolicy(new DefaultRetryPolicy(
                10 * 1200,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Builds the ongoing notification required for startForeground, opening the main page when
     * tapped.
     */
    private Notification createLaunchingNotification() {
        Intent notificationIntent = new Intent(this, MainPage.class);

        Notification.Builder builder;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // On O and later the builder is tied to the start channel, which setNotificationChannels
        // created with IMPORTANCE_NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new Notification.Builder(this, AppConfig.NOTIFY_START_CHANNEL_ID);
        else
            builder = new Notification.Builder(this);

        builder.setContentTitle("سرویس ایرانبار");
        builder.setContentText("در حال اجرا ...");
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launchering);

        // Minimum priority keeps the status entry as unobtrusive as possible on pre-O versions,
        // where channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            builder.setPriority(Notification.PRIORITY_MIN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this asks the system to cancel the notification 1 ms after posting,
            // and no badge icon is shown.
            builder.setTimeoutAfter(1);
            builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
        }

        // Notification.Builder.build() exists only from Jelly Bean on, so older versions get null.
        // The only caller runs on O and later, where the result is non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return builder.build();
        else
            return null;
    }

    /**
     * Registers the two channels used by this service. Recreating an existing channel id changes
     * nothing but its name, so calling this on every onCreate is harmless.
     */
    private void setNotificationChannels() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The start channel has no importance and no badge, to keep the foreground entry
            // quiet.
            NotificationChannel channel = new NotificationChannel(AppConfig.NOTIFY_START_CHANNEL_ID, "نمایش اعلان سرویس ایرانبار", NotificationManager.IMPORTANCE_NONE);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);

            // The general channel has default importance and carries the load and message alerts.
            channel = new NotificationChannel(AppConfig.NOTIFY_CHANNEL_ID, "ایرانبار", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

    }

    @Override
    public void onGetMessage(DriverMessage message, String fromUser) {
        NotificationCompat.Builder builder;

        Date curDate = new Date();
        long curTime = curDate.getTime();

        // The gap is measured against the last hub notification of either kind.
        long diff = curTime - lastMessageNotifyTime;

        Intent intent = new Intent(context, MessageDetails.class);
        intent.putExtra("message_id", message.getDriverSurveyID() + "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The fixed request code, together with FLAG_UPDATE_CURRENT, updates the same
        // PendingIntent so its message_id always points at the newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppConfig.ADMIN_MESSAGE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new NotificationCompat.Builder(this, AppConfig.NOTIFY_CHANNEL_ID);
        else
            builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.mipmap.ic_launchering);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setContentTitle("پیام جدید از پشتیبانی");
        builder.setContentText(message.getComment());

        // Avoid playing the sound for notifications arriving in quick succession
        if (diff > 1000)
            builder.setSound(ringUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed notify id means a newer message replaces the previous one; for example,
        // messages 400 ms apart leave only the second, shown silently.
        notificationManager.notify(AppConfig.ADMIN_MESSAGE_NOTIFY_ID, builder.build());

        // The timestamp is updated after posting, so a steady stream of messages arriving under 1
        // s apart stays silent after the first.
        lastMessageNotifyTime = curTime;

        // Reports the message as Received to the server with no response or error listeners.
        WebServices.setMessageStatus(getBaseContext(), message.getDriverMessageID(), MessageStatusItems.Received.getValue(), null, null);
    }

    @Override
    public void onNotification(NotificationPost post, String fromUser) {
        NotificationCompat.Builder builder;

        Date   curDate = new Date();
        long   curTime = curDate.getTime();
        long   diff    = curTime - lastMessageNotifyTime;
        Intent intent;

        // The target screen is chosen by substring match on the contents: either of the two fixed
        // phrases opens the load list with "notify" set; anything else opens the push viewer with
        // the title and text.
        if (post.getContents().contains("اعلام شد") || post.getContents().contains("دوباره قابل")) {
            intent = new Intent(context, ElamBar.class);
            // NEW_TASK is needed to launch from outside an activity, and REORDER_TO_FRONT brings
            // an existing instance forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("notify", true);
        } else {
            intent = new Intent(context, Push.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("title", post.getHeadings());
            intent.putExtra("desc" , post.getContents());
        }

        // Like messages, posts share one request code and one notify id, so each new post replaces
        // the previous one and its target.
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppConfig.NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri           ringUri      = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new NotificationCompat.Builder(this, AppConfig.NOTIFY_CHANNEL_ID);
        else
            builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.mipmap.ic_launchering);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        builder.setContentTitle(post.getHeadings());
        builder.setContentText(post.getContents());

        // This shares the 1000 ms sound gate with onGetMessage, so a post arriving right after a
        // message is silent.
        if (diff > 1000)
            builder.setSound(ringUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(AppConfig.NOTIFICATION_ID, builder.build());

        lastMessageNotifyTime = curTime;
    }
}
