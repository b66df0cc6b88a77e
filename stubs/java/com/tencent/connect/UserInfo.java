// Stand-in for Tencent QQ Connect (no registry serves it): the members this app calls, written locally;
// not the vendor's code. The app only creates these objects; no QQ sign-in happens here.
package com.tencent.connect;

/** A QQ user's profile request; this app only declares a field of this type. */
public class UserInfo {
    private UserInfo() {
    }
}
