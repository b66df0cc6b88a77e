/*
 * Serializable pair of an id and its picture URL strings, so it can be passed between screens
 * whole.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One appearance of an artwork (its id) with the picture URLs taken of it.
 */
public class AppearanceVo implements Serializable {

    private String id;

    /**
     * Null until set. The URLs keep the order they were given in.
     */
    private List<String> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
