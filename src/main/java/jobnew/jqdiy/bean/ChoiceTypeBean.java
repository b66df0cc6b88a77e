package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ChoiceTypeBean implements Serializable {
    public String id;//主键
    public String requiementsId;//招标ID
    /**
     * When both options are chosen, the value is written as "0,1".
     */
    public String types;//是否停车 0:不停车 1:停车 双选写0，1
}
