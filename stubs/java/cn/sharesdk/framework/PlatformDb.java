// Stand-in for ShareSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No WeChat or Facebook exists here, so sign-in succeeds only for a user a test registered.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** What a platform knows of the signed-in account (empty when none). */
public class PlatformDb {
    private final Map<String, Object> data = new HashMap<String, Object>();

    PlatformDb() {
    }

    void importData(Map<String, Object> user) {
        data.clear();
        data.putAll(user);
    }

    void clear() {
        data.clear();
    }

    /** The account data as a JSON object string. */
    public String exportData() {
        return new JSONObject(data).toString();
    }
}
