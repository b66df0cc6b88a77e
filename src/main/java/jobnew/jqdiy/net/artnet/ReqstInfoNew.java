package jobnew.jqdiy.net.artnet;

/**
 * The info part of a request body: the id of the user who sends it.
 */
public class ReqstInfoNew {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
