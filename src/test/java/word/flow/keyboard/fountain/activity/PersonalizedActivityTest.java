package word.flow.keyboard.fountain.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.imageCropper.CropImage;
import com.imageCropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import word.flow.keyboard.fountain.KeyboardSession;
import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.keyboardUtils.BackgroundCatalog;
import word.flow.keyboard.fountain.keyboardUtils.KeyboardPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalizedActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen the way the launcher's "Personalized" button does. */
    private static PersonalizedActivity open() {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        launcher.findViewById(R.id.btn_personalized).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PersonalizedActivity.class, intent).setup().get();
    }

    /** The device's image behind the Uri: blue, with a red band at the top and a green one below. */
    private void putPhoto(Uri uri) {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 400, 80);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    }

    /** Runs the crop screen on the intent the activity started and hands its result back. */
    private static void runCrop(Activity activity) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    /** The centred 16:9 cut of the photo: 400 x 225, blue throughout. */
    private static void assertCroppedPhotoIsBackground(Activity activity) {
        Bitmap background = ((BitmapDrawable) activity.findViewById(R.id.img_keyboard_bgmain_customized).getBackground()).getBitmap();
        assertEquals(400, background.getWidth());
        assertEquals(225, background.getHeight());
        int top = background.getPixel(200, 2);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 60);
    }

    @Test
    public void galleryImageIsCroppedSavedAndShownByTheKeyboard() throws Exception {
        final PersonalizedActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.personalized_toolbar);
        assertEquals("Personalized", ((TextView) toolbar.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.btn_gallery_customized).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1002, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        putPhoto(picked);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        runCrop(activity);
        assertCroppedPhotoIsBackground(activity);

        activity.findViewById(R.id.btn_saveapply_customized).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardSession.waitUntil(activity::isFinishing);
        // The progress dialog was shown while saving, and is gone once saved.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());

        assertTrue(KeyboardPrefs.getBoolean("prf_id_gallery_bg_keyboard_enabled", context));
        assertFalse(KeyboardPrefs.getBoolean("prf_theme_enabled", context));
        Uri saved = Uri.parse(KeyboardPrefs.getString("prf_gallery_bg_keyboard_uri", context));
        assertTrue(new File(saved.getPath()).isFile());
        int width = activity.findViewById(R.id.img_keyboard_bgmain_customized).getWidth();

        Bitmap reopened = ((BitmapDrawable) open().findViewById(R.id.img_keyboard_bgmain_customized).getBackground()).getBitmap();
        assertEquals(width, reopened.getWidth());
        Bitmap keyboard = ((BitmapDrawable) new KeyboardSession().view.getBackground()).getBitmap();
        assertEquals(width, keyboard.getWidth());
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheBackground() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PersonalizedActivity activity = open();
        activity.findViewById(R.id.btn_camera_customized).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1001, capture.requestCode);
        putPhoto(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Some camera apps return an intent too; it must not be taken for a preset choice.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertNotEquals(BackgroundCatalog.presetBackgrounds[0],
                shadowOf(activity.findViewById(R.id.img_keyboard_bgmain_customized).getBackground()).getCreatedFromResId());
        runCrop(activity);
        assertCroppedPhotoIsBackground(activity);
    }

    @Test
    public void presetChoiceBecomesTheBackgroundWithoutACrop() {
        PersonalizedActivity activity = open();
        activity.findViewById(R.id.btn_background_customized).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BackgroundsActivity.class.getName(), choose.intent.getComponent().getClassName());

        Activity presets = Robolectric.buildActivity(BackgroundsActivity.class, choose.intent).setup().get();
        GridView grid = presets.findViewById(R.id.grid_backgrounds);
        assertEquals(BackgroundCatalog.presetBackgrounds.length, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(presets.isFinishing());
        shadowOf(activity).receiveResult(choose.intent, shadowOf(presets).getResultCode(), shadowOf(presets).getResultIntent());

        assertEquals(BackgroundCatalog.presetBackgrounds[2],
                shadowOf(activity.findViewById(R.id.img_keyboard_bgmain_customized).getBackground()).getCreatedFromResId());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void brightnessBarAndDefaultButtonLayWhiteOverTheBackground() {
        PersonalizedActivity activity = open();
        SeekBar bar = activity.findViewById(R.id.seekbar_brightness_customized);
        bar.setProgress(60);
        PorterDuffColorFilter filter = (PorterDuffColorFilter) activity.findViewById(R.id.img_keyboard_bgmain_customized)
                .getBackground().getColorFilter();
        assertEquals(Color.argb(60, 255, 255, 255), filter.getColor());

        activity.findViewById(R.id.btn_defaultbrightness_customized).performClick();
        assertEquals(10, bar.getProgress());
        filter = (PorterDuffColorFilter) activity.findViewById(R.id.img_keyboard_bgmain_customized)
                .getBackground().getColorFilter();
        assertEquals(Color.argb(10, 255, 255, 255), filter.getColor());
    }

    @Test
    public void missingCameraEmptyPickAndFailedCropAreReported() {
        PersonalizedActivity activity = open();
        activity.findViewById(R.id.btn_camera_customized).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.btn_gallery_customized).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A picked file that is not an image.
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        runCrop(activity);
        ShadowLooper.idleMainLooper();
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }
}
