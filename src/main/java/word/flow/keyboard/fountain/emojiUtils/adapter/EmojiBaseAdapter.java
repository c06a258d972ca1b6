/*
 * Base adapter for emoji grids. Each cell is an ImageView showing iconResIds at its position, and
 * tapping it sends the emojis string at the same position to LatinIME.insertEmoji. A subclass must
 * fill both lists with matching order and length, because the count comes from emojis while the
 * icons are read by the same index.
 */
package word.flow.keyboard.fountain.emojiUtils.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.keyboardUtils.LatinIME;

public abstract class EmojiBaseAdapter extends BaseAdapter {

    protected LatinIME keyboard;

    protected ArrayList<String> emojis;
    protected ArrayList<Integer> iconResIds;

    public EmojiBaseAdapter(LatinIME keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public int getCount() {
        // emojis must already be set by the subclass when the grid first asks for a count.
        return emojis.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ImageView iconView;
        if (convertView == null) {
            // Converts 12dp to pixels; at density 2.0 that gives 24px on the sides and (int)(24 *
            // 0.2) = 4px at top and bottom.
            int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, keyboard.getResources().getDisplayMetrics());
            iconView = new ImageView(keyboard);
            iconView.setPadding(iconPadding, (int) (iconPadding * 0.2), iconPadding, (int) (iconPadding * 0.2));
            iconView.setAdjustViewBounds(true);
        } else {
            // Recycled cells keep their padding; only the image and click listener are rebound, so
            // the listener always uses the current position.
            iconView = (ImageView) convertView;
        }

        iconView.setImageResource(iconResIds.get(position));
        iconView.setBackgroundResource(R.drawable.btn_background);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboard.insertEmoji(emojis.get(position));
            }
        });

        return iconView;
    }
}
