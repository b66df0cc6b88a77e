/*
 * Holds one service order's details; the nested serviceVo carries pictures, content, service and
 * store, while every other field is a string, fees and times included.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ServiceorderDetailBean implements Serializable {

	public String creatTime;
	public String phone;
	public String leaveMessage;
	public String status;
	public ServiceordertwoBean serviceVo;
	public String orderNumber;//服务单号
	public String payTime;//支付时间
	public String factFee;//实际支付价格
	public String address;
	public String name;
	public String orderType;
	public String totalFee;//单价
	public String serviceTime;
	public String appUserId;
	public String zremark;//备注-用户
}
