// Stand-in for RongCloud IMLib (not served by any registry), not the vendor's code:
// the body of a message (text, image, ...).
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    /** The sender's profile, attached when RongIM.setMessageAttachedUserInfo(true) is in force. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Short text for the conversation list ("last message"). */
    public abstract String getSummary();
}
