/*
 * Builds a GridView backed by the given adapter, with as many columns as fit at 50 dp each; every
 * getView call creates a new grid sharing the same adapter.
 */
package word.flow.keyboard.fountain.emojiUtils.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class EmojiGridView {

    private Context context;
    private BaseAdapter adapter;
    public EmojiGridView(Context ctx,BaseAdapter adap){
        context = ctx;
        adapter=adap;
    }

    public View getView() {
        GridView grdView = new GridView(context);
        // 50 dp converted to pixels for this display, so at density 2.0 the column width is 100
        // px.
        grdView.setColumnWidth((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()) ));
        grdView.setNumColumns(GridView.AUTO_FIT);
        grdView.setAdapter(adapter);
        return grdView;
    }
}
