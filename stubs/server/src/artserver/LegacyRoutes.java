// Part of the back-end stand-in (see ArtServer): the old forum, balance, goods and business screens (U5–U12).
package artserver;

public class LegacyRoutes {
    static void register(ArtServer s) {
    }
}
