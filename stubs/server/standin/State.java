/*
 * Part of the backend stand-in (see BackendServer): its data in memory, as tables of JSON
 * objects seeded from stubs/server/seed.json, and the login tokens it has handed out.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int lastId = 1000;

    static State seeded() throws IOException {
        State state = new State();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> table : JsonParser.parseString(seed).getAsJsonObject().entrySet())
            for (JsonElement row : table.getValue().getAsJsonArray())
                state.table(table.getKey()).add(row.getAsJsonObject());
        return state;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field holds the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table))
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value))
                return row;
        return null;
    }

    /** The rows whose field holds the value. */
    public synchronized JsonArray where(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : table(table))
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value))
                rows.add(row);
        return rows;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    /** A new login token for the driver. */
    public synchronized String issueToken(String driverId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, driverId);
        return token;
    }

    public synchronized JsonObject driverByToken(String token) {
        String driverId = tokens.get(token);
        return driverId == null ? null : find("drivers", "driverID", driverId);
    }
}
