package word.flow.keyboard.fountain.keyboardUtils;

import word.flow.keyboard.fountain.R;

/**
 * The built-in keyboard backgrounds. A saved theme or preset position is an index into one of
 * these arrays.
 */
public class BackgroundCatalog {

    /** The image set PersonalizedActivity offers through BackgroundsActivity. */
    public static final int[] presetBackgrounds = {
            R.drawable.preset_bg_1, R.drawable.preset_bg_2, R.drawable.preset_bg_3, R.drawable.preset_bg_4
    };

    /** The local themes LocalFragment lists; also the keyboard backgrounds they select. */
    public static final int[] themeDrawables = {
            R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3, R.drawable.theme_4
    };

    /** The main themes ThemeFragment lists; also the keyboard backgrounds they select. */
    public static final int[] themeThumbnails = {
            R.drawable.theme_thumb_1, R.drawable.theme_thumb_2, R.drawable.theme_thumb_3, R.drawable.theme_thumb_4
    };
}
