/*
 * Pairs an appearance id with an image URL, both private strings behind getters and setters.
 */
package jobnew.jqdiy.activity.artwork.bean;

public class UploadArtworkCanShuChildBean {
    private String appearanceId ;

    private String imgUrl ;

    /**
     * The empty constructor leaves both fields null until the setters run.
     */
    public UploadArtworkCanShuChildBean() {
    }

    public String getAppearanceId() {
        return appearanceId;
    }

    public void setAppearanceId(String appearanceId) {
        this.appearanceId = appearanceId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
