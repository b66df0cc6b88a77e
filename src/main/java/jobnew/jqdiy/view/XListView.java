/*
 * The header and the footer are list rows whose size follows the finger. Dragging at the top grows
 * the header content's height, and dragging at the end grows the footer content's bottom margin,
 * both scaled down by OFFSET_RATIO. On release, passing headerContentHeight or pullLoadMoreDelta
 * starts a refresh or a load-more. A Scroller then animates the size back through computeScroll,
 * and scrollBack says which of the two it drives. The pullRefreshing and pullLoading flags block a
 * second start until the matching stop method runs.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import jobnew.jqdiy.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the top of the list down past the header
 * height and letting go calls onRefresh(); pulling the end of the list up, or tapping the footer,
 * calls onLoadMore(). Each stays in progress until stopRefresh() / stopLoadMore(). Load-more is
 * off until setPullLoadEnable(true); refresh is on until setPullRefreshEnable(false).
 */
public class XListView extends ListView {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    /**
     * Hint states for the header and the footer: NORMAL below the threshold, READY past it,
     * LOADING once started.
     */
    private static final int STATE_LOADING = 2;

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Drag distance is divided by this, so the header and footer follow the finger more slowly. */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Raw screen Y of the last event, or -1 when no gesture is being tracked.
     */
    private float lastY = -1;
    private Scroller scroller;
    /**
     * Which view the running Scroller animation drives: SCROLLBACK_HEADER sets the header height,
     * and SCROLLBACK_FOOTER sets the footer margin.
     */
    private int scrollBack;
    private IXListViewListener listViewListener;

    private LinearLayout headerView;
    private View headerContent;
    private TextView headerHint;
    private ProgressBar headerProgress;
    /**
     * The pull distance past which letting go starts a refresh, and also the height the header
     * keeps while a refresh runs.
     */
    private int headerContentHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private View footerView;
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean footerAdded = false;
    /**
     * The footer margin past which letting go starts a load-more: 50 dp turned into pixels.
     */
    private int pullLoadMoreDelta;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        LayoutInflater inflater = LayoutInflater.from(context);

        // The header is a wrapper whose only child is the content; the content's height is the
        // visible part of the header, 0 while nothing is pulled.
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerContent = inflater.inflate(R.layout.view_xlistview_header, headerView, false);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerHint = (TextView) headerContent.findViewById(R.id.view_xlistview_header_hint);
        headerProgress = (ProgressBar) headerContent.findViewById(R.id.view_xlistview_header_progress);
        headerContentHeight = getResources().getDimensionPixelSize(R.dimen.view_xlistview_header_height);
        // isSelectable false stops the header being selected or clicked as an item. It still
        // counts in getCount() and in positions, so item positions in click callbacks are one
        // higher than the adapter's.
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.view_xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.view_xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.view_xlistview_footer_hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.view_xlistview_footer_progress);
        // The footer content stays hidden until setPullLoadEnable(true); the footer row itself
        // exists once an adapter has been set.
        footerContent.setVisibility(View.GONE);
        pullLoadMoreDelta = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it is always the last row.
        if (!footerAdded) {
            footerAdded = true;
            // Because of the footerAdded flag, calling setAdapter again never adds a second
            // footer.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            footerContent.setVisibility(View.GONE);
            footerContent.setOnClickListener(null);
            // A margin of 0 closes any gap left open by a pull-up.
            setFooterBottomMargin(0);
        } else {
            // Turning load-more on clears pullLoading, so a load still running is no longer
            // tracked, and stopLoadMore will then do nothing.
            pullLoading = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            footerContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Ends a refresh: the header goes back up.
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running.
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // pullRefreshing is cleared before the reset, so the header scrolls all the way up
            // instead of stopping at headerContentHeight.
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load-more: the footer shows its normal text again.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // The footer margin is left alone here, because it was already scrolled back when the
            // finger was lifted.
            setFooterState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets lastY when no DOWN was seen for this gesture, so the first MOVE gives a delta of 0
        // rather than one measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is checked first. While the first row is visible and the header is
                // open or the finger moves down, the move resizes the header. Example: moving 36
                // px down adds 20 px (36 / 1.8).
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // Negated because an upward move gives a negative delta, and it must grow the
                    // footer margin.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // up or cancel
                lastY = -1;
                // The header is settled only when the top is visible. A refresh starts if it was
                // pulled past its full height, and then it scrolls back to 0, or to
                // headerContentHeight while refreshing.
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerContentHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // The footer is handled the same way with pullLoadMoreDelta, but it always
                    // scrolls back to margin 0, whether loading or not.
                    if (enablePullLoad && !pullLoading && getFooterBottomMargin() > pullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The ListView still gets every event, so the list scrolls as usual while the header or
        // footer resizes.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // The Scroller only computes values. Each frame applies its current Y as a height or
        // margin and asks for another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                setFooterBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void startRefresh() {
        pullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards the footer click, which can come while a load is already running.
        if (pullLoading) {
            return;
        }
        pullLoading = true;
        setFooterState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // READY once the header is taller than its content height. The hint is left alone
            // while a refresh runs.
            setHeaderState(getHeaderVisibleHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned at its first row while the header grows.
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully up, or to its full height while a refresh is running.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below its full height stays as it is.
        if (pullRefreshing && height <= headerContentHeight) {
            return;
        }
        int finalHeight = 0;
        if (pullRefreshing && height > headerContentHeight) {
            // Example: refreshing with the header pulled to 150 px and a content height of 60 px
            // scrolls it back by 90 px, to 60.
            finalHeight = headerContentHeight;
        }
        scrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        setFooterBottomMargin(height);
        if (enablePullLoad && !pullLoading) {
            // READY once the margin passes pullLoadMoreDelta; the hint is left alone while a load
            // runs.
            setFooterState(height > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            // Always ends at margin 0, since nothing keeps the footer open while loading.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private int getHeaderVisibleHeight() {
        // The visible height is read from the layout params, not the measured height, so it is
        // current even before the next layout pass.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamped at 0, because an upward drag on an open header can push the sum below zero.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = height;
        headerContent.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        // The cast needs footerContent's parent in the footer layout to be a LinearLayout.
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = margin;
        footerContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            headerHint.setText(R.string.view_xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            headerHint.setText(R.string.view_xlistview_header_hint_loading);
        } else {
            headerHint.setText(R.string.view_xlistview_header_hint_normal);
        }
    }

    private void setFooterState(int state) {
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            footerHint.setText(R.string.view_xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            footerHint.setText(R.string.view_xlistview_footer_hint_loading);
        } else {
            footerHint.setText(R.string.view_xlistview_footer_hint_normal);
        }
    }

    /**
     * Receives the pull-to-refresh and the load-more requests.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
