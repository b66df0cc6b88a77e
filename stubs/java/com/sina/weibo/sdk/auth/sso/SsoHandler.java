// Stand-in for the Sina Weibo SDK (the served 11.x SDK has another API): the members this app calls,
// written locally; not the vendor's code. The app never starts a Weibo sign-in.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/** Finishes a Weibo sign-in from onActivityResult; no sign-in is started here, so there is nothing to finish. */
public class SsoHandler {
    private SsoHandler() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
