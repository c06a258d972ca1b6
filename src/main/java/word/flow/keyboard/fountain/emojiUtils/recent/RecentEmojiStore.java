package word.flow.keyboard.fountain.emojiUtils.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the "recent" table. openWritable or openReadable must be called before any other method,
 * because database stays null until then.
 */
public class RecentEmojiStore {

    private SQLiteDatabase database;
    private RecentDbHelper dbHelper;
    private String[] columns = { RecentDbHelper.COLUMN_ID,
            RecentDbHelper.COLUMN_TEXT,
            RecentDbHelper.COLUMN_ICON,RecentDbHelper.COLUMN_COUNT };
    /**
     * Rows ranked past this many by count are deleted the next time getRecent runs.
     */
    private static final int MAX_RECENT = 60;

    public RecentEmojiStore(Context ctx) {
        dbHelper = new RecentDbHelper(ctx);
    }

    public void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    public void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    private ContentValues buildValues(String text,String icon,long count){
        ContentValues values = new ContentValues();
        values.put(RecentDbHelper.COLUMN_TEXT, text);
        values.put(RecentDbHelper.COLUMN_ICON, icon);
        values.put(RecentDbHelper.COLUMN_COUNT, count);
        return values;
    }

    private ContentValues toValues(RecentEmoji re){
        ContentValues values = new ContentValues();
        values.put(RecentDbHelper.COLUMN_TEXT, re.getText());
        values.put(RecentDbHelper.COLUMN_ICON, re.getIcon());
        values.put(RecentDbHelper.COLUMN_COUNT, re.getCount());
        return values;
    }
    /**
     * Adds a recent emoji to the table
     * @param text - The text to map to the icon
     * @param icon - The icon that is emitted when the text is entered
     * @return RecentEmoji - The mapped recent emoji, or null if the insert failed
     */
    public RecentEmoji addRecent(String text, String icon) {

        // New entries start at a count of 0 and only grow through incrementCount.
        ContentValues values =buildValues(text, icon,0);

        // insert returns -1 on failure, which is turned into a null result below.
        long insertId = database.insert(RecentDbHelper.TABLE_NAME, null, values);
        if(insertId != -1) {
            return new RecentEmoji(text, icon,0, insertId);
        }
        else
            return null;
    }
    public void incrementCount(String icon){
        Cursor cursor = database.query(RecentDbHelper.TABLE_NAME,
                columns, RecentDbHelper.COLUMN_ICON + " = ?", new String[] { icon }, null, null, null);
        // A row with this icon must already exist. With none, moveToFirst returns false and
        // reading the cursor throws. If several rows share the icon, only the first one read is
        // updated.
        cursor.moveToFirst();

        RecentEmoji re = fromCursor(cursor);
        cursor.close();
        re.incrementCount();
        ContentValues values = toValues(re);

        // Updating by id rather than by icon changes only the row read above.
        database.update(RecentDbHelper.TABLE_NAME, values, "_id=" + re.getId(),null);
    }
    /**
     * Removes a recent emoji from the table by id
     * @param recentId - The id of the RecentEmoji to remove
     * @return boolean - true if successfully removed, false otherwise
     */
    public boolean removeRecent(long recentId) {

        return database.delete(RecentDbHelper.TABLE_NAME, RecentDbHelper.COLUMN_ID + " = " + recentId, null) != 0;
    }

    /**
     * Gets recent emoji's recently used from database
     * @return List<RecentEmoji> - The most used recent emojis, at most MAX_RECENT of them
     */
    public List<RecentEmoji> getRecent(){

        List<RecentEmoji> emojis = new ArrayList<RecentEmoji>();

        // "* 1" forces a numeric ordering of the count column
        Cursor cursor = database.query(RecentDbHelper.TABLE_NAME,
                columns, null, null, null, null, "count * 1 DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Positions are zero-based, so rows 0 to 59 are returned and every row from the 61st
            // on is deleted.
            if(cursor.getPosition()>=MAX_RECENT){
                /*if there are too many recent emoji's delete them from the database*/
                removeRecent(cursor.getLong(0));
            }
            else{
                RecentEmoji emoji = fromCursor(cursor);
                emojis.add(emoji);
            }
            cursor.moveToNext();
        }

        cursor.close();

        return emojis;
    }


    private RecentEmoji fromCursor(Cursor cursor) {
        // Indexes follow the order of the columns array: 0 id, 1 text, 2 icon, 3 count.
        return new RecentEmoji(cursor.getString(1),cursor.getString(2) ,cursor.getLong(3),cursor.getLong(0));
    }
}
