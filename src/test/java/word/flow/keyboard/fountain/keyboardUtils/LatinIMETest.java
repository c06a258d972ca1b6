package word.flow.keyboard.fountain.keyboardUtils;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import word.flow.keyboard.fountain.KeyboardSession;
import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.activity.SettingsActivity;
import word.flow.keyboard.fountain.emojiUtils.tables.AppleEmojiTable;
import word.flow.keyboard.fountain.emojiUtils.tables.EmojiCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

    @Test
    public void tappingAnEmojiInsertsItsText() {
        KeyboardSession session = new KeyboardSession();
        ViewPager pager = session.view.findViewById(R.id.emojiKeyboard);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) session.view.findViewById(R.id.emojiCategorytab)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());

        tapEmoji(pager, 0);
        tapEmoji(pager, EmojiCategory.people.length - 1);
        tabs.getChildAt(4).performClick();
        KeyboardSession.settle();
        assertEquals(4, pager.getCurrentItem());
        tapEmoji(pager, 0);
        tapEmoji(pager, EmojiCategory.symbols.length - 1);

        assertEquals("\u263A" + EmojiCategory.people[EmojiCategory.people.length - 1]
                        + EmojiCategory.symbols[0] + EmojiCategory.symbols[EmojiCategory.symbols.length - 1],
                session.field.getText().toString());
    }

    /** Scrolls the current page's grid to the position and taps that icon. */
    private static void tapEmoji(ViewPager pager, int position) {
        List<View> pages = ReflectionHelpers.getField(pager.getAdapter(), "pageViews");
        GridView grid = (GridView) pages.get(pager.getCurrentItem());
        grid.setSelection(position);
        KeyboardSession.settle();
        grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
    }

    @Test
    public void deleteAndPreviousKeyboardKeysReachTheSystem() {
        KeyboardSession session = new KeyboardSession();
        session.field.setText("ab");
        session.field.setSelection(2);
        session.view.findViewById(R.id.deleteButton).performClick();
        KeyboardSession.settle();
        assertEquals("a", session.field.getText().toString());

        final List<String> switches = new ArrayList<String>();
        InputMethodPrivilegedOperations system = ReflectionHelpers.getField(session.ime, "mPrivOps");
        system.set(new IInputMethodPrivilegedOperations.Default() {
            @Override
            public void switchToPreviousInputMethod(AndroidFuture future) {
                switches.add("previous");
                future.complete(true);
            }
        });
        session.view.findViewById(R.id.btn_previouskeyboard).performClick();
        assertEquals(1, switches.size());
    }

    @Test
    public void moreSettingsPanelOpensLanguageRatingAndSettings() {
        KeyboardSession session = new KeyboardSession();
        ImageView more = session.view.findViewById(R.id.btn_moresetting_emoji);
        more.performClick();
        assertEquals(View.GONE, session.view.findViewById(R.id.layout_main_emojiview).getVisibility());
        assertEquals(View.VISIBLE, session.view.findViewById(R.id.layout_moresetting_emojiview).getVisibility());
        assertEquals(R.drawable.ic_back_emoji, shadowOf(more.getDrawable()).getCreatedFromResId());

        session.view.findViewById(R.id.btn_language_moresettings).performClick();
        Intent language = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InputLanguageSelection.class.getName(), language.getComponent().getClassName());
        session.view.findViewById(R.id.btn_rateus_moresettings).performClick();
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=word.flow.keyboard.fountain", rate.getDataString());
        session.view.findViewById(R.id.btn_settings_moresettings).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        more.performClick();
        assertEquals(View.VISIBLE, session.view.findViewById(R.id.layout_main_emojiview).getVisibility());
        assertEquals(R.drawable.ic_more, shadowOf(more.getDrawable()).getCreatedFromResId());

        ActivityController<InputLanguageSelection> screen = Robolectric.buildActivity(InputLanguageSelection.class, language).setup();
        ListView locales = screen.get().getListView();
        shadowOf(locales).performItemClick(0);
        shadowOf(locales).performItemClick(2);
        String first = locales.getItemAtPosition(0).toString();
        String saved = KeyboardPrefs.getString("selected_languages", screen.get());
        assertEquals(2, saved.split(",").length);

        screen.pause().stop().destroy();
        ListView reopened = Robolectric.buildActivity(InputLanguageSelection.class).setup().get().getListView();
        assertEquals(first, reopened.getItemAtPosition(0).toString());
        assertTrue(reopened.isItemChecked(0) && !reopened.isItemChecked(1) && reopened.isItemChecked(2));
    }

    @Test
    public void keyboardShowsTheSavedTheme() {
        KeyboardPrefs.putBoolean("prf_theme_enabled", true, RuntimeEnvironment.getApplication());
        KeyboardPrefs.putBoolean("prf_main_theme_selected", true, RuntimeEnvironment.getApplication());
        KeyboardPrefs.putInt("prf_main_theme_position", 1, RuntimeEnvironment.getApplication());
        assertEquals(BackgroundCatalog.themeThumbnails[1],
                shadowOf(new KeyboardSession().view.getBackground()).getCreatedFromResId());

        KeyboardPrefs.putBoolean("prf_main_theme_selected", false, RuntimeEnvironment.getApplication());
        KeyboardPrefs.putBoolean("prf_local_theme_selected", true, RuntimeEnvironment.getApplication());
        KeyboardPrefs.putInt("prf_local_theme_position", 2, RuntimeEnvironment.getApplication());
        assertEquals(BackgroundCatalog.themeDrawables[2],
                shadowOf(new KeyboardSession().view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachIconStandsForTheEmojiTextAtItsPosition() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        AppleEmojiTable table = new AppleEmojiTable();
        List<List<Integer>> icons = new ArrayList<List<Integer>>();
        icons.add(table.getPeopleIcons());
        icons.add(table.getThingsIcons());
        icons.add(table.getNatureIcons());
        icons.add(table.getPlacesIcons());
        icons.add(table.getSymbolsIcons());
        String[][] texts = {EmojiCategory.people, EmojiCategory.things, EmojiCategory.nature,
                EmojiCategory.places, EmojiCategory.symbols};
        for (int c = 0; c < texts.length; c++) {
            assertEquals(icons.get(c).size(), texts[c].length);
            for (int i = 0; i < texts[c].length; i++) {
                assertEquals(resources.getResourceEntryName(icons.get(c).get(i)),
                        String.format("apple_emoji_u%04x", texts[c][i].codePointAt(0)));
            }
        }
    }
}
