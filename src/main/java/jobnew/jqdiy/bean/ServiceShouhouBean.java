/*
 * Holds one record as strings plus imgs, a list of strings that is null until assigned; most field
 * names match ShouhouDetailBean.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceShouhouBean implements Serializable {

	public String cause;
	public String fkTime;
	public String refundType;//0整个，1全部退回预存款
	public String orderSn;//列表页
	public String money;//列表页
	public String backType;//列表页
	public String declare;//列表页
	public String ordersId;
	public String id;//列表页
	public String ctrTime;//列表页
	public ArrayList<String> imgs;
}
