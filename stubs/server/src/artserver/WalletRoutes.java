// Part of the back-end stand-in (see ArtServer): wallet, bank cards and points (B1–B9).
package artserver;

public class WalletRoutes {
    static void register(ArtServer s) {
    }
}
