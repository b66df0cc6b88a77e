/*
 * Reports and clears Glide's image cache through one shared instance. The size comes from walking
 * the default disk cache folder and adding up file lengths, then formatting the total in
 * 1024-based units. Clearing empties Glide's memory cache, asks Glide to clear its disk cache, and
 * then deletes whatever is still left in the folder.
 */
package jobnew.jqdiy.util.huancun;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of Glide's picture cache (the disk cache folder in the app's cache dir).
 */
public class GlideCacheUtil {

    /**
     * Created lazily; the class holds no other state.
     */
    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /** Size of the disk cache as text, e.g. "0.0Byte", "12.5KB", "3.21MB". */
    public String getCacheSize(Context context) {
        return formatSize(folderSize(diskCacheDir(context)));
    }

    /**
     * Empties the memory cache at once (on the main thread) and the disk cache; from the main
     * thread the disk part runs on a worker thread, as Glide asks, and is done shortly after.
     */
    public void clearImageAllCache(Context context) {
        // The application context is used so the worker thread does not hold on to an activity.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Glide wants clearMemory on the main thread and clearDiskCache off it; that is why
            // the work is split this way.
            Glide.get(app).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clearDisk(app);
                }
            }).start();
        } else {
            // Called from another thread, only the disk part runs and the memory cache is left as
            // it is.
            clearDisk(app);
        }
    }

    private static void clearDisk(Context context) {
        Glide.get(context).clearDiskCache();
        // Deleting the folder contents after Glide's own clear also removes files Glide did not
        // track; the folder itself stays.
        deleteContents(diskCacheDir(context));
    }

    private static File diskCacheDir(Context context) {
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and that folder then counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // Folders are emptied first because delete fails on a non-empty folder; failed deletes
            // are not reported.
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        double kb = bytes / 1024d;
        // Example: 512 bytes gives "512.0Byte"; 12800 bytes gives kb = 12.5 and the text
        // "12.50KB".
        if (kb < 1) {
            return bytes + ".0Byte";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return scaled(kb) + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return scaled(mb) + "MB";
        }
        return scaled(gb) + "GB";
    }

    private static String scaled(double value) {
        // The value is rounded half-up to two places; toPlainString keeps the text free of
        // exponent notation.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
