/*
 * Configures the image loader once for the whole app and supplies the options for showing
 * pictures; initImageLoader must run before the loader displays anything.
 */
package com.dalteza.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Universal-Image-Loader set-up and the display options the photo viewer uses.
 */
public class ImageLoaderUtils {

    public static void initImageLoader(Context context) {
        // Priority 3 keeps loading below normal threads, LIFO loads the most recently requested
        // images first, only one size per image stays in memory, disk files are named by the MD5
        // of the Uri, and the disk cache is capped at 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Cached in memory and on disk, EXIF rotation applied, RGB_565 to save memory. */
    public static DisplayImageOptions getDefaultOtherOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
