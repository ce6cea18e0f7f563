/*
 * Holds one process-wide CategoryDao on a writable NewsDbHelper database; init must run before
 * getInstance, which returns null until then.
 */
package com.landavan.android.db;

import android.content.Context;

public class DatabaseManager {
    private static DatabaseManager instance;
    private CategoryDao categoryDao;

    private DatabaseManager(Context context) {
        this.categoryDao = new CategoryDao(new NewsDbHelper(context).getWritableDatabase());
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, and later init calls are ignored.
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public CategoryDao getCategoryDao() {
        return this.categoryDao;
    }
}
