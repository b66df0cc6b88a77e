/*
 * Entry with id, name and value, plus an isDelete flag, create and update times, and a dictType,
 * all strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ChoiceyusuanBean implements Serializable {
    public String id;
    public String name;
    public String value;

    public String isDelete;
    public String createTime;
    public String dictType;
    public String updateTime;
}
