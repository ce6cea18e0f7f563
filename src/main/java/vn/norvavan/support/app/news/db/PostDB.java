package vn.norvavan.support.app.news.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;
import vn.norvavan.support.app.news.item.post.Post;

/**
 * Stores posts as serialized JSON in two tables: recent and bookmarked posts in T_NAME, offline
 * posts in T_NAME_DOWNLOADED, grouped by category id.
 */
public class PostDB {
    public static final String T_NAME = "post";
    public static final String T_NAME_DOWNLOADED = "downloaded_post";

    //Fields
    public static final String F_ID = "id";
    public static final String F_CAT_ID = "c_id";
    public static final String F_RAW_DATA = "data";
    public static final String F_BOOKMARK = "bookmark";
    public static final String F_UPDATED_DATE = "updated_date";

    //Limitation config
    public static final int MAX_CACHE_POST = 110;
    /**
     * When a table holds more than MAX_CACHE_POST rows, this many of the oldest are deleted before
     * the next insert.
     */
    public static final int POST_COUNT_PER_DELETE = 10;

    /**
     * Any save type other than TYPE_DOWNLOAD is treated as the recent table.
     */
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_RECENT = 10;

    public static final String DEF_CAT_ID = "0";

    private SQLiteDatabase mDatabase;

    public PostDB(SQLiteDatabase sqLiteDatabase) {
        this.mDatabase = sqLiteDatabase;
    }

    private boolean deleteOldPosts(int type) {
        return deleteOldPosts(DEF_CAT_ID, type);
    }

    /**
     * Recent posts are ordered by bookmark first, so unbookmarked (0) posts go before bookmarked
     * ones, then oldest first.
     */
    private boolean deleteOldPosts(String catId, int type) {
        String query;
        if (type == TYPE_RECENT) {
            query = String.format(Locale.US,
                    "delete from %1$s where %2$s in (select %2$s from %1$s order by %3$s asc, %4$s asc limit %5$s)",
                    T_NAME, F_ID, F_BOOKMARK, F_UPDATED_DATE, POST_COUNT_PER_DELETE);
        } else {
            // Offline trimming only touches the given category, also in the outer match, so rows
            // sharing an id in other categories stay.
            query = String.format(Locale.US, "delete from %1$s where %5$s='%6$s' and %2$s in (select %2$s from %1$s where %5$s='%6$s' order by %3$s asc limit %4$s)",
                    T_NAME_DOWNLOADED, F_ID, F_UPDATED_DATE, POST_COUNT_PER_DELETE, F_CAT_ID, DBUtil.escape(catId));
        }

        try {
            mDatabase.execSQL(query);
        } catch (SQLiteException e) {
        }
        // Always returns false, even on success; callers cannot use the result.
        return false;
    }

    private String getTableNameFromSaveType(int saveType) {
        return saveType == TYPE_DOWNLOAD ? T_NAME_DOWNLOADED : T_NAME;
    }

    private ContentValues toAddContentValues(BaseDetailPostData data, int saveType) {
        return toAddContentValues(data, DEF_CAT_ID, saveType);
    }

    /**
     * Returns null when the data has no content or no id, which insert then turns into a failed
     * write.
     */
    private ContentValues toAddContentValues(BaseDetailPostData data, String catId, int saveType) {
        ContentValues values = null;
        if (data != null && data.hasContent() && data.getPostId() != null) {
            values = new ContentValues();
            values.put(F_ID, data.getPostId());
            values.put(F_UPDATED_DATE, System.currentTimeMillis());
            values.put(F_RAW_DATA, new Gson().toJson(data));
            // New recent posts start unbookmarked; bookmarking is only changed through
            // insertOrUpdateFavorites.
            if (saveType == TYPE_RECENT) {
                values.put(F_BOOKMARK, 0);
            }
            if (saveType == TYPE_DOWNLOAD) {
                values.put(F_CAT_ID, catId);
            }
        }
        return values;
    }

