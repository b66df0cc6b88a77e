/*
 * Serializable car series with an id and a series name.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class CarSeries implements Serializable {

    /**
     * id
     */

    public String id;

    public String carSeriesName;
}
