/*
 * Car series record with id and name, holding its CarPropertyList model entries.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarSeriesList  implements Serializable{


    /**
     * id
     */

    public String id;
    /**
     * carSeriesName
     */

    public String carSeriesName;

    public ArrayList<CarPropertyList> carPropertyList;

}
