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
 * Reads and writes rows of the "cats" table. The column names written as strings here must match
 * the constants in NewsDbHelper.
 */
public class CategoryDao {
    private SQLiteDatabase database;

    public CategoryDao(SQLiteDatabase db) {
        this.database = db;
    }

    private Category readCategory(Cursor c) {
        // A null cursor gives a null Category. The cursor must already be positioned on a row.
        Category category = null;
        if (c != null) {
            category = new Category();
            category.setId(c.getString(c.getColumnIndex("id")));
            category.setParentId(c.getString(c.getColumnIndex("parent_id")));
            category.setTitle(c.getString(c.getColumnIndex("title")));
            category.setSlug(c.getString(c.getColumnIndex("slug")));
            category.setDesc(c.getString(c.getColumnIndex("desc")));
            category.setThumbSmall(c.getString(c.getColumnIndex("thumb")));
            category.setShowOnMenu(c.getInt(c.getColumnIndex("show_on_menu")));
            category.setShowOnHome(c.getInt(c.getColumnIndex("show_on_home")));
            category.setCount(c.getInt(c.getColumnIndex("_count")));
            category.setOrder(c.getInt(c.getColumnIndex("_order")));
        }
        return category;
    }

    private ContentValues toContentValues(Category category) {
        ContentValues cv = new ContentValues();
        cv.put("id", category.getId());
        cv.put("parent_id", category.getParentId());
        cv.put("title", category.getTitle());
        cv.put("slug", category.getSlug());
        cv.put("desc", category.getDesc());
        cv.put("show_on_menu", category.getShowOnMenu());
        cv.put("show_on_home", category.getShowOnHome());
        cv.put("_count", category.getCount());
        cv.put("_order", category.getOrder());
        cv.put("thumb", category.getThumbSmall());
        return cv;
    }

    private ContentValues toUpdateValues(Category category) {
        // "id" is left out because it is the match key in updateCategory's where clause.
        ContentValues cv = new ContentValues();
        cv.put("parent_id", category.getParentId());
        cv.put("title", category.getTitle());
        cv.put("slug", category.getSlug());
        cv.put("desc", category.getDesc());
        cv.put("show_on_menu", category.getShowOnMenu());
        cv.put("show_on_home", category.getShowOnHome());
        cv.put("_count", category.getCount());
        cv.put("_order", category.getOrder());
        cv.put("thumb", category.getThumbSmall());
        return cv;
    }

    public long insertCategory(Category category) {
        // insert returns the new row id, or -1 if it fails.
        return this.database.insert(NewsDbHelper.TABLE_NAME, null, toContentValues(category));
    }

    public int updateCategory(Category category) {
        return this.database.update(NewsDbHelper.TABLE_NAME, toUpdateValues(category), "id=?", new String[]{category.getId()});
    }

    public List<Category> getAllCategories() {
        return queryCategories(null, NewsDbHelper.COL_ORDER, 0);
    }

    public List<Category> getRootCategories() {
        // Root categories are stored with parent_id 0, for example "parent_id = 0".
        String where = String.format("%1$s = 0", NewsDbHelper.COL_PARENT_ID);
        return queryCategories(where, NewsDbHelper.COL_ORDER, 0);
    }

    public void syncCategories(List<? extends Category> categories) {
        if (!Util.isListValid(categories)) {
            return;
        }
        int added = 0;
        int updated = 0;
        int error = 0;

        try {
            // The clear and the refill run in a single transaction. If an exception skips
            // setTransactionSuccessful, endTransaction rolls back and the old rows stay.
            this.database.beginTransaction();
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
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Example: where "parent_id = 0", orders "_order", limit 0 gives "select * from cats where
     * parent_id = 0 order by _order". A limit below 1 adds no limit clause.
     */
    public List<Category> queryCategories(String where, String orders, int limit) {
        Cursor cursor = null;
        try {
            String format = "select * from cats %1$s%2$s%3$s";
            Object[] objArr = new Object[3];
            // The where and orders strings are pasted into the SQL text, and the statement binds
            // no arguments.
            objArr[0] = (where == null || where.length() < 1) ? "" : " where " + where;
            objArr[1] = (orders == null || orders.length() < 1) ? "" : " order by " + orders;
            objArr[2] = limit < 1 ? "" : " limit " + limit;
            cursor = this.database.rawQuery(String.format(format, objArr), null);
            if (cursor == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // A query that matches no rows returns an empty list. An SQLiteException returns null.
            List<Category> categories = new ArrayList<>();
            while (cursor.moveToNext()) {
                categories.add(readCategory(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
            return categories;
        } catch (SQLiteException e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
