// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code:
// one row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;
    private final String title;

    public UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getUIConversationTitle() {
        return title;
    }

    /** Summary of the latest message, or "" when there is none. */
    public String getConversationContent() {
        return conversation.getLatestMessage() == null ? "" : conversation.getLatestMessage().getContent().getSummary();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }
}
