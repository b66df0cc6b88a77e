package jobnew.jqdiy.bean;

import java.io.Serializable;

public class MyneeddetailotherBean implements Serializable {
    public String age;//年龄
    public String greetSite;//取车地点
    public String carBrand;//车品牌
    public String carSerie;//车系列
    public String carName;//车型号
    public String sex;//性别
    /**
     * Despite its name, this field is a price held as a string.
     */
    public String num;//价格
    public String height;//高度
}
