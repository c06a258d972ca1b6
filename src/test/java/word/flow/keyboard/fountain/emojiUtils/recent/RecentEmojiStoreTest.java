package word.flow.keyboard.fountain.emojiUtils.recent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecentEmojiStoreTest {

    private RecentEmojiStore store;

    @Before
    public void open() {
        store = new RecentEmojiStore(RuntimeEnvironment.getApplication());
        store.openWritable();
    }

    @After
    public void close() {
        store.close();
    }

    @Test
    public void storeCountsUsesAndListsTheMostUsedFirst() {
        RecentEmoji smile = store.addRecent("\u263A", "apple_emoji_u263a");
        RecentEmoji heart = store.addRecent("\u2764", "apple_emoji_u2764");
        RecentEmoji star = store.addRecent("\u2B50", "apple_emoji_u2b50");
        assertEquals(0, smile.getCount());
        assertTrue(heart.getId() != smile.getId());

        store.incrementCount("apple_emoji_u2764");
        store.incrementCount("apple_emoji_u2764");
        store.incrementCount("apple_emoji_u2b50");

        List<RecentEmoji> recent = store.getRecent();
        assertEquals(3, recent.size());
        assertEquals("\u2764", recent.get(0).getText());
        assertEquals(2, recent.get(0).getCount());
        assertEquals("apple_emoji_u2b50", recent.get(1).getIcon());
        assertEquals(smile.getId(), recent.get(2).getId());

        assertTrue(store.removeRecent(star.getId()));
        assertFalse(store.removeRecent(star.getId()));
        assertEquals(2, store.getRecent().size());
    }

    @Test
    public void onlyTheSixtyMostUsedAreKept() {
        RecentEmoji leastUsed = store.addRecent("e0", "icon0");
        for (int i = 1; i <= 60; i++) {
            store.addRecent("e" + i, "icon" + i);
            store.incrementCount("icon" + i);
        }
        List<RecentEmoji> recent = store.getRecent();
        assertEquals(60, recent.size());
        for (RecentEmoji emoji : recent) {
            assertTrue(emoji.getId() != leastUsed.getId());
        }
        // getRecent deleted the 61st row.
        assertFalse(store.removeRecent(leastUsed.getId()));
    }
}
