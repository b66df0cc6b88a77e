/*
 * initializeData reads the picture once, decoding large ones at a power-of-two reduced size, and
 * hands it to a single ClipView. The confirm handler later asks that view for the pixels under its
 * frame and saves them to the external cache directory, or to the internal one when there is no
 * external cache. A picture that cannot be read shows a message and closes the screen with no
 * result. A failed crop or save shows a message and leaves the screen open. ClipView owns all the
 * drag and frame geometry.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

/**
 * 裁剪图片：显示 intent data 指向的图片和一个正方形裁剪框，拖动图片选取区域，点"确定"后把裁剪结果
 * 存成 jpg，以 file Uri 作为 data、RESULT_OK 返回。
 */
public class ClipImageActivity extends BaseActivity {
    /**
     * Largest side, in pixels, a decoded picture may have; larger pictures are sampled down by
     * powers of two until both sides fit.
     */
    private static final int MAX_DECODE_SIDE = 2048;

    private View ztlview;
    private TextView acbar_title_on, action_right_title;
    private ImageView acbar_back_on;
    private FrameLayout clip_container;
    private ClipView clipView;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_clip_image);
        // Registered in the main group, so SysApplication.exit() also closes this screen.
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From KitKat on, the spacer view takes the status bar's height; on older versions it
        // keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("裁剪图片");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setText("确定");
        clip_container = (FrameLayout) findViewById(R.id.clip_container);
    }

    @Override
    protected void initializeData() {
        Bitmap bitmap = decode(getIntent().getData());
        // A null Uri, an unreadable picture and an IOException all arrive here as null.
        if (bitmap == null) {
            T.showShort(getApplicationContext(), "图片读取失败！");
            // finish() without setResult gives the caller RESULT_CANCELED; returning early leaves
            // clipView null.
            finish();
            return;
        }
        clipView = new ClipView(this, bitmap);
        clip_container.addView(clipView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                // clipView is null when decoding failed, so the confirm tap does nothing.
                if (clipView == null) {
                    break;
                }
                Bitmap clipped = clipView.clip();
                if (clipped == null) {
                    T.showShort(getApplicationContext(), "裁剪失败！");
                    break;
                }
                File file = save(clipped);
                if (file == null) {
                    T.showShort(getApplicationContext(), "图片保存失败！");
                } else {
                    Intent intent = new Intent();
                    // Only a saved file leads to RESULT_OK; after a failed save the screen stays
                    // open for another try.
                    intent.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The picker passes Uri.parse(path) of a plain file path (no scheme); file and content Uris
     * are read too. Large pictures are decoded at a reduced size.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            int sample = 1;
            // Example: for a 5000 × 3000 picture, 5000/1 and 5000/2 are above 2048 and 5000/4 =
            // 1250 fits, so sample = 4 and the picture decodes at about 1250 × 750.
            while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return decodeStream(uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        String scheme = uri.getScheme();
        // No scheme covers a plain path given to Uri.parse; such paths and file Uris are both
        // decoded straight from the path.
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // Any other scheme, such as content, goes through the ContentResolver; the stream is
        // closed in finally even when decoding throws.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private File save(Bitmap bitmap) {
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is returned once compress returns without an exception.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the picture scaled so it covers a centred square frame; dragging moves the picture
     * under the frame, never leaving the frame uncovered.
     */
    private static class ClipView extends View {
        private final Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF frame = new RectF();
        /**
         * Screen pixels per bitmap pixel; together with transX and transY it makes the one mapping
         * used by the matrix for drawing and, inverted, by clip().
         */
        private float scale = 1f;
        private float transX, transY;
        private float lastX, lastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            shadePaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3f);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame is a centred square 80% of the shorter side: on 1080 × 1920 it is 864 px,
            // from (108, 528) to (972, 1392).
            float side = Math.min(w, h) * 0.8f;
            frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
            // The larger ratio makes the picture cover the frame: a 1250 × 750 picture with an 864
            // frame gets max(0.69, 1.152) = 1.152, so its height exactly fills the frame and its
            // width becomes 1440.
            scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            // The picture starts centred in the view; with a covering scale that also centres it
            // on the frame.
            transX = (w - bitmap.getWidth() * scale) / 2f;
            transY = (h - bitmap.getHeight() * scale) / 2f;
            updateMatrix();
        }

        private void updateMatrix() {
            // Keep the frame inside the picture.
            transX = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, transX));
            // With the numbers above, transX must stay between 972 − 1440 = −468 and 108, so the
            // starting −180 is kept; transY follows the same rule vertically.
            transY = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, transY));
            matrix.setScale(scale, scale);
            matrix.postTranslate(transX, transY);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds its delta from the previous event, and updateMatrix then
                    // clamps the result.
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    updateMatrix();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            int w = getWidth();
            int h = getHeight();
            // Four rectangles shade everything outside the frame without overlapping it:
            // full-width bands above and below, and side pieces between them.
            canvas.drawRect(0, 0, w, frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, w, h, shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }

        /**
         * The part of the picture under the frame, at the picture's own resolution.
         */
        Bitmap clip() {
            // The frame is empty until onSizeChanged has run.
            if (frame.isEmpty()) {
                return null;
            }
            // A view point p maps to bitmap coordinate (p − trans) / scale. With frame.left 108,
            // transX −180 and scale 1.152, x = 288 / 1.152 = 250 and size = 864 / 1.152 = 750, and
            // y comes out as 0.
            int x = Math.round((frame.left - transX) / scale);
            int y = Math.round((frame.top - transY) / scale);
            int size = Math.round(frame.width() / scale);
            // Clamping keeps the square inside the bitmap and at least 1 px wide, so rounding
            // cannot push createBitmap past the bitmap's edges.
            x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
            y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
            size = Math.max(1, Math.min(size, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y)));
            return Bitmap.createBitmap(bitmap, x, y, size, size);
        }
    }
}
