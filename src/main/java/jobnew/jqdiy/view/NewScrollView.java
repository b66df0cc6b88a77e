/*
 * Two overrides do separate jobs. measureChildWithMargins gives the single child a normal width
 * spec but an UNSPECIFIED height spec. onScrollChanged compares the scroll offset with the child's
 * measured height to find the edges. The atTop and atBottom flags hold the edge state from the
 * last scroll, so a callback fires only on the move into an edge. The listener is optional and can
 * be set or replaced at any time.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports reaching its top and its bottom. Each is reported once on arrival;
 * leaving the edge and coming back reports it again. Its content is measured with no height
 * limit, so a wrap_content list inside (the post screen's comments) lays out all its rows rather
 * than those fitting the screen.
 */
public class NewScrollView extends ScrollView {

    private IScanScrollChangedListener scanScrollChangedListener;
    /**
     * Starts true, so no top callback fires until the view has first scrolled away from offset 0.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    public NewScrollView(Context context) {
        super(context);
    }

    public NewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanScrollChangedListener(IScanScrollChangedListener listener) {
        this.scanScrollChangedListener = listener;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        // A height spec of 0 with UNSPECIFIED lets the child take any height it wants. heightUsed
        // and the vertical margins are not subtracted, because the content is expected to be
        // taller than the viewport.
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        boolean top = t <= 0;
        // Example: with a viewport of 800 and a child of 2000, the bottom is reached once t >=
        // 1200. Without a child the view never counts as at the bottom.
        boolean bottom = child != null && t + getHeight() >= child.getMeasuredHeight();
        if (scanScrollChangedListener != null) {
            if (top && !atTop) {
                scanScrollChangedListener.onScrolledToTop();
            }
            if (bottom && !atBottom) {
                scanScrollChangedListener.onScrolledToBottom();
            }
        }
        // The flags are updated even with no listener, so a listener set later is told only about
        // new arrivals at an edge.
        atTop = top;
        atBottom = bottom;
    }

    public interface IScanScrollChangedListener {
        void onScrolledToTop();

        void onScrolledToBottom();
    }
}
