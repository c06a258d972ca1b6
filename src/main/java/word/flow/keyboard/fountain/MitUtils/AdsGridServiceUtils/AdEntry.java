/*
 * Holds one promoted app's name, package and icon URL as plain get/set pairs, plus a static list
 * that setItems replaces as a whole.
 */
package word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One promoted app as the ads service lists it.
 */
public class AdEntry {

    /** The entries of the last parsed response. */
    private static ArrayList<AdEntry> items = new ArrayList<AdEntry>();

    private String appName;
    private String packageName;
    private String iconUrl;

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through here.
     */
    public static void setItems(ArrayList<AdEntry> entries) {
        items = entries;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
