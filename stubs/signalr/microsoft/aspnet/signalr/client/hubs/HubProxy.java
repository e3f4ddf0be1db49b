/*
 * Stand-in for the ASP.NET SignalR Java client, which no registry serves: only the members
 * HubServer calls, talking to the hub of the server stand-in (stubs/server) by long polling.
 */
package microsoft.aspnet.signalr.client.hubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * One hub on a connection: the handlers of its events and the calls made to it.
 */
public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription<?, ?>> subscriptions = new HashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    public <E1, E2> void on(String eventName, SubscriptionHandler2<E1, E2> handler, Class<E1> type1, Class<E2> type2) {
        subscriptions.put(eventName.toLowerCase(), new Subscription<>(handler, type1, type2));
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        JSONObject call = new JSONObject();
        try {
            call.put("H", hubName);
            call.put("M", method);
            call.put("A", new JSONArray(java.util.Arrays.asList(args)));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return connection.invoke(call);
    }

    void dispatch(String eventName, JSONArray args) throws Exception {
        Subscription<?, ?> subscription = subscriptions.get(eventName.toLowerCase());
        if (subscription != null)
            subscription.run(args);
    }

    private static class Subscription<E1, E2> {
        private final SubscriptionHandler2<E1, E2> handler;
        private final Class<E1> type1;
        private final Class<E2> type2;

        Subscription(SubscriptionHandler2<E1, E2> handler, Class<E1> type1, Class<E2> type2) {
            this.handler = handler;
            this.type1 = type1;
            this.type2 = type2;
        }

        void run(JSONArray args) throws Exception {
            // Arguments arrive as their JSON text, so only String types cast here; the real client
            // deserializes into the given classes.
            handler.run(type1.cast(args.get(0).toString()), type2.cast(args.get(1).toString()));
        }
    }
}
