package word.flow.keyboard.fountain.MitUtils;

import android.content.Context;

import word.flow.keyboard.fountain.R;

/**
 * Reads where the promoted-apps service is.
 */
public class LoadMakSekure {

    private final Context context;

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    /**
     * @return the service's base URL, ending in "/", from the ads_service_url setting
     */
    public String MitAdsService() {
        // AppHost and PromotedAppsTest take their server port from this string, so changing it
        // moves theirs too.
        return context.getString(R.string.ads_service_url);
    }
}
