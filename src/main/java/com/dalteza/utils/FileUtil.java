/*
 * Helpers for where downloads are saved and what a saved file is called.
 */
package com.dalteza.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** The public Download folder on external storage, created when missing. */
    public static String getDownloadFolder() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /** The last path segment of a URL, without query or fragment. */
    public static String getFileName(String url) {
        // Query and fragment are cut first, so a slash inside them is never taken as the last
        // segment.
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // For example, .../img/a.jpg?w=1#top gives a.jpg; text with no slash comes back whole, and
        // a trailing slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
