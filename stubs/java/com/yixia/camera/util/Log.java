// Stand-in for the yixia camera library's logger (not served by any registry), written for this app:
// the one member it calls, passed on to android.util.Log.
package com.yixia.camera.util;

public class Log {
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
