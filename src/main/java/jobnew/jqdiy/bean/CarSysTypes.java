/*
 * Links one CarSeries to a list of car name strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarSysTypes implements Serializable {

    public ArrayList<String> carName;
    public CarSeries carSeries;
}
