/*
 * Car brand record that carries its series list. sortLetters is not part of the loaded data;
 * SethuncarjinengActivity fills it from brandName and then uses it to group rows and drive the
 * side index.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBrandList  implements Serializable{

    /**
     * id
     */

    public String id;
    /**
     * brandName
     */

    public String brandName;
    /**
     * imageUrl
     */

    public String imageUrl;

    /**
     * 排序的字母
     */
    public String sortLetters;

    /**
     * carSeriesList
     */

    public ArrayList<CarSeriesList> carSeriesList;

}
