// Stand-in for RongCloud IM messages (not served by any registry), not the vendor's code:
// an image message. There is no upload server, so the image's own uri stands as its remote and its local uri.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri remoteUri;

    public ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getLocalUri() {
        return remoteUri;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
