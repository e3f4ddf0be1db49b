/*
 * Part of the backend stand-in (see BackendServer): what the app's notification service calls
 * about support messages (the delivery status, the re-sending of those not yet received), and
 * the notifications that support staff post to the drivers over the hub.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NotifyApi {
    /** MessageStatusItems' values: a support message is Sent until the app reports it Received. */
    private static final int SENT = 2, RECEIVED = 4;

    static void register(BackendServer server) {
        State state = server.state;

        server.route("Api/DriverMessageApi/SetDriverMessageStatus", call -> {
            JsonObject message = state.find("messages", "driverMessageID", call.param("driverMessageID"));
            if (message == null)
                return Reply.status(404, "no such message");
            EntryApi.ownSurvey(state, call, message.get("driverSurveyID").getAsString());
            message.addProperty("messageStatus", Integer.parseInt(call.param("messageStatus")));
            return Reply.json(message);
        });

        // Support messages that have not reached the driver's device go out over the hub again.
        server.route("Api/DriverMessageApi/SendSentMessagesToDriver", call -> {
            JsonArray sent = new JsonArray();
            for (JsonElement survey : state.where("surveys", "driverID", call.driver().get("driverID").getAsString()))
                for (JsonElement each : state.where("messages", "driverSurveyID", survey.getAsJsonObject().get("driverSurveyID").getAsString())) {
                    JsonObject message = each.getAsJsonObject();
                    int status = message.has("messageStatus") ? message.get("messageStatus").getAsInt() : SENT;
                    if (!message.get("status").getAsBoolean() && status < RECEIVED) {
                        EntryApi.deliver(server, survey.getAsJsonObject(), message);
                        sent.add(message);
                    }
                }
            return Reply.json(sent);
        });
    }

    /**
     * Support posts a notification to every driver, as its staff would: it is stored and sent
     * over the hub under NotificationPost's field names.
     */
    public static JsonObject postNotification(BackendServer server, String headings, String contents) {
        synchronized (server.state) {
            JsonObject post = new JsonObject();
            post.addProperty("app_id", "driver");
            post.addProperty("contents", contents);
            post.addProperty("headings", headings);
            int id = server.state.nextId();
            JsonObject stored = post.deepCopy();
            stored.addProperty("notificationID", id);
            server.state.table("notifications").add(stored);
            server.hub.broadcast("onNotification", post.toString(), String.valueOf(id));
            return stored;
        }
    }
}
