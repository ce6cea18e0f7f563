/*
 * Defines the single cats table of the news_db SQLite database and the column-name constants that
 * CategoryDao reads. SQLiteOpenHelper calls onCreate when the database is first created and
 * onUpgrade when DB_VERSION is higher than the stored version. Raising the version therefore drops
 * the table and recreates it empty.
 */
package com.landavan.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "news_db";
    /**
     * Raise this whenever the table layout changes; onUpgrade then discards all stored categories.
     */
    private static final int DB_VERSION = 1;

    //Table cats
    public static final String TABLE_NAME = "cats";
    //Column
    public static final String COL_ID = "id";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_TITLE = "title";
    public static final String COL_SLUG = "slug";
    public static final String COL_DESC = "desc";
    public static final String COL_SHOW_ON_MENU = "show_on_menu";
    public static final String COL_SHOW_ON_HOME = "show_on_home";
    public static final String COL_COUNT = "_count";
    public static final String COL_ORDER = "_order";
    public static final String COL_THUMB_SMALL = "thumb";
    /**
     * Part of the created table, but CategoryDao neither reads nor writes it.
     */
    public static final String COL_STATUS = "status";

    public NewsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private String buildCreateTableSql() {
        // Eleven column placeholders follow the table name, in the same order as the format
        // arguments below; a new column needs both a placeholder here and an argument there.
        String command = "create table %1$s(%2$s nvarchar(20),%3$s nvarchar(20), %4$s nvarchar(100), %5$s nvarchar(100),%6$s text, %7$s integer, %8$s integer, %9$s integer, %10$s integer, %11$s text, %12$s nvarchar(10))";

        return String.format(command, TABLE_NAME, COL_ID, COL_PARENT_ID, COL_TITLE, COL_SLUG, COL_DESC,
                COL_SHOW_ON_MENU, COL_SHOW_ON_HOME, COL_COUNT, COL_ORDER, COL_THUMB_SMALL, COL_STATUS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Create db script
        db.execSQL(buildCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading deletes all rows instead of migrating them.
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
