/*
 * Checks the saved-post screens reached from the main screen's more menu. It covers bookmarks with
 * swipe-to-remove and undo, the recently read list with its delete-all dialog, and the offline
 * download through NewsService. openFromMenu clicks a menu entry and starts the activity the main
 * screen requested; shownList reads the items in that screen's container.
 * startWithFirstPostBookmarked gives the bookmark and delete-all tests post id 1001 already read
 * and bookmarked.
 */
package com.landavan.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.falversaaba.burmese.R;
import com.landavan.android.screen.bookmark.fragment.BookmarkListFragment;
import com.landavan.android.screen.detail.content.DetailContentFragment;
import com.landavan.android.service.NewsService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.screen.bookmark.fragment.BookmarkFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bookmarks, recently read and download for offline, from the main screen's more menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    /**
     * Takes the next started-activity intent from the main screen's shadow, so it pairs with
     * exactly one menu click.
     */
    static FragmentActivity openFromMenu(Activity main, int item) {
        AppDriver.openMoreMenu(main).findViewById(item).performClick();
        FragmentActivity screen = AppDriver.start(shadowOf(main).getNextStartedActivity());
        AppDriver.settle(500);
        return screen;
    }

    /**
     * Items of the list inside the screen's lo_container view.
     */
    static List<IFlexItem> shownList(FragmentActivity screen) {
        return AppDriver.listItems(screen.findViewById(R.id.lo_container));
    }

    /**
     * Starts the app, reads the home list's first post and bookmarks it, and returns the main screen.
     */
    static Activity startWithFirstPostBookmarked() {
        Activity main = AppDriver.startMain();
        FragmentActivity detail = AppDriver.openPost(main, 0);
        AppDriver.shownFragment(detail.getSupportFragmentManager(), DetailContentFragment.class)
                .getView().findViewById(R.id.ib_bookmark).performClick();
        // The detail activity is finished and the main screen brought back so the more menu can be
        // opened from it.
        detail.finish();
        AppDriver.returnTo(main);
        return main;
    }

    @Test
    public void aBookmarkedPostIsListedAndASwipeRemovesItUntilUndo() throws Exception {
        Activity main = startWithFirstPostBookmarked();

        FragmentActivity bookmarks = openFromMenu(main, R.id.tv_view_bookmark);
        assertEquals("Leaders meet at the river summit", shownList(bookmarks).get(0).getTitle());

        bookmarks.findViewById(R.id.action_menu).performClick();
        AppDriver.settle(200);
        // The first fragment in the manager is the bookmark fragment; its private swipe callback
        // is read by reflection.
        BookmarkFragment fragment = (BookmarkFragment) bookmarks.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view);
        // Robolectric plays no fling, so the swipe is handed to the list's swipe handler as the
        // gesture would end.
        Field callback = BookmarkFragment.class.getDeclaredField("mItemTouchCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(fragment)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        AppDriver.settle(300);
        assertTrue(shownList(bookmarks).get(0) instanceof NoDataItem);

        // Undo must restore both the shown row and the stored bookmark flag.
        bookmarks.findViewById(R.id.ib_undo).performClick();
        AppDriver.settle(300);
        assertEquals("Leaders meet at the river summit", shownList(bookmarks).get(0).getTitle());
        assertTrue(DBAccess.getInstance().getPostDB().isBookmarkedById("1001"));
    }

    @Test
    public void deleteAllOfTheRecentListKeepsBookmarksAsTheFreshBoxShows() {
        Activity main = startWithFirstPostBookmarked();
        FragmentActivity recent = openFromMenu(main, R.id.tv_view_recently_read);
        recent.findViewById(R.id.action_menu).performClick();
        AppDriver.settle(200);

        recent.findViewById(R.id.ib_del_all).performClick();
        // The first dialog is only used to tick keep-bookmark and is then cancelled with the
        // negative button; the second, from a new click, is confirmed without touching its box,
        // and the bookmark must still survive.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.chk_box_keep_bookmark).performClick();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        recent.findViewById(R.id.ib_del_all).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(500);
        assertTrue(DBAccess.getInstance().getPostDB().isBookmarkedById("1001"));
    }

    @Test
    public void readPostsAreListedNewestFirst() {
        Activity main = AppDriver.startMain();
        // Row 0 is read first and row 5 second, with each detail finished and the main screen
        // resumed in between.
        AppDriver.openPost(main, 0).finish();
        AppDriver.returnTo(main);
        AppDriver.openPost(main, 5).finish();
        AppDriver.returnTo(main);

        List<String> recent = new java.util.ArrayList<>();
        for (IFlexItem item : shownList(openFromMenu(main, R.id.tv_view_recently_read))) {
            recent.add(item.getTitle());
        }
        // The later read, row 5's post, must appear before the first; the next check stops a
        // missing title, with indexOf returning -1, from passing this one by accident.
        assertTrue(recent.indexOf("Leaders meet at the river summit") > recent.indexOf("Floods ease in the delta"));
        assertTrue(recent.indexOf("Floods ease in the delta") >= 0);
    }

    @Test
    public void theDownloadStoresTheServersPostsForReadingOffline() {
        Activity main = AppDriver.startMain();
        AppDriver.openMoreMenu(main).findViewById(R.id.tv_download_offline).performClick();
        // The menu click only requests NewsService; the test builds the service and runs its
        // intent handler on the captured intent.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(NewsService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(NewsService.class, service).create().handleIntent();
        AppDriver.settle(300);
        // 24 is the count formatted into the success message, and it matches the number of posts
        // found offline below.
        assertEquals(main.getString(R.string.msg_download_offline_success_but, 24), AppDriver.snackbarText(main));

        AppDriver.returnTo(main);
        server.stop();
        AppDriver.goOffline();
        // With the server stopped and the network off, this list can only come from the download;
        // the home list's first post is expected last, at index 23.
        List<IFlexItem> offline = shownList(openFromMenu(main, R.id.tv_view_offline));
        assertEquals(24, offline.size());
        assertEquals("Leaders meet at the river summit", offline.get(23).getTitle());
    }

    @Test
    public void withoutNetworkTheDownloadDoesNotStart() {
        Activity main = AppDriver.startMain();
        AppDriver.goOffline();
        AppDriver.openMoreMenu(main).findViewById(R.id.tv_download_offline).performClick();
        AppDriver.settle(100);

        // Offline, the click must start no service and must show the offline snackbar instead.
        assertEquals(null, shadowOf(main).getNextStartedService());
        assertEquals(main.getString(R.string.msg_your_offline), AppDriver.snackbarText(main));
    }
}
