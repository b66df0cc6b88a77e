/*
 * Supplies the drawable for each image tag while Html.fromHtml builds the text, then fills it in
 * once Glide has loaded the picture. The holder is returned at once with zero bounds, so it takes
 * no room at first. The Glide callback adds the decoded bitmap to the holder at level 1, gives the
 * holder its final bounds and sets the text again. The TextView then measures the span again at
 * its new size.
 */
package jobnew.jqdiy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image getter for Html.fromHtml into a TextView: each <img> gets an empty holder at once; when
 * Glide has loaded the picture it goes into the holder, scaled down to the text width, and the
 * text is laid out again.
 */
public class MyImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public MyImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A level list lets the drawable object already inside the span switch later from showing
        // nothing to showing the picture.
        final LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, 0, 0);
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable picture = new BitmapDrawable(context.getResources(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Room for the text inside the padding; it is zero or less before layout, and then
                // the picture keeps its own size.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio, and the long product cannot overflow: a 1200x900
                    // bitmap into 600 px gives 900*600/1200 = 450.
                    height = (int) ((long) height * maxWidth / width);
                    width = maxWidth;
                }
                holder.addLevel(1, 1, picture);
                holder.setBounds(0, 0, width, height);
                holder.setLevel(1);
                // The same Spanned is set again, so its existing spans are laid out with the new
                // bounds; no HTML is parsed and no new load starts.
                textView.setText(textView.getText());
            }
        });
        return holder;
    }
}
