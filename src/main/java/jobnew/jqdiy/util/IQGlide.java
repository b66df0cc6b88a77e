/*
 * Loads images through Glide with every image kept in the disk cache, either straight into a view
 * or cropped and drawn as a circle.
 */
package jobnew.jqdiy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide shortcuts for the forum screens: a plain picture, and a round one for avatars.
 */
public class IQGlide {

    public static void setImageRes(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the context's lifecycle, so an Activity context stops the
        // load when that screen is destroyed.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /** Loads the picture centre-cropped and shows it as a circle. */
    public static void setCircleIamgeRes(final Context context, String url, final ImageView imageView) {
        // asBitmap makes Glide deliver a Bitmap, which the target needs in order to wrap the
        // image; centerCrop fills the square before rounding, so the circle has no empty edges.
        Glide.with(context).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The circle is built from the bitmap Glide delivered, and it replaces the
                        // drawable the default target would have set.
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circle.setCircular(true);
                        imageView.setImageDrawable(circle);
                    }
                });
    }
}
