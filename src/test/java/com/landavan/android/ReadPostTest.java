/*
 * Drives the app under Robolectric against the news server from NewsServerRule to check the post
 * detail screen. The tests cover the first home post's content and its reopening offline, the
 * error text for an unknown post, the share list's last entry, and the bookmark button setting and
 * clearing a stored flag. Each test starts the main screen with AppDriver and opens a post. It
 * then reads the DetailContentFragment's list items through the two static helpers: content
 * collects the items and text joins their paragraphs.
 */
package com.landavan.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;
import android.widget.ListView;

import com.falversaaba.burmese.R;
import com.landavan.android.item.post.Post;
import com.landavan.android.screen.detail.DetailActivity;
import com.landavan.android.screen.detail.content.DetailContentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.adapter.item.TextItem;
import vn.norvavan.support.app.news.adapter.item.VideoItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.db.DBAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a post, sharing it and the bookmark toggle, from a tap in the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPostTest {

    /**
     * JUnit builds a fresh rule for each test method, so a test that stops the server leaves the
     * other tests unaffected.
     */
    @Rule
    public NewsServerRule server = new NewsServerRule();

    /**
     * Finds the shown DetailContentFragment in the activity's support fragment manager and returns
     * the items of the list inside its view; the online and offline checks both read content
     * through it.
     */
    static List<IFlexItem> content(FragmentActivity detail) {
        return AppDriver.listItems(AppDriver.shownFragment(detail.getSupportFragmentManager(), DetailContentFragment.class).getView());
    }

    /**
     * Joins the content of each TextItem, one per line, and skips images, videos and every other
     * item type; an empty list yields an empty string, and callers use contains, so order and the
     * trailing newline do not matter.
     */
    static String text(List<IFlexItem> items) {
        StringBuilder text = new StringBuilder();
        for (IFlexItem item : items) {
            if (item instanceof TextItem) text.append(((TextItem) item).getContent()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aPostShowsItsContentAndOpensAgainOffline() {
        FragmentActivity detail = AppDriver.openPost(AppDriver.startMain(), 0);
        List<IFlexItem> items = content(detail);

        // The first item carries the post's headline as its title, so row 0 of the home list must
        // be this post.
        assertEquals("Leaders meet at the river summit", items.get(0).getTitle());
        assertTrue(text(items).contains("This is the first paragraph of the story"));
        // The flags are ORed across all items, so the image and the video may sit at any position
        // in the list.
        boolean image = false;
        boolean video = false;
        for (IFlexItem item : items) {
            // Only an image whose link ends in the expected path sets the flag; other images leave
            // it unchanged.
            image |= item instanceof ImageItem && ((ImageItem) item).getLink().endsWith("/images/photo-4.png");
            video |= item instanceof VideoItem;
        }
        assertTrue(image && video);

        // The server is stopped and the network turned off before reopening, so the second load
        // can only come from what was stored during the first read.
        server.stop();
        AppDriver.goOffline();
        detail.finish();
        // Starting a new activity with the finished one's intent reopens the same post.
        FragmentActivity again = AppDriver.start(detail.getIntent());
        AppDriver.settle(1000);
        assertTrue(text(content(again)).contains("This is the first paragraph of the story"));
    }

    @Test
    public void aPostTheServerDoesNotKnowShowsTheErrorText() {
        // A post with an id the test server does not serve; only id and title are set, and the
        // screen is expected to ask the server for the rest.
        Post post = new Post();
        post.setId("5");
        post.setTitle("Gone");
        ArrayList<Post> posts = new ArrayList<>();
        posts.add(post);
        // The main screen is started although its result is unused; the detail activity is then
        // opened directly with a one-post list under the posts intent key.
        AppDriver.startMain();
        FragmentActivity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putParcelableArrayListExtra(Constant.INTENT_DATA_POSTS, posts));
        AppDriver.settle(1500);

        // The error message appears as a text item in the content list, so it is found through the
        // same helpers as a normal paragraph.
        assertTrue(text(content(detail)).contains(detail.getString(R.string.text_load_post_detail_error)));
    }

    @Test
    public void theShareListSendsThePostsLink() {
        FragmentActivity detail = AppDriver.openPost(AppDriver.startMain(), 0);
        DetailContentFragment fragment = AppDriver.shownFragment(detail.getSupportFragmentManager(), DetailContentFragment.class);
        // Clicking the share container opens a popup whose content view holds a ListView of share
        // targets.
        fragment.getView().findViewById(R.id.lo_container_share).performClick();
        ListView list = AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // The last row is taken as the general share entry; its index is passed as both the
        // position and the id.
        int others = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(others, null, list), others, others);
        AppDriver.settle(100);

        // That entry starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://127.0.0.1:8089/leaders-meet-at-the-river-summit/"));
    }

    @Test
    public void theStarStoresAndRemovesTheBookmark() {
        FragmentActivity detail = AppDriver.openPost(AppDriver.startMain(), 0);
        DetailContentFragment fragment = AppDriver.shownFragment(detail.getSupportFragmentManager(), DetailContentFragment.class);
        ImageButton star = fragment.getView().findViewById(R.id.ib_bookmark);

        // The first click stores a bookmark for post id 1001, the post at home row 0, and shows
        // the success snackbar; a second click on the same button removes it.
        star.performClick();
        AppDriver.settle(100);
        assertTrue(DBAccess.getInstance().getPostDB().isBookmarkedById("1001"));
        assertEquals(detail.getString(R.string.bookmark_success), AppDriver.snackbarText(detail));

        star.performClick();
        AppDriver.settle(100);
        assertFalse(DBAccess.getInstance().getPostDB().isBookmarkedById("1001"));
    }
}
