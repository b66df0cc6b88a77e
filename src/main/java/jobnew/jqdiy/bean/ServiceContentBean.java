/*
 * One description entry in ServiceordertwoBean.serviceContent, keyed by id.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ServiceContentBean implements Serializable {

	public String id;
	public String discribe;//描述
}
