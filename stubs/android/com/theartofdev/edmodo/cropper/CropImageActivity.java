// Stand-in for Android-Image-Cropper's CropImageActivity (theartofdev), started by CropImage.ActivityBuilder for BrinerexActivity.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the image with the crop window: the largest rectangle of the asked aspect ratio (the
 * whole image when the ratio is not fixed), centred, less the padding ratio on each side. Its OK
 * button (android.R.id.button1) writes that part of the image to a file in the cache and returns
 * its file uri; back cancels. An image that can't be read returns the error result code.
 */
public class CropImageActivity extends Activity {

    private Bitmap bitmap;
    private RectF window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image");
            }
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            finish();
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX, false)) {
            float ratio = intent.getIntExtra(CropImage.EXTRA_RATIO_X, 1) / (float) intent.getIntExtra(CropImage.EXTRA_RATIO_Y, 1);
            w = Math.min(w, h * ratio);
            h = w / ratio;
        }
        float keep = 1 - 2 * intent.getFloatExtra(CropImage.EXTRA_PADDING, 0.1f);
        w *= keep;
        h *= keep;
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        window = new RectF(left, top, left + w, top + h);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        CropImageView image = new CropImageView(this);
        image.setImageBitmap(bitmap);
        image.setCropWindow(window, (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private void crop() {
        Intent result = new Intent().setPackage(getPackageName());
        try {
            int x = (int) window.left, y = (int) window.top;
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y,
                    Math.min(bitmap.getWidth() - x, Math.max(1, Math.round(window.width()))),
                    Math.min(bitmap.getHeight() - y, Math.max(1, Math.round(window.height()))));
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
