// Part of the back-end stand-in (see ArtServer): artwork and goods orders (O1–O10).
package artserver;

public class OrderRoutes {
    static void register(ArtServer s) {
    }
}
