// Stand-in for the JPush SDK (a push service, not served by any registry), written for this app: no
// pushes arrive here; it keeps the alias the app sets (readable with getAlias).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The app never stops push, so it is never stopped. */
    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }

    /** Remembers the alias ("" clears it) and answers success at once. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // Calls back at once on the caller's thread, whereas the real SDK answers later, after its
        // server replies.
        callback.gotResult(0, alias, null); // no tags are set here
    }

    /** The alias last set by the app (null before any setAlias); for tests. */
    public static String getAlias() {
        return alias;
    }
}
