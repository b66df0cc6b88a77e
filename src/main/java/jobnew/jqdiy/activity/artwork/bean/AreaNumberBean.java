/*
 * Holds a list of entries, each carrying an id, a name and a phone code as public strings.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaNumberBean implements Serializable {
    public ArrayList<AreaNumberChildBean> codeList;

    public class AreaNumberChildBean implements Serializable{
        public String id;
        public String countName;
        public String phoneCode;
    }
}
