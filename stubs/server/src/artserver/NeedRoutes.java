// Part of the back-end stand-in (see ArtServer): buyers' needs and bids, posting a need, sub-accounts, service-merchant onboarding (U1–U4).
package artserver;

public class NeedRoutes {
    static void register(ArtServer s) {
    }
}
