/*
 * Converts a price by multiplying it by an exchange rate with BigDecimal, so that string inputs
 * are handled without floating-point rounding.
 */
package jobnew.jqdiy.util;

import java.math.BigDecimal;

public class GetDollor {

    /**
     * The yuan price times the exchange rate, with two decimals (half up); "" when either is
     * missing or not a number.
     */
    public static String getDollor(String price, String rate) {
        if (price == null || rate == null) {
            return "";
        }
        try {
            // Surrounding spaces are trimmed first. For example, "19.99" times "0.14" is 2.7986,
            // which rounds to "2.80"; toPlainString always keeps two decimals and never switches
            // to exponent form.
            return new BigDecimal(price.trim()).multiply(new BigDecimal(rate.trim()))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
