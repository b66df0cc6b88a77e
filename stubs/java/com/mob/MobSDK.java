// Stand-in for MobSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code.
package com.mob;

import android.content.Context;

/** Holds the application context; the ShareSDK and SMSSDK stand-ins need no app key. */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
