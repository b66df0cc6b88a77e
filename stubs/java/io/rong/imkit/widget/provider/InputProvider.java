// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code: an input extension
// of the conversation screen. An ExtendProvider is a button that picks an image to send.
package io.rong.imkit.widget.provider;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /**
     * Unlike the SDK, where an extension supplies its own icon and title and handles its click
     * itself, this provider only offers a title, an intent that the conversation screen starts,
     * and a hook that turns the result into an image uri.
     */
    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        /** Label of the provider's button in the conversation screen. */
        public abstract String getTitle();

        /** The intent the conversation screen starts for a result when the button is pressed. */
        public abstract Intent getPickIntent();

        /** The picked image, copied into the app's cache directory; null when the result holds none. */
        public abstract Uri getPickedImage(Intent data);

        protected File newImageFile(String prefix) {
            return new File(getContext().getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        }
    }
}
