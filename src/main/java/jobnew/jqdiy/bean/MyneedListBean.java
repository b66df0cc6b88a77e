/*
 * Order summary row with image, state, order id, service name and amount, all strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class MyneedListBean  implements Serializable{

	public String reqImg;//图片
	public String orderState;
	public String orderId;//订单id
	public String srvName;//服务名字
	public String totalPirce;//服务金额


}
