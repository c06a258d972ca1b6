package word.flow.keyboard.fountain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes a smaller copy of a picked or cropped image for use as the keyboard background.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1024;

    /**
     * Scales the image down by powers of two until neither side exceeds MAX_SIDE, and writes it as
     * a JPEG.
     *
     * @return the path of the copy, or the given path when the image cannot be read or written
     */
    public static String compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. An unreadable file leaves both sides at -1, so the loop below does
        // not run.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Integer division: 4000 by 3000 gives 4000, 2000, then 1000, so sampleSize is 4 and the
        // copy is 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The system may remove cache files when space runs low.
        File copy = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
