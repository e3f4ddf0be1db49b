/*
 * Part of the backend stand-in (see BackendServer): contact numbers, registration, login,
 * password recovery, profile, credit sum and the support tickets with their messages.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class EntryApi {

    static void register(BackendServer server) {
        State state = server.state;

        server.route("api/ContactApi/GetContact", call -> Reply.json(state.table("contact").get(0)));

        server.route("api/DriverApi/GetDriverInfo", call -> {
            JsonObject driver = state.find("drivers", "driverSmartCard", call.param("DriverSmartCard"));
            if (driver == null || !driver.get("carSmartCard").getAsString().equals(call.param("CarSmartCard")))
                return Reply.message("msg", "راننده ای با این کارت های هوشمند یافت نشد.");
            if (!driver.get("password").isJsonNull())
                return Reply.message("msg", "این راننده قبلا ثبت نام کرده است.");
            JsonObject info = new JsonObject();
            for (String key : new String[]{"driverName", "driverFamily", "fatherName", "meliCode", "driverSmartCard",
                    "expirSmartCard", "plateNo", "plateSerial", "carModel", "carSmartCard", "mobile", "driverID", "drvLicenceNr"})
                info.add(key, driver.get(key));
            return Reply.json(info);
        });

        server.route("Api/DriverApi/AddDriverApp", call -> {
            JsonObject driver = state.find("drivers", "driverID", call.param("DriverId"));
            if (driver == null)
                return Reply.status(404, "unknown driver");
            driver.addProperty("mobile", call.param("Mobile"));
            driver.addProperty("password", call.param("driverPassword"));
            JsonObject reply = new JsonObject();
            reply.add("driverID", driver.get("driverID"));
            return Reply.json(reply);
        });

        server.route("api/DriverApi/LoginDriver", call -> {
            JsonObject driver = state.find("drivers", "mobile", call.param("Mobile"));
            if (driver == null || driver.get("password").isJsonNull()
                    || !driver.get("password").getAsString().equals(call.param("driverPassword"))) {
                JsonObject refused = new JsonObject();
                refused.addProperty("msg", "شماره همراه یا رمز عبور اشتباه است.");
                return Reply.json(refused);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("token", state.issueToken(driver.get("driverID").getAsString()));
            for (String key : new String[]{"driverID", "driverName", "driverFamily", "mobile"})
                reply.add(key, driver.get(key));
            return Reply.json(reply);
        });

        server.route("api/DriverApi/GetForgetPassword", call -> {
            JsonObject driver = state.find("drivers", "mobile", call.param("mobile"));
            if (driver == null || driver.get("password").isJsonNull())
                return Reply.message("Message", "شماره همراه وارد شده در سامانه ثبت نشده است.");
            return Reply.message("Message", "رمز عبور شما به شماره همراه " + driver.get("mobile").getAsString() + " پیامک شد.");
        });

        server.route("Api/DriverApi/GetDriverByDriverId", call -> {
            JsonObject driver = ownDriver(call, call.param("DriverId"));
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"driverName", "driverFamily", "mobile", "driverSmartCard", "carSmartCard"})
                reply.add(key, driver.get(key));
            return Reply.json(reply);
        });

        server.route("api/DriverApi/EditDriverApp", call -> {
            JsonObject driver = ownDriver(call, call.param("DriverID"));
            driver.addProperty("mobile", call.param("mobile"));
            if (!call.param("DriverPassword").isEmpty())
                driver.addProperty("password", call.param("DriverPassword"));
            return Reply.message("msg", "اطلاعات شما با موفقیت ویرایش شد.");
        });

        server.route("api/DriverCreditApi/GetCreditSum", call -> {
            JsonObject driver = ownDriver(call, call.param("id"));
            JsonObject reply = new JsonObject();
            reply.add("Result", driver.get("credit"));
            return Reply.json(reply);
        });

        server.route("Api/driverSurveyApi/AddDriverSurvey", call -> {
            JsonObject driver = ownDriver(call, call.param("DriverID"));
            JsonObject survey = new JsonObject();
            survey.addProperty("driverSurveyID", state.nextId());
            survey.add("driverID", driver.get("driverID"));
            survey.addProperty("subject", call.param("Subject"));
            survey.addProperty("comment", call.param("Comment"));
            survey.addProperty("status", 0);
            survey.addProperty("surveyDate", now());
            state.table("surveys").add(survey);
            return Reply.json(survey);
        });

        server.route("Api/driverSurveyApi/GetAllDriverSurvey", call -> {
            ownDriver(call, call.param("id"));
            return Reply.json(state.where("surveys", "driverID", call.param("id")));
        });

        server.route("Api/driverMessageApi/GetAllDriverMessageBySurveyId", call -> {
            JsonObject survey = ownSurvey(state, call, call.param("surveyid"));
            JsonObject reply = new JsonObject();
            reply.add("firstSubject", survey.get("subject"));
            reply.add("firstComment", survey.get("comment"));
            reply.add("driverMessage", state.where("messages", "driverSurveyID", survey.get("driverSurveyID").getAsString()));
            return Reply.json(reply);
        });

        server.route("Api/driverMessageApi/AddDriverMessage", call -> {
            JsonObject survey = ownSurvey(state, call, call.param("DriverSurveyID"));
            return Reply.json(addMessage(state, survey, call.param("subject"), call.param("Comment"), true));
        });

        server.route("Api/DriverSurveyApi/DeleteDriverSurvey", call -> {
            JsonObject survey = ownSurvey(state, call, call.param("id"));
            state.table("surveys").remove(survey);
            for (Iterator<JsonObject> i = state.table("messages").iterator(); i.hasNext(); )
                if (i.next().get("driverSurveyID").equals(survey.get("driverSurveyID")))
                    i.remove();
            return Reply.json(survey);
        });
    }

    /**
     * Support answers a ticket, as its staff would: the reply is stored and sent to the driver
     * over the hub.
     */
    public static JsonObject supportReply(BackendServer server, String surveyId, String text) {
        synchronized (server.state) {
            JsonObject survey = server.state.find("surveys", "driverSurveyID", surveyId);
            JsonObject message = addMessage(server.state, survey, "پشتیبانی", text, false);
            deliver(server, survey, message);
            return message;
        }
    }

    /** Sends the ticket's message to its driver over the hub, under DriverMessage's field names. */
    static void deliver(BackendServer server, JsonObject survey, JsonObject message) {
        JsonObject payload = new JsonObject();
        payload.add("DriverMessageID", message.get("driverMessageID"));
        payload.add("DriverSurveyID", message.get("driverSurveyID"));
        payload.add("Subject", message.get("subject"));
        payload.add("MessageDate", message.get("messageDate"));
        payload.add("Comment", message.get("comment"));
        payload.add("status", message.get("status"));
        server.hub.send(survey.get("driverID").getAsString(), "onGetMessage", payload.toString(), message.get("driverMessageID").getAsString());
    }

    private static JsonObject addMessage(State state, JsonObject survey, String subject, String comment, boolean fromDriver) {
        JsonObject message = new JsonObject();
        message.addProperty("driverMessageID", state.nextId());
        message.add("driverSurveyID", survey.get("driverSurveyID"));
        message.addProperty("subject", subject);
        message.addProperty("messageDate", now());
        message.addProperty("comment", comment);
        message.addProperty("status", fromDriver);
        state.table("messages").add(message);
        return message;
    }

    /** The calling driver, refused with 403 when the id names another driver. */
    static JsonObject ownDriver(Call call, String driverId) {
        JsonObject driver = call.driver();
        if (!driver.get("driverID").getAsString().equals(driverId))
            throw new Reply.Failure(Reply.status(403, "not your account"));
        return driver;
    }

    static JsonObject ownSurvey(State state, Call call, String surveyId) {
        JsonObject survey = state.find("surveys", "driverSurveyID", surveyId);
        if (survey == null)
            throw new Reply.Failure(Reply.status(404, "no such ticket"));
        ownDriver(call, survey.get("driverID").getAsString());
        return survey;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
