/*
 * Turns a Uri into a file-system path. A file Uri, or one without a scheme, yields its path
 * directly; a content Uri is looked up in the media store's DATA column; anything else yields
 * null.
 */
package jobnew.jqdiy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtil {

    /** File path of a file: or content: Uri (through the media store), null when unknown. */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            // The finally block closes the cursor even on this early return.
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
