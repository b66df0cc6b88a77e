/*
 * Pairs one CarBrand with its list of CarSysTypes entries.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarDataBean  implements Serializable{

    public ArrayList<CarSysTypes> carSysTypes;
    public CarBrand carBrand;
}
