/*
 * String checks and formatting helpers: digit-only and letter-only tests, the text after the last
 * "+", and a two-decimal number text with a leading zero below one.
 */
package jobnew.jqdiy.util;

import java.text.DecimalFormat;

public class TextVerUtils {

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // Scans from the end; an empty string has nothing to reject and returns true.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isChar(String fstrData) {
        for (int i = fstrData.length(); --i >= 0; ) {
            if (!Character.isLetter(fstrData.charAt(i))) {
                return false;
            }
        }
        return true;

    }

    public static String subAreaText(String areaText) {
        if (areaText.length() == 0) {
            return "";
        } else {
            // lastIndexOf gives -1 when there is no "+", so the whole text is returned; "a+b+c"
            // gives "c".
            return areaText.substring(areaText.lastIndexOf("+") + 1);
        }
    }

    //Double 带0格式化
    public static String double2Text(Double d) {

        // ".##" keeps at most two decimals and prints no integer digit below one, so 0.5 formats
        // as ".5" and the prefix makes "0.5".
        DecimalFormat df = new DecimalFormat(".##");
        if (d >= 1) {
            return df.format(d);
        } else {
            return "0" + df.format(d);
        }

    }


}
