/*
 * Maps Category objects to and from the cats table through an SQLiteDatabase that the caller opens
 * and passes in. readCategory, toContentValues and toUpdateValues name the columns one by one, so
 * a new column has to be added to all three as well as to NewsDbHelper. Reads go through
 * queryCategories, which assembles a select from optional where, order and limit parts.
 * syncCategories empties the table and writes the given list inside one transaction.
 */
package com.landavan.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.landavan.android.item.category.Category;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.db.DBUtil;
import vn.norvavan.support.util.Util;

/**
 * Reads and writes rows of the "cats" table under the column names that NewsDbHelper defines.
 */
public class CategoryDao {
    /**
     * Supplied by the caller; nothing in this class opens or closes it.
     */
    private SQLiteDatabase database;

    public CategoryDao(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Looks each column up by name on every row; a null cursor gives a null category.
     */
    private Category readCategory(Cursor c) {
        Category category = null;
        if (c != null) {
            category = new Category();
            category.setId(c.getString(c.getColumnIndex(NewsDbHelper.COL_ID)));
            category.setParentId(c.getString(c.getColumnIndex(NewsDbHelper.COL_PARENT_ID)));
            category.setTitle(c.getString(c.getColumnIndex(NewsDbHelper.COL_TITLE)));
            category.setSlug(c.getString(c.getColumnIndex(NewsDbHelper.COL_SLUG)));
            category.setDesc(c.getString(c.getColumnIndex(NewsDbHelper.COL_DESC)));
            category.setThumbSmall(c.getString(c.getColumnIndex(NewsDbHelper.COL_THUMB_SMALL)));
            category.setShowOnMenu(c.getInt(c.getColumnIndex(NewsDbHelper.COL_SHOW_ON_MENU)));
            category.setShowOnHome(c.getInt(c.getColumnIndex(NewsDbHelper.COL_SHOW_ON_HOME)));
            category.setCount(c.getInt(c.getColumnIndex(NewsDbHelper.COL_COUNT)));
            category.setOrder(c.getInt(c.getColumnIndex(NewsDbHelper.COL_ORDER)));
        }
        return category;
    }

    /**
     * Includes id for inserts; toUpdateValues below holds the same columns without id, so an
     * update never rewrites the key it matches on.
     */
    private ContentValues toContentValues(Category category) {
        ContentValues cv = new ContentValues();
        cv.put(NewsDbHelper.COL_ID, category.getId());
        cv.put(NewsDbHelper.COL_PARENT_ID, category.getParentId());
        cv.put(NewsDbHelper.COL_TITLE, category.getTitle());
        cv.put(NewsDbHelper.COL_SLUG, category.getSlug());
        cv.put(NewsDbHelper.COL_DESC, category.getDesc());
        cv.put(NewsDbHelper.COL_SHOW_ON_MENU, category.getShowOnMenu());
        cv.put(NewsDbHelper.COL_SHOW_ON_HOME, category.getShowOnHome());
        cv.put(NewsDbHelper.COL_COUNT, category.getCount());
        cv.put(NewsDbHelper.COL_ORDER, category.getOrder());
        cv.put(NewsDbHelper.COL_THUMB_SMALL, category.getThumbSmall());
        return cv;
    }

    private ContentValues toUpdateValues(Category category) {
        ContentValues cv = new ContentValues();
        cv.put(NewsDbHelper.COL_PARENT_ID, category.getParentId());
        cv.put(NewsDbHelper.COL_TITLE, category.getTitle());
        cv.put(NewsDbHelper.COL_SLUG, category.getSlug());
        cv.put(NewsDbHelper.COL_DESC, category.getDesc());
        cv.put(NewsDbHelper.COL_SHOW_ON_MENU, category.getShowOnMenu());
        cv.put(NewsDbHelper.COL_SHOW_ON_HOME, category.getShowOnHome());
        cv.put(NewsDbHelper.COL_COUNT, category.getCount());
        cv.put(NewsDbHelper.COL_ORDER, category.getOrder());
        cv.put(NewsDbHelper.COL_THUMB_SMALL, category.getThumbSmall());
        return cv;
    }

    public long insertCategory(Category category) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return this.database.insert(NewsDbHelper.TABLE_NAME, null, toContentValues(category));
    }

    public int updateCategory(Category category) {
        // Matches on id with a bound argument and returns the number of rows changed, 0 when no
        // row has that id.
        return this.database.update(NewsDbHelper.TABLE_NAME, toUpdateValues(category), "id=?", new String[]{category.getId()});
    }

    public List<Category> getAllCategories() {
        // No filter and a limit of 0 mean no where or limit clause: every row, ordered by _order
        // ascending.
        return queryCategories(null, NewsDbHelper.COL_ORDER, 0);
    }

    public List<Category> getRootCategories() {
        // Root categories are the rows whose parent_id compares equal to 0.
        String where = String.format("%1$s = 0", NewsDbHelper.COL_PARENT_ID);
        return queryCategories(where, NewsDbHelper.COL_ORDER, 0);
    }

    public void syncCategories(List<? extends Category> categories) {
        // Returns before touching the table when Util.isListValid rejects the list, so the old
        // rows stay.
        if (!Util.isListValid(categories)) {
            return;
        }
        int added = 0;
        int updated = 0;
        int error = 0;

        try {
            this.database.beginTransaction();
            // The where clause "1" matches every row, so the existence check below only finds ids
            // inserted earlier in this same loop; a repeated id in the input updates the row added
            // for its first occurrence.
            this.database.delete(NewsDbHelper.TABLE_NAME, "1", null);
            
            for (Category category : categories) {
                if (DBUtil.checkExist(this.database, NewsDbHelper.TABLE_NAME, NewsDbHelper.COL_ID, category.getId())) {
                    if (updateCategory(category) > 0) {
                        updated++;
                    } else {
                        error++;
                    }
                } else if (((int) insertCategory(category)) > 0) {
                    added++;
                } else {
                    error++;
                }
            }

            Log.e("xxx", String.format("syncCategory: [Added: %1$s][Updated: %2$s][Error: %3$s]", added, updated, error));
            // Reached only when nothing threw inside the loop; if an exception skips it,
            // endTransaction rolls back the delete and every write, and the old rows remain.
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            this.database.endTransaction();
        }
    }

    public List<Category> queryCategories(String where, String orders, int limit) {
        Cursor cursor = null;
        try {
            // Each clause begins with a space and is left empty when unused. Example: null where,
            // "_order" and 5 append " order by _order" and " limit 5" after the table name, which
            // here must match NewsDbHelper.TABLE_NAME.
            String format = "select * from cats %1$s%2$s%3$s";
            Object[] clauses = new Object[3];
            clauses[0] = (where == null || where.length() < 1) ? "" : " where " + where;
            clauses[1] = (orders == null || orders.length() < 1) ? "" : " order by " + orders;
            clauses[2] = limit < 1 ? "" : " limit " + limit;
            cursor = this.database.rawQuery(String.format(format, clauses), null);
            // Callers get null on a SQLite error or a null cursor, but an empty list for an empty
            // result.
            if (cursor == null) {
                return null;
            }
            List<Category> categories = new ArrayList<>();
            while (cursor.moveToNext()) {
                categories.add(readCategory(cursor));
            }
            return categories;
        } catch (SQLiteException e) {
            return null;
        } finally {
            // The cursor is closed on every path, the early returns included.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
