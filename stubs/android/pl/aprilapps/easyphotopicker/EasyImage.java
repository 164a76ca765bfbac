// Stand-in for EasyImage (aprilapps), written from its caller BrinerexActivity.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Picks an image with the system's apps: the gallery (ACTION_GET_CONTENT, image/*) or the camera
 * (ACTION_IMAGE_CAPTURE, whose result carries the photo as the bitmap extra "data"). The result,
 * given to handleActivityResult, becomes a file in the app's cache handed to the callbacks. The
 * type given when opening comes back with it.
 */
public class EasyImage {

    public enum ImageSource {GALLERY, CAMERA}

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static final int REQUEST_GALLERY = 7457;
    private static final int REQUEST_CAMERA = 7458;
    private static final String KEY_TYPE = "type", KEY_PHOTO = "photo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pl.aprilapps.easyphotopicker", Context.MODE_PRIVATE);
    }

    private static File newFile(Context context, String prefix) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    public static boolean canDeviceHandleGallery(Context context) {
        return galleryIntent().resolveActivity(context.getPackageManager()) != null;
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /** The file the photo will be written to is chosen now and kept until a photo arrives. */
    public static void openCamera(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type)
                .putString(KEY_PHOTO, newFile(activity, "camera_").getPath()).apply();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** The file kept for the last camera shot that brought no photo, or null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        return path == null ? null : new File(path);
    }

    /** Handles the results of openGallery and openCamera; other request codes are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return;
        }
        ImageSource source = requestCode == REQUEST_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.GALLERY) {
                file = newFile(activity, "gallery_");
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } else {
                Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                file = lastlyTakenButCanceledPhoto(activity);
                if (photo == null || file == null) {
                    throw new IOException("The camera returned no photo");
                }
                OutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                prefs(activity).edit().remove(KEY_PHOTO).apply();
            }
            callbacks.onImagesPicked(Collections.singletonList(file), source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }
}
