/*
 * Part of the backend stand-in (see BackendServer): the "MainHub" SignalR hub under /signalr,
 * reached by the client stand-in in stubs/signalr. A connection is opened with a driver's login
 * token; the hub's events wait in its queue until the client's next poll takes them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Hub {
    private static class Connection {
        final String driverId;
        final BlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();

        Connection(String driverId) {
            this.driverId = driverId;
        }
    }

    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private volatile boolean stopped;

    Hub(BackendServer server) {
        server.route("signalr/connect", call -> {
            String token = UUID.randomUUID().toString();
            connections.put(token, new Connection(call.driver().get("driverID").getAsString()));
            JsonObject reply = new JsonObject();
            reply.addProperty("ConnectionToken", token);
            return Reply.json(reply);
        });
        server.route("signalr/poll", call -> {
            final Connection connection = connections.get(call.param("connectionToken"));
            if (connection == null)
                return Reply.status(404, "unknown connection");
            return Reply.later(() -> {
                JsonArray messages = new JsonArray();
                try {
                    JsonObject first = stopped ? null : connection.events.poll(5, TimeUnit.SECONDS);
                    if (first != null) {
                        messages.add(first);
                        ArrayList<JsonObject> rest = new ArrayList<>();
                        connection.events.drainTo(rest);
                        rest.forEach(messages::add);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                JsonObject reply = new JsonObject();
                reply.add("M", messages);
                return Reply.json(reply);
            });
        });
        // This stub ignores the sent invocation and answers an empty object, whereas an ASP.NET
        // SignalR server runs the hub method and replies with the invocation's id and result.
        server.route("signalr/send", call -> Reply.json(new JsonObject()));
        server.route("signalr/abort", call -> {
            connections.remove(call.param("connectionToken"));
            return Reply.json(new JsonObject());
        });
    }

    /** Whether the driver has a hub connection open. */
    public boolean connected(String driverId) {
        for (Connection connection : connections.values())
            if (connection.driverId.equals(driverId))
                return true;
        return false;
    }

    /** Ends the driver's connections, as a restart of the hub would: their next poll is refused. */
    public void drop(String driverId) {
        connections.values().removeIf(connection -> connection.driverId.equals(driverId));
    }

    /** Sends the event, with its JSON payload and id as the two arguments, to the driver's connections. */
    public void send(String driverId, String event, String payload, String id) {
        for (Connection connection : connections.values())
            if (driverId == null || connection.driverId.equals(driverId))
                connection.events.add(event(event, payload, id));
    }

    /** Sends the event to every open connection. */
    public void broadcast(String event, String payload, String id) {
        send(null, event, payload, id);
    }

    private static JsonObject event(String event, String payload, String id) {
        JsonObject message = new JsonObject();
        message.addProperty("H", "MainHub");
        message.addProperty("M", event);
        JsonArray args = new JsonArray();
        args.add(payload);
        args.add(id);
        message.add("A", args);
        return message;
    }

    void stop() {
        stopped = true;
        connections.clear();
    }
}
