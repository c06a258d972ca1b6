/*
 * Builds the emoji keyboard panel for the input method: initialize inflates the
 * emoji_keyboard_main layout, wires the category pager, tab strip, delete and previous-keyboard
 * buttons, and sizes the bottom area to about a third of the screen height. A toggle button swaps
 * the emoji panel for a panel of language, rate and settings shortcuts, each of which starts an
 * activity. When a connection is present at construction, it posts a one-time download-count
 * request and then an ad request with Volley, parses the JSON reply into adsItems and fills
 * adsGrid from it. The host shows the layout returned by getView, not this View itself.
 */
package word.flow.keyboard.fountain.emojiUtils.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AdEntry;
import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils.AppController;
import word.flow.keyboard.fountain.MitUtils.LoadMakSekure;
import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.activity.SettingsActivity;
import word.flow.keyboard.fountain.emojiUtils.adapter.EmojiPagerAdapter;
import word.flow.keyboard.fountain.keyboardUtils.InputLanguageSelection;
import word.flow.keyboard.fountain.keyboardUtils.LatinIME;
import word.flow.keyboard.fountain.utils.ConnectivityReceiver;

/**
 * Listens to the default shared preferences so that an icon_set change rebuilds the pager adapter,
 * and handles clicks for the toggle button and the three shortcut views registered in initialize.
 */
public class EmojiKeyboardView extends View implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener{

    /**
     * The main viewpager
     */
    private ViewPager emojiPager;

    /**
     * The main view group
     */
	private LinearLayout rootLayout;

    /**
     * The indicator that shows which category is being viewed.
     */
    private PagerSlidingTabStrip categoryTabs;

    /**
     * Given a fixed height of 35% of the screen height in initialize.
     */
    RelativeLayout bottomEmojiLayout;

    /**
     * mainEmojiLayout and moreSettingsLayout are shown one at a time; the more-settings button
     * swaps their visibility in onClick.
     */
    RelativeLayout mainEmojiLayout;

    RelativeLayout moreSettingsLayout;

    LinearLayout languageLayout;

    LinearLayout rateLayout;

    LinearLayout settingsLayout;

    ImageView moreSettingsButton;

    /**
     * The view height for the emoji keyboard
     */
    private int viewHeight;

    /**
     * A reference for the current EmojiPagerAdapter
     */
    private EmojiPagerAdapter emojiAdapter;

    /**
     * A reference to the current Context
     */
    Context context;

    /**
     * A reference to LatinIME
     */
    LatinIME ime;

    ImageView previousKeyboardButton;

    GridView adsGrid;
    /**
     * Filled by setGridAdsResponse and shared with the grid adapter and the item click handler;
     * entries are appended, and this class never clears the list.
     */
    private ArrayList<AdEntry> adsItems;
    private LoadMakSekure adsLoader;
    /**
     * Holds the success value of the last parsed ad reply; it is 0 until a reply is parsed, and
     * only 1 lets showAdsGrid display the grid.
     */
    private int adsStatus = 0;
    /**
     * Key of the boolean first-run flag read and set by wasInstalledBefore.
     */
    private static String installPrefKey = "install_pref";
    private String downloadResponse = "";
    private String pendingText = "";
    /**
     * Base address from the ads loader; the endpoint file names are appended to it in getAdData
     * and updateDownloadCount.
     */
    private String serverUrl = "";

