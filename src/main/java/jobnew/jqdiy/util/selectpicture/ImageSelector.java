/*
 * A front to ImageSelectorCropActivity, so callers can open the picker and read its result without
 * calling the activity directly. The requestCode given to show marks the result in
 * onActivityResult, and the Intent delivered there goes to getImagePaths.
 */
package jobnew.jqdiy.util.selectpicture;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Entry to the image picker: show() opens ImageSelectorCropActivity for a result, and
 * getImagePaths() reads the image paths from that result.
 */
public class ImageSelector {

    /**
     * Opens the picker; the caller gets onActivityResult(requestCode, ...) with the picked image.
     * maxCount limits how many can be ticked (0 or less: no limit).
     */
    public static void show(Activity activity, int requestCode, int maxCount) {
        ImageSelectorCropActivity.show(activity, requestCode, maxCount);
    }

    /**
     * The paths in a picker result; empty for a null intent.
     */
    public static List<String> getImagePaths(Intent data) {
        return ImageSelectorCropActivity.getImageCropPaths(data);
    }
}
