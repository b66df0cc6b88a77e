/*
 * One company entry that pairs an id and a name with the com code string.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

//    yuantong   +    圆通快递
public class WuliucompanyBean implements Serializable {
    public String id;
    public String name;
    public String com;//"yuantong"



}
