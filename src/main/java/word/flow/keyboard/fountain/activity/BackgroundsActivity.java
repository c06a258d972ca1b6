/*
 * Fills a grid with one image per entry of BackgroundCatalog.presetBackgrounds through an inline
 * adapter, and ends the screen on a tap, returning that entry's index as its result.
 */
package word.flow.keyboard.fountain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.keyboardUtils.BackgroundCatalog;

/**
 * The built-in background images; a tap returns the chosen position as CUSTOMIZED_BG_POSITION.
 */
public class BackgroundsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds);
        GridView grid = findViewById(R.id.grid_backgrounds);
        // The adapter reads the catalog array directly, so adding a drawable there adds a tile
        // with no other change.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return BackgroundCatalog.presetBackgrounds.length;
            }

            @Override
            public Object getItem(int position) {
                return BackgroundCatalog.presetBackgrounds[position];
            }

            @Override
            public long getItemId(int position) {
                // Ids are positions, matching the index the click handler returns.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view here is always one of this adapter's ImageViews, so the cast
                // holds.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(BackgroundsActivity.this);
                // Keeps the image's aspect ratio when the grid sizes the cell.
                image.setAdjustViewBounds(true);
                image.setImageResource(BackgroundCatalog.presetBackgrounds[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra is the array index; for example, the third tile sends 2, which the
                // starting screen receives in its activity result.
                setResult(RESULT_OK, new Intent().putExtra("CUSTOMIZED_BG_POSITION", position));
                finish();
            }
        });
    }
}
