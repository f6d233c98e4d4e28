/*
 * The stand-in backend's in-memory store: tables of JSON objects seeded from backend/seed.json,
 * the tokens of logged-in users and the files uploaded to it. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public String baseUrl = "";
    private int nextId = 100000;

    private Store(JsonObject data) {
        this.data = data;
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> table : data.entrySet()) {
            if (table.getValue().isJsonArray()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    placeInTime(row.getAsJsonObject(), now);
                }
            }
        }
    }

    /**
     * Seeded times are given relative to the server's start ("startInMinutes" with "minutes",
     * "createdInMinutes"); the fields the app reads are computed from them.
     */
    private static void placeInTime(JsonObject row, long now) {
        if (row.has("startInMinutes")) {
            long start = now + row.get("startInMinutes").getAsLong() * 60_000L;
            long end = start + row.get("minutes").getAsLong() * 60_000L;
            row.addProperty("startTimeLong", start);
            row.addProperty("endTimeLong", end);
            row.addProperty("scheduleTime", start);
            row.addProperty("startTime", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(start)));
            row.addProperty("endTime", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end)));
            row.addProperty("dateStr", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(start)));
        }
        if (row.has("createdInMinutes")) {
            row.addProperty("createTime", now + row.get("createdInMinutes").getAsLong() * 60_000L);
        }
    }

    /** A copy of a row as the app gets it: stored file names ("files/...") become URLs of this server. */
    public JsonElement out(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("files/")) {
            return new JsonPrimitive(baseUrl + value.getAsString());
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                copy.add(out(e));
            }
            return copy;
        }
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), out(e.getValue()));
            }
            return copy;
        }
        return value;
    }

    /**
     * One page of rows as the app's lists read it (Spring's Page): content, totals, and whether
     * this is the last or an empty page. Pages count from 0.
     */
    public JsonObject page(List<? extends JsonElement> rows, int page, int size) {
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(rows.size(), (page + 1) * size); i++) {
            content.add(out(rows.get(i)));
        }
        JsonObject p = new JsonObject();
        p.add("content", content);
        p.addProperty("totalElements", rows.size());
        p.addProperty("totalPages", (rows.size() + size - 1) / size);
        p.addProperty("number", page);
        p.addProperty("size", size);
        p.addProperty("last", (page + 1) * size >= rows.size());
        p.addProperty("empty", content.size() == 0);
        return p;
    }

    public static Store seeded() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
    }

    /** A table of the store; created empty when the seed has none. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A single settings object of the seed, such as the splash or the latest version. */
    public JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    /** A copy of the table's rows; taken under the lock the endpoints hold, so tests may read it too. */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        table(table).add(row);
        return row;
    }

    /** Logs the user in: issues a fresh token that names it. */
    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    public JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    public String putFile(String key, byte[] bytes) {
        files.put(key, bytes);
        return baseUrl + "files/" + key;
    }
}
