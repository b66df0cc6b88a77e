// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code:
// the "拍照" input extension: takes a photo with the device's camera app.
package io.rong.imkit.widget.provider;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "拍照";
    }

    @Override
    public Intent getPickIntent() {
        // No EXTRA_OUTPUT: the camera app returns the photo as a bitmap in the "data" extra.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    public Uri getPickedImage(Intent data) {
        if (data == null || data.getExtras() == null || !(data.getExtras().get("data") instanceof Bitmap)) {
            return null;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File file = newImageFile("rc_camera_");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("CameraInputProvider", "cannot save the photo", e);
            return null;
        }
    }
}
