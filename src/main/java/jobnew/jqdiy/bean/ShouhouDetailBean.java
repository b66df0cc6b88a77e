/*
 * Holds one detail record as strings plus an imgs string list; compared with ServiceShouhouBean,
 * it adds stateType and lacks fkTime.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShouhouDetailBean implements Serializable {
	public String id;
	public String ordersId;
	public String stateType;
	public String orderSn;
	public String refundType;//0整个，1全部退回预存款
	public String money;
	public String cause;
	public String declare;
	public String ctrTime;
	public String backType;//退款方式
	public ArrayList<String> imgs;
}
