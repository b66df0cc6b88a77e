// Stand-in for Tencent QQ Connect (no registry serves it): the members this app calls, written locally;
// not the vendor's code. The app only creates these objects; no QQ sign-in happens here.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }
}
