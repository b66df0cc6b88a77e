/*
 * Plain record of four public string fields with no behaviour; even rank is held as text.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class ContentShuoMingChildBean implements Serializable {

    public String id;
    public String title;
    public String content;
    public String rank;

}
