/*
 * Part of the backend stand-in (see BackendServer): announced loads and their lists, reservations
 * (range by distance from the sent position, credit against reservationAmount, capacity against
 * loadNumber, the reserve limit, special reserves), virtual salons with turns, announcements and
 * priorities, price suggestions, credit history, presence announcements and driver ratings. The
 * seed's relative times (announcedHoursAgo, reservedHoursAgo, ...) become dates when it starts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import transport.shata.developers.vara.com.shata.Libraries.JalaliCalendar;

public class LoadsApi {
    private static final long HOUR = 3600000L;

    static void register(BackendServer server) {
        State state = server.state;
        datesFromAges(state, "loads", "announcedHoursAgo", "loadDate");
        datesFromAges(state, "reservations", "reservedHoursAgo", "reserveDate");
        datesFromAges(state, "creditHistory", "creditHoursAgo", "creditDate");
        datesFromAges(state, "salonTurns", "createdHoursAgo", "dateCreated");
        datesFromAges(state, "priorities", "createdHoursAgo", "dateCreated");

        // The free, salon and history lists take the driver id as the last path segment.
        for (JsonObject each : state.table("drivers")) {
            final String id = each.get("driverID").getAsString();
            server.route("api/LoadApi/GetFreeLoadByDriverId/" + id, call -> Reply.json(loadList(state, EntryApi.ownDriver(call, id), "free", false)));
            server.route("api/LoadApi/GetSalonLoadByDriverId/" + id, call -> Reply.json(loadList(state, EntryApi.ownDriver(call, id), "salon", false)));
            server.route("api/LoadApi/GetLoadHistoryByDriverId/" + id, call -> Reply.json(loadList(state, EntryApi.ownDriver(call, id), null, true)));
        }
        server.route("api/loadApi/GetSaleLoadByDriverId", call -> Reply.json(loadList(state, EntryApi.ownDriver(call, call.param("id")), "sale", false)));

        server.route("Api/LoadApi/GetLoadByLoadId", call -> {
            JsonObject driver = call.driver();
            JsonObject load = load(state, call.param("id"));
            JsonObject view = view(state, load);
            JsonObject stock = state.find("driverStocks", "driverID", driver.get("driverID").getAsString());
            if (load.get("specificLoad").getAsBoolean() && stock != null)
                view.add("driverStockCount", stock.get("count"));
            return Reply.json(view);
        });

        server.route("Api/LoadReserveApi/GetLoadReserveLimit", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("DriverId"));
            String refused = limitRefusal(state, driver, load(state, call.param("loadId")));
            JsonObject reply = new JsonObject();
            reply.addProperty("driverLoadReserveID", refused == null);
            reply.addProperty("msg", refused == null ? "" : refused);
            return Reply.json(reply);
        });

        server.route("api/LoadApi/GetLoadRangeCheck", call -> {
            call.driver();
            JsonObject load = load(state, call.param("LoadID"));
            JsonArray inRange = new JsonArray();
            if (inRange(state, load, Double.parseDouble(call.param("Lat")), Double.parseDouble(call.param("Long"))))
                inRange.add(view(state, load));
            return Reply.json(inRange);
        });

        // The loads in range of the position announced after the one the app was last told of.
        server.route("api/LoadApi/GetLoadRange", call -> {
            call.driver();
            JsonArray inRange = new JsonArray();
            for (JsonObject load : state.table("loads"))
                if (load.get("loadID").getAsInt() > Integer.parseInt(call.param("LoadID"))
                        && inRange(state, load, Double.parseDouble(call.param("Lat")), Double.parseDouble(call.param("Long"))))
                    inRange.add(view(state, load));
            return Reply.json(inRange);
        });

        // The driver's last known position, which the load lists go by.
        server.route("api/DriverMapApi/AddDriverMap", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("driverID"));
            JsonObject at = state.find("driverLocations", "driverID", driver.get("driverID").getAsString());
            if (at == null) {
                at = new JsonObject();
                at.add("driverID", driver.get("driverID"));
                state.table("driverLocations").add(at);
            }
            at.addProperty("lat", Double.parseDouble(call.param("lat")));
            at.addProperty("long", Double.parseDouble(call.param("long")));
            return Reply.json(at);
        });

        server.route("Api/LoadReserveApi/PostAddDriverLoadReserve", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("DriverID"));
            JsonObject load = load(state, call.param("LoadID"));
            boolean special = call.param("IsSpecificLoad", "false").equalsIgnoreCase("true");
            JsonObject stock = state.find("driverStocks", "driverID", driver.get("driverID").getAsString());
            long amount = load.get("reservationAmount").getAsLong();
            String refused = limitRefusal(state, driver, load);
            if (refused == null && !inRange(state, load, Double.parseDouble(call.param("LoadSourceLat")), Double.parseDouble(call.param("LoadSourceLong"))))
                refused = "شما در محدوده ی رزرو این بار نمی باشید.";
            if (refused == null && reserved(state, load) >= load.get("loadNumber").getAsInt())
                refused = "ظرفیت این بار تکمیل شده است.";
            if (refused == null && driver.get("credit").getAsLong() < amount)
                refused = "اعتبار شما برای رزرو این بار کافی نیست.";
            if (refused == null && special && (stock == null || stock.get("count").getAsInt() <= 0))
                refused = "سهمیه رزرو ویژه شما به پایان رسیده است.";
            JsonObject reply = new JsonObject();
            if (refused != null) {
                reply.addProperty("driverLoadReserveID", 0);
                reply.addProperty("msg", refused);
                return Reply.json(reply);
            }
            JsonObject reservation = new JsonObject();
            int id = state.nextId();
            reservation.addProperty("driverLoadReserveID", id);
            reservation.add("driverID", driver.get("driverID"));
            reservation.add("loadID", load.get("loadID"));
            reservation.addProperty("reserveDate", date(0));
            reservation.addProperty("reserveCode", 70000 + id);
            reservation.addProperty("status", "active");
            state.table("reservations").add(reservation);
            if (special)
                stock.addProperty("count", stock.get("count").getAsInt() - 1);
            driver.addProperty("credit", driver.get("credit").getAsLong() - amount);
            JsonObject credit = new JsonObject();
            credit.addProperty("driverCreditID", state.nextId());
            credit.add("driverID", driver.get("driverID"));
            credit.addProperty("creditAmount", amount);
            credit.addProperty("creditDate", date(0));
            credit.addProperty("comment", "رزرو بار " + load.get("loadSource").getAsString() + " - " + load.get("loadDestination").getAsString());
            credit.addProperty("creditType", false);
            state.table("creditHistory").add(credit);
            loadChanged(server, load);
            reply.addProperty("driverLoadReserveID", id);
            reply.addProperty("msg", "رزرو بار با موفقیت انجام شد.");
            return Reply.json(reply);
        });

        server.route("api/LoadReserveApi/GetDriverLoadReserve", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("id"));
            JsonArray rows = new JsonArray();
            for (JsonElement each : state.where("reservations", "driverID", driver.get("driverID").getAsString())) {
                JsonObject reservation = each.getAsJsonObject();
                if (!reservation.get("status").getAsString().equals("active"))
                    continue;
                JsonObject row = reservationView(state, reservation);
                for (String key : new String[]{"startHourDateTime", "startHour", "endHourDateTime", "endHour"})
                    if (!row.has(key))
                        row.addProperty(key, "");
                rows.add(row);
            }
            return Reply.json(rows);
        });

        server.route("api/LoadReserveApi/GetAllDriverLoadReserve", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("driverId"));
            JsonArray rows = new JsonArray();
            for (JsonElement each : state.where("reservations", "driverID", driver.get("driverID").getAsString())) {
                JsonObject row = reservationView(state, each.getAsJsonObject());
                row.addProperty("statusPersian", each.getAsJsonObject().get("status").getAsString().equals("active") ? "رزرو قطعی" : "لغو شده");
                rows.add(row);
            }
            return Reply.json(rows);
        });

        server.route("api/LoadReserveAPI/CancelReserveApp", call -> {
            JsonObject driver = call.driver();
            JsonObject reservation = state.find("reservations", "driverLoadReserveID", call.param("reserveId"));
            JsonObject reply = new JsonObject();
            if (reservation == null || !reservation.get("driverID").equals(driver.get("driverID"))
                    || !reservation.get("status").getAsString().equals("active")) {
                reply.addProperty("DriverLoadReserveID", 0);
                reply.addProperty("msg", "رزروی با این شماره یافت نشد.");
                return Reply.json(reply);
            }
            reservation.addProperty("status", "cancelled");
            loadChanged(server, load(state, reservation.get("loadID").getAsString()));
            reply.add("DriverLoadReserveID", reservation.get("driverLoadReserveID"));
            return Reply.json(reply);
        });

        server.route("api/LoadReserveApi/GetLoadReserveApp", call -> {
            call.driver();
            JsonArray rows = new JsonArray();
            for (JsonElement each : state.where("reservations", "loadID", call.param("loadId"))) {
                JsonObject reservation = each.getAsJsonObject();
                if (!reservation.get("status").getAsString().equals("active"))
                    continue;
                JsonObject reserver = state.find("drivers", "driverID", reservation.get("driverID").getAsString());
                JsonObject row = new JsonObject();
                row.add("driverName", reserver.get("driverName"));
                row.add("driverFamily", reserver.get("driverFamily"));
                row.add("dateTime", reservation.get("reserveDate"));
                rows.add(row);
            }
            return Reply.json(rows);
        });

        server.route("api/DriverCreditApi/GetDriverCreditHistoryApp", call -> {
            EntryApi.ownDriver(call, call.param("id"));
            return Reply.json(state.where("creditHistory", "driverID", call.param("id")));
        });

        server.route("Api/VirtualSalonApi/GetVirtualSalonsDriver", call -> {
            call.driver();
            return Reply.json(state.table("virtualSalons"));
        });

        server.route("Api/VirtualSalonLoadDisplayHourApi/GetVirtualSalonLoadDisplayHours", call -> {
            call.driver();
            JsonArray hours = state.where("displayHours", "virtualSalonId", call.param("VirtualSalonId"));
            JsonArray sorted = new JsonArray();
            for (int order = 1; sorted.size() < hours.size(); order++)
                for (JsonElement hour : hours)
                    if (hour.getAsJsonObject().get("order").getAsInt() == order)
                        sorted.add(hour);
            return Reply.json(sorted);
        });

        server.route("Api/VirtualSalonDriverTurnApi/PostVirtualSalonDriverTurn", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("driverId"));
            String salonId = call.param("virtualSalonId");
            if (state.find("virtualSalons", "virtualSalonId", salonId) == null)
                return Reply.status(404, "{\"message\":\"سالن یافت نشد.\"}");
            if (turn(state, driver, salonId) != null)
                return Reply.status(400, "{\"message\":\"شما در این سالن نوبت دارید.\"}");
            int number = 0;
            for (JsonElement each : state.where("salonTurns", "virtualSalonId", salonId))
                number = Math.max(number, each.getAsJsonObject().get("number").getAsInt());
            JsonObject turn = new JsonObject();
            turn.addProperty("id", String.valueOf(state.nextId()));
            turn.addProperty("virtualSalonId", salonId);
            turn.addProperty("driverId", driver.get("driverID").getAsInt());
            turn.addProperty("number", number + 1);
            turn.addProperty("status", 1);
            turn.addProperty("isNative", false);
            turn.addProperty("dateCreated", date(0));
            state.table("salonTurns").add(turn);
            return Reply.text(String.valueOf(number + 1));
        });

        server.route("Api/VirtualSalonDriverTurnApi/GetVirtualSalonDriver", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("driverId"));
            JsonArray turns = new JsonArray();
            for (JsonElement each : state.where("salonTurns", "driverId", driver.get("driverID").getAsString())) {
                JsonObject turn = each.getAsJsonObject().deepCopy();
                turn.add("virtualSalonName", state.find("virtualSalons", "virtualSalonId", turn.get("virtualSalonId").getAsString()).get("name"));
                turns.add(turn);
            }
            return Reply.json(turns);
        });

        server.route("Api/VirtualSalonDriverTurnApi/GetDriverLoadReserveTurnInfo", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("DriverId"));
            JsonObject turn = turn(state, driver, call.param("virtualSalonId"));
            if (turn == null)
                return Reply.status(404, "{\"message\":\"شما در این سالن نوبت ندارید.\"}");
            int cancelled = 0;
            for (JsonElement each : state.where("reservations", "driverID", driver.get("driverID").getAsString()))
                if (!each.getAsJsonObject().get("status").getAsString().equals("active"))
                    cancelled++;
            JsonObject info = new JsonObject();
            info.addProperty("driverAnnounceCount", state.where("announces", "virtualSalonDriverTurnId", turn.get("id").getAsString()).size());
            info.addProperty("cancelTurnCount", cancelled);
            info.add("number", turn.get("number"));
            info.addProperty("expireHour", "اعتبار نوبت تا " + new SimpleDateFormat("yyyy/MM/dd HH:mm")
                    .format(new Date(parse(turn.get("dateCreated").getAsString()).getTime() + 24 * HOUR)));
            info.addProperty("numberOfPeople", state.where("salonTurns", "virtualSalonId", turn.get("virtualSalonId").getAsString()).size());
            info.add("virtualSalonTel", state.find("virtualSalons", "virtualSalonId", turn.get("virtualSalonId").getAsString()).get("tel"));
            info.add("virtualSalonDriverTurnId", turn.get("id"));
            return Reply.json(info);
        });

        server.route("Api/VirtualSalonDriverTurnApi/DeleteVirtualSalonDriverTurn", call -> {
            JsonObject turn = ownTurn(state, call, call.param("Id"));
            state.table("salonTurns").remove(turn);
            state.table("priorities").removeIf(p -> p.get("virtualSalonDriverTurnId").equals(turn.get("id")));
            return Reply.json(turn);
        });

        server.route("Api/DriverAnnounceApi/AddDriverAnnounce", call -> {
            JsonObject turn = ownTurn(state, call, call.param("virtualSalonDriverTurnId"));
            JsonObject announce = new JsonObject();
            announce.addProperty("id", state.nextId());
            announce.add("virtualSalonDriverTurnId", turn.get("id"));
            announce.addProperty("driverLat", Double.parseDouble(call.param("driverLat")));
            announce.addProperty("driverLong", Double.parseDouble(call.param("driverLong")));
            announce.addProperty("description", call.param("description", ""));
            announce.addProperty("phoneId", call.param("phoneId", ""));
            announce.addProperty("date", date(0));
            state.table("announces").add(announce);
            return Reply.json(announce);
        });

        server.route("Api/DriverLoadReservepriorityApi/GetDriverLoadReservePriorityByNumber", call -> {
            JsonObject turn = turn(state, call.driver(), call.param("virtualSalonId"));
            JsonArray rows = new JsonArray();
            int number = Integer.parseInt(call.param("number"));
            if (turn == null || (number != 0 && number != turn.get("number").getAsInt()))
                return Reply.json(rows);
            for (JsonElement each : state.where("priorities", "virtualSalonDriverTurnId", turn.get("id").getAsString())) {
                JsonObject priority = each.getAsJsonObject().deepCopy();
                JsonObject load = load(state, priority.get("loadId").getAsString());
                JsonObject loadView = view(state, load);
                loadView.add("LoadID", load.get("loadID"));
                JsonObject agent = new JsonObject();
                agent.add("agentFullName", load.get("agentName"));
                agent.add("tell", load.get("agentMobile"));
                loadView.add("agent", agent);
                priority.add("load", loadView);
                priority.add("turnNumber", turn.get("number"));
                JsonObject row = new JsonObject();
                row.add("driverLoadReservePriority", priority);
                row.add("goodTypeName", load.get("loadName"));
                row.addProperty("shamsiDate", JalaliCalendar.getJalaliDate(parse(priority.get("dateCreated").getAsString())));
                rows.add(row);
            }
            return Reply.json(rows);
        });

        server.route("Api/DriverLoadReservepriorityApi/AddDriverLoadReservePriority", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            JsonObject turn = ownTurn(state, call, body.get("VirtualSalonDriverTurnId").getAsString());
            JsonObject load = load(state, body.get("LoadId").getAsString());
            int slot = body.get("Priority").getAsInt();
            String refused = null;
            if (!load.get("virtualSalonId").isJsonNull() && !load.get("virtualSalonId").equals(turn.get("virtualSalonId")))
                refused = "این بار در سالن نوبت شما اعلام نشده است.";
            for (JsonElement each : state.where("priorities", "virtualSalonDriverTurnId", turn.get("id").getAsString())) {
                if (each.getAsJsonObject().get("loadId").equals(load.get("loadID")))
                    refused = "این بار در اولویت های شما قرار دارد.";
                if (each.getAsJsonObject().get("priority").getAsInt() == slot)
                    refused = "این اولویت قبلا انتخاب شده است.";
            }
            if (refused != null)
                return Reply.json(result(false, refused));
            JsonObject priority = new JsonObject();
            priority.addProperty("id", String.valueOf(state.nextId()));
            priority.add("virtualSalonDriverTurnId", turn.get("id"));
            priority.add("loadId", load.get("loadID"));
            priority.addProperty("priority", slot);
            priority.addProperty("status", 1);
            priority.addProperty("dateCreated", date(0));
            priority.addProperty("phoneId", body.has("PhoneId") ? body.get("PhoneId").getAsString() : "");
            state.table("priorities").add(priority);
            return Reply.json(result(true, "اولویت شما با موفقیت ثبت شد"));
        });

        server.route("Api/DriverLoadReservepriorityApi/ChangeDriverLoadReservePriority", call -> {
            JsonObject priority = ownPriority(state, call, call.param("Id"));
            int slot = Integer.parseInt(call.param("priority"));
            for (JsonElement each : state.where("priorities", "virtualSalonDriverTurnId", priority.get("virtualSalonDriverTurnId").getAsString()))
                if (each.getAsJsonObject().get("priority").getAsInt() == slot)
                    return Reply.json(result(false, "این اولویت قبلا انتخاب شده است."));
            priority.addProperty("priority", slot);
            return Reply.json(result(true, "اولویت شما تغییر کرد."));
        });

        server.route("Api/DriverLoadReservepriorityApi/DeleteDriverLoadReservePriority", call -> {
            state.table("priorities").remove(ownPriority(state, call, call.param("Id")));
            return Reply.json(result(true, "اولویت شما حذف شد."));
        });

        server.route("api/SuggestionPriceApi/AddSuggestionPriceByDriver", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("driverId"));
            JsonObject load = load(state, call.param("loadId"));
            long price;
            try {
                price = Long.parseLong(call.param("price"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (!load.get("kind").getAsString().equals("sale") || price <= 0)
                return Reply.status(400, "{\"message\":\"پیشنهاد قیمت برای این بار پذیرفته نیست.\"}");
            JsonObject suggestion = new JsonObject();
            suggestion.add("driverID", driver.get("driverID"));
            suggestion.addProperty("date", JalaliCalendar.getJalaliDate(new Date()));
            suggestion.addProperty("time", new SimpleDateFormat("HH:mm").format(new Date()));
            suggestion.addProperty("price", price);
            suggestion.add("loadName", load.get("loadName"));
            suggestion.addProperty("description", call.param("description", ""));
            suggestion.addProperty("status", "در انتظار بررسی");
            suggestion.add("loadSource", load.get("loadSource"));
            suggestion.add("loadDestination", load.get("loadDestination"));
            state.table("suggestions").add(suggestion);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "پیشنهاد قیمت شما ثبت شد.");
            return Reply.json(reply);
        });

        server.route("api/SuggestionPriceApi/GetSuggestionPriceByDriverId", call -> {
            EntryApi.ownDriver(call, call.param("driverId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 1);
            reply.add("data", state.where("suggestions", "driverID", call.param("driverId")));
            return Reply.json(reply);
        });

        server.route("api/DriverPresents/AddDriverPresent", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("DriverID"));
            JsonObject presence = new JsonObject();
            int id = state.find("cities", "cityID", call.param("SourceCityID")) == null
                    || state.find("cities", "cityID", call.param("DestinationCityID")) == null ? 0 : state.nextId();
            presence.addProperty("Id", id);
            if (id > 0) {
                presence.add("driverID", driver.get("driverID"));
                for (String key : new String[]{"SourceCityID", "DestinationCityID", "OfferedPrice", "Tonnage", "Comment"})
                    presence.addProperty(key, call.param(key));
                state.table("presences").add(presence);
            }
            return Reply.json(presence);
        });

        server.route("Api/DriverRateApi/GetDriverPointList", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("DriverId"));
            JsonArray rates = state.where("driverRates", "driverId", call.param("DriverId"));
            JsonObject reply = new JsonObject();
            reply.addProperty("isSuccess", rates.size() > 0);
            reply.addProperty("driverFullName", driver.get("driverName").getAsString() + " " + driver.get("driverFamily").getAsString());
            reply.add("driverCredit", driver.get("credit"));
            reply.add("loadertypeName", driver.get("carModel"));
            reply.addProperty("allRate", average(rates));
            reply.add("plateno", driver.get("plateNo"));
            reply.add("plateSeriyal", driver.get("plateSerial"));
            reply.add("load", rates);
            return Reply.json(reply);
        });

        server.route("Api/DriverRateApi/GetDriverPointById", call -> {
            EntryApi.ownDriver(call, call.param("DriverId"));
            JsonObject rate = state.find("driverRates", "driverRateId", call.param("DriverRateId"));
            JsonArray rows = rate == null || !rate.get("driverId").getAsString().equals(call.param("DriverId"))
                    ? new JsonArray() : state.where("rateDetails", "driverRateId", call.param("DriverRateId"));
            JsonArray reply = rows.deepCopy();
            JsonObject summary = new JsonObject();
            summary.addProperty("isSuccess", rows.size() > 0);
            summary.addProperty("allRate", average(rows));
            reply.add(summary);
            return Reply.json(reply);
        });
    }

    /** The loads of one kind (every kind when null) within range of the driver's last known position. */
    private static JsonArray loadList(State state, JsonObject driver, String kind, boolean lastDayOnly) {
        JsonObject at = state.find("driverLocations", "driverID", driver.get("driverID").getAsString());
        JsonArray rows = new JsonArray();
        for (JsonObject load : state.table("loads")) {
            if (kind != null && !load.get("kind").getAsString().equals(kind))
                continue;
            if (lastDayOnly && parse(load.get("loadDate").getAsString()).getTime() < System.currentTimeMillis() - 24 * HOUR)
                continue;
            if (at == null || inRange(state, load, at.get("lat").getAsDouble(), at.get("long").getAsDouble()))
                rows.add(view(state, load));
        }
        return rows;
    }

    /** The load as the app reads it: its cities' positions and the reservations it holds. */
    private static JsonObject view(State state, JsonObject load) {
        JsonObject view = load.deepCopy();
        JsonObject source = city(state, load.get("loadSource").getAsString());
        JsonObject destination = city(state, load.get("loadDestination").getAsString());
        view.addProperty("loadSourceLat", source.get("lat").getAsString());
        view.addProperty("loadSourceLong", source.get("long").getAsString());
        view.addProperty("loadDestinationLat", destination.get("lat").getAsString());
        view.addProperty("loadDestinationLong", destination.get("long").getAsString());
        view.addProperty("loadReserveNumber", reserved(state, load));
        return view;
    }

    /** A reservation joined with its load, under the keys the reservation lists read. */
    private static JsonObject reservationView(State state, JsonObject reservation) {
        JsonObject load = view(state, load(state, reservation.get("loadID").getAsString()));
        JsonObject row = load.deepCopy();
        row.add("driverLoadReserveID", reservation.get("driverLoadReserveID"));
        row.add("agentFullName", load.get("agentName"));
        row.add("reserveDate", reservation.get("reserveDate"));
        row.add("reserveCode", reservation.get("reserveCode"));
        row.add("goodTypeName", load.get("loadName"));
        return row;
    }

    private static int reserved(State state, JsonObject load) {
        int count = 0;
        for (JsonElement each : state.where("reservations", "loadID", load.get("loadID").getAsString()))
            if (each.getAsJsonObject().get("status").getAsString().equals("active"))
                count++;
        return count;
    }

    /** Whether the position lies within the load's range (km) of its source. */
    private static boolean inRange(State state, JsonObject load, double lat, double lng) {
        JsonObject source = city(state, load.get("loadSource").getAsString());
        double dLat = Math.toRadians(lat - source.get("lat").getAsDouble());
        double dLng = Math.toRadians(lng - source.get("long").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(source.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a)) <= load.get("loadRange").getAsDouble();
    }

    /**
     * Why the driver may not reserve the load now, or null: the load is already theirs, or they
     * reserved another within the load's reserveLimit hours.
     */
    private static String limitRefusal(State state, JsonObject driver, JsonObject load) {
        int hours = load.get("reserveLimit").getAsInt();
        for (JsonElement each : state.where("reservations", "driverID", driver.get("driverID").getAsString())) {
            JsonObject reservation = each.getAsJsonObject();
            if (!reservation.get("status").getAsString().equals("active"))
                continue;
            if (reservation.get("loadID").equals(load.get("loadID")))
                return "شما این بار را قبلا رزرو کرده اید.";
            if (parse(reservation.get("reserveDate").getAsString()).getTime() > System.currentTimeMillis() - hours * HOUR)
                return "شما در " + hours + " ساعت گذشته بار رزرو کرده اید و تا پایان این مدت امکان رزرو بار دیگری ندارید.";
        }
        return null;
    }

    /** Tells the hub's listeners that the load's reserved count changed. */
    private static void loadChanged(BackendServer server, JsonObject load) {
        JsonObject payload = new JsonObject();
        payload.add("LoadID", load.get("loadID"));
        payload.addProperty("loadReserveNumber", reserved(server.state, load));
        server.hub.broadcast("onLoadChange", payload.toString(), load.get("loadID").getAsString());
    }

    private static JsonObject load(State state, String id) {
        JsonObject load = state.find("loads", "loadID", id);
        if (load == null)
            throw new Reply.Failure(Reply.status(404, "no such load"));
        return load;
    }

    private static JsonObject city(State state, String name) {
        return state.find("cities", "cityName", name);
    }

    /** The driver's turn in the salon, or null. */
    private static JsonObject turn(State state, JsonObject driver, String salonId) {
        for (JsonElement each : state.where("salonTurns", "driverId", driver.get("driverID").getAsString()))
            if (each.getAsJsonObject().get("virtualSalonId").getAsString().equals(salonId))
                return each.getAsJsonObject();
        return null;
    }

    private static JsonObject ownTurn(State state, Call call, String turnId) {
        JsonObject turn = state.find("salonTurns", "id", turnId);
        if (turn == null)
            throw new Reply.Failure(Reply.status(404, "{\"message\":\"نوبت یافت نشد.\"}"));
        EntryApi.ownDriver(call, turn.get("driverId").getAsString());
        return turn;
    }

    private static JsonObject ownPriority(State state, Call call, String priorityId) {
        JsonObject priority = state.find("priorities", "id", priorityId);
        if (priority == null)
            throw new Reply.Failure(Reply.json(result(false, "اولویت یافت نشد.")));
        ownTurn(state, call, priority.get("virtualSalonDriverTurnId").getAsString());
        return priority;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", success);
        result.addProperty("msg", message);
        return result;
    }

    private static double average(JsonArray rows) {
        double sum = 0;
        for (JsonElement row : rows)
            sum += row.getAsJsonObject().get("rateAvg").getAsDouble();
        return rows.size() == 0 ? 0 : Math.round(sum * 10 / rows.size()) / 10.0;
    }

    private static void datesFromAges(State state, String table, String age, String field) {
        for (JsonObject row : state.table(table))
            if (row.has(age))
                row.addProperty(field, date(row.remove(age).getAsLong()));
    }

    private static String date(long hoursAgo) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() - hoursAgo * HOUR));
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
