/*
 * Draws 27 labels in equal slots down the view's height and maps a touch's y position to one of
 * them. choose is shared between touch handling, which sets it and calls invalidate, and onDraw,
 * which paints that label bold and in the highlight colour. A value of -1 means no label is
 * chosen.
 */
package com.dalteza.view.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index bar. Touching or sliding over a letter reports it to the listener
 * and shows it in the given TextView until the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view that shows the touched letter (usually a big letter in the middle of the list). */
    public void setTextView(TextView dialog) {
        this.textDialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // The text size is the smaller of 70% of a slot and 80% of the width, so labels fit both
        // ways.
        float singleHeight = (float) height / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // drawText takes y as the baseline, so each label sits at the bottom of its slot; with
            // a 540 px view a slot is 20 px and label 0's baseline is at 20.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Example: with height 540, y = 105 gives 105 / 540 * 27 = 5.25, cut to 5, which is label
        // F. An index of 27 or more, from below the view, is ignored by the check further down.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Only a change of label reaches the listener, so sliding within one slot does not repeat
        // the callback.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Returning true for every action keeps the gesture's later events coming to this view.
        return true;
    }
}
