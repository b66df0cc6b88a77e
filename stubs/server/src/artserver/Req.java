// Part of the back-end stand-in (see ArtServer): one request's body {info:{userId…}, data:…} and query.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class Req {
    public final JsonObject info;
    public final JsonElement data;
    public final Map<String, String> query;

    Req(String body, Map<String, String> query) {
        JsonElement root = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        JsonObject o = root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        this.info = o.has("info") && o.get("info").isJsonObject() ? o.getAsJsonObject("info") : new JsonObject();
        this.data = o.has("data") ? o.get("data") : o;
        this.query = query;
    }

    public String userId() {
        return str(info, "userId");
    }

    /** The data object (an empty one when data is not an object). */
    public JsonObject obj() {
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    /** A value of the data object, or of the query; "" when absent. */
    public String str(String key) {
        String v = str(obj(), key);
        return v.isEmpty() && query.containsKey(key) ? query.get(key) : v;
    }

    /** data as a plain string (bodies of type ReqstNew<String>). */
    public String text() {
        return data != null && data.isJsonPrimitive() ? data.getAsString() : "";
    }

    public JsonObject params() {
        JsonObject o = obj();
        return o.has("params") && o.get("params").isJsonObject() ? o.getAsJsonObject("params") : new JsonObject();
    }

    public int pageNo() {
        return intOf(str("pageNo"), 1);
    }

    public int pageSize() {
        return intOf(str("pageSize"), 10);
    }

    /** One page of the list, at the page number and size the request asks for. */
    public JsonArray page(List<JsonObject> list) {
        return page(list, pageNo(), pageSize());
    }

    public String required(String key, String message) {
        String v = str(key);
        if (v.isEmpty()) {
            throw new ArtServer.Fail(message);
        }
        return v;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The amount, or null when it is not a number. */
    public static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A sum of money with two decimals (rounded half up); 0.00 when it is not a number. */
    public static BigDecimal money(String s) {
        BigDecimal n = number(s);
        return (n == null ? BigDecimal.ZERO : n).setScale(2, RoundingMode.HALF_UP);
    }

    /** The time now, as the records hold it: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The time now to the minute: "yyyy-MM-dd HH:mm". */
    public static String nowToMinute() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** One page (numbered from 1) of the list. */
    public static JsonArray page(List<JsonObject> list, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < list.size() && i < from + pageSize; i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
