package word.flow.keyboard.fountain.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.imageCropper.CropImage;
import com.imageCropper.CropImageView;

import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.keyboardUtils.BackgroundCatalog;
import word.flow.keyboard.fountain.keyboardUtils.KeyboardPrefs;
import word.flow.keyboard.fountain.utils.BitmapUtils;
import word.flow.keyboard.fountain.utils.ImageCompressor;
import word.flow.keyboard.fountain.utils.SnackbarUtils;

/**
 * This Activity lets the user customize the background of the keyboard with an image from the
 * camera, the gallery or the built-in image set.
 *
 * The brightness of the chosen background can be varied with a seekbar and the result saved as
 * the keyboard theme.
 */
public class PersonalizedActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout cameraButton, galleryButton, backgroundButton;
    TextView saveButton, defaultBrightnessButton;
    Uri cameraImageUri;
    ImageView backgroundView;
    SeekBar brightnessBar;
    Toolbar toolbar;
    String customBgUri = "";
    Activity activity;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    // To identify what image we are using.
    boolean usingPresetBackground  = false;
    boolean usingCustomImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);

        bindViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        // This key is written by onBackgroundSaved. An empty value means no custom background has
        // been saved yet, so the default image is shown.
        String savedGalleryImage = KeyboardPrefs.getString("prf_gallery_bg_keyboard_uri", getApplicationContext());
        if(savedGalleryImage.equalsIgnoreCase("")) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_bg);
            backgroundView.setBackground(BitmapUtils.toDrawable(getApplicationContext(), bitmap));
        }
        else {
            Bitmap bitmap = BitmapUtils.loadBitmap(getApplicationContext(), Uri.parse(savedGalleryImage));
            backgroundView.setBackground(BitmapUtils.toDrawable(getApplicationContext(), bitmap));
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Personalized");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back_selector));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInterstitialAd();
                    finish();
                }
            });
        }

        Typeface breeSerif = Typeface.createFromAsset(getAssets(),"BreeSerif-Regular.ttf");
        TextView toolbarText = (TextView)toolbar.getChildAt(0);
        toolbarText.setTypeface(breeSerif);

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The filter is set on the current background drawable. Replacing the background
                // later discards it until the bar moves again.
                backgroundView.getBackground().setColorFilter(createBrightnessFilter(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Method to bind the views in Personalized activity
     */
    private void bindViews() {

        toolbar = findViewById(R.id.personalized_toolbar);
        backgroundView = findViewById(R.id.img_keyboard_bgmain_customized);
        brightnessBar = findViewById(R.id.seekbar_brightness_customized);

        cameraButton = findViewById(R.id.btn_camera_customized);
        galleryButton = findViewById(R.id.btn_gallery_customized);
        backgroundButton = findViewById(R.id.btn_background_customized);

        saveButton = findViewById(R.id.btn_saveapply_customized);
        defaultBrightnessButton = findViewById(R.id.btn_defaultbrightness_customized);

        saveButton.setOnClickListener(this);
        defaultBrightnessButton.setOnClickListener(this);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
    }

    /**
     * Method to brighten the image taken through camera and gallery.
     *
     * @param intensity the input from the seekbar to brighten the image.
     */
    public static PorterDuffColorFilter createBrightnessFilter(int intensity) {

        // intensity becomes the alpha of a white layer drawn over the image. For example, 0 leaves
        // the image unchanged, 10 adds about 4% white (10/255), and 255 covers it fully white.
        return new PorterDuffColorFilter(Color.argb(intensity, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Click listener for the open camera,gallery,open background set image and changing the image brightness.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case  R.id.btn_camera_customized:
                    openCamera();

            break;

            case  R.id.btn_gallery_customized:
                openGallery();
            break;

            case R.id.btn_background_customized:
                Intent backgroundIntent = new Intent(getApplicationContext(), BackgroundsActivity.class);
                // Request code 1003 of its own, so the result does not reach the camera branch.
                startActivityForResult(backgroundIntent, 1003);
            break;

            case R.id.btn_defaultbrightness_customized:

                // The filter is applied directly as well. If the bar is already at 10, setProgress
                // does not notify the listener.
                brightnessBar.setProgress(10);
                backgroundView.getBackground().setColorFilter(createBrightnessFilter(10));
            break;

            case R.id.btn_saveapply_customized:
                showSaveConfirmDialog();
            break;
        }
    }

    /**
     * Invoking camera from the Personalized activity
     */
    private void openCamera() {

        try {

            // The try also covers a failed MediaStore insert or a missing camera app. Either is
            // logged and nothing opens.
            if(hasCamera()) {
                cameraImageUri = createCameraImageUri();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, 1001);
            }
            else {
                Toast.makeText(this,"Sorry! Your device doesn't support Camera,\n Choose image from Gallery.", Toast.LENGTH_SHORT).show();
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * To create the image uri requested from the camera.
     *
     * @return the uri the camera writes the photo to.
     */
    private Uri createCameraImageUri() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
        // Inserting the row creates the MediaStore entry the camera app writes the photo into.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true if the phone has camera.
     *
     * If the device does not have camera, we are asking to choose the image from the gallery.
     *
     * @return the camera availability of the system.
     */
    private boolean hasCamera() {

        return getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Invoking Gallery from the Personalized Activity
     */
    private void openGallery() {

        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 1002);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Crops the image taken with the camera or picked from the gallery, applies the cropped image
     * as background, and applies a background chosen from the built-in set.
     *
     * @param requestCode received based on the operation.
     * @param resultCode if the image is received
     * @param imageData the image received from the camera and gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageData) {

        // The camera writes to cameraImageUri, prepared before launch, so the returned intent is
        // not read here.
        if(requestCode == 1001 && resultCode == RESULT_OK) {
            try {
               startCrop(cameraImageUri);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(resultCode == RESULT_OK && requestCode == 1002) {
            try {
                // The picked image's URI comes from the returned intent. A null intent throws here
                // and is caught below.
                Uri galleryimageUri = imageData.getData();
                startCrop(galleryimageUri);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(imageData);
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();
                try {
                    applyImageBackground(resultUri);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }

        // This branch runs for any 1003 result with a non-null intent, whatever the result code. A
        // missing extra falls back to index 0 of presetBackgrounds.
        if(requestCode == 1003 && imageData != null) {

            usingPresetBackground = true;
            usingCustomImage = false;

            int bgIndex = imageData.getIntExtra("CUSTOMIZED_BG_POSITION",0);
            // Clears the old background first, so a drawable left from a custom image is released
            // before the preset is set.
            backgroundView.setBackgroundResource(0);
            backgroundView.setBackgroundResource(BackgroundCatalog.presetBackgrounds[bgIndex]);

        }
    }

    /**
     * Applying the cropped background informations into the backgroundView as its background image.
     *
     * @param uri the cropped image
     */
    private void applyImageBackground(Uri uri) {
        usingPresetBackground = false;
        usingCustomImage = true;

        // Uses uri.getPath(), so this assumes the cropper returns a file-path URI. The compressed
        // copy's location is kept in customBgUri.
        customBgUri = ImageCompressor.compressImage(getApplicationContext(), uri.getPath());
        Bitmap bitmap = BitmapUtils.decodeBitmap(Uri.parse(customBgUri));
        backgroundView.setBackground( BitmapUtils.toDrawable(getApplicationContext(), bitmap));
    }

    /**
     * Performs the image cropping functionality based on the built-in library
     *
     * @param cropImageUri the image to crop
     */
    private void startCrop(Uri cropImageUri) {

        // Fixes the crop to a 16:9 aspect ratio to match the keyboard background's shape.
        CropImage.activity(cropImageUri).setGuidelines(CropImageView.Guidelines.ON)
                .c(false).setAspectRatio(16, 9).
                d(true).g(true).start(this);

    }

    /**
     * Asks the user to confirm saving the customization and saves it when confirmed.
     */
    private void showSaveConfirmDialog() {

        // Initialize the alert dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure to save this customization ?").setCancelable(false).setPositiveButton("Yes,  I'm sure",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new SaveBackgroundTask().execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }


    /**
     * Async Task to save the background image
     */
    private class SaveBackgroundTask extends AsyncTask {

        ProgressDialog progressDialog;
        Bitmap snapshot;

        @Override
        protected void onPreExecute() {
            // The view is captured in onPreExecute because it must be read on the UI thread.
            // doInBackground only writes the captured bitmap.
            snapshot = BitmapUtils.captureView(backgroundView);
            progressDialog = new ProgressDialog(PersonalizedActivity.this);
            progressDialog.setMessage("Loading image...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveBackgroundImage(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onBackgroundSaved((Uri) o);
        }

        /**
         * Saves the captured snapshot of the background.
         *
         * @param image unused task arguments.
         * @return The uri of the saved image.
         */
        protected Uri saveBackgroundImage(Object... image) {
            return BitmapUtils.saveBitmap(getApplicationContext(), snapshot);
        }

        /**
         * Stores the saved background as the keyboard theme and closes the screen.
         *
         * @param uri The saved image.
         */
        protected void onBackgroundSaved(Uri uri) {
            // When saving fails, the preferences stay unchanged and the screen stays open.
            if (uri != null) {
                // Enables the gallery background and disables the theme flag, the inverse of what
                // LocalFragment writes when a theme is chosen.
                KeyboardPrefs.putBoolean("prf_id_gallery_bg_keyboard_enabled", true, getApplicationContext());
                KeyboardPrefs.putBoolean("prf_theme_enabled", false, getApplicationContext());
                KeyboardPrefs.putString("prf_gallery_bg_keyboard_uri", uri.toString(), getApplicationContext());
                SnackbarUtils.showShortSnackbar(PersonalizedActivity.this, "Theme Customized Successfully");
                showInterstitialAd();
                finish();
            }

            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Loads the interstitial advertisement when ads are enabled.
     */
    private void loadInterstitialAd() {
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd =new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    /**
     * Show Interstitial Advertisement
     */
    public void showInterstitialAd() {
        // interstitialAd exists only when this flag is true, so the check also guards against a
        // null field.
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling has started finishing the
        // activity.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }
}
