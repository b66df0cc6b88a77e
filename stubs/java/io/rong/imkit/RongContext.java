// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code:
// the kit's context, made by RongIM.init from the application context.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /** The context made by RongIM.init; null before it. */
    public static RongContext getInstance() {
        return instance;
    }
}
