/*
 * Shows a toast with the given text right away, either short, long or for a given duration.
 */
package com.dalteza.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        // duration goes to Toast unchanged, normally LENGTH_SHORT or LENGTH_LONG.
        Toast.makeText(context, message, duration).show();
    }
}
