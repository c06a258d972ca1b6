package word.flow.keyboard.fountain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading, drawing and writing the keyboard background images.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Decodes the image behind a content: or file: Uri; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        // The stream is closed either way. A missing file, a lost permission (SecurityException)
        // or data that is not an image all give null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot read " + uri, e);
            return null;
        }
    }

    /**
     * Decodes the image file that a file-path Uri names.
     */
    public static Bitmap decodeBitmap(Uri uri) {
        // Reads the Uri's path as a file path, so only file-path Uris decode here.
        return BitmapFactory.decodeFile(uri.getPath());
    }

    /**
     * @return the view as it is drawn, at its laid-out size
     */
    public static Bitmap captureView(View view) {
        // The view must be laid out, since a zero width or height makes createBitmap throw. At 4
        // bytes a pixel, 1080 by 720 takes about 3.1 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG in the app's files.
     *
     * @return the file's Uri, or null when it could not be written
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Each call makes a new timestamped name, so earlier saves stay on disk.
        File file = new File(context.getFilesDir(), "keyboard_bg_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value. A false return leads to null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return Uri.fromFile(file);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
        }
        return null;
    }
}
