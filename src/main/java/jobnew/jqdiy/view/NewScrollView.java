package jobnew.jqdiy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports reaching its top and its bottom. Each is reported once on arrival;
 * leaving the edge and coming back reports it again.
 */
public class NewScrollView extends ScrollView {

    private IScanScrollChangedListener scanScrollChangedListener;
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
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        boolean top = t <= 0;
        boolean bottom = child != null && t + getHeight() >= child.getMeasuredHeight();
        if (scanScrollChangedListener != null) {
            if (top && !atTop) {
                scanScrollChangedListener.onScrolledToTop();
            }
            if (bottom && !atBottom) {
                scanScrollChangedListener.onScrolledToBottom();
            }
        }
        atTop = top;
        atBottom = bottom;
    }

    public interface IScanScrollChangedListener {
        void onScrolledToTop();

        void onScrolledToBottom();
    }
}
