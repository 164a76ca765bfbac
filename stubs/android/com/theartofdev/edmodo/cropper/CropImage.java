// Stand-in for Android-Image-Cropper's CropImage (theartofdev), written from its caller BrinerexActivity.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Starts CropImageActivity on an image and reads back its result. */
public final class CropImage {

    /**
     * These codes differ from the library's own values, 203 for the request and 204 for the error
     * result; code that compares against the constants rather than the numbers behaves the same
     * with either.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7459;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7460;

    static final String EXTRA_SOURCE = "source", EXTRA_GUIDELINES = "guidelines", EXTRA_FIX = "fix",
            EXTRA_RATIO_X = "ratioX", EXTRA_RATIO_Y = "ratioY", EXTRA_PADDING = "padding",
            EXTRA_URI = "uri", EXTRA_ERROR = "error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by the crop activity's result intent, or null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.putExtra(EXTRA_SOURCE, uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            intent.putExtra(EXTRA_FIX, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_RATIO_X, aspectRatioX).putExtra(EXTRA_RATIO_Y, aspectRatioY);
            return this;
        }

        /** The crop window starts this fraction of the image's sides away from them. */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            intent.putExtra(EXTRA_PADDING, ratio);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
