/*
 * Groups a rate string with two option lists, one of PinXiangBean and one of YearsBean.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PinXiangAndYearsBean implements Serializable {

    public String rate;
    public ArrayList<PinXiangBean> appearance ;
    public ArrayList<YearsBean> sType;

}
