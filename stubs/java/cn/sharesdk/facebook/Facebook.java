// Stand-in for ShareSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No WeChat or Facebook exists here, so sign-in succeeds only for a user a test registered.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }
}
