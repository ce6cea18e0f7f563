/*
 * Runs raw SQL existence and row-count checks on a table, building the query text by
 * concatenation; SQLite errors are swallowed and reported as false or 0.
 */
package vn.norvavan.support.app.news.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DBUtil {

    /**
     * condition is appended after a space, so it must carry its own where clause; any matching row
     * gives true.
     */
    public static boolean checkExist(SQLiteDatabase db, String uTable, String condition) {
        boolean res = false;
        Cursor cursor = null;
        String sql = "select * from " + uTable + " " + condition;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                res = true;
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return res;
    }

    public static boolean checkExist(SQLiteDatabase db, String uTable, String column, String condition) {
        // The value is quoted through escape, so column id and value a'b give where id='a''b'.
        return checkExist(db, uTable, "where " + column + "=" + "'" + escape(condition) + "'");
    }

    public static int getCount(SQLiteDatabase db, String uTable) {
        return getCount(db, uTable, null);
    }

    public static int getCount(SQLiteDatabase db, String uTable, String condition) {
        Cursor cursor = null;
        // No space is added here, so condition must start with one, as in " where c_id='0'".
        String sql = "select * from " + uTable + (condition == null ? "" : condition);
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * Escapes single quotes so the value can be placed inside a quoted SQL literal.
     */
    static String escape(String value) {
        // Each single quote is doubled; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
}
