/*
 * A fragment that shows a two-column grid of built-in keyboard theme images and, below it, a grid
 * of promoted apps fetched from a server. Tapping a theme opens a confirmation dialog. Confirming
 * writes preference flags that select that theme by its index, then plays a fading success message
 * and shows an interstitial ad if one has loaded. When the device is connected at view creation,
 * it sends a one-time install report and a request for promoted apps. That response fills adItems
 * and adsSuccess, which showAdGrid then reads to fill the app grid.
 */
package word.flow.keyboard.fountain.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AdEntry;
import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AppController;
import word.flow.keyboard.fountain.MitUtils.AdsLauncher;
import word.flow.keyboard.fountain.MitUtils.LoadMakSekure;
import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.keyboardUtils.BackgroundCatalog;
import word.flow.keyboard.fountain.keyboardUtils.KeyboardPrefs;
import word.flow.keyboard.fountain.utils.ConnectivityReceiver;

/**
 * This fragment shows the built-in keyboard themes and a grid of promoted apps.
 */
public class LocalFragment extends Fragment {

    /**
     * Grid of promoted apps; it is only made visible and given an adapter by showAdGrid.
     */
    ExpandableHeightGridView adsGridView;
    /**
     * Filled by parseGridAds and read by showAdGrid and the grid's click handler, so grid
     * positions index into it.
     */
    private ArrayList<AdEntry> adItems;
    /**
     * Raw body of the install-count response, stored by updateDownloadCount's listener.
     */
    private String downloadCountResponse = "";
    /**
     * Base from which both request URLs are built by appending a script name; it is set in
     * onCreateView before any request is queued.
     */
    private String serverUrl = "";
    /**
     * Holds the "success" field of the ad response. It starts at 0, so the grid stays hidden until
     * a response reports 1.
     */
    private int adsSuccess = 0;
    Activity activity;
    private LoadMakSekure loader;
    /**
     * Loaded once and reused by every success dialog; each call to showSuccessDialog replaces
     * their listeners.
     */
    Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Key in the package-named private preferences that marks the install report as already sent.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Only created when R.bool.isAdVisible is true; otherwise it stays null.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Content view of the latest success dialog; the animation callbacks start the fade-out on
     * this field.
     */
    View dialogView;
    RecyclerView recyclerView;


    /**
     * Inflates the views, loads the ads and fills the theme grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Prepare the view
        View view = inflater.inflate(R.layout.fragment_local, container, false);
        // Must run first, since everything below uses recyclerView and adsGridView.
        bindViews(view);
        activity = this.getActivity();
        // adRequest and activity must both be set before loadInterstitialAd, which builds the ad
        // with activity and loads it with adRequest.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();


        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein_lib);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadeout_lib);
        // serverUrl and adItems must exist before runStartupTasks, because the requests build
        // their URLs from serverUrl and the parser appends to adItems.
        loader = new LoadMakSekure(activity);
        serverUrl = loader.MitAdsService();
        adItems = new ArrayList<AdEntry>();

        // Network work happens only if connected at this moment; otherwise neither request is sent
        // during this view's life.
        if (ConnectivityReceiver.isConnected()) {
            runStartupTasks();
        }



        recyclerView.setHasFixedSize(true);
        // The item count is the length of this array, and each cell shows the drawable at its
        // index.
        adapter = new ThemeAdapter(BackgroundCatalog.themeDrawables);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void bindViews(View view) {

        recyclerView = view.findViewById(R.id.recycleview_local);
        // With nested scrolling off, the theme grid scrolls together with its parent layout
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        adsGridView = view.findViewById(R.id.ads_gridview);
        adsGridView.setExpanded(true);
    }

    ThemeAdapter adapter;


    /**
     * Binds each cell to one drawable id and opens the confirmation dialog for that cell's index
     * when it is tapped.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        private int[] themeIds;

        public ThemeAdapter(int[] themeIds) {
            this.themeIds = themeIds;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_row, parent, false);

            return new ThemeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder themeViewHolder, int position) {
            // The holder binds itself and reads its own adapter position rather than the position
            // argument.
            themeViewHolder.bindTheme(themeViewHolder, position);
        }

        @Override
        public int getItemCount() {
            return themeIds.length;
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            public ImageView themeImage;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                this.themeImage = itemView.findViewById(R.id.imgThemeRow);
            }

            public void bindTheme(ThemeViewHolder themeViewHolder, int position) {

                // This index picks the image and is also captured for the click. For example, the
                // third cell gives 2, which later becomes prf_local_theme_position.
                final int adapterPosition = themeViewHolder.getAdapterPosition();

                final int resourceDrawableId = themeIds[adapterPosition];

                Glide.with(getActivity()).load(resourceDrawableId)
                        .into(themeViewHolder.themeImage);


                // The listener is set again on every bind, so a recycled holder always reports its
                // current index.
                themeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showThemeConfirmDialog(adapterPosition);
                    }
                });

            }
        }
    }


    /**
     * Asks the user to confirm the selected theme and stores it when confirmed.
     *
     * @param bgPosition position of the selected theme
     */
    private void showThemeConfirmDialog(final int bgPosition) {

        // Initialize the alert dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirmation");
        // With cancelable false, only the two buttons close the dialog; the back key does not.
        builder.setMessage("Are you sure to set this theme ?").setCancelable(false).setPositiveButton("Yes,  I'm sure",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // These flags turn the theme on, mark the built-in set as the source, and
                        // clear the main-theme and gallery-background flags. The saved position is
                        // the index into BackgroundCatalog.themeDrawables.
                        KeyboardPrefs.putBoolean("prf_theme_enabled", true, getActivity());
                        KeyboardPrefs.putBoolean("prf_local_theme_selected",true, getActivity());
                        KeyboardPrefs.putBoolean("prf_main_theme_selected",false, getActivity());
                        KeyboardPrefs.putInt("prf_local_theme_position",bgPosition,getActivity());
                        KeyboardPrefs.putBoolean("prf_id_gallery_bg_keyboard_enabled", false, getActivity());

                        // The success message opens first and the confirmation closes, then the
                        // interstitial appears if one has loaded.
                        showSuccessDialog();
                        dialog.dismiss();
                        showInterstitialAd();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Reports the first install to the server and loads the promoted apps.
     */
    public void runStartupTasks() {
        // Only the first call ever returns false. The flag is written before the request is sent,
        // so the report is attempted once whether or not it succeeds.
        if (!checkAndMarkFirstRun()) {
            updateDownloadCount();
        }
        // The promoted apps are requested on every connected creation, not only the first.
        loadGridAds();
    }

    /**
     * @return whether the install flag was already set; sets it if it was not
     */
    private boolean checkAndMarkFirstRun() {

        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = prefs.getBoolean(installPrefKey, false);
        if (!isInstalled) {
            // apply() writes to disk in the background, but later reads in this process already
            // see true.
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return isInstalled;
    }

    /**
     * Shows the promoted apps grid when the server returned any.
     */
    private void showAdGrid() {

        boolean isAdsAvailable = false;

        // Both conditions are needed: success 1 and at least one entry. Otherwise the grid's
        // visibility is left as it was.
        if (adsSuccess == 1) {
            if (adItems.size() > 0) {
                isAdsAvailable = true;
            }
        }

        if (isAdsAvailable) {
            if (adItems != null) {
                adsGridView.setVisibility(View.VISIBLE);
                AdGridAdapter ad_adapter = new AdGridAdapter(activity, R.layout.ads_griditem, adItems);
                adsGridView.setAdapter(ad_adapter);
                adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions match adItems because the adapter is built from the same list.
                        String packageName = adItems.get(position).getPackageName();
                        // The package name comes from the tapped entry, as in the comment above.
                        AdsLauncher.launch(activity, packageName);
                    }
                });
            }
        }
    }

