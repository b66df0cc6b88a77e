// Stand-in for ShareSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No WeChat or Facebook exists here, so sign-in succeeds only for a user a test registered.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in platform. showUser reports on a worker thread, as the real SDK does: onComplete with
 * the user a test registered through ShareSDK.setTestUser (also put in getDb()), otherwise onError,
 * because the platform's app is not on this device.
 */
public abstract class Platform {
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** true: sign in through a web page instead of the platform's app. */
    public void SSOSetting(boolean disable) {
        // The flag is stored but never read, so showUser acts the same either way; in the real
        // SDK, true makes sign-in go through a web page.
        ssoDisabled = disable;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> user = ShareSDK.testUser(name);
                if (user == null) {
                    db.clear();
                    if (l != null) {
                        l.onError(Platform.this, ACTION_USER_INFOR,
                                new IllegalStateException(name + " is not available on this device"));
                    }
                    return;
                }
                db.importData(user);
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(user));
                }
            }
        }, "ShareSDK-" + name).start();
    }
}
