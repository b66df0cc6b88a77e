/*
 * A press starts a ValueAnimator whose updates set the radius and alpha and redraw the button.
 * onDraw paints the circle over the button's normal drawing only while that animator is running.
 */
package com.dalteza.view.water;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button with a water-ripple touch effect: a translucent circle spreads from the touch point
 * over the button, then fades.
 */
public class WaterButton extends Button {

    private static final long DURATION = 400;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private ValueAnimator animator;

    public WaterButton(Context context) {
        super(context);
        init();
    }

    public WaterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ripplePaint.setColor(0x33FFFFFF);
        ripplePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN on an enabled button starts a ripple; every event still goes to Button,
        // so clicks and pressed state work as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        centerX = x;
        centerY = y;
        // The circle must reach the farthest corner: a touch at (30, 40) on a 100 × 80 button
        // gives hypot(70, 40) ≈ 80.6.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        if (animator != null) {
            // A new press cancels the running ripple, so only one circle is ever drawn.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                // Alpha falls from 0x33, the alpha set in init, to 0 as the fraction goes from 0
                // to 1.
                ripplePaint.setAlpha((int) (0x33 * (1f - animation.getAnimatedFraction())));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null && animator.isRunning()) {
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
        }
    }
}
