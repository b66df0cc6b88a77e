/*
 * Serializable holder for a list of ForeignMapInfo entries, with a getter and setter and a
 * toString that prints the list through its own toString.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ForeignMapListInfo implements Serializable {
    /**
     * Package-private field that starts as an empty list, so getCodeList returns non-null unless
     * setCodeList stores null.
     */
    ArrayList<ForeignMapInfo> codeList = new ArrayList<ForeignMapInfo>();

    public ArrayList<ForeignMapInfo> getCodeList() {
        return codeList;
    }

    public void setCodeList(ArrayList<ForeignMapInfo> codeList) {
        this.codeList = codeList;
    }

    @Override
    public String toString() {
        return "ForeignMapListInfo{" +
                "codeList=" + codeList +
                '}';
    }
}
