// Part of the back-end stand-in (see ArtServer): artworks: release, manage, detail and bids, edit (W1–W4).
package artserver;

public class ArtworkRoutes {
    static void register(ArtServer s) {
    }
}
