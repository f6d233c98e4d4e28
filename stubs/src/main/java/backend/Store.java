/*
 * The stand-in backend's in-memory store: tables of JSON objects seeded from backend/seed.json,
 * the tokens of logged-in users and the files uploaded to it. Part of the stand-in backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public String baseUrl = "";
    private int nextId = 100000;

    private Store(JsonObject data) {
        this.data = data;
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

    public List<JsonObject> rows(String table) {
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
    public String issueToken(JsonObject user) {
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
