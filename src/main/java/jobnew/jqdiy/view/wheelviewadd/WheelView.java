/*
 * The wheel's position is currentItem plus scrollingOffset, the pixels it is moved from resting on
 * that item. Drags pass their steps straight to doScroll. Flings and the snap done by justify run
 * through the Scroller, and computeScroll turns its positions into doScroll steps frame by frame.
 * doScroll moves whole rows into currentItem and keeps the remainder as offset. The adapter's item
 * views are never attached to the view tree; onDraw measures, lays out and draws them onto the
 * canvas itself.
 */
package jobnew.jqdiy.view.wheelviewadd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows visibleItems rows of its adapter with the current item in the
 * middle band, scrolls by dragging and flinging, and always comes to rest on a whole item. Every
 * change of the current item, by scrolling or by setCurrentItem, is reported to the changing
 * listeners with the old and the new index.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
    /**
     * Milliseconds that the snap to the nearest item takes.
     */
    private static final int JUSTIFY_DURATION = 300;
    private static final int LINE_COLOR = 0xFFD2D2D2;
    private static final int SHADOW_COLOR = 0xEEFFFFFF;

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the item in the middle band; it stays within 0..count-1 whenever the adapter has
     * items, and is 0 when it has none.
     */
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Cached row height in pixels; 0 means not measured yet, so getItemHeight measures again.
     */
    private int itemHeight = 0;

    /** Pixels the items are moved from their rest position; positive moves them down. */
    private int scrollingOffset = 0;
    /**
     * Drives both flings and the snap done by justify; computeScroll turns its positions into
     * doScroll steps.
     */
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller position already passed to doScroll, so each frame sends only the difference.
     */
    private int lastScrollY;
    /**
     * True while a fling runs: lifting the finger then does not snap at once, and computeScroll
     * snaps when the fling ends.
     */
    private boolean flinging = false;

    /** Parent handed to the adapter; the item views are drawn by the wheel, never attached. */
    private final FrameLayout itemsParent;
    /**
     * Item views kept between frames, one per drawn slot, and handed back to the adapter as
     * convertView.
     */
    private final List<View> itemViews = new ArrayList<>();
    /**
     * The adapter's empty item, kept for reuse in the same way.
     */
    private View emptyView;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // After a data change the row height is forgotten, so it is measured again from the
            // new item 0, and the wheel is laid out and drawn again.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        itemsParent = new FrameLayout(context);
        linePaint.setColor(LINE_COLOR);
        // Lines are at least 1 px wide, or one density unit on denser screens.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the finger takes over where
                // the items are.
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous finger position minus the current one, so its negative
                // moves the items with the finger: dragging down gives a positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at 0, and computeScroll sends doScroll only the change from
                // lastScrollY, which this reset matches.
                lastScrollY = 0;
                flinging = true;
                // The bounds are so wide that they don't stop the fling; doScroll stops it at the
                // first or the last item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                ViewCompat.postInvalidateOnAnimation(WheelView.this);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views from the old adapter are not offered to the new one, so they are dropped, and the
        // wheel rests on a whole item again.
        itemViews.clear();
        emptyView = null;
        itemHeight = 0;
        scrollingOffset = 0;
        scroller.forceFinished(true);
        flinging = false;
        // Keeps the current item within the new adapter's range. For example, item 7 with a new
        // adapter of 5 items becomes 4, and the listeners hear 7 to 4; with no items it becomes 0.
        int newItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, currentItem);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // onMeasure asks for this many rows of height, so the change only shows after the new
        // layout.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the given item current and tells the changing listeners if it changed. An index
     * outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0 || index < 0 || index >= count) {
            return;
        }
        // Jumping drops any partial scroll, so the new item rests centred in the band.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // The row height comes from measuring item 0 without constraints and is cached. If it
        // can't be measured (no items, a null view or a zero height), the 36dp default is returned
        // without being cached, so the next call tries again.
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, itemsParent);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the wheel is as wide as its widest item plus padding; each item is
        // created fresh here just for measuring.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                View view = viewAdapter.getItem(i, null, itemsParent);
                if (view != null) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    width = Math.max(width, view.getMeasuredWidth());
                }
            }
            width += getPaddingLeft() + getPaddingRight();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, rows of 40 px, 5 visible items and no padding want 200 px: AT_MOST 150
        // gives 150, and EXACTLY keeps the size it was given.
        int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = wanted;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wanted, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view's height: opaque at the edges and clear between 40% and 60%,
        // so rows fade towards the top and bottom. It is rebuilt whenever the height changes.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{SHADOW_COLOR, 0x00FFFFFF, 0x00FFFFFF, SHADOW_COLOR},
                new float[]{0f, 0.4f, 0.6f, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        int rowHeight = getItemHeight();
        if (width <= 0 || rowHeight <= 0) {
            return;
        }
        // Top of the current item's band; for example, a height of 200 with rows of 40 gives 80.
        int centerTop = (height - rowHeight) / 2;
        int count = getItemsCount();
        if (count > 0) {
            // Rows from above the top edge to below the bottom edge, including the partly shown.
            int above = centerTop / rowHeight + 2;
            // With centerTop 80 and rows of 40, above is 4, so items current-4 to current+4 are
            // tried; the two extra rows on each side cover rows partly shown and a scroll offset
            // of up to one row.
            int first = currentItem - above;
            int last = currentItem + above;
            int used = 0;
            canvas.save();
            // Clips horizontally to the area inside the padding, so wide items don't draw over it.
            canvas.clipRect(getPaddingLeft(), 0, getPaddingLeft() + width, height);
            for (int index = first; index <= last; index++) {
                if (index < 0 || index >= count) {
                    continue;
                }
                // Each row sits one row height per index away from the band, moved by the current
                // scroll offset.
                int top = centerTop + (index - currentItem) * rowHeight + scrollingOffset;
                if (top + rowHeight < 0 || top > height) {
                    continue;
                }
                // Slots are filled in drawing order, so each frame hands the view of the same slot
                // back to the adapter as convertView.
                View convert = used < itemViews.size() ? itemViews.get(used) : null;
                View view = viewAdapter.getItem(index, convert, itemsParent);
                if (view == null) {
                    continue;
                }
                if (used < itemViews.size()) {
                    itemViews.set(used, view);
                } else {
                    itemViews.add(view);
                }
                used++;
                // Measured and laid out at the band's size on every frame, because the views are
                // never attached and no layout pass reaches them.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, rowHeight);
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        } else if (viewAdapter != null) {
            // With an adapter but no items, the empty item is drawn in the band.
            emptyView = viewAdapter.getEmptyItem(emptyView, itemsParent);
            if (emptyView != null) {
                emptyView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
                emptyView.layout(0, 0, width, rowHeight);
                canvas.save();
                canvas.translate(getPaddingLeft(), centerTop);
                emptyView.draw(canvas);
                canvas.restore();
            }
        }
        // Fade towards the edges, and the two lines that mark the current item's band.
        canvas.drawRect(0, 0, getWidth(), height, shadowPaint);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the wheel is disabled or empty, touches are taken but do nothing.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger moves, the parent is asked not to intercept, so a scrolling parent
            // does not take over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A lift or cancel without a fling snaps to the nearest item; after a fling, computeScroll
        // snaps when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels. Whole rows passed change the current item; at the first
     * and the last item the wheel goes no further than one row beyond.
     */
    private void doScroll(int delta) {
        int rowHeight = getItemHeight();
        int count = getItemsCount();
        if (count == 0 || rowHeight <= 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates towards zero. For example, with rows of 40 on item 5 at
        // offset 0, a delta of 90 gives rows 2, item 3 and offset 10; a delta of -50 gives rows
        // -1, item 6 and offset -10.
        int rows = scrollingOffset / rowHeight;
        int pos = currentItem - rows;
        // Past the first item: with count 10 on item 1, a delta of 130 gives rows 3, which would
        // mean item -2, so rows becomes 1, the item 0 and the offset 90, which the cap below makes
        // 40.
        if (pos < 0) {
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        // Away from the ends this remainder stays strictly between minus one row and plus one row.
        int offset = scrollingOffset - rows * rowHeight;
        if (pos == 0 && offset > rowHeight) {
            offset = rowHeight;
        } else if (pos == count - 1 && offset < -rowHeight) {
            offset = -rowHeight;
        }
        if ((pos == 0 && offset >= rowHeight) || (pos == count - 1 && offset <= -rowHeight)) {
            // A fling that ran into an end stops there.
            scroller.forceFinished(true);
        }
        scrollingOffset = offset;
        // Listeners hear each change once per call, even when one drag step passes several items.
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /**
     * Scrolls to the nearest whole item.
     */
    private void justify() {
        int rowHeight = getItemHeight();
        int offset = scrollingOffset;
        if (offset == 0 || rowHeight <= 0) {
            return;
        }
        // The default is back to offset 0. Past half a row the wheel moves on to the neighbouring
        // item instead, if there is one. For example, with rows of 40, offset 25 on item 5 gives a
        // delta of 15, and doScroll turns the full 40 into item 4 at offset 0; offset 10 gives
        // -10. An overscroll of 40 on item 0 goes back by -40.
        int delta = -offset;
        if (offset > rowHeight / 2 && currentItem > 0) {
            delta = rowHeight - offset;
        } else if (offset < -rowHeight / 2 && currentItem < getItemsCount() - 1) {
            delta = -rowHeight - offset;
        }
        // The snap restarts the scroller from 0 and clears flinging, so computeScroll won't start
        // another snap when this one ends.
        lastScrollY = 0;
        flinging = false;
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // getCurrY is the total since the start, so only the step since the last frame is
            // passed on.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Asks for another frame while the scroller runs.
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (flinging) {
            flinging = false;
            justify();
        }
    }
}
