package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * Service category with its selection state.
 */
public class UpserviceLeibieBean implements Serializable {//服务类别

	public String id;
	/**
	 * "0" unselected, "1" selected.
	 */
	public String ischecked;//0未选中   1选中
	public String name;
	public String logoType;//type 1招聘 2商品
}
