// Part of the back-end stand-in (see ArtServer): service orders and needs (O11–O17).
package artserver;

public class ServiceRoutes {
    static void register(ArtServer s) {
    }
}
