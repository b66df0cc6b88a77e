/*
 * Serializable public-field node, so a whole tree of places can be handed on at once. Its depth is
 * however deep list nests.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One place of the province / city / district tree; list holds the places under it.
 */
public class AddressBean implements Serializable {
    public String id;
    public String areaName;
    public String parentId;
    public ArrayList<AddressBean> list;
}
