/*
 * Holds one notice as title, text, date and read flag, all as strings. It is Serializable so it
 * can be passed on whole.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * The newest notice of one kind ("系统通知" or the order notices) for the message tab.
 */
public class MessageallBean implements Serializable {
    public String title;
    public String content;
    public String date;
    /**
     * Text flag with getter and setter. It can be changed locally once a notice has been seen.
     */
    public String isRead;

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
