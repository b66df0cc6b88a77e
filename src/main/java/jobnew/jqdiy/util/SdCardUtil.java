/*
 * Checks whether external storage can be used for writing; a read-only mount or a removed card
 * returns false.
 */
package jobnew.jqdiy.util;

import android.os.Environment;

public class SdCardUtil {

    /** True when external storage is mounted read-write. */
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
