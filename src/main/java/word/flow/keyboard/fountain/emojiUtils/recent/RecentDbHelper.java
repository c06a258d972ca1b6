/*
 * Opens the recent.db SQLite database for recently used emoji and creates its single recent table
 * on first use; the public column constants let other code build queries and read cursors against
 * that table.
 */
package word.flow.keyboard.fountain.emojiUtils.recent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "recent";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_COUNT="count";

    private static final String DB_NAME = "recent.db";
    private static final int DB_VERSION = 1;

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite assigns it when a row is inserted without one; text
     * and icon are TEXT and count is INTEGER.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME +
            "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_TEXT +
            " TEXT," + COLUMN_ICON + " TEXT,"+ COLUMN_COUNT +" INTEGER)";

    public RecentDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so every stored row is
        // discarded.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
