/*
 * Sets each cell's offsets from its adapter position alone. The column is the position modulo
 * spanCount, and spacing is shared between neighbouring columns, so every cell loses the same
 * width and the gaps come out even. Rows count from the position as well, which assumes every item
 * takes exactly one span.
 */
package jobnew.jqdiy.util.selectpicture;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid of spanCount columns: spacing pixels between columns
 * and rows (and at the outer edges too when includeEdge). The first row gets topSpace above it and
 * the last row bottomSpace below it, e.g. to keep clear of a bar drawn over the list.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int topSpace;
    private final int bottomSpace;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int topSpace, int bottomSpace) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example: spanCount 3 and spacing 30 give left 30, 20, 10 and right 10, 20, 30. Each
            // cell gives up 40 px, and every gap, outer edges included, is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example: spanCount 3 and spacing 30 give left 0, 10, 20 and right 20, 10, 0. Each
            // cell gives up 20 px, and the inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
        if (position < spanCount) {
            outRect.top += topSpace;
        }
        int itemCount = state.getItemCount();
        // Example: 7 items in 3 columns gives 6 - 6 % 3 = 6, so only position 6 gets bottomSpace;
        // 6 items gives 5 - 2 = 3, so positions 3 to 5 get it.
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        if (position >= lastRowStart) {
            outRect.bottom += bottomSpace;
        }
    }
}
