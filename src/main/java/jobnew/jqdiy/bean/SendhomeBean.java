/*
 * Wraps a list of ServeTypeParentList entries; the list stays null until it is assigned.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SendhomeBean implements Serializable {

	public ArrayList<ServeTypeParentList> list;
}
