/*
 * First-level entry that nests its second-level entries in li.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShouYeFenLeiYiJiBean implements Serializable {
    /**
     *
     * "id": "44",
     "name": "钱币",
     "type": "one",
     "sort": "1509090305392",
     "imgUrl": "activity/artwork/hot.png",
     */

    public String id ;
    public String name ;
    public String type ;
    public String sort ;
    public String imgUrl ;
    /**
     * Real boolean defaulting to false, unlike the string checked flag on the nested entries.
     */
    public boolean isSelected ;
    public ArrayList<ShouYeFenLeiErJiBean> li ;


}
