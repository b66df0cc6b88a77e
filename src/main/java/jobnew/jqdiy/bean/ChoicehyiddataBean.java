package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ChoicehyiddataBean implements Serializable {
    public String id;
    public String name;
    /**
     * A string flag, "1" or "0", not a boolean.
     */
    public String checked;//是否是 卖家自己选的 是：1 否：0
}
