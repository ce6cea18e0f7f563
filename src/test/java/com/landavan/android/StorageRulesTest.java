/*
 * Checks three storage rules directly on the data classes, without starting any screen.
 * NewsDbHelper's upgrade leaves the category table empty. PostDB counts a downloaded post once per
 * category even when it is saved repeatedly. NewsTagsItem reads back from a Parcel exactly what it
 * wrote.
 */
package com.landavan.android;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.landavan.android.db.NewsDbHelper;
import com.landavan.android.item.category.Category;
import com.landavan.android.item.category.NewsTagsItem;
import com.landavan.android.item.post.DetailPostData;
import com.landavan.android.item.post.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.db.PostDB;

import static org.junit.Assert.assertEquals;

/**
 * The rules that keep stored data whole: the category table's upgrade, offline posts kept per
 * category, and post tags carried through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    @Test
    public void anUpgradeRebuildsTheCategoryTable() {
        NewsDbHelper helper = new NewsDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // A row is inserted first, so a count of zero after upgrading from 1 to 2 shows the table
        // was emptied, not merely empty from the start.
        db.execSQL("insert into " + NewsDbHelper.TABLE_NAME + "(" + NewsDbHelper.COL_ID + ") values ('9')");
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, NewsDbHelper.TABLE_NAME));
    }

    @Test
    public void anOfflinePostSavedAgainInOneCategoryStaysInTheOther() {
        DBAccess.init(RuntimeEnvironment.getApplication());
        PostDB postDB = DBAccess.getInstance().getPostDB();
        Post post = new Post();
        post.setId("7");
        post.setContent("<p>Text</p>");
        DetailPostData data = new DetailPostData();
        data.setDetailPost(post);

        // The same post is saved for category a, then b, then a again; the repeat in a must not
        // add a second row, and it must not take the post out of b.
        postDB.syncDetailData(data, "a", PostDB.TYPE_DOWNLOAD);
        postDB.syncDetailData(data, "b", PostDB.TYPE_DOWNLOAD);
        postDB.syncDetailData(data, "a", PostDB.TYPE_DOWNLOAD);
        assertEquals(1, postDB.getOfflinePostCount("a"));
        assertEquals(1, postDB.getOfflinePostCount("b"));
    }

    @Test
    public void tagsComeBackFromAParcelAsTheCategoriesTheyWere() {
        Category tag = new Category();
        tag.setId("3");
        tag.setSlug("sport");
        Parcel parcel = Parcel.obtain();
        new NewsTagsItem(Collections.singletonList(tag)).writeToParcel(parcel, 0);
        // A string written after the item checks that createFromParcel consumes exactly the item's
        // bytes; reading more or less would misplace "after".
        parcel.writeString("after");
        // Rewinds to position 0 so reading starts at the item.
        parcel.setDataPosition(0);

        NewsTagsItem read = NewsTagsItem.CREATOR.createFromParcel(parcel);
        assertEquals("sport", ((Category) read.getTags().get(0)).getSlug());
        assertEquals("after", parcel.readString());
    }
}
