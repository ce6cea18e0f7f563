/*
 * Keeps one PostDB over a writable database opened through DBHelper; init creates it and
 * getInstance hands it out.
 */
package vn.norvavan.support.app.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBAccess {
    private static DBAccess sInstance;
    private PostDB mPostDB;
    private SQLiteDatabase mDatabase;

    private DBAccess(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        this.mPostDB = new PostDB(dbHelper.getWritableDatabase());
    }

    /**
     * Returns null until init has run.
     */
    public static DBAccess getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        // Later calls are ignored once the instance exists.
        if (sInstance == null)
            sInstance = new DBAccess(context.getApplicationContext());
    }

    public PostDB getPostDB() {
        return this.mPostDB;
    }
}