    private BaseDetailPostData toDetailPostData(Cursor cursor, Type type) {
        BaseDetailPostData data = null;
        if (cursor != null) {

            // Reads the whole stored JSON as the detail object, with no key lookup.
            String raw = cursor.getString(cursor.getColumnIndex(F_RAW_DATA));
            if (raw != null) {
                data = new Gson().fromJson(raw, type);
            }
        }
        return data;
    }

    private Post toPostData(Cursor cursor, String key, Type type) {
        if (cursor == null) return null;
        Post post = null;
        String raw = cursor.getString(cursor.getColumnIndex(F_RAW_DATA));
        if (raw != null) {
            try {
                JSONObject json = new JSONObject(raw);
                // An empty key uses the whole JSON; otherwise the post is taken from that nested
                // object, and a missing key gives null through the JSONException path.
                if (key.length() != 0) json = json.getJSONObject(key);
                post = new Gson().fromJson(json.toString(), type);
                // Detail content is removed so list items stay light.
                if (post != null) post.stripDetailContent();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return post;
    }

    private ContentValues toUpdateBookmarkValues(int bookmark) {
        ContentValues values = new ContentValues();
        values.put(F_BOOKMARK, bookmark);
        return values;
    }

    private ContentValues toUpdateContentValues(BaseDetailPostData data, int type) {
        return toUpdateContentValues(data, DEF_CAT_ID, type);
    }

    private ContentValues toUpdateContentValues(BaseDetailPostData data, String catId, int saveType) {
        ContentValues values = null;
        if (data != null && data.hasContent() && data.getPostId() != null) {
            values = new ContentValues();
            values.put(F_UPDATED_DATE, System.currentTimeMillis());
            values.put(F_RAW_DATA, new Gson().toJson(data));
            if (saveType == TYPE_DOWNLOAD) {
                values.put(F_CAT_ID, catId);
            }
        }
        return values;
    }

    public boolean checkBookmarkExist(String id) {
        boolean res = false;
        Cursor cursor = null;
        String query = String.format("select * from %1$s where (%2$s='%3$s') and (%4$s=1)", T_NAME, F_ID, DBUtil.escape(id), F_BOOKMARK);
        try {
            cursor = mDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                res = true;
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return res;
    }

    /**
     * @param key  Key of the JSON object holding the post inside the stored data, or empty to use the whole data.
     * @param type Post's type.
     * @return List of bookmarked posts, or {@code null} on failure.
     */
    public List<Post> getBookmarkPosts(String key, Type type) {
        List<Post> posts = null;
        Cursor cursor = null;
        // Newest bookmarks first; view type 21 marks bookmark list items.
        String query = String.format("select * from %1$s where %2$s = %3$s order by %4$s  desc", T_NAME, F_BOOKMARK,
                1, F_UPDATED_DATE);
        try {
            cursor = mDatabase.rawQuery(query, null);
            if (cursor != null) {
                posts = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Post post = toPostData(cursor, key, type);
                    if (post != null) {
                        // Rows that fail to parse are skipped, not returned as null entries.
                        post.setViewType(ViewType.ITEM_SMALL_THUMB_TEXT);
                        posts.add(post);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including a parse failure that escapes toPostData, makes the whole list
            // null rather than partial.
            posts = null;
        } finally {
            if (cursor != null) cursor.close();
        }

        return posts;
    }

    /**
     * Get detail post data in both local post and offline post table by query for {@link PostDB#T_NAME} table first,
     * then {@link PostDB#T_NAME_DOWNLOADED} table if previous attempt didn't work.
     *
     * @param id   Post ID
     * @param type Post's type.
     * @return Detailed post object.
     */
    public BaseDetailPostData getDetailPostData(String id, Type type) {
        // The recent table wins when the same id is in both tables.
        BaseDetailPostData data = getDetailPostData(id, type, TYPE_RECENT);
        if (data == null) {
            data = getDetailPostData(id, type, TYPE_DOWNLOAD);
        }
        return data;
    }

    public BaseDetailPostData getDetailPostData(String id, Type type, int saveType) {
        BaseDetailPostData data = null;
        // Only the first matching row is used; downloaded rows with the same id in other
        // categories are not distinguished.
        String query = "select * from " + getTableNameFromSaveType(saveType) + " where " + F_ID + "='" + DBUtil.escape(id) + "'";
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(query, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                data = toDetailPostData(cursor, type);
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    public List<Post> getLocalPosts(String key, String categoryId, Type type, int saveType) {
        List<Post> posts = null;
        String query;
        Cursor cursor = null;
        if (saveType == TYPE_DOWNLOAD) {
            // For offline posts only the given category is listed; recent posts ignore the
            // category id.
            query = String.format(Locale.US, "select * from %1$s where %3$s='%4$s'order by %2$s desc",
                    getTableNameFromSaveType(saveType), F_UPDATED_DATE, F_CAT_ID, DBUtil.escape(categoryId));
        } else
        {
            query = String.format(Locale.US, "select * from %1$s order by %2$s desc", getTableNameFromSaveType(saveType), F_UPDATED_DATE);
        }
        try {
            cursor = mDatabase.rawQuery(query, null);
            if (cursor != null) {
                posts = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Post post = toPostData(cursor, key, type);
                    if (post != null) {
                        // View type 20 marks regular local list items.
                        post.setViewType(ViewType.ITEM_SMALL);
                        posts.add(post);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            posts = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return posts;
    }

    public List<Post> getLocalPosts(String key, Type type, int saveType) {
        return getLocalPosts(key, DEF_CAT_ID, type, saveType);
    }

    /**
     * Get total offline posts from {@link PostDB#T_NAME_DOWNLOADED} with required {@code catId}
     *
     * @param catId Category's id (use for post organizing system in 1 table).
     * @return Number of post from required {@code catId}
     */
    public int getOfflinePostCount(String catId) {
        // The condition starts with a space because getCount adds none.
        return DBUtil.getCount(mDatabase, T_NAME_DOWNLOADED, String.format(Locale.US, " where %1$s='%2$s'", F_CAT_ID, DBUtil.escape(catId)));
    }


    /**
     * Get offline post {@link PostDB#T_NAME_DOWNLOADED}'s update time according to required {@code catId}
     *
     * @param catId   Category's id (use for post organizing system in 1 table).
     * @return Post RAW updated time.
     */
    public long getOfflinePostUpdateTime(String catId) {
        Cursor cursor = null;
        long updateTime = 0L;
        String sql = String.format(Locale.US, "select %1$s from %2$s where %3$s='%4$s'order by %1$s desc limit 1",
                F_UPDATED_DATE, T_NAME_DOWNLOADED, F_CAT_ID, DBUtil.escape(catId));
        try {
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor != null) {
                // Returns 0 when the category has no posts or the query fails, so 0 means "never
                // downloaded".
                if (cursor.moveToFirst()) updateTime = cursor.getLong(0);
            }

        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateTime;
    }

    /**
     * Get a list of offline detail posts according to required {@code key} (JSONObject), from table {@link PostDB#T_NAME_DOWNLOADED}
     * and detailed by required {@code catId}.
     *
     * @param key   Key of the JSON object holding the post inside the stored data, or empty to use the whole data.
     * @param catId Category's id (use for post organizing system in 1 table).
     * @param type  Post's type.
     * @return List of posts, or {@code null} on failure.
     */
    public List<Post> getOfflinePosts(String key, String catId, Type type) {
        return getLocalPosts(key, catId, type, TYPE_DOWNLOAD);
    }

    /**
     * Get a list of offline detail posts according to required {@code key} (JSONObject), from table {@link PostDB#T_NAME_DOWNLOADED}.
     * With default category id is {@link #DEF_CAT_ID}
     *
     * @param key  Key of the JSON object holding the post inside the stored data, or empty to use the whole data.
     * @param type Post's type.
     * @return List of posts, or {@code null} on failure.
     */
    public List<Post> getOfflinePosts(String key, Type type) {
        return getOfflinePosts(key, DEF_CAT_ID, type);
    }

    /**
     * Get a list of recent detail posts according to required {@code key} (JSONObject), from table {@link PostDB#T_NAME}.
     *
     * @param key  Key of the JSON object holding the post inside the stored data, or empty to use the whole data.
     * @param type Post's type.
     * @return List of posts, or {@code null} on failure.
     */
    public List<Post> getRecentPosts(String key, Type type) {
        return getLocalPosts(key, type, TYPE_RECENT);
    }


    public boolean insertOrUpdateFavorites(Post post, boolean fav) {
        boolean result = false;
        // Only posts already cached in the recent table can be bookmarked; an unknown id returns
        // false without inserting.
        if (DBUtil.checkExist(mDatabase, T_NAME, F_ID, post.getId())) {
            Log.e("xxx", "bookmark: Updated for " + post);
            // Bookmarking is a plain flag update and does not change the updated date or data.
            if (mDatabase.update(T_NAME, toUpdateBookmarkValues(fav ? 1 : 0), "id=?",
                    new String[]{post.getId()}) > 0) result = true;
        }
        return result;
    }

    /**
     * Check if required {@code id} is bookmarked.
     * If {@code id} is bookmarked, we'll receive {@code F_BOOKMARK=1}.
     * Otherwise we will receive {@code F_BOOKMARK=0} (default value) or no result.
     */
    public boolean isBookmarkedById(String id) {
        return checkBookmarkExist(id);
    }

    public int removeAllBookmarkPost() {
        int num = 0;
        Cursor cursor = null;
        // The rows are deleted entirely, not just unflagged, so the cached detail is lost too.
        String sql = String.format("delete from %1$s where %2$s in (select %2$s from %1$s where %3$s = 1)", T_NAME,
                F_ID, F_BOOKMARK);
        try {
            mDatabase.execSQL(sql);
            // changes() reports rows changed by the last statement on this connection, giving the
            // delete count.
            sql = "select changes()";
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                num = (int) cursor.getLong(0);
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return num;
    }

    /**
     * Remove all posts of the table given by {@code saveType}, optionally keeping bookmarked posts.
     *
     * @param ignoreBookMark Keep bookmarked posts (not applied to {@link #TYPE_DOWNLOAD}).
     * @param saveType       Destination table's type: {@link #TYPE_DOWNLOAD} or {@link #TYPE_RECENT}
     * @return Number of deleted {@link Post}
     */
    public int removeAllOfflinePost(boolean ignoreBookMark, int saveType) {
        return removeAllOfflinePost(ignoreBookMark, DEF_CAT_ID, saveType);
    }

    /**
     * Remove all posts of the table given by {@code saveType}, optionally keeping bookmarked posts.
     * For {@link #TYPE_DOWNLOAD} only the posts of {@code catId} are removed.
     *
     * @param ignoreBookMark Keep bookmarked posts (not applied to {@link #TYPE_DOWNLOAD}).
     * @param catId          Category's id (use for post organizing system in 1 table).
     * @param saveType       Destination table's type: {@link #TYPE_DOWNLOAD} or {@link #TYPE_RECENT}
     * @return Number of deleted {@link Post}
     */
    public int removeAllOfflinePost(boolean ignoreBookMark, String catId, int saveType) {
        int num = 0;
        Cursor cursor = null;
        String tableName = getTableNameFromSaveType(saveType);
        // The downloaded table has no bookmark column, so keeping bookmarks is turned off for it.
        if (ignoreBookMark && saveType == TYPE_DOWNLOAD) {
            ignoreBookMark = false;
        }
        String sql;
        if (ignoreBookMark) {
            // When keeping bookmarks, the category id is not applied; this path is only reached
            // for the recent table.
            sql = String.format(Locale.US, "delete from %1$s where %2$s in (select %2$s from %1$s where %3$s != 1)",
                    tableName, F_ID, F_BOOKMARK);
        } else if (saveType == TYPE_DOWNLOAD) {
            sql = String.format("delete from %1$s where %2$s='%3$s'", tableName, F_CAT_ID, DBUtil.escape(catId));
        } else {
            // Deletes every recent post, bookmarked or not.
            sql = String.format("delete from %1$s", tableName);
        }

        try {
            mDatabase.execSQL(sql);
            sql = "select changes()";
            cursor = mDatabase.rawQuery(sql, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                num = (int) cursor.getLong(0);
            }
        } catch (SQLiteException e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return num;
    }

    public boolean removePost(String id) {
        // Always targets the recent table, so bookmarks with this id go too.
        return mDatabase.delete(T_NAME, "id=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Delete post from DB with required {@code id} and {@code saveType}
     *
     * @param id       Post id to be deleted.
     * @param saveType One of {@link PostDB#TYPE_DOWNLOAD} or {@link PostDB#TYPE_RECENT}).
     * @return {@code true} if deleted and {@code false} if else.
     */
    public boolean removePost(String id, int saveType) {
        return mDatabase.delete(getTableNameFromSaveType(saveType), "id=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public boolean syncDetailData(BaseDetailPostData detailPostData) {
        return syncDetailData(detailPostData, TYPE_RECENT);
    }

    public boolean syncDetailData(BaseDetailPostData detailPostData, int saveType) {
        return syncDetailData(detailPostData, DEF_CAT_ID, saveType);
    }

    public boolean syncDetailData(BaseDetailPostData detailPostData, String catId, int saveType) {
        if (detailPostData != null &&
                detailPostData.hasContent() &&
                detailPostData.getPostId() != null) {
            String tableName = getTableNameFromSaveType(saveType);
            boolean isExist;
            if (saveType == TYPE_DOWNLOAD) {
                // An offline post counts as existing only within the same category, so one id may
                // be stored once per category.
                isExist = DBUtil.checkExist(mDatabase, tableName, String.format(Locale.US, "where %1$s='%2$s' and %3$s='%4$s'", F_ID, DBUtil.escape(detailPostData.getPostId()), F_CAT_ID, DBUtil.escape(catId)));
            } else {
                isExist = DBUtil.checkExist(mDatabase, tableName, F_ID, detailPostData.getPostId());
            }

            if (isExist) {
                Log.e("xxx", "syncDetailData: Updated for " + detailPostData.getPostId() + ". Type: " + saveType);
                // Offline posts are matched within their category, so rows of other categories stay.
                return mDatabase.update(tableName, toUpdateContentValues(detailPostData, catId, saveType),
                        saveType == TYPE_DOWNLOAD ? "id=? and " + F_CAT_ID + "=?" : "id=?",
                        saveType == TYPE_DOWNLOAD ? new String[]{detailPostData.getPostId(), catId} : new String[]{detailPostData.getPostId()}) > 0;
            } else {
                // The count is taken before inserting, so the table can hold up to MAX_CACHE_POST
                // plus one rows before trimming; e.g. at 111 rows, 10 are removed and 102 remain
                // after the insert.
                int count = saveType == TYPE_DOWNLOAD ? getOfflinePostCount(catId) : DBUtil.getCount(mDatabase, tableName);
                if (count > MAX_CACHE_POST) {
                    deleteOldPosts(catId, saveType);
                    Log.e("xxx", "syncDetailData: removed " + POST_COUNT_PER_DELETE + " post");
                }
                Log.e("xxx", "syncDetailData: Adding for " + detailPostData.getPostId() + ". Type: " + saveType);
                // insert returns -1 on failure, which becomes false here.
                return mDatabase.insert(tableName, null, toAddContentValues(detailPostData, catId, saveType)) != -1;
            }
        }
        // Data without content or id is never stored.
        return false;
    }
}
