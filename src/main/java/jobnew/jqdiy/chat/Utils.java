/*
 * Null and zero-length strings count as empty; whitespace-only strings do not.
 */
package jobnew.jqdiy.chat;

public class Utils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() <= 0;
    }
}
