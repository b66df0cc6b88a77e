// Part of the back-end stand-in (see ArtServer): the forum (F1–F9).
package artserver;

public class ForumRoutes {
    static void register(ArtServer s) {
    }
}
