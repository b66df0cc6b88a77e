// Part of the back-end stand-in (see ArtServer): notices and messages (M1–M5).
package artserver;

public class MessageRoutes {
    static void register(ArtServer s) {
    }
}
