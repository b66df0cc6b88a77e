/*
 * Holds one order's details as public string fields, with listMer carrying the line items as
 * OrderdetailShoplistBean entries; the class has no methods, so callers read and assign fields
 * directly.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderdetailBean implements Serializable {

	public String ordersId;
	public String appUId;// 用户id
	public String message;
	public String storeName;
	public String chinOrderStatus;//72,代付款
	public String orderStatus;
	public String topImage;
	public String total;

	public String allTotal;
	public String postage;
	public String totalScore;
	public String tempPayment;//預存款
	public String ordersNum;
	public String createTime;//创建时间
	public String payTime;
	public String remark;//留言
	public String expressNum;//快递单号
	public String expressCom;//快递公司id
	public String logsticInfo;//物流信息
	public String deliveryTime;//发货时间
	public String deliveryName;//点击-买家收货
	public String phoneNum;//点击-致电商家
	public String phone;//电话
	public String address;//收货地址
	/**
	 * Null until assigned, since no initializer creates it; callers that iterate over it must
	 * check for null first.
	 */
	public ArrayList<OrderdetailShoplistBean> listMer;
}
