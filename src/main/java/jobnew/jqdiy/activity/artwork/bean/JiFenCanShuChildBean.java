/*
 * Its only state is userId, which stays null until the setter runs and is read back through the
 * getter.
 */
package jobnew.jqdiy.activity.artwork.bean;

/**
 * Filter of the points-record list: the user.
 */
public class JiFenCanShuChildBean {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
