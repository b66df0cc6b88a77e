// Replacement for Luban (not served by any registry), written for this app: compresses pictures into
// JPEG files in the app's cache, decoding with a sample size so the longer side is at most 1280 px.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 75;

    private final Context context;
    private final List<String> paths = new ArrayList<String>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /** Compresses every loaded picture, on the calling thread; one file per picture, in load order. */
    public List<File> get() throws IOException {
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        List<File> files = new ArrayList<File>();
        for (String path : paths) {
            files.add(compress(path, dir));
        }
        return files;
    }

    private static File compress(String path, File dir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
