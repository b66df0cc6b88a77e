/*
 * Declares public static final string constants so callers share one spelling of each key and file
 * name.
 */
package jobnew.jqdiy.chat;

public class Constant {
    public static final String TEMP_URL = "tempUrl";
    public static final String TEMP_TYPE = "tempType";
    public static final String INTENT_TITLE="title";
    public static final String SHARED_PREF_NAME="LMSharedPre";
    public static final String MAIN_URL_POSITION="mainUrl";
}
