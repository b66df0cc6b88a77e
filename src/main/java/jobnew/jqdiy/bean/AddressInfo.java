/*
 * Holds the same kind of tree as AddressBean but with names only, no ids. A chosen place is known
 * only by its areaName. Both levels are Serializable, so the whole tree can be passed on at once.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The province / city / district tree under key "areaList".
 */
public class AddressInfo implements Serializable {

    private List<AreaListBean> areaList;

    public List<AreaListBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaListBean> areaList) {
        this.areaList = areaList;
    }

    /**
     * One place; list holds the places under it (cities of a province, districts of a city).
     */
    public static class AreaListBean implements Serializable {
        private String areaName;
        /**
         * Nothing here fills list; it is null until set.
         */
        private List<AreaListBean> list;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public List<AreaListBean> getList() {
            return list;
        }

        public void setList(List<AreaListBean> list) {
            this.list = list;
        }
    }
}
