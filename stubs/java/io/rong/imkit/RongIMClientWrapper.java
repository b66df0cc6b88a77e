// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code:
// the kit's handle on the IM client; it takes the connection status listener.
package io.rong.imkit;

import io.rong.imlib.MessageStore;
import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    RongIMClientWrapper() {
    }

    /** The listener is told CONNECTED on connect, DISCONNECTED on logout, and what RongIMClient.simulateStatus delivers. */
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        MessageStore.get().setConnectionStatusListener(listener);
    }
}
