/*
 * Reads a JSON reply with fastjson and returns its data, code and message together, packed into
 * one Object[]. The data part is converted by its JSON shape: an array becomes a List of cls, an
 * object becomes one cls, and a value already of type cls is kept as is.
 */
package jobnew.jqdiy.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Parses a reply of the form {"reCode": code, "reMsg": message, "data": object or array} for
 * SyncHttp. The result is Object[]{data, code, message}: data as cls (a List of cls for an array,
 * null when absent). The variant with params adds the request's parameters as a fourth element,
 * so the handler knows which request the reply belongs to.
 */
public class JsonUtils {

    /**
     * The return type is Object, so callers cast the result to Object[]. For example,
     * {"reCode":"0","reMsg":"ok","data":[{},{}]} gives {List of two cls, "0", "ok"}.
     */
    public static <T> Object getJsonList(String json, Class<T> cls) {
        JSONObject reply = JSON.parseObject(json);
        Object data = reply.get("data");
        Object parsed;
        if (data instanceof JSONArray) {
            parsed = JSON.parseArray(((JSONArray) data).toJSONString(), cls);
        } else if (data instanceof JSONObject) {
            parsed = JSON.parseObject(((JSONObject) data).toJSONString(), cls);
        } else if (data != null && cls.isInstance(data)) {
            parsed = data;
        } else {
            // A missing data value, or one of an unexpected type, gives null in the first element
            // rather than an error.
            parsed = null;
        }
        return new Object[]{parsed, reply.getString("reCode"), reply.getString("reMsg")};
    }

    public static <T> Object getJsonList(String json, Class<T> cls, Map<String, String> params) {
        Object[] result = (Object[]) getJsonList(json, cls);
        // The params map is passed through untouched as the fourth element.
        return new Object[]{result[0], result[1], result[2], params};
    }
}
