/*
 * One spec value: id, display text and an ischecked flag stored as "1" or "0".
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class GuigetwoBean implements Serializable {
 public   String id;
 public   String paramValues;
 public   String ischecked;//1：选中 0：未选中
}
