// Stand-in for ShareSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No WeChat or Facebook exists here, so sign-in succeeds only for a user a test registered.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, Map<String, Object>> testUsers = new HashMap<String, Map<String, Object>>();

    /** The platform of that name (Wechat.NAME or Facebook.NAME), or null for any other name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (Facebook.NAME.equals(name)) {
                platform = new Facebook();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Test hook of this stand-in (not in the real SDK): stands in for the remote account of a platform.
     * After this, showUser on that platform completes with these values as its account data (e.g.
     * "openid", "nickname", "icon", "gender"); null removes the user again.
     */
    public static synchronized void setTestUser(String platformName, Map<String, Object> user) {
        if (user == null) {
            testUsers.remove(platformName);
        } else {
            testUsers.put(platformName, new HashMap<String, Object>(user));
        }
    }

    static synchronized Map<String, Object> testUser(String platformName) {
        Map<String, Object> user = testUsers.get(platformName);
        return user == null ? null : new HashMap<String, Object>(user);
    }
}
