// Stand-in for RongCloud IMLib (not served by any registry), not the vendor's code: the callback and
// listener types the app implements, and the hooks through which a caller plays the IM server's part.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /**
     * No instance can be made and there is no getInstance, unlike the SDK's client, which is used
     * through its singleton; here only static hooks exist.
     */
    private RongIMClient() {
    }

    public interface ConnectCallback {
        /** The token is empty: there is nobody to connect as. */
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    /**
     * Reasons for ConnectCallback.onError. The stand-in fails a connect only through onTokenIncorrect,
     * so it never produces one; the type exists for the callback's signature.
     */
    public enum ErrorCode {
    }

    public interface ConnectionStatusListener {
        /**
         * There are fewer states than in the SDK's enum, which also reports cases such as an
         * incorrect token.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /**
     * The stand-in's way to deliver a status the IM server would push, e.g.
     * KICKED_OFFLINE_BY_OTHER_CLIENT when the account signs in on another device. The listener set
     * through RongIMClientWrapper.setConnectionStatusListener receives it. Call on the main thread.
     */
    public static void simulateStatus(ConnectionStatusListener.ConnectionStatus status) {
        MessageStore.get().setStatus(status);
    }

    /**
     * The stand-in's way to deliver a message the IM server would push: content sent by targetId
     * arrives in that conversation and counts as unread. Call on the main thread.
     */
    public static Message simulateReceive(Conversation.ConversationType type, String targetId, MessageContent content) {
        return MessageStore.get().receive(type, targetId, content);
    }
}
