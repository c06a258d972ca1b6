// Stand-in for the image-cropping library (no registry serves it), under the names its callers use.
// activity(Uri) builds the request, start(Activity) starts CropImageActivity for request code 203,
// which crops the largest centred region of the asked aspect ratio; getActivityResult(Intent) reads
// the result.
package com.imageCropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "com.imageCropper.SOURCE";
    static final String EXTRA_ASPECT_X = "com.imageCropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.imageCropper.ASPECT_Y";
    static final String EXTRA_RESULT = "com.imageCropper.RESULT";

    private CropImage() {
    }

    /** Starts a crop request for the image behind the Uri. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** @return the crop screen's result, or null when it returned no data */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {

        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /** Guidelines of the crop window: there is no window here, so nothing is drawn. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Option of the interactive crop window, which this stand-in does not have. */
        public ActivityBuilder c(boolean value) {
            return this;
        }

        /** The crop's aspect ratio, width to height. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            // Unlike the library, the stub applies the ratio itself by cropping the centred
            // region.
            intent.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        /** Option of the interactive crop window, which this stand-in does not have. */
        public ActivityBuilder d(boolean value) {
            return this;
        }

        /** Option of the interactive crop window, which this stand-in does not have. */
        public ActivityBuilder g(boolean value) {
            return this;
        }

        /** Starts the crop; its result comes to the activity with request code 203. */
        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** @return the file Uri of the cropped image */
        public Uri getUri() {
            return uri;
        }
    }
}
