/*
 * Holds one forum post. Its fields are public, and only some have accessors, so callers read the
 * rest (uname, headPortrait, content, isTop, the video fields, imgs) directly. Every counter and
 * flag is kept as a String, exactly as it was received, and the class is Serializable so a post
 * can be handed between screens.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post of a forum list: author, title, text, counters, pictures or video, and the points it costs to open.
 */
public class TieziBean implements Serializable {
    public String id;
    public String uname;
    public String headPortrait;
    public String title;
    public String content;
    public String remark;
    /**
     * Read count and comment count are text, so a caller must parse them before doing arithmetic
     * and should expect null or non-numeric values.
     */
    public String readed;
    public String count;
    public String date;
    /**
     * The points needed to open the post, also as text.
     */
    public String integral;
    public String isTop;
    public String videoPath;
    public String videoImgUrl;
    /**
     * Serializing a post with a non-empty list only works if ImgsBean is Serializable too;
     * otherwise the JDK throws NotSerializableException. A post with a video may carry videoPath
     * and videoImgUrl instead.
     */
    public ArrayList<ImgsBean> imgs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
