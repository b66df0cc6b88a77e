/*
 * Built up through setters and read back field by field by whoever sends the post. Unlike most
 * beans here it is not Serializable, so it cannot go into a Bundle as it stands.
 */
package jobnew.jqdiy.bean;

import java.util.ArrayList;

/**
 * Request data of posting to the forum: section, title, text, type and the picture URLs.
 */
public class FaBuTieZiCanShuBean {
    /**
     * The section the post goes into, under this field name as it stands.
     */
    private String seationId;
    private String title;
    private String content;
    private String type;
    /**
     * An ArrayList, so a caller can hand over its picture list directly. It is null until set.
     */
    private ArrayList<String> imgs;

    public String getSeationId() {
        return seationId;
    }

    public void setSeationId(String seationId) {
        this.seationId = seationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
