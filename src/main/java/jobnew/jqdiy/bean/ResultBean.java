/*
 * Four public strings for one result entry: image, id, name and price.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {

	public String img;
	public String id;
	public String name;
	public String price;
}
