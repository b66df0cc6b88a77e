// Part of the back-end stand-in (see ArtServer): store opening, the dashboard, deposit and payment, settings, app update (S1–S6, T1–T4, X1).
package artserver;

public class StoreRoutes {
    static void register(ArtServer s) {
    }
}
