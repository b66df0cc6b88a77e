// Replacement for PhotoPicker (not served by any registry), written for this app: a grid of the
// device's photos (MediaStore) to pick up to a count from, with an optional camera cell, GIFs optional.
// The grid is multi-image-selector's screen (MultiImageSelectorActivity); only the options, the wording
// and the result key are PhotoPicker's.
package me.iwf.photopicker;

import android.content.Intent;
import android.provider.MediaStore;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PhotoPickerActivity extends MultiImageSelectorActivity {
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    private boolean showGif;

    @Override
    protected void readOptions(Intent intent) {
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        showGif = intent.getBooleanExtra(EXTRA_SHOW_GIF, false);
        count = intent.getIntExtra(EXTRA_MAX_COUNT, 9);
    }

    @Override
    protected String noun() {
        return "照片";
    }

    @Override
    protected String resultKey() {
        return KEY_SELECTED_PHOTOS;
    }

    @Override
    protected String selection() {
        return showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
    }

    @Override
    protected String[] selectionArgs() {
        return showGif ? null : new String[]{"image/gif"};
    }
}
