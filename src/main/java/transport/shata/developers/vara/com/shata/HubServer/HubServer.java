/*
 * Keeps one SignalR connection to the server's MainHub, authenticated with the token saved in the
 * "login" preferences, and passes three server events on to listeners registered under string
 * keys. start builds the connection, proxy and event subscriptions on its first full run; after
 * that it only restarts a disconnected connection. stop discards the connection, so the next start
 * rebuilds everything while keeping the registered listeners. Event payloads arrive as JSON
 * strings, are decoded with the app's Gson instance and reach listeners on the thread that owns
 * the handler. getMessages calls start first and then invokes the server.
 */
package transport.shata.developers.vara.com.shata.HubServer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.NullLogger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.Request;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;

import transport.shata.developers.vara.com.shata.Entity.DriverMessage;
import transport.shata.developers.vara.com.shata.Entity.Load;
import transport.shata.developers.vara.com.shata.Entity.NotificationPost;
import transport.shata.developers.vara.com.shata.Libraries.AppConfig;
import transport.shata.developers.vara.com.shata.Services.WebServices;

public class HubServer {
    private Context context;
    private HubConnection connection;
    private HubProxy hub = null;
    /**
     * The Credentials callback reads this field each time a request is prepared, so reassigning it
     * in start affects later requests on the same connection.
     */
    private String token = "";
    /**
     * Future of the latest connection.start(); getMessages waits on it before invoking the hub.
     */
    private SignalRFuture<Void> awaitConnection = null;

    /**
     * Listeners are keyed, so registering again under the same key replaces the earlier listener
     * instead of adding a second one.
     */
    private Map<String, HubServerListener.OnGetMessageListener> onGetMessageListeners = new HashMap<String, HubServerListener.OnGetMessageListener>();
    private Map<String, HubServerListener.OnSendMessageListener> onSendMessageListeners = new HashMap<String, HubServerListener.OnSendMessageListener>();
    private Map<String, HubServerListener.OnLoadChangeListener> onLoadChangeListeners = new HashMap<String, HubServerListener.OnLoadChangeListener>();
    private Map<String, HubServerListener.OnNotificationListener> onNotificationListeners = new HashMap<String, HubServerListener.OnNotificationListener>();


    /**
     * Created by the first full start with no-argument Handler, so dispatch happens on the Looper
     * of the thread that made that call.
     */
    private Handler handler;

    public HubServer(Context context) {
        this.context = context;
    }

