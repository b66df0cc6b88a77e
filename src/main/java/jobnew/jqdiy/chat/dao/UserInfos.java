/*
 * Holds one row of USER_INFOS. id is the local row key, and userid, username, portrait and status
 * are plain texts that UserInfosDao binds and reads in that column order.
 */
package jobnew.jqdiy.chat.dao;

/**
 * greenDAO entity: one chat user's name and portrait, cached on the device.
 */
public class UserInfos {

    /**
     * Stays null until the row is inserted; UserInfosDao then writes the SQLite row id back into
     * it, and that value is what marks the object as stored.
     */
    private Long id;
    /**
     * This is the chat user id, which differs from the local row key; DemoContext looks rows up by
     * this value.
     */
    private String userid;
    private String username;
    private String portrait;
    private String status;

    public UserInfos() {
    }

    public UserInfos(Long id) {
        this.id = id;
    }

    /**
     * UserInfosDao.readEntity calls this constructor with the arguments in column order, so the
     * parameter order must match the table's columns.
     */
    public UserInfos(Long id, String userid, String username, String portrait, String status) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.portrait = portrait;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
