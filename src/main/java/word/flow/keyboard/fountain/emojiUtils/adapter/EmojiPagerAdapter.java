/*
 * Builds all five emoji pages up front, one per category from the table that createData returns.
 * Each page is an EmojiGridView wrapping an EmojiGridAdapter, and they are served to a ViewPager
 * with tab icons for PagerSlidingTabStrip. Pages live as long as the adapter: instantiateItem adds
 * the stored view and destroyItem removes it, so returning to a tab reuses the same view. Page
 * order, tabIcons order and tabNames order must match: people, things, nature, places, symbols.
 */
package word.flow.keyboard.fountain.emojiUtils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.emojiUtils.tables.AppleEmojiTable;
import word.flow.keyboard.fountain.emojiUtils.tables.EmojiCategory;
import word.flow.keyboard.fountain.emojiUtils.view.EmojiGridView;

public class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private ArrayList<View> pageViews;

    private ViewPager viewPager;

    /**
     * Indexed by page position, so the icon order must follow the order pages are added in the
     * constructor.
     */
    private int[] tabIcons = {
            R.drawable.ic_smily, R.drawable.ic_crown, R.drawable.ic_flower, R.drawable.ic_car, R.drawable.ic_shape
    };
    private final String[] tabNames = { "people", "things", "nature", "places", "symbols" };



    private int pageWidth;
    Context context;
    /**
     * context must be a LatinIME, since each EmojiGridAdapter casts it.
     */
    public EmojiPagerAdapter(Context context, ViewPager viewPager) {

        this.context = context;
        this.viewPager = viewPager;
        this.pageViews = new ArrayList<View>();

        EmojiCategory data = createData();
        ArrayList<Integer> people = data.getPeopleIcons();
        ArrayList<Integer> things = data.getThingsIcons();
        ArrayList<Integer> nature = data.getNatureIcons();
        ArrayList<Integer> places = data.getPlacesIcons();
        ArrayList<Integer> symbols = data.getSymbolsIcons();

        // The order of these adds fixes each category's page index, 0 for people through 4 for
        // symbols.
        pageViews.add(new EmojiGridView(context, new EmojiGridAdapter(context, EmojiCategory.people, people)).getView());
        pageViews.add(new EmojiGridView(context, new EmojiGridAdapter(context, EmojiCategory.things, things)).getView());
        pageViews.add(new EmojiGridView(context, new EmojiGridAdapter(context, EmojiCategory.nature, nature)).getView());
        pageViews.add(new EmojiGridView(context, new EmojiGridAdapter(context, EmojiCategory.places, places)).getView());
        pageViews.add(new EmojiGridView(context, new EmojiGridAdapter(context, EmojiCategory.symbols, symbols)).getView());

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page View itself is the key object, which isViewFromObject compares by identity.
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        // pageWidth is never assigned. This is addView(child, width, height), so the page gets the
        // position as its width and 0 as its height; ViewPager measures its pages itself.
        viewPager.addView(pageViews.get(position), position, pageWidth);
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored page from the pager given to the constructor; the view stays in
        // pageViews for reuse.
        viewPager.removeView(pageViews.get(position));
    }


    @Override
    public int getCount() {
        // Five pages, one for each tab name.
        return tabNames.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public int getPageIconResId(int position) {
        // Valid for positions 0 to 4, the same range as getCount.
        return tabIcons[position];
    }

    /**
     * The single source of the category icon lists used by the constructor.
     */
    private EmojiCategory createData() {
        return new AppleEmojiTable();
    }


}
