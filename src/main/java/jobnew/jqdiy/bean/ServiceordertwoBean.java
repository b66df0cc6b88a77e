/*
 * Nested in ServiceorderDetailBean.serviceVo: two lists plus one service and one store, all null
 * until assigned.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceordertwoBean implements Serializable {


	public ArrayList<SerPicturesBean> serPictures;
	public ArrayList<ServiceContentBean> serviceContent;
	public ServiceBean service;
	public StoreBean  store;//订单商家

	
	
}
