package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * One service a store offers, tied to its store and type.
 */
public class ServiceBean implements Serializable {

	public String price;//价格
	public String id;//ID
	public String storeId;//商铺id
	public String serviceName;//服务名称
	public String serveTypeId;//服务类型id
	
}
