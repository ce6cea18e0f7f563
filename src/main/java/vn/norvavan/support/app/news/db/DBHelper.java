/*
 * Defines the post and downloaded_post tables from PostDB's name constants; SQLiteOpenHelper calls
 * onCreate on a new database and onUpgrade when the stored version is lower than DB_VERSION.
 */
package vn.norvavan.support.app.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "a_news_db";
    public static final int DB_VERSION = 6;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Unlike the post table, this one has a category column and no bookmark column.
     */
    private String createDownloadedPostTable() {
        return String.format("create table %1$s(%2$s nvarchar(20),%3$s text,%4$s long, %5$s nvarchar(20))",
                PostDB.T_NAME_DOWNLOADED, PostDB.F_ID, PostDB.F_RAW_DATA, PostDB.F_UPDATED_DATE, PostDB.F_CAT_ID);
    }

    private String createPostDB() {
        return String.format("create table %1$s(%2$s nvarchar(20),%3$s text,%4$s integer,%5$s long)", PostDB.T_NAME, PostDB.F_ID, PostDB.F_RAW_DATA, PostDB.F_BOOKMARK, PostDB.F_UPDATED_DATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createPostDB());
        db.execSQL(createDownloadedPostTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops both tables and rebuilds them, so all stored posts and bookmarks are
        // lost.
        db.execSQL("drop table if exists " + PostDB.T_NAME);
        db.execSQL("drop table if exists " + PostDB.T_NAME_DOWNLOADED);
        onCreate(db);
    }
}
