/*
 * Converts density-independent pixels to screen pixels, using the density of the given context's
 * display.
 */
package jobnew.jqdiy.util;

import android.content.Context;

public class CommonUtils {

    /** dp to pixels on the given context's screen, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 before truncation rounds to the nearest pixel for non-negative values; for
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
