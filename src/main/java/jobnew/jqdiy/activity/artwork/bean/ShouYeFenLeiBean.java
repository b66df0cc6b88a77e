/*
 * Holds a list of first-level entries, each carrying its own second-level list.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShouYeFenLeiBean implements Serializable {

    public ArrayList<ShouYeFenLeiYiJiBean> list ;

}
