package word.flow.keyboard.fountain.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import word.flow.keyboard.fountain.KeyboardSession;
import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.keyboardUtils.BackgroundCatalog;
import word.flow.keyboard.fountain.keyboardUtils.KeyboardPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the launcher, taps the second theme of the list and answers the confirm dialog. */
    private void chooseSecondTheme(int listId, int button) {
        SettingsActivity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        KeyboardSession.settle();
        RecyclerView themes = launcher.findViewById(listId);
        assertEquals(4, themes.getAdapter().getItemCount());
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmedMainThemeIsSavedAndShownByTheKeyboard() {
        KeyboardPrefs.putBoolean("prf_local_theme_selected", true, context);
        KeyboardPrefs.putBoolean("prf_id_gallery_bg_keyboard_enabled", true, context);
        chooseSecondTheme(R.id.recycleview_theme, DialogInterface.BUTTON_POSITIVE);

        assertTrue(KeyboardPrefs.getBoolean("prf_theme_enabled", context));
        assertTrue(KeyboardPrefs.getBoolean("prf_main_theme_selected", context));
        assertFalse(KeyboardPrefs.getBoolean("prf_local_theme_selected", context));
        assertFalse(KeyboardPrefs.getBoolean("prf_id_gallery_bg_keyboard_enabled", context));
        assertEquals(1, KeyboardPrefs.getInt("prf_main_theme_position", context));
        // The success message faded in and out, and went.
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(success).hasBeenDismissed());
        assertEquals(BackgroundCatalog.themeThumbnails[1],
                shadowOf(new KeyboardSession().view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void confirmedLocalThemeIsSavedAndShownByTheKeyboard() {
        KeyboardPrefs.putBoolean("prf_main_theme_selected", true, context);
        KeyboardPrefs.putBoolean("prf_id_gallery_bg_keyboard_enabled", true, context);
        chooseSecondTheme(R.id.recycleview_local, DialogInterface.BUTTON_POSITIVE);

        assertTrue(KeyboardPrefs.getBoolean("prf_theme_enabled", context));
        assertTrue(KeyboardPrefs.getBoolean("prf_local_theme_selected", context));
        assertFalse(KeyboardPrefs.getBoolean("prf_main_theme_selected", context));
        assertFalse(KeyboardPrefs.getBoolean("prf_id_gallery_bg_keyboard_enabled", context));
        assertEquals(1, KeyboardPrefs.getInt("prf_local_theme_position", context));
        assertEquals(BackgroundCatalog.themeDrawables[1],
                shadowOf(new KeyboardSession().view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cancelSavesNothing() {
        chooseSecondTheme(R.id.recycleview_theme, DialogInterface.BUTTON_NEGATIVE);
        chooseSecondTheme(R.id.recycleview_local, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty());
    }
}
