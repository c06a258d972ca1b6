/*
 * Binds each AdEntry to a tile inflated from the layout given at construction, filling the tile's
 * name text and loading its icon URL into the image with Glide.
 */
package word.flow.keyboard.fountain.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import word.flow.keyboard.fountain.R;

/**
 * A tile per promoted app: its icon and its name.
 */
public class AdGridAdapter extends ArrayAdapter<AdEntry> {

    private final int layout;

    public AdGridAdapter(Context context, int layout, ArrayList<AdEntry> entries) {
        super(context, layout, entries);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled tiles are reused; new ones are inflated against the parent for its layout
        // params but not attached, since the grid adds them itself.
        View tile = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        AdEntry entry = getItem(position);
        ((TextView) tile.findViewById(R.id.txt_ads_name)).setText(entry.getAppName());
        Glide.with(getContext()).load(entry.getIconUrl()).into((ImageView) tile.findViewById(R.id.img_ads_icon));
        return tile;
    }
}
