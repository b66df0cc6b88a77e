// Replacement for the wx wheelview library (not served by any registry), written for this app: a
// vertical wheel (a ScrollView of rows that settles on the middle row) for picking one item of a list.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {

    /** Look of the wheel; Holo draws two lines around the selected row. */
    public enum Skin {
        Holo
    }

    /** Text sizes in sp, for the selected row and for the others. */
    public static class WheelViewStyle {
        public int selectedTextSize = 16;
        public int textSize = 14;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    /** Rows shown at once; the selected one is in the middle. */
    private static final int VISIBLE_ROWS = 5;
    private static final int SETTLE_DELAY_MS = 80;

    private final LinearLayout column;
    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private List<Object> data = new ArrayList<Object>();
    @SuppressWarnings("rawtypes")
    private ArrayWheelAdapter adapter;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener listener;
    private int shown = -1;
    /** Set by a touch; a settle after it reports the row to the listener. */
    private boolean userScroll;
    private boolean touching;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (touching || data.isEmpty()) {
                return;
            }
            int position = Math.max(0, Math.min(data.size() - 1, Math.round(getScrollY() / (float) rowHeight)));
            if (getScrollY() != position * rowHeight) {
                smoothScrollTo(0, position * rowHeight);
                return;
            }
            if (userScroll) {
                userScroll = false;
                report(position);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linePaint.setColor(Color.parseColor("#D0D0D0"));
        linePaint.setStrokeWidth(Math.max(1, rowHeight / 40));
        setWillNotDraw(false);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        shown = -1;
        restyle();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("rawtypes")
    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    /** New items; the wheel goes back to the first one (the listener is not told). */
    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        this.data = new ArrayList<Object>(data);
        rebuild();
    }

    /** Moves the wheel to the given item (the listener is not told). */
    public void setSelection(int position) {
        removeCallbacks(settle);
        userScroll = false;
        scrollTo(0, position * rowHeight);
        restyle();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeCallbacks(settle);
        userScroll = false;
        column.removeAllViews();
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        for (int i = 0; i < VISIBLE_ROWS / 2; i++) {
            column.addView(new View(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        for (int i = 0; i < data.size(); i++) {
            View row = adapter.getView(i, null, column);
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCallbacks(settle);
                    userScroll = false;
                    scrollTo(0, position * rowHeight);
                    restyle();
                    report(position);
                }
            });
            column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        for (int i = 0; i < VISIBLE_ROWS / 2; i++) {
            column.addView(new View(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        shown = -1;
        scrollTo(0, 0);
        restyle();
    }

    private void report(int position) {
        if (listener != null) {
            listener.onItemSelected(position, data.get(position));
        }
    }

    /** Row at the middle of the window, which is drawn in the selected style. */
    private void restyle() {
        int middle = data.isEmpty() ? -1
                : Math.max(0, Math.min(data.size() - 1, Math.round(getScrollY() / (float) rowHeight)));
        if (middle == shown && middle != -1) {
            return; // nothing changed since the last scroll step
        }
        shown = middle;
        for (int i = 0; i < data.size() && VISIBLE_ROWS / 2 + i < column.getChildCount(); i++) {
            View row = column.getChildAt(VISIBLE_ROWS / 2 + i);
            if (row instanceof TextView) {
                TextView text = (TextView) row;
                boolean selected = i == middle;
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
                text.setTextColor(selected ? Color.BLACK : Color.GRAY);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(VISIBLE_ROWS * rowHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                userScroll = true;
                removeCallbacks(settle);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                removeCallbacks(settle);
                postDelayed(settle, SETTLE_DELAY_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        restyle();
        if (userScroll && !touching) {
            // Still flinging: settle once the scrolling stops.
            removeCallbacks(settle);
            postDelayed(settle, SETTLE_DELAY_MS);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (skin == Skin.Holo) {
            float top = getScrollY() + (VISIBLE_ROWS / 2) * rowHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
        }
    }
}
