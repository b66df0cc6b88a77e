/*
 * Reads this app's own package information from the package manager.
 */
package com.dalteza.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The installed app's version code, 0 if the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
