// Replacement for multi-image-selector (not served by any registry), written for this app:
// the builder that opens MultiImageSelectorActivity; the picked paths come back under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {
    /** Result key: an ArrayList<String> of the picked file paths. */
    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_SELECT_RESULT;

    private boolean showCamera = true;
    private int count = 9;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /** Most pictures that may be picked. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Multi-select, up to count pictures (the only mode of this replacement). */
    public MultiImageSelector multi() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
