/*
 * Part of the backend stand-in (see BackendServer): the car-service records. Each driver keeps
 * cars; each car keeps periodic services, fuel, insurance, oil changes, side costs and repairs.
 * The type lists are seeded; the sums, shares, monthly oil costs and due services are computed
 * from the car's records. Dates come in as Jalali "yyyy/MM/dd" and are kept as ISO Gregorian.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CarApi {

    /** The record tables with the kind names the summary shows and the field holding the cost. */
    private static final String[][] KINDS = {
            {"periodicServices", "سرویس دوره ای", "cost"},
            {"fuelManagements", "سوخت", "cost"},
            {"insurances", "بیمه", "cost"},
            {"changeOils", "تعویض روغن", "amount"},
            {"laterals", "هزینه های جانبی", "cost"},
            {"repairServices", "تعمیرگاه", "cost"}};

    static void register(BackendServer server) {
        State state = server.state;

        types(server, "Api/CarinCarApi/AllCarinCarBrand", "carBrands");
        types(server, "Api/PeriodicServiceApi/AllPieceType", "pieceTypes");
        types(server, "Api/FuelManagementApi/AllFuelType", "fuelTypes");
        types(server, "Api/InsuranceApi/AllInsuranceType", "insuranceTypes");
        types(server, "Api/ChangeOilApi/AllOilType", "oilTypes");
        types(server, "Api/ChangeOilApi/AllChangeEquipment", "changeEquipments");
        types(server, "Api/lateralApi/AllServiceType", "lateralServiceTypes");

        server.route("Api/CarinCarApi/AddCarinCar", call -> {
            JsonObject driver = EntryApi.ownDriver(call, call.param("DriverId"));
            JsonObject brand = state.find("carBrands", "carinCarBrandId", call.param("CarinCarBrandId"));
            if (brand == null)
                return answer("برند خودرو را انتخاب نمایید", false);
            JsonObject car = new JsonObject();
            car.addProperty("carinCarId", state.nextId());
            car.add("driverId", driver.get("driverID"));
            car.add("carinCarBrandId", brand.get("carinCarBrandId"));
            car.add("brandName", brand.get("name"));
            car.addProperty("title", call.param("Title"));
            car.addProperty("model", call.param("Model"));
            car.addProperty("createDate", EntryApi.now());
            state.table("cars").add(car);
            return answer("خودرو با موفقیت ثبت شد", true);
        });

        server.route("Api/CarinCarApi/CarinCarHistory", call -> {
            EntryApi.ownDriver(call, call.param("DriverId"));
            return Reply.json(state.where("cars", "driverId", call.param("DriverId")));
        });

        server.route("Api/CarinCarApi/DeleteCarinCar", call -> {
            JsonObject car = ownCar(state, call, call.param("CarinCarId"));
            state.table("cars").remove(car);
            for (String[] kind : KINDS)
                state.table(kind[0]).removeIf(row -> row.get("carinCarId").equals(car.get("carinCarId")));
            return answer("خودرو حذف شد", true);
        });

        records(server, "Api/PeriodicServiceApi/AddPeriodicService", "Api/PeriodicServiceApi/PeriodicServiceHistory",
                "Api/PeriodicServiceApi/DeletePeriodicService", "periodicServices", "periodicServiceId",
                "pieceTypeName:PieceTypeId:pieceTypes", "km:Km:n", "karkard:Karkard:n", "cost:Cost:n", "date:Date:d");
        records(server, "Api/FuelManagementApi/AddFuelManagement", "Api/FuelManagementApi/FuelManagementHistory",
                "Api/FuelManagementApi/DeleteFuelManagement", "fuelManagements", "fuelManagementId",
                "fuelTypeName:FuelTypeId:fuelTypes", "km:Km:n", "liter:Liter:n", "cost:Cost:n", "date:Date:d");
        records(server, "Api/InsuranceApi/AddInsurance", "Api/InsuranceApi/InsuranceHistory",
                "Api/InsuranceApi/DeleteInsurance", "insurances", "insuranceId",
                "insuranceTypeName:InsuranceTypeId:insuranceTypes", "insurer:Insurer:t", "cost:Cost:n",
                "startDate:StartDate:d", "endDate:EndDate:d", "description:Description:o");
        records(server, "Api/ChangeOilApi/AddChangeOil", "Api/ChangeOilApi/ChangeOilHistory",
                "Api/ChangeOilApi/DeleteChangeOil", "changeOils", "changeOilId",
                "oilTypeName:OilTypeId:oilTypes", "changeEquipmentName:ChangeEquipmentId:changeEquipments",
                "oilName:OilName:t", "amount:Amount:n", "oilLife:OilLife:n", "km:Km:n", "date:Date:d");
        records(server, "Api/lateralApi/Addlateral", "Api/lateralApi/lateralHistory",
                "Api/lateralApi/Deletelateral", "laterals", "lateralId",
                "serviceTypeName:ServiceTypeId:lateralServiceTypes", "cost:Cost:n", "date:Date:d", "description:Description:o");
        records(server, "Api/RepairServiceApi/AddRepairService", "Api/RepairServiceApi/RepairServiceHistory",
                "Api/RepairServiceApi/DeleteRepairService", "repairServices", "repairServiceId",
                "repairShop:RepairShop:t", "km:Km:n", "cost:Cost:n", "date:Date:d", "description:Description:o");

        server.route("Api/duedateApi/AllAmount", call -> {
            Map<String, Long> sums = sums(state, ownCar(state, call, call.param("CarinCarId")));
            JsonObject reply = new JsonObject();
            long total = 0;
            for (Map.Entry<String, Long> sum : sums.entrySet()) {
                reply.addProperty(sum.getKey(), sum.getValue());
                total += sum.getValue();
            }
            reply.addProperty("جمع کل", total);
            return Reply.json(reply);
        });

        server.route("Api/duedateApi/statistics", call -> {
            Map<String, Long> sums = sums(state, ownCar(state, call, call.param("CarinCarId")));
            long total = 0;
            for (long sum : sums.values())
                total += sum;
            JsonObject reply = new JsonObject();
            for (Map.Entry<String, Long> sum : sums.entrySet())
                reply.addProperty(sum.getKey(), total == 0 ? 0 : Math.round(sum.getValue() * 100.0 / total));
            return Reply.json(reply);
        });

        server.route("Api/duedateApi/CostOilMonth", call -> {
            JsonObject car = ownCar(state, call, call.param("CarinCarId"));
            Map<String, Long> months = new TreeMap<>();
            for (JsonObject oil : rowsOf(state, "changeOils", car))
                months.merge(oil.get("month").getAsString(), oil.get("amount").getAsLong(), Long::sum);
            JsonObject reply = new JsonObject();
            for (Map.Entry<String, Long> month : months.entrySet())
                reply.addProperty(month.getKey(), month.getValue());
            return Reply.json(reply);
        });

        // A part or an oil is due once the car has run its life since its latest change; the
        // answer names each due one with the kilometre at which it fell due.
        server.route("Api/duedateApi/AlarmService", call -> {
            JsonObject car = ownCar(state, call, call.param("CarinCarId"));
            long km = number(call.param("km"));
            Map<String, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject service : rowsOf(state, "periodicServices", car))
                latest.merge(service.get("pieceTypeName").getAsString(), service, CarApi::later);
            for (JsonObject oil : rowsOf(state, "changeOils", car))
                latest.merge(oil.get("oilTypeName").getAsString(), oil, CarApi::later);
            JsonObject reply = new JsonObject();
            for (Map.Entry<String, JsonObject> part : latest.entrySet()) {
                JsonObject change = part.getValue();
                long due = change.get("km").getAsLong() + (change.has("karkard") ? change.get("karkard") : change.get("oilLife")).getAsLong();
                if (due <= km)
                    reply.addProperty(part.getKey(), due);
            }
            return Reply.json(reply);
        });
    }

    private static void types(BackendServer server, String path, String table) {
        server.route(path, call -> {
            call.driver();
            return Reply.json(server.state.table(table));
        });
    }

    /**
     * The add, history and delete endpoints of one record table. Each field is
     * "jsonKey:FormKey:kind", kind n a number, t a text, o an optional text, d a Jalali date, or
     * else the type table whose id the form sends (the record keeps the type's name).
     */
    private static void records(BackendServer server, String add, String history, String delete,
                                String table, String idKey, String... fields) {
        State state = server.state;
        server.route(add, call -> {
            JsonObject car = ownCar(state, call, call.param("CarinCarId"));
            JsonObject record = new JsonObject();
            record.addProperty(idKey, state.nextId());
            record.add("carinCarId", car.get("carinCarId"));
            for (String field : fields) {
                String[] f = field.split(":");
                String value = call.param(f[1], "").trim();
                if (value.isEmpty() && !f[2].equals("o"))
                    return answer("تمامی موارد را کامل نمایید", false);
                if (f[2].equals("n")) {
                    if (!value.matches("\\d+"))
                        return answer("مقدار عددی نادرست است", false);
                    record.addProperty(f[0], Long.parseLong(value));
                } else if (f[2].equals("d")) {
                    String date = gregorian(value);
                    if (date == null)
                        return answer("تاریخ نادرست است", false);
                    record.addProperty(f[0], date);
                    if (f[0].equals("date"))
                        record.addProperty("month", String.format("%s/%02d", value.split("/")[0],
                                Integer.parseInt(value.split("/")[1])));
                } else if (f[2].equals("t") || f[2].equals("o")) {
                    record.addProperty(f[0], value);
                } else {
                    JsonObject type = typeById(state, f[2], value);
                    if (type == null)
                        return answer("نوع را انتخاب نمایید", false);
                    record.add(f[0], type.get("name"));
                }
            }
            state.table(table).add(record);
            return answer("با موفقیت ثبت شد", true);
        });
        server.route(history, call -> {
            JsonObject car = ownCar(state, call, call.param("CarinCarId"));
            return Reply.json(state.where(table, "carinCarId", car.get("carinCarId").getAsString()));
        });
        server.route(delete, call -> {
            JsonObject record = state.find(table, idKey, call.param(idKey));
            JsonObject car = record == null ? null : state.find("cars", "carinCarId", record.get("carinCarId").getAsString());
            if (car == null || !car.get("driverId").getAsString().equals(call.driver().get("driverID").getAsString()))
                return answer("این مورد یافت نشد", false);
            state.table(table).remove(record);
            return answer("با موفقیت حذف شد", true);
        });
    }

    /** The calling driver's car, 404 when there is none and 403 when it is another's. */
    private static JsonObject ownCar(State state, Call call, String carId) {
        JsonObject car = state.find("cars", "carinCarId", carId);
        if (car == null)
            throw new Reply.Failure(Reply.status(404, "no such car"));
        EntryApi.ownDriver(call, car.get("driverId").getAsString());
        return car;
    }

    private static List<JsonObject> rowsOf(State state, String table, JsonObject car) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : state.where(table, "carinCarId", car.get("carinCarId").getAsString()))
            rows.add(row.getAsJsonObject());
        return rows;
    }

    private static Map<String, Long> sums(State state, JsonObject car) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (String[] kind : KINDS) {
            long sum = 0;
            for (JsonObject row : rowsOf(state, kind[0], car))
                sum += row.get(kind[2]).getAsLong();
            sums.put(kind[1], sum);
        }
        return sums;
    }

    private static JsonObject later(JsonObject a, JsonObject b) {
        return b.get("km").getAsLong() >= a.get("km").getAsLong() ? b : a;
    }

    private static JsonObject typeById(State state, String table, String id) {
        for (JsonObject type : state.table(table))
            for (Map.Entry<String, JsonElement> field : type.entrySet())
                if (field.getKey().endsWith("Id") && field.getValue().getAsString().equals(id))
                    return type;
        return null;
    }

    private static long number(String text) {
        if (!text.matches("\\d+"))
            throw new Reply.Failure(Reply.status(400, "not a number: " + text));
        return Long.parseLong(text);
    }

    private static Reply answer(String msg, boolean success) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msg", msg);
        reply.addProperty("isSuccess", success);
        return Reply.json(reply);
    }

    /** A Jalali "yyyy/M/d" date as ISO Gregorian "yyyy-MM-ddT00:00:00", or null if it is none. */
    static String gregorian(String jalali) {
        if (!jalali.matches("\\d{4}/\\d{1,2}/\\d{1,2}"))
            return null;
        String[] p = jalali.split("/");
        int jy = Integer.parseInt(p[0]), jm = Integer.parseInt(p[1]), jd = Integer.parseInt(p[2]);
        if (jm < 1 || jm > 12 || jd < 1 || jd > (jm < 7 ? 31 : 30))
            return null;
        // Days counted through the 33-year leap cycle, then read off in the Gregorian calendar.
        jy += 1595;
        long days = -355668 + 365L * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365)
                days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gd > monthDays[gm])
            gd -= monthDays[gm++];
        return String.format("%04d-%02d-%02dT00:00:00", gy, gm + 1, gd);
    }
}
