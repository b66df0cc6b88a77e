/*
 * Converts dp to pixels with metrics the constructor stores in static fields.
 */
package com.dalteza.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp-to-pixel conversion. The application creates one instance at start, which
 * records the screen's metrics for the static members.
 */
public class DensityUtil {

    /** Screen width in pixels. */
    public static int screenWidth;

    /**
     * Stays 1 until an instance is made, so early calls return the dp value rounded.
     */
    private static float density = 1f;

    public DensityUtil(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * density + 0.5f);
    }
}
