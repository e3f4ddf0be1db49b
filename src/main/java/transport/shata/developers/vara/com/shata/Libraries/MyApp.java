package transport.shata.developers.vara.com.shata.Libraries;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import transport.shata.developers.vara.com.shata.HubServer.HubServer;

/**
 * The application: holds the one Volley queue every request goes through and the one hub
 * connection the service and the load screens share.
 */
public class MyApp extends Application {

    private static MyApp mInstance;
    private RequestQueue mRequestQueue;
    private HubServer hubServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until the Application's onCreate has run.
        mInstance = this;
    }

    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Every caller in these files uses the tag "req_login", so cancelling by that tag cancels
        // them all.
        req.setTag(tag);
        // The queue is created on the first request, with the application context.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mRequestQueue.add(req);
    }

    public synchronized HubServer getHubServer() {
        if (hubServer == null)
            hubServer = new HubServer(getApplicationContext());
        return hubServer;
    }
}
