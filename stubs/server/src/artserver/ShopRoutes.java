// Part of the back-end stand-in (see ArtServer): goods, in-store categories, coupons and services (S7–S15).
package artserver;

public class ShopRoutes {
    static void register(ArtServer s) {
    }
}
