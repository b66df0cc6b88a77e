// Replacement for PhotoPicker (not served by any registry), written for this app: the builder that
// opens PhotoPickerActivity; the picked paths come back under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    /** Result key: an ArrayList<String> of the picked file paths. */
    public static final String KEY_SELECTED_PHOTOS = PhotoPickerActivity.KEY_SELECTED_PHOTOS;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean showGif = false;

        /** Most photos that may be picked. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /** Whether GIF pictures are listed. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /**
         * This replacement has no preview screen: a tap on a photo always picks it, which is what
         * the app asks for (it only ever passes false).
         */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
