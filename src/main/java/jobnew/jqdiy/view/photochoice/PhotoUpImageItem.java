/*
 * One image as PhotoUpAlbumHelper creates it: the path comes from the media store's DATA column,
 * and selected starts false.
 */
package jobnew.jqdiy.view.photochoice;

import java.io.Serializable;

/**
 * One image of the device: its file path and whether it is picked in the album screens.
 */
public class PhotoUpImageItem implements Serializable {

    private String imagePath;
    private boolean selected = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
