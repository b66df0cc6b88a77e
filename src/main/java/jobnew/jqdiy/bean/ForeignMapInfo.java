/*
 * Holds one country and its regions for choosing a place abroad. Both levels are Serializable, so
 * a country with all its regions can be passed on whole. toString prints the country followed by
 * every region, which makes a parsed answer readable in a log.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One foreign country (countName) with its regions.
 */
public class ForeignMapInfo implements Serializable {

    private String countName;
    /**
     * Null until set. toString then prints "list=null".
     */
    private List<ForeignItemInfo> list;

    public String getCountName() {
        return countName;
    }

    public void setCountName(String countName) {
        this.countName = countName;
    }

    public List<ForeignItemInfo> getList() {
        return list;
    }

    public void setList(List<ForeignItemInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list part is printed through each ForeignItemInfo.toString, so every region's id and
        // name appear.
        return "ForeignMapInfo{" +
                "countName='" + countName + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * One region of a country: its id and name.
     */
    public static class ForeignItemInfo implements Serializable {
        private String id;
        /**
         * The region's name is held under countName, the same field name as the country's.
         */
        private String countName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCountName() {
            return countName;
        }

        public void setCountName(String countName) {
            this.countName = countName;
        }

        @Override
        public String toString() {
            return "ForeignItemInfo{" +
                    "id='" + id + '\'' +
                    ", countName='" + countName + '\'' +
                    '}';
        }
    }
}
