/*
 * Turns pages through a Handler on the main looper. Each MSG_SCROLL turns one page and posts the
 * next message, so the loop runs until stopAutoScroll clears the flag and removes the waiting
 * message. The flag is checked again when a message arrives, so a message sent earlier cannot turn
 * a page after stopping. In border modes other than none, the touch handling watches drags at the
 * first and last page.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval while auto-scroll is on, going back to
 * the first page after the last. The slide border mode says what a swipe past the first or the
 * last page does: SLIDE_BORDER_MODE_NONE nothing, SLIDE_BORDER_MODE_CYCLE jumps to the other end,
 * SLIDE_BORDER_MODE_TO_PARENT hands the swipe to the parent view.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private static final int MSG_SCROLL = 0;
    /**
     * In milliseconds.
     */
    public static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScroll = false;
    private float downX;

    /**
     * Messages are handled on the main thread, whichever thread starts or stops the scrolling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL && autoScroll) {
                scrollOnce();
                // Posting again after each turn keeps the loop going, with one message waiting at
                // a time.
                sendScrollMessage();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts turning the pages, the first turn one interval from now. Calling it again restarts
     * the wait.
     */
    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    /**
     * Time between two turns, in milliseconds.
     */
    public void setInterval(long interval) {
        // The new value applies to the next message posted; one already waiting keeps its old
        // delay.
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    private void sendScrollMessage() {
        // Removing any earlier message first keeps at most one in the queue, so calling start
        // again does not make the turns come faster.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or only one page nothing turns, but the loop keeps posting messages
        // while auto-scroll is on.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // The wrap is not animated: with 4 pages, page 3 jumps straight to 0 instead of
            // sliding back through 2 and 1.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean toParent = false;
        // In SLIDE_BORDER_MODE_NONE the touch passes straight to the ViewPager.
        if (slideBorderMode != SLIDE_BORDER_MODE_NONE && getAdapter() != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                int count = getAdapter().getCount();
                int current = getCurrentItem();
                float dx = ev.getX() - downX;
                // A positive dx means the finger moved right, toward the previous page; at page 0
                // that is a swipe past the first page.
                boolean pastFirst = current == 0 && dx > 0;
                boolean pastLast = current == count - 1 && dx < 0;
                if (pastFirst || pastLast) {
                    if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                        toParent = true;
                    } else if (count > 1) {
                        // Example: with 5 pages, dragging right at page 0 jumps to page 4. downX
                        // starts again from here, so the rest of the drag is measured from the new
                        // page.
                        setCurrentItem(pastFirst ? count - 1 : 0, false);
                        downX = ev.getX();
                    }
                }
            }
        }
        // Super has to run first, because its own dragging may ask the parent to keep out; the
        // release below then comes after it.
        boolean handled = super.dispatchTouchEvent(ev);
        if (toParent) {
            // The pager asks its parent to keep out while it drags; at the border the parent may
            // take the swipe again.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }
}
