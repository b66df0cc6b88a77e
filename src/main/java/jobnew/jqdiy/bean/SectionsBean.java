/*
 * Six public strings for one section; count and parentId are text, not numbers.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class SectionsBean implements Serializable {

	public String id;
	public String count;
	public String name;
	public String parentId;
	public String image;
	public String appUserId;
}
