/*
 * Holds one system notice as four strings, and is Serializable so a notice can be passed whole,
 * for example as an Intent extra.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * One system notice: title, text, picture and date.
 */
public class SysMessageBean implements Serializable {
    private String title;
    private String content;
    private String picUrl;
    /**
     * Kept exactly as the text that was received; nothing here parses or formats it.
     */
    private String date;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Prints every field quoted, for example title='Hi', and shows a missing field as 'null',
     * which is useful in logs.
     */
    @Override
    public String toString() {
        return "SysMessageBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
