/*
 * Stand-in for the ASP.NET SignalR Java client, which no registry serves: only the members
 * HubServer calls, talking to the hub of the server stand-in (stubs/server) by long polling.
 */
package microsoft.aspnet.signalr.client.hubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.Request;

/**
 * One connection to the hub endpoint under url + "signalr": connect gives a token, a thread
 * long-polls for the hub's events and hands each to its proxy, invoke posts a call.
 */
public class HubConnection {
    private final String url;
    private Credentials credentials;
    private StateChangedCallback stateChangedCallback;
    private volatile ConnectionState state = ConnectionState.Disconnected;
    private final Map<String, HubProxy> proxies = new HashMap<>();
    private volatile String connectionToken;
    private volatile HttpURLConnection pollRequest;

    /**
     * The queryString and logger arguments are ignored here, unlike the library client, which adds
     * the query string to its requests and writes its log through the logger.
     */
    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url : url + "/";
        this.url = useDefaultUrl ? base + "signalr/" : base;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(), proxy);
        return proxy;
    }

    public void stateChanged(StateChangedCallback callback) {
        stateChangedCallback = callback;
    }

    public ConnectionState getState() {
        return state;
    }

    public SignalRFuture<Void> start() {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        setState(ConnectionState.Connecting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the library, which first negotiates with the server and picks a
                    // transport, this posts straight to connect and then only long-polls.
                    connectionToken = new JSONObject(send("connect", null)).getString("ConnectionToken");
                } catch (Exception e) {
                    setState(ConnectionState.Disconnected);
                    future.triggerError(e);
                    return;
                }
                setState(ConnectionState.Connected);
                future.setResult(null);
                poll();
            }
        }, "signalr-poll").start();
        return future;
    }

    public void stop() {
        String token = connectionToken;
        connectionToken = null;
        HttpURLConnection request = pollRequest;
        if (request != null)
            request.disconnect();
        if (token != null) {
            try {
                send("abort?connectionToken=" + URLEncoder.encode(token, "UTF-8"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setState(ConnectionState.Disconnected);
    }

    private void poll() {
        String token;
        while ((token = connectionToken) != null) {
            try {
                JSONArray messages = new JSONObject(send("poll?connectionToken=" + URLEncoder.encode(token, "UTF-8"), null)).getJSONArray("M");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    HubProxy proxy = proxies.get(message.getString("H").toLowerCase());
                    if (proxy != null)
                        proxy.dispatch(message.getString("M"), message.getJSONArray("A"));
                }
            } catch (Exception e) {
                // Any failed poll ends the connection as Disconnected here; the library client
                // would instead move to a reconnecting state and try again.
                if (connectionToken != null) {
                    connectionToken = null;
                    setState(ConnectionState.Disconnected);
                }
            }
        }
    }

    SignalRFuture<Void> invoke(final JSONObject call) {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send("send?connectionToken=" + URLEncoder.encode(String.valueOf(connectionToken), "UTF-8"), call.toString());
                    future.setResult(null);
                } catch (Exception e) {
                    future.triggerError(e);
                }
            }
        }, "signalr-send").start();
        return future;
    }

    private void setState(ConnectionState newState) {
        ConnectionState oldState = state;
        state = newState;
        if (oldState != newState && stateChangedCallback != null)
            stateChangedCallback.stateChanged(oldState, newState);
    }

    /**
     * A POST to the hub endpoint with the credentials' headers; the reply's text, or an
     * IOException for a reply that is not 200.
     */
    private String send(String path, String body) throws IOException {
        HttpURLConnection request = (HttpURLConnection) new URL(url + path).openConnection();
        if (path.startsWith("poll"))
            pollRequest = request;
        try {
            request.setRequestMethod("POST");
            request.setDoOutput(true);
            request.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (credentials != null) {
                Request headers = new Request();
                credentials.prepareRequest(headers);
                for (Map.Entry<String, String> header : headers.getHeaders().entrySet())
                    request.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = request.getOutputStream();
            out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
            out.close();
            if (request.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("hub answered " + request.getResponseCode());
            InputStream in = request.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                reply.write(buffer, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } finally {
            request.disconnect();
        }
    }
}
