/*
 * One entry in OrderdetailBean.listMer; price and num are strings, not numbers.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class OrderdetailShoplistBean implements Serializable {

	public String merId;
	public String merName;
	public String alias;
	public String image;
	public String price;
	public String num;
}
