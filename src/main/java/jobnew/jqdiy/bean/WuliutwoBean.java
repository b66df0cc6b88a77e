/*
 * One entry of WuliuBean.list, made of a datetime string, a remark and a zone.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class WuliutwoBean implements Serializable  {
    public String datetime;
    public String remark;
    public String zone;
}