    public EmojiKeyboardView(Context context) {
        super(context);
        initialize(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * All three constructors run this; the context must be a LatinIME, because the cast throws
     * ClassCastException otherwise, and the delete and previous-keyboard listeners call back into
     * it.
     */
    private void initialize(Context ctx) {
        context = ctx;
        ime = (LatinIME) ctx;
        adsLoader = new LoadMakSekure(context);
        adsItems = new ArrayList<>();
        serverUrl = adsLoader.MitAdsService();
        // Inflated with no parent, so the layout only reaches the screen through getView.
        rootLayout = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.emoji_keyboard_main, null);
        bottomEmojiLayout = rootLayout.findViewById(R.id.layout_bottom_emojiview);
        categoryTabs = rootLayout.findViewById(R.id.emojiCategorytab);
        mainEmojiLayout = rootLayout.findViewById(R.id.layout_main_emojiview);
        moreSettingsLayout = rootLayout.findViewById(R.id.layout_moresetting_emojiview);
        adsGrid = rootLayout.findViewById(R.id.ads_gridview);
        languageLayout = rootLayout.findViewById(R.id.btn_language_moresettings);
        rateLayout = rootLayout.findViewById(R.id.btn_rateus_moresettings);
        settingsLayout = rootLayout.findViewById(R.id.btn_settings_moresettings);
        emojiPager = rootLayout.findViewById(R.id.emojiKeyboard);
        previousKeyboardButton = rootLayout.findViewById(R.id.btn_previouskeyboard);
        moreSettingsButton = rootLayout.findViewById(R.id.btn_moresetting_emoji);
        languageLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        moreSettingsButton.setOnClickListener(this);
        categoryTabs.setIndicatorColor(getResources().getColor(R.color.pager_color));

        // The adapter is set before setViewPager because the tab strip builds its tabs from the
        // pager's adapter.
        emojiAdapter = new EmojiPagerAdapter(context,emojiPager);
        emojiPager.setAdapter(emojiAdapter);

        setupClickListeners();
        categoryTabs.setViewPager(emojiPager);
        emojiPager.setCurrentItem(0);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Registration is what lets onSharedPreferenceChanged rebuild the adapter when the
        // icon_set preference changes.
        pref.registerOnSharedPreferenceChangeListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowMgr =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(metrics);
        // The bottom area is 35% of the screen height plus 5 pixels, truncated: for 1920 px, (1920
        // + 5) * 0.35 = 673.75, giving 673 px.
        int actualheight = metrics.heightPixels+5;
        int expectedHeight = (int) (actualheight*0.35);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,expectedHeight);
        bottomEmojiLayout.setLayoutParams(params);

        // Ad requests are sent only when a connection is present while the view is being built;
        // otherwise adsGrid keeps the visibility set in its layout.
        if(ConnectivityReceiver.isConnected())
            setAdsGridContent();
    }
	
	/**
	 * Returns the inflated layout that the input method should display; this object only owns and
	 * wires it.
	 */
	public View getView(){
		return rootLayout;
	}


    /**
     * Tells the current adapter that its pages changed and refreshes the pager's drawable state.
     */
    public void refreshEmojis() {
        emojiAdapter.notifyDataSetChanged();
        emojiPager.refreshDrawableState();
    }

    /**
     * Gets the keyboard view height
     */
    public int getEmojiHeight() {
        // Height of the inflated layout as last laid out, so it is 0 before the first layout pass.
        return rootLayout.getHeight();
    }

