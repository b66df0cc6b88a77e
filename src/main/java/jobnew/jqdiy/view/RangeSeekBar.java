/*
 * The selection is kept as two fractions in [0, 1], with min never above max. Touch handling moves
 * one of them, onDraw maps both to pixels, and they are turned back into T, by linear
 * interpolation between the bounds, only when the listener is told. ACTION_DOWN picks the thumb
 * and stops the parent from intercepting. MOVE and UP update the fraction and notify the listener;
 * CANCEL ends the drag without notifying. The only constructor takes the bounds, so the bar is
 * built in code.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that pick a range between a fixed minimum and maximum. The values
 * have the number type of the bounds (Integer, Long, Float, Double, Short or Byte); while a thumb
 * is dragged the listener gets the chosen range on every move.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int LINE_COLOR = 0xFFD2D2D2;
    private static final int RANGE_COLOR = 0xFF3175E4;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    private enum Thumb { MIN, MAX }

    /**
     * Set from the minimum bound alone; every value given to the listener is converted to this
     * type.
     */
    private final NumberType numberType;
    private final double absoluteMin;
    private final double absoluteMax;

    /**
     * Fractions of the track, where 0 stands for absoluteMin and 1 for absoluteMax; they start at
     * the full range.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * The thumb being dragged, or null when no drag is running. It is set only by an ACTION_DOWN
     * near a thumb.
     */
    private Thumb pressedThumb = null;
    private OnRangeSeekBarChangeListener<T> listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;
    private final float defaultWidth;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMin = absoluteMinValue.doubleValue();
        this.absoluteMax = absoluteMaxValue.doubleValue();
        this.numberType = NumberType.fromNumber(absoluteMinValue);
        // Sizes are given in dp and turned into pixels with the screen density; at density 2, for
        // example, the thumb radius is 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 3 * density;
        defaultWidth = 200 * density;
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width the bar asks for 200 dp. Otherwise it takes the whole size
        // offered, for both EXACTLY and AT_MOST.
        int width = (int) defaultWidth;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height is the thumb diameter plus the vertical padding, cut down to the offered size
        // when there is a limit.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The track is inset by one thumb radius on each side, so a thumb at 0 or 1 is still drawn
        // wholly inside the view.
        float left = padding();
        float right = getWidth() - padding();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LINE_COLOR);
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, paint);

        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        drawThumb(canvas, minX, centerY, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        // The circle is lineHeight smaller than thumbRadius, so its half-lineHeight stroke ring
        // stays inside the measured height. At density 2 that is 24 - 6 = 18 px.
        float r = thumbRadius - lineHeight;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? RANGE_COLOR : THUMB_COLOR);
        canvas.drawCircle(x, y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(RANGE_COLOR);
        canvas.drawCircle(x, y, r, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that is near neither thumb goes to View's default handling, and no drag
                // starts.
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the finger at once, but the listener is told only on the
                // first move or on release.
                trackTouchEvent(event);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    notifyListener();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    pressedThumb = null;
                    setPressed(false);
                    notifyListener();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps the last position reached but does not report it to the
                // listener.
                pressedThumb = null;
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        // Returns true for every event except a DOWN away from both thumbs, so the view keeps
        // getting the rest of a drag.
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        if (pressedThumb == Thumb.MIN) {
            // Each thumb is clamped against the other to keep min <= max. Dragging the min thumb
            // past max stops it at max, and the two thumbs then overlap.
            normalizedMinValue = Math.min(value, normalizedMaxValue);
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
        }
    }

    /**
     * The thumb under the touch, or null. Where the two thumbs overlap, a touch right of them
     * takes the max thumb and one left of them the min thumb, so they can be pulled apart.
     */
    private Thumb evalPressedThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // The touch area reaches 1.5 thumb radii to either side, measured along x only; the
        // touch's y is never checked.
        boolean minPressed = Math.abs(touchX - minX) <= thumbRadius * 1.5f;
        boolean maxPressed = Math.abs(touchX - maxX) <= thumbRadius * 1.5f;
        if (minPressed && maxPressed) {
            if (touchX > maxX) {
                return Thumb.MAX;
            }
            if (touchX < minX) {
                return Thumb.MIN;
            }
            // The touch lies between two overlapping thumb centres. If max is already at the right
            // end it cannot move further right, so min is picked; otherwise max is picked.
            return normalizedMaxValue >= 1d ? Thumb.MIN : Thumb.MAX;
        }
        if (minPressed) {
            return Thumb.MIN;
        }
        if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private float padding() {
        return thumbRadius;
    }

    private float normalizedToScreen(double normalized) {
        // A linear map from fraction to x. Example: width 400 px and padding 24 px give, for
        // fraction 0.5, 24 + 0.5 * 352 = 200.
        return (float) (padding() + normalized * (getWidth() - 2 * padding()));
    }

    private double screenToNormalized(float screenX) {
        float width = getWidth() - 2 * padding();
        // Before layout the width is 0, so the track has no length. Returning 0 avoids dividing by
        // zero or by a negative width.
        if (width <= 0) {
            return 0d;
        }
        double result = (screenX - padding()) / width;
        // Touches beyond either end of the track clamp to 0 or 1.
        return Math.min(1d, Math.max(0d, result));
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Example: Integer bounds of 0 and 100 with fraction 0.456 give 45.6, which becomes 46.
        // Float and Double keep the fraction.
        return (T) numberType.toNumber(absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private enum NumberType {
        /**
         * LONG rounds to the nearest whole number. INTEGER, SHORT and BYTE round the same way and
         * then cast to the narrower type.
         */
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE;

        static NumberType fromNumber(Number value) {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            // Any other Number subclass, such as BigDecimal or AtomicInteger, is refused when the
            // bar is built.
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        Number toNumber(double value) {
            switch (this) {
                case LONG:
                    return Math.round(value);
                case DOUBLE:
                    return value;
                case INTEGER:
                    return (int) Math.round(value);
                case FLOAT:
                    return (float) value;
                case SHORT:
                    return (short) Math.round(value);
                case BYTE:
                    return (byte) Math.round(value);
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
