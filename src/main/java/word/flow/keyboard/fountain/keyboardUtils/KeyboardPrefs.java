/*
 * Wraps the default SharedPreferences with typed getters whose unset defaults are "", false and 0,
 * and setters that write asynchronously.
 */
package word.flow.keyboard.fountain.keyboardUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The keyboard's settings, kept in the default shared preferences, which EmojiKeyboardView listens
 * on.
 */
public class KeyboardPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the stored text, or "" when the key is unset
     */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(String key, Context context) {
        // An unset position reads as 0, so it selects the first entry of whatever array it
        // indexes.
        return prefs(context).getInt(key, 0);
    }

    public static void putString(String key, String value, Context context) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
