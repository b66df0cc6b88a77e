/*
 * Pairs a detail string with a price string, with no methods or defaults.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ServicechangeBean implements Serializable {
        public String detail;
        public String price;

}
