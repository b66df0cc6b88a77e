/*
 * Holds a flat list of id/name pairs, one per industry, with no nesting.
 */
package jobnew.jqdiy.bean;

import java.util.ArrayList;

/**
 * Answer of industry/initList: the industries an artwork or store can be filed under.
 */
public class IndustryListInfo {

    /**
     * An ArrayList, so it can be handed to code that needs that type. It is null until set.
     */
    private ArrayList<IndustryInfo> list;

    public ArrayList<IndustryInfo> getList() {
        return list;
    }

    public void setList(ArrayList<IndustryInfo> list) {
        this.list = list;
    }

    public static class IndustryInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
