/*
 * Base64-encodes bytes with the standard alphabet and padding, on a single line; for example, the
 * bytes of "abc" become "YWJj".
 */
package jobnew.jqdiy.util;

import android.util.Base64;

public class Coder {

    /** Standard Base64 of the bytes, on one line. */
    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
