/*
 * Builds one checkable row per distinct language tag found in the system assets, restores the
 * checks from the saved comma list, and rewrites that list after every tap.
 */
package word.flow.keyboard.fountain.keyboardUtils;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the system's locales with check boxes. The checked ones are saved, comma-separated, as the
 * keyboard's input languages.
 */
public class InputLanguageSelection extends ListActivity {

    private static final String PREF_INPUT_LANGUAGES = "selected_languages";

    /**
     * Row i of the list is localeTags.get(i); both the restore loop and the save loop rely on this
     * parallel order.
     */
    private final List<String> localeTags = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (String tag : Resources.getSystem().getAssets().getLocales()) {
            Locale locale = Locale.forLanguageTag(tag);
            // Tags with no language part are skipped, and two asset tags that normalize to the
            // same tag produce only one row.
            if (!locale.getLanguage().isEmpty() && !localeTags.contains(locale.toLanguageTag())) {
                localeTags.add(locale.toLanguageTag());
                // Each name is shown in its own language; for example, de-DE appears as Deutsch
                // (Deutschland).
                names.add(locale.getDisplayName(locale));
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        List<String> saved = Arrays.asList(KeyboardPrefs.getString(PREF_INPUT_LANGUAGES, this).split(","));
        for (int i = 0; i < localeTags.size(); i++) {
            getListView().setItemChecked(i, saved.contains(localeTags.get(i)));
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        List<String> checked = new ArrayList<String>();
        // By the time this runs the list has already toggled the tapped row, so the whole set is
        // rebuilt from the checked positions, in list order.
        SparseBooleanArray positions = list.getCheckedItemPositions();
        for (int i = 0; i < localeTags.size(); i++) {
            if (positions.get(i)) {
                checked.add(localeTags.get(i));
            }
        }
        // The saved value looks like en-US,fr-FR and is rewritten on every tap.
        KeyboardPrefs.putString(PREF_INPUT_LANGUAGES, TextUtils.join(",", checked), this);
    }
}
