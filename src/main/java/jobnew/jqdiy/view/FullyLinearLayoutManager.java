/*
 * Only turns on auto-measure in its constructor; the rest is plain LinearLayoutManager behaviour,
 * including vertical orientation by default.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for a RecyclerView that is not scrolled by itself (e.g. one inside a
 * ScrollView): with auto-measure on, a wrap_content RecyclerView lays out and measures every row,
 * so it takes the full height of its content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
