// Stand-in for the image-cropping library's CropImageView: only the guidelines option its callers
// name. The stand-in crops without a screen, so it draws no guidelines.
package com.imageCropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop window's guidelines show. */
    public enum Guidelines {
        /**
         * Only ON here, while the library's enum also has OFF and ON_TOUCH.
         */
        ON
    }
}
