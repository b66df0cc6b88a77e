/*
 * Holds the profile in four strings. The openid is what tells one social account from another. The
 * class is not Serializable, so it cannot go into a Bundle as it stands.
 */
package jobnew.jqdiy.bean;

/**
 * The profile a social sign-in platform hands back: its user id (openid), nickname, icon and gender ("0" = male).
 */
public class OtherLoginInfo {
    private String openid;
    private String nickname;
    private String icon;
    /**
     * Text, not a number or boolean, so readers compare strings.
     */
    private String gender;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
