/*
 * Writes a message to the log at info level under the given tag; a null message is logged as
 * "null".
 */
package jobnew.jqdiy.util;

import android.util.Log;

/**
 * Log output of the HTTP helper.
 */
public class SysPrintUtil {

    public static void pt(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
