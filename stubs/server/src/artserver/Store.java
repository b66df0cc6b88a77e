// Part of the back-end stand-in (see ArtServer): its data, held in memory as JSON records by table.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private long nextId = 1000;

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Adds the record, giving it an id when it has none. */
    public synchronized JsonObject insert(String table, JsonObject rec) {
        if (!rec.has("id")) {
            rec.addProperty("id", newId());
        }
        table(table).add(rec);
        return rec;
    }

    public synchronized JsonObject find(String table, String id) {
        return findBy(table, "id", id);
    }

    public synchronized JsonObject findBy(String table, String key, String value) {
        for (JsonObject rec : table(table)) {
            if (value != null && value.equals(Req.str(rec, key))) {
                return rec;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : table(table)) {
            if (value != null && value.equals(Req.str(rec, key))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** The records, the newest first (a table holds them in the order they were added). */
    public static List<JsonObject> newestFirst(List<JsonObject> recs) {
        List<JsonObject> out = new ArrayList<>(recs);
        Collections.reverse(out);
        return out;
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).removeIf(rec -> id != null && id.equals(Req.str(rec, "id")));
    }

    public synchronized void clear() {
        tables.clear();
    }

    /** Merges seed records: {"table":[{…}, …], …}. */
    public synchronized void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonArray recs = e.getValue().getAsJsonArray();
            for (JsonElement rec : recs) {
                insert(e.getKey(), rec.getAsJsonObject());
            }
        }
    }
}
