/*
 * One album as PhotoUpAlbumHelper builds it: its image list starts empty, has no setter and is
 * never null, and callers add images to the list that getImageList returns.
 */
package jobnew.jqdiy.view.photochoice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album (a folder of images as the media store groups them): its name and its images.
 */
public class PhotoUpImageBucket implements Serializable {

    private String bucketName;
    private List<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this album.
     */
    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }
}
