/*
 * Holds a single private art id behind a getter and setter; it stays null until set.
 */
package jobnew.jqdiy.activity.artwork.bean;

public class JingJiaTouBiaoCanShuChildBean {
    private String artId;

    public JingJiaTouBiaoCanShuChildBean() {
    }

    public String getArtId() {
        return artId;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }
}
