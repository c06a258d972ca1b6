/*
 * Shows a two-column grid of keyboard theme thumbnails and, beneath it, a grid of promoted apps
 * fetched from a server. Tapping a thumbnail opens a confirmation dialog. Accepting writes the
 * theme flags and the chosen index to KeyboardPrefs, plays a fade-in/fade-out message dialog, and
 * shows an interstitial if one has loaded. When the device is connected at creation, initAds
 * reports a download count on the first run only, then posts for grid ads; the JSON reply fills
 * gridAds and reveals adsGrid. onCreateView must set activity, adRequest and adsBaseUrl before the
 * ad calls that read them.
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

public class ThemeFragment extends Fragment {

	RecyclerView themeList;
	ThemeAdapter themeAdapter;
	ExpandableHeightGridView adsGrid;

	/**
	 * Key in the package-named preferences file; checkFirstRun reads it and sets it to true on the
	 * first ad initialisation.
	 */
	private static String installPrefName = "install_pref";
	Animation fadeInAnim;
	Animation fadeOutAnim;
	Activity activity;
	View dialogView;

	/**
	 * Holds the "success" value of the grid-ad reply; it stays 0 until a reply is parsed, and
	 * showGridAds needs it to be 1.
	 */
	private int adsStatus = 0;
	/**
	 * adsBaseUrl is the prefix that endpoint names are appended to, e.g. adsBaseUrl + "getad.php".
	 */
	private String adsBaseUrl = "",downloadResponse="";
	
	private LoadMakSekure adsLoader;
	AdRequest adRequest;
	InterstitialAd interstitialAd;

	/**
	 * Filled by parseGridAds in server order; the grid adapter and the click handler both index
	 * into this same list.
	 */
	private ArrayList<AdEntry> gridAds;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_theme,container,false);
		
		// Must run before themeList is configured below, since it assigns themeList and adsGrid.
		initViews(rootView);

		activity = getActivity();
		adRequest =
				new AdRequest.Builder()
						.build();
		// Reads activity and adRequest, so it has to come after both are assigned.
		loadInterstitial();
		adsLoader = new LoadMakSekure(activity);
		fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fadein_lib);
		fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fadeout_lib);
		adsBaseUrl = adsLoader.MitAdsService();
		gridAds=new ArrayList<AdEntry>();
		// Ad requests are sent only if the device is connected when the view is created; otherwise
		// adsGrid keeps its layout visibility.
		if (ConnectivityReceiver.isConnected()) {
			initAds();
		}
		themeList.setHasFixedSize(true);

		// Item count comes from the length of BackgroundCatalog.themeThumbnails; the saved theme
		// position is an index into that array.
		themeAdapter = new ThemeAdapter(BackgroundCatalog.themeThumbnails);

		GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2); //making it two column
		themeList.setLayoutManager(mLayoutManager);

		themeList.setAdapter(themeAdapter);
		return  rootView;
	}

	private void initViews(View root){
		themeList = root.findViewById(R.id.recycleview_theme);

		adsGrid=root.findViewById(R.id.ads_gridview);
		themeList.setNestedScrollingEnabled(false);
		adsGrid.setExpanded(true);

	}

	/**
	 * position is an index into BackgroundCatalog.themeThumbnails. The dialog is not cancelable,
	 * so only its two buttons close it.
	 */
	private void confirmTheme(final int position){
		AlertDialog.Builder dlgAlrt = new AlertDialog.Builder(getActivity());
		dlgAlrt.setTitle("Confirmation");
		dlgAlrt.setMessage("Are you sure set to this theme ?")
				.setCancelable(false)
				.setPositiveButton("Yes,  I'm sure", new
						DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Turning the local theme and gallery background off while turning
								// the main theme on makes the stored position the active look.
								KeyboardPrefs.putBoolean("prf_theme_enabled", true, getActivity()); // save theme enabled
								KeyboardPrefs.putBoolean("prf_local_theme_selected", false, getActivity()); // save local theme disabled
								KeyboardPrefs.putBoolean("prf_main_theme_selected", true, getActivity()); // save main theme enabled
								KeyboardPrefs.putInt("prf_main_theme_position", position, getActivity()); // save theme position


								// Disable gallery image keyboard
								KeyboardPrefs.putBoolean("prf_id_gallery_bg_keyboard_enabled", false, getActivity());

								// The message dialog opens before the confirmation closes, and the
								// interstitial, if loaded, is shown last on top of both.
								showAnimatedDialog();
								dialog.dismiss();

								showInterstitial();

							}
						}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		dlgAlrt.create().show();
	}

	/**
	 * Makes one cell per entry of themeIds; each int is loaded by Glide as a drawable resource.
	 */
	public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

		private int[] themeIds;

		public class ThemeViewHolder extends RecyclerView.ViewHolder {
			public ImageView thumbnail;


			public ThemeViewHolder(View view) {
				super(view);
				thumbnail = view.findViewById(R.id.imgThemeRow);
			}
		}


		public ThemeAdapter(int[] themeIds) {
			this.themeIds = themeIds;
		}

		@Override
		public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.theme_row, parent, false);

			return new ThemeViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
			// The holder's adapter position is captured once, and the same index picks both the
			// icon and the theme saved on click.
			final int themePosition=holder.getAdapterPosition();
			int themeIcon = themeIds[themePosition];
			Glide.with(ThemeFragment.this.getActivity()).load(themeIcon)
					.into(holder.thumbnail);

			// Ask for confirmation when the theme is tapped
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmTheme(themePosition);
				}
			});
		}

		@Override
		public int getItemCount() {
			return themeIds.length;
		}
	}

	/**
	 * checkFirstRun returns false on the very first call, so updateDownloadCount runs only then;
	 * fetchGridAds runs every time.
	 */
	public void initAds(){
		if(!checkFirstRun()){
			updateDownloadCount();
		}
		fetchGridAds();
	}

	/**
	 * Returns the stored flag before changing it. The first call returns false and records true,
	 * and every later call returns true.
	 */
	private boolean checkFirstRun() {
		SharedPreferences sharedPref= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		boolean isInstallRun=sharedPref.getBoolean(installPrefName, false);
		if (!isInstallRun) {
			// This is first run
			sharedPref.edit().putBoolean(installPrefName, true).apply();
		}
		return isInstallRun;
	}

	/* If tile grid ads is exists */
	private void showGridAds() {
		// The grid appears only when the server reported success 1 and at least one entry was
		// parsed; otherwise adsGrid is left as it was.
		boolean isShowGridAds=adsStatus == 1 && gridAds.size()>0;
		if(isShowGridAds && gridAds!=null){

			adsGrid.setVisibility(View.VISIBLE);
			AdGridAdapter adapter=new AdGridAdapter(activity, R.layout.ads_griditem, gridAds);
			adsGrid.setAdapter(adapter);
			adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// i is the tapped cell, which is the same index in gridAds; its package name
					// is handed to AdsLauncher.launch.
					String pkgname=gridAds.get(i).getPackageName();
					AdsLauncher.launch(activity,pkgname);
				}
			});
		}
	}

	/**
	 * Posts a form with packagename and adtype "1". Volley delivers the reply on the main thread
	 * to parseGridAds, while errors are only logged, so the grid stays hidden.
	 */
	private void fetchGridAds(){
		try{
			String url=adsBaseUrl+"getad.php";
			StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseGridAds(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("Error Grid Ads","==>"+error.getMessage());
				}
			}) {

				@Override
				public String getBodyContentType() {
					// Matches the form-encoded body that Volley builds from getParams.
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("packagename",activity.getPackageName());
					params.put("adtype","1");
					return params;
				}
			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(strReq);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Each row needs app_name, package_name and app_icon. A missing key throws, which stops the
	 * loop, but rows already added stay. For example, with three rows where row 2 lacks app_icon,
	 * only row 1 is kept. showGridAds still runs afterwards.
	 */
	private void parseGridAds(String response){

		try {
			JSONObject jObj = new JSONObject(response);
			adsStatus = jObj.getInt("success");
			if(adsStatus==1){
				JSONArray jsonArray = jObj.getJSONArray("data");
				for (int i=0; i < jsonArray.length(); i++){
					JSONObject row = jsonArray.getJSONObject(i);
					String app_name=row.getString("app_name");
					String package_name=row.getString("package_name");
					String app_icon=row.getString("app_icon");
					AdEntry ent=new AdEntry();
					ent.setAppName(app_name);
					ent.setPackageName(package_name);
					ent.setIconUrl(app_icon);
					gridAds.add(ent);

					// Passes the shared list to AdEntry after each addition, so AdEntry sees the
					// same growing list.
					AdEntry.setItems(gridAds);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showGridAds();
	}

	/**
	 * Posts only the package name; the reply is stored in downloadResponse and failures are
	 * ignored.
	 */
	private void updateDownloadCount(){
		try{
			String url=adsBaseUrl+"updatedownloadcount.php";
			StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					downloadResponse=response;
				}
			}, new Response.ErrorListener() {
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
					Map<String, String> params = new HashMap<String, String>();
					params.put("packagename",activity.getPackageName());
					return params;
				}
			};

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(strReq);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Loading starts as the fragment is created, so the ad may be ready by the time a theme is
	 * confirmed; nothing is created unless R.bool.isAdVisible is true.
	 */
	private void loadInterstitial(){
		if(getResources().getBoolean(R.bool.isAdVisible)){
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
				}
			});
		}
	}

	public void showInterstitial(){
		if(getResources().getBoolean(R.bool.isAdVisible)){
			// interstitialAd exists here because it was created under the same isAdVisible check;
			// an ad that has not loaded is silently skipped.
			if(interstitialAd.isLoaded()){
				interstitialAd.show();
			}
		}
	}
	/**
	 * Chains three steps: the fade-in finishes, the fade-out starts, and when it ends the dialog
	 * is dismissed 10 ms later. Both animations are shared fields, so each call replaces their
	 * listeners.
	 */
	private  void showAnimatedDialog(){
		final Dialog dialog=new Dialog(activity, R.style.CustomtransparentDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater factory = (LayoutInflater)
				activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView=factory.inflate(R.layout.dlg_imageset_msg, null, false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogView);
		dialog.show();
		dialogView.startAnimation(fadeInAnim);
		fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dialogView.startAnimation(fadeOutAnim);
				fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								// The dialog can already be closed by a tap outside it, so dismiss
								// is called only while it is still showing.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}, 10);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});


	}
}
