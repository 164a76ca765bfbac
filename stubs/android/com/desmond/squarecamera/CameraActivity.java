// Stand-in for SquareCamera's CameraActivity (desmond), written from its caller BrinerexActivity.
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a square photo: starts the system camera (ACTION_IMAGE_CAPTURE, whose result carries the
 * photo as the bitmap extra "data"), keeps the centred square of it in a file of the cache and
 * returns that file's uri as the result's data. Without a photo it returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        setResult(RESULT_CANCELED);
        if (photo != null) {
            try {
                int side = Math.min(photo.getWidth(), photo.getHeight());
                Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
                        (photo.getHeight() - side) / 2, side, side);
                File file = new File(getCacheDir(), "square_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)).setPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
