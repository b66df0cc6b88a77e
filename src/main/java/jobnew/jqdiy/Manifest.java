/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package jobnew.jqdiy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "jobnew.jqdiy.permission.JPUSH_MESSAGE";
    }
}
