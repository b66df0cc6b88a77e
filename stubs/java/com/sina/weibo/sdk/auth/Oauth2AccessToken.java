// Stand-in for the Sina Weibo SDK (the served 11.x SDK has another API): the members this app calls,
// written locally; not the vendor's code. The app never starts a Weibo sign-in.
package com.sina.weibo.sdk.auth;

/** A Weibo access token; this app only declares a field of this type. */
public class Oauth2AccessToken {
    private Oauth2AccessToken() {
    }
}
