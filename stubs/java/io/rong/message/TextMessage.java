// Stand-in for RongCloud IM messages (not served by any registry), not the vendor's code:
// a text message, as the conversation screen's send button stores it.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getSummary() {
        return content;
    }
}
