package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * Service type entry. The same shape is used for service and purchase types, told apart by
 * logoType.
 */
public class ServeTypeParentList implements Serializable {  //接入 服务类型(维修  美容....)

	public String id;
	public String name;
	public String bail;//保证金
	public String rank;//优先级
	public String descs;//介绍
	public String storeTypes;//商家类型
	/**
	 * Selection state held as text, not boolean.
	 */
	public String ischecked;//是否选中
	public String logoType;//类型 2服务  6求购
	public String imgUrl;
	
}
