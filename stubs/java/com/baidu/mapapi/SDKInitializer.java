// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi;

import android.content.Context;

/** The map stand-in needs no key or engine; initialize only keeps the application context for the search classes. */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context given to initialize (null before), for this stand-in's own search classes. */
    public static Context getContext() {
        return context;
    }
}
