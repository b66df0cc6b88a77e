package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shipment tracking result with its step list.
 */
public class WuliuBean implements Serializable  {
    public String company;
    public String no;
    public ArrayList<WuliutwoBean>list;//物流信息
    public String imgUrl;

    /**
     * Status is a text code from "0" to "4".
     */
    public String status;//    0(在途中) 1（已签收） 2（问题件） 3（疑难件） 4（退件签收）
    public String resons;//暂无信息
    public String com;//"yuantong"
}
