/*
 * Holds a number string and a list of UserJiFenDetailsChildBean detail entries.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * describe:积分的明细
 */

public class UserJiFenDetailsBean implements Serializable {


    public String number ;

    public ArrayList<UserJiFenDetailsChildBean> integral ;

}
