/*
 * Draws the image itself instead of using ImageView's drawing, so scaleType and the image matrix
 * have no effect. onDraw turns the drawable into a bitmap and maps it with a BitmapShader. The
 * shader's matrix scales the bitmap to cover the padded area and centres it, and one circle is
 * painted with that shader. The paint, the matrix and a buffer bitmap are kept between frames.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cropped to the largest circle that fits the view (centre
 * crop), e.g. for avatars.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Holds the drawing of a drawable that is not a bitmap; it is made again only when the needed
     * size changes.
     */
    private Bitmap buffer;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or with no image, nothing is drawn.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        if (bitmap == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Math.max makes the bitmap cover both sides. Example: a 200x100 bitmap in a 100x100 area
        // gives scale max(0.5, 1) = 1 and dx = (100 - 200) / 2 = -50, so the middle 100 px show.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        // The diameter is the shorter side, so in a view that is not square the circle sits in the
        // centre and the spare room stays empty.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables (Glide's, colours, shapes) are drawn into a bitmap kept for reuse; one
        // without a size of its own is drawn at the view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // Erasing the reused buffer keeps parts of the last frame from showing through a drawable
        // with transparent areas.
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            buffer.eraseColor(Color.TRANSPARENT);
        }
        Bitmap bitmap = buffer;
        Canvas canvas = new Canvas(bitmap);
        // The bounds are only borrowed for this draw and set back, so the drawable keeps the
        // bounds ImageView gave it.
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
