/*
 * Fills the base adapter's lists: the emoji strings are copied into a new ArrayList, icon ids are
 * kept as given, and context must be a LatinIME because it is cast.
 */
package word.flow.keyboard.fountain.emojiUtils.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import word.flow.keyboard.fountain.keyboardUtils.LatinIME;

public class EmojiGridAdapter extends EmojiBaseAdapter {

    public EmojiGridAdapter(Context context, String[] emojis, ArrayList<Integer> iconResIds) {
        super((LatinIME) context);

        this.emojis = new ArrayList<String>(Arrays.asList(emojis));
        this.iconResIds = iconResIds;
    }
}
