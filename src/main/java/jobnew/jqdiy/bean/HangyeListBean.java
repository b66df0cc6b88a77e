/*
 * Wraps a list of HangyeBean with a getter and setter. The list starts null, unlike
 * ForeignMapListInfo's codeList.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HangyeListBean implements Serializable {
    public ArrayList<HangyeBean> list;

    public ArrayList<HangyeBean> getList() {
        return list;
    }

    public void setList(ArrayList<HangyeBean> list) {
        this.list = list;
    }

}
