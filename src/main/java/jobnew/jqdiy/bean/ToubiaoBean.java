/*
 * One entry stored as four strings, linked to a store through storeId.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ToubiaoBean implements Serializable {//投标信息

	public String content;
	public String storeId;
	public String img;
	public String name;
	
}
