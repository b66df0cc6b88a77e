package jobnew.jqdiy.bean;

import java.io.Serializable;

public class GuigeBottomoneBean implements Serializable {
    public String inputDanjia;//输入的单价
    public String inputKucun;//输入的库存
    /**
     * The ids and names are joined by commas, each followed by a trailing comma, as in the
     * examples given.
     */
    public String pjgroupids;//pj的两种pjid 例：930，1905,
    public String pjgroupname;//pj的两种名字 例：亮色,1L,
    public String pjids;//pj的pjid 例：930,
    public String pjname;//pj的名字 例：亮色,
    public String groupName;//组成规格名
    public String childName;//每种组成规格的名字
}
