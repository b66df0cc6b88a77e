// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code:
// the "图片" input extension: picks an image from the device's gallery.
package io.rong.imkit.widget.provider;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "图片";
    }

    @Override
    public Intent getPickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    @Override
    public Uri getPickedImage(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        // The picker's grant on a content uri ends with the picking screen, so the image is copied.
        File file = newImageFile("rc_image_");
        try {
            InputStream in = getContext().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("ImageInputProvider", "cannot read the picked image", e);
            return null;
        }
    }
}