    /**
     * Setup the listeners
     */
    private void setupClickListeners() {

        ImageView deleteButton = rootLayout.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by sending a KEYCODE_DEL key event through the input method rather than
                // editing text directly.
                ime.sendKeyEvent(KeyEvent.KEYCODE_DEL, 0);
            }
        });

        previousKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ime.switchToPreviousKeyboard();

            }
        });
    }


    /**
     * Takes the size from both specs whatever their mode, so this view reports exactly what the
     * parent offers, which can be 0 under UNSPECIFIED; viewHeight records the height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(desiredWidth, viewHeight);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the icon_set key matters: a fresh EmojiPagerAdapter replaces the old one on the
        // same pager, and the view is then invalidated.
        if ("icon_set".equals(key)) {
            emojiAdapter = new EmojiPagerAdapter(getContext(),emojiPager);
            emojiPager.setAdapter(emojiAdapter);
            invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Toggles based on the emoji panel's visibility; the button shows the back icon while
            // the shortcuts are open and the more icon otherwise.
            case R.id.btn_moresetting_emoji:
                if (mainEmojiLayout.getVisibility() == View.VISIBLE) {
                    moreSettingsButton.setImageResource(R.drawable.ic_back_emoji);
                    mainEmojiLayout.setVisibility(GONE);
                    moreSettingsLayout.setVisibility(View.VISIBLE);
                } else {
                    moreSettingsButton.setImageResource(R.drawable.ic_more);
                    mainEmojiLayout.setVisibility(View.VISIBLE);
                    moreSettingsLayout.setVisibility(GONE);
                }
                break;
            case R.id.btn_language_moresettings:
                Intent intent = new Intent(context, InputLanguageSelection.class);
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK; the rate and settings intents set it for the same
                // reason.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.btn_rateus_moresettings:
                // Opens this app's own store page through the market scheme; if no app handles it,
                // the exception is only printed and nothing opens.
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    rateIntent.setData(Uri.parse(
                            "market://details?id=" + context.getPackageName()));
                    context.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_settings_moresettings:
                Intent settingsIntent = new Intent(context, SettingsActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingsIntent);
                break;
            default: break;
        }
    }

    public void setAdsGridContent(){
        // The download count is posted only on the first call for this package's preferences; the
        // ad request is sent every time.
        if(!wasInstalledBefore()){
            updateDownloadCount();
        }
        getAdData();
    }

    /**
     * Returns whether the install flag was already set, and sets it if not.
     */
    private boolean wasInstalledBefore(){
        boolean isInstalled = false;
        String packageName = context.getPackageName();
        // Uses a preferences file named after the package, separate from the default preferences
        // that onSharedPreferenceChanged watches.
        SharedPreferences settings = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
        isInstalled = settings.getBoolean(installPrefKey,false);
        // Sets the flag on the first call, so this returns false once and true on every later call
        // until the app's data is cleared.
        if(!isInstalled){
            settings.edit().putBoolean(installPrefKey,true).apply();
        }
        return  isInstalled;
    }

    private void showAdsGrid(){
        boolean show = false;
        // The grid is shown only when the last reply had success 1 and produced at least one
        // entry; otherwise adsGrid's visibility is left unchanged.
        if(adsStatus == 1){
            if(adsItems.size() >0){
                show = true;
            }
        }
        if(show && adsItems != null){
            adsGrid.setVisibility(VISIBLE);
            AdGridAdapter gridAdapter = new AdGridAdapter(context,R.layout.ads_griditem,adsItems);
            adsGrid.setAdapter(gridAdapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes adsItems directly, the same list handed to the adapter,
                    // so the clicked cell maps to its entry.
                    String packageName = adsItems.get(i).getPackageName();
                    openAppPage(context,packageName);
                }
            });
        }
    }

    public void openAppPage(Context activity, String packageName){
        // Tries the market scheme first and falls back to the web store page when no app handles
        // it; an exception from the fallback startActivity reaches the caller.
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.setData(Uri.parse(
                    "market://details?id=" + packageName));
            activity.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.setData(Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + packageName));
            activity.startActivity(myIntent);
        }
    }

    private void getAdData(){
        try {
            // Posts a form-encoded body with this package name and adtype 1 to getad.php under
            // serverUrl; Volley delivers the raw reply to onResponse on the main thread, so
            // setGridAdsResponse can update views.
            String url = serverUrl + "getad.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // response
                            setGridAdsResponse(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            Log.e("Error Grid Ads", "==>" + error.getMessage());
                        }
                    }
            ) {
                @Override
                public String getBodyContentType()
                {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename",context.getPackageName());
                    params.put("adtype","1");
                    return params;
                }
            };

            // Add the request to the RequestQueue.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
        catch (Exception e){
            // Catches anything thrown while building or queuing the request, so building the
            // keyboard carries on without ads.
            e.printStackTrace();
        }
    }

    private void setGridAdsResponse(String s){
        try {
            // Expects an object with an integer success and, when it is 1, a data array of objects
            // with app_name, package_name and app_icon strings; a data array of two such objects
            // appends two AdEntry objects.
            JSONObject jsonObject = new JSONObject(s);
            adsStatus = jsonObject.getInt("success");
            if (adsStatus == 1) {
                JSONArray ads = jsonObject.getJSONArray("data");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject item = ads.getJSONObject(i);
                    String appName = item.getString("app_name");
                    String packageName = item.getString("package_name");
                    String appIcon = item.getString("app_icon");
                    AdEntry adEntry = new AdEntry();
                    adEntry.setAppName(appName);
                    adEntry.setPackageName(packageName);
                    adEntry.setIconUrl(appIcon);
                    adsItems.add(adEntry);
                    // Passes the list to AdEntry.setItems after every entry is appended, not once
                    // after the loop.
                    AdEntry.setItems(adsItems);
                }
            }
        } catch (JSONException e) {
            // A missing key or malformed reply stops parsing here; entries appended before the
            // failure stay in adsItems.
            e.printStackTrace();
        }
        // Runs after success and after a parse failure alike, so entries parsed before a failure
        // can still be shown when success was 1.
        showAdsGrid();
    }
    private void updateDownloadCount(){
        try {
            // Posts this package name to updatedownloadcount.php; the reply is only stored in
            // downloadResponse, and errors are ignored.
            String url = serverUrl + "updatedownloadcount.php";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // response
                            downloadResponse = s;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                        }
                    }
            ) {
                @Override
                public String getBodyContentType()
                {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename",context.getPackageName());
                    return params;
                }
            };

            // Add the request to the RequestQueue.
            AppController.getInstance().addToRequestQueue(postRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
