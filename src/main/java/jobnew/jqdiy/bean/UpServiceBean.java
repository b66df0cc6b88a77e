/*
 * Bundles option lists: service types, car brand entries, and sex, age and height choices held as
 * KeyandValueBean lists; each list is null until assigned.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

import jobnew.jqdiy.net.KeyandValueBean;

public class UpServiceBean implements Serializable {//发布服务

	public ArrayList<UpserviceLeibieBean> stList;//服务类型
	public ArrayList<CarBrandList> cbList; //品牌车系

	public ArrayList<KeyandValueBean> sex; //性别
	public ArrayList<KeyandValueBean> age; //年龄段
	public ArrayList<KeyandValueBean> height;  //身高范围


}