    /**
     * Requests the promoted apps from the server.
     */
    private void loadGridAds() {
        try {
            String url = serverUrl + "getad.php";
            // Post params to be sent to the server
            StringRequest req = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley calls this on the main thread, so parseGridAds can update views
                    // directly.
                    parseGridAds(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged, and the grid stays hidden.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Volley sends the map from getParams form-encoded, matching this content
                    // type.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> prm = new HashMap<String, String>();
                    prm.put("packagename", activity.getPackageName());
                    // Sent as given; the response decides which apps are returned.
                    prm.put("adtype", "1");
                    return prm;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            // Failures while building or queueing the request are printed and otherwise ignored.
            e.printStackTrace();
        }
    }


    /**
     * Reads the promoted apps from the server response and shows them.
     */
    private void parseGridAds(String response) {

        try {
            JSONObject jObj = new JSONObject(response);
            // If the body is not JSON or lacks an integer "success", parsing jumps to the catch
            // and adsSuccess keeps its previous value.
            adsSuccess = jObj.getInt("success");

            if (adsSuccess == 1) {

                JSONArray jData = jObj.getJSONArray("data");

                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jPackage = jData.getJSONObject(i);
                    // Each element must have all three keys. A missing key throws and ends the
                    // loop, but entries added before it stay in adItems.
                    String app_name = jPackage.getString("app_name");
                    String pkg_name = jPackage.getString("package_name");
                    String icon_url = jPackage.getString("app_icon");
                    AdEntry adEntry = new AdEntry();
                    adEntry.setAppName(app_name);
                    adEntry.setPackageName(pkg_name);
                    adEntry.setIconUrl(icon_url);
                    adItems.add(adEntry);
                    // Hands the same growing list to AdEntry on every iteration.
                    AdEntry.setItems(adItems);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both a good parse and a JSON error, so the grid reflects whatever was
        // collected.
        showAdGrid();

    }


    /**
     * Tells the server that the app has been installed.
     */
    private void updateDownloadCount() {
        try {
            String url = serverUrl + "updatedownloadcount.php";
            // Post params to be sent to the server
            StringRequest req = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    downloadCountResponse = response;
                }
            }, new Response.ErrorListener() {

                // A failed install report is ignored, and it is not retried.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> prm = new HashMap<String, String>();
                    prm.put("packagename", activity.getPackageName());

                    return prm;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads the interstitial advertisement when ads are enabled.
     */
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // The listener is attached after loadAd, and its callbacks do nothing.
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

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Nothing is shown if the ad has not finished loading; the call does not wait for it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Shows a short fading message that the theme has been set.
     */
    private void showSuccessDialog() {

        final Dialog dialog = new Dialog(activity, R.style.CustomtransparentDialog);
        // This must come before setContentView, since window features have to be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dlg_imageset_msg, null, false);

        // A touch outside can close the dialog before the animations finish.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();

        dialogView.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // When the fade-in ends, the fade-out starts, and when that ends the dialog is
                // closed.
                dialogView.startAnimation(fadeOutAnimation);

                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {


                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The Handler uses the looper of the thread that runs this callback, which
                        // for view animations is the main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked because an outside touch may already have closed the
                                // dialog.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                        }, 10);

                    }

                });
            }

        });
    }

}