    public void start() {

        try {
            // Cleared before reading, so a failed or empty preference read ends start without
            // connecting.
            token = "";
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                token = sharedPreferences.getString("newToken", "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Without a token nothing is built and hub stays null, which getMessages checks.
            if (token.isEmpty())
                return;
            Credentials credentials = new Credentials() {
                @Override
                public void prepareRequest(Request request) {
                    // The raw token is sent as the Authorization value with no scheme prefix
                    // added.
                    request.addHeader("Authorization", token);
                }
            };

            // Once the connection is built it is only restarted when Disconnected; listeners and
            // the proxy stay as they are. The restart is not waited for here; awaitConnection
            // holds it for callers that need the connection.
            if (handler != null && hub != null && awaitConnection != null && connection != null) {
                // A connection that is connecting or connected is left alone, so repeated start
                // calls don't open parallel connections.
                if (connection.getState() == ConnectionState.Disconnected) {
                    connection.setCredentials(credentials);
                    awaitConnection = connection.start();
                }
            } else {
                // Registers the Android HTTP component that the SignalR client uses; it must be
                // loaded before the HubConnection is built.
                Platform.loadPlatformComponent(new AndroidPlatformComponent());
                handler = new android.os.Handler();
                connection = new HubConnection(AppConfig.main_address, "", true, new NullLogger());
                connection.setCredentials(credentials);
                hub = connection.createHubProxy("MainHub");
                // Subscriptions go on the proxy before start, so they are in place for events that
                // arrive as soon as the connection opens.
                init();

                // The callback only logs transitions; it does not reconnect by itself.
                connection.stateChanged(new StateChangedCallback() {
                    @Override
                    public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                        Log.i("test", "hub connection changed :" + oldState.name() + " -> " + newState.name());
                        if (newState == ConnectionState.Connected) {
                        }
                    }
                });
                awaitConnection = connection.start();
                // Blocks the calling thread until the connection opens or fails. On failure the
                // exception skips the next call but leaves all four fields set, so the next start
                // takes the restart branch.
                awaitConnection.get();
                // Runs only after a successful first connect, never after a restart.
                WebServices.SendSentMessagesToDriver(context, null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init() {

        // Each subscription receives the payload JSON and an id, then posts to the handler so
        // decoding and listener calls run on the handler's thread instead of the thread that
        // delivered the event.
        hub.on("onGetMessage", new SubscriptionHandler2<String, String>() {
            @Override
            public void run(final String driverMessage, final String id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DriverMessage msg = AppConfig.gson.fromJson(driverMessage, DriverMessage.class);
                        // Null map values are skipped; HashMap iteration gives listeners no fixed
                        // order.
                        for (HubServerListener.OnGetMessageListener listener : onGetMessageListeners.values()) {
                            if (listener != null)
                                listener.onGetMessage(msg, id);
                        }

                    }
                });

            }
        }, String.class, String.class);
        hub.on("onNotification", new SubscriptionHandler2<String, String>() {
            @Override
            public void run(final String notification, final String id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationPost msg = AppConfig.gson.fromJson(notification, NotificationPost.class);
                        for (HubServerListener.OnNotificationListener listener : onNotificationListeners.values()) {
                            if (listener != null)
                                listener.onNotification(msg, id);
                        }

                    }
                });

            }
        }, String.class, String.class);
        hub.on("onLoadChange", new SubscriptionHandler2<String, String>() {
            @Override
            public void run(final String load, final String id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Load msg = AppConfig.gson.fromJson(load, Load.class);
                        for (HubServerListener.OnLoadChangeListener listener : onLoadChangeListeners.values()) {
                            if (listener != null)
                                listener.onLoadChange(msg, id);
                        }

                    }
                });

            }
        }, String.class, String.class);
    }

    public void stop() {

        try {
            // If no connection was ever built, the call throws inside the try and is only logged;
            // otherwise the null field makes the next start rebuild the connection, proxy,
            // subscriptions and handler.
            connection.stop();
            connection = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * start() may block while connecting, and a restarted connection is waited for; the invoke is
     * skipped when no hub exists, for example with no token, or when the connection fails.
     */
    public void getMessages(int messageId) {
        start();
        if (hub != null)
            try {
                // Waits for the latest start, including a restart that start itself did not wait
                // for.
                awaitConnection.get();
                // The done callback only logs completion.
                hub.invoke("getMessages", messageId).done(new Action<Void>() {
                    @Override
                    public void run(Void aVoid) throws Exception {
                        Log.i("test", "Get messages finished.");
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    public void addOnLoadChangeListener(String key, HubServerListener.OnLoadChangeListener onLoadChangeListener) {
        onLoadChangeListeners.put(key, onLoadChangeListener);
    }

    public void addOnGetMessageListener(String key, HubServerListener.OnGetMessageListener onGetMessageListener) {
        onGetMessageListeners.put(key, onGetMessageListener);
        Log.i("test", "onGetMessageListeners:" + Arrays.toString(onGetMessageListeners.values().toArray()));
    }

    public void addOnSendMessageListener(String key, HubServerListener.OnSendMessageListener onSendMessageListener) {
        onSendMessageListeners.put(key, onSendMessageListener);
    }

    public void addOnNotificationListener(String key, HubServerListener.OnNotificationListener onNotificationListener) {
        onNotificationListeners.put(key, onNotificationListener);
    }
}
