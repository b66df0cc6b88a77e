/*
 * One service order entry as twelve strings; stat holds the status code beside statName, and price
 * is text rather than a number.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ServiceorderBean implements Serializable {

	public String serveOrderId;
	public String stat;//接单状态码
	public String orderType;//接单类型
	public String appUserId;
	public String storeId;//商家服务表
	public String statName;//接单状态名字
	public String serveId;
	public String serveSn;//服务单号
	public String serveName;//接单名字
	public String img;//图片
	public String price;//费用
	public String ryToken;
}
