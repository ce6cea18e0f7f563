/*
 * Drives the main screen as a user would, with the news server running for each test. The tests
 * check that the home list loads ten posts and a second ten when scrolled to its end, and that
 * tapping a post opens the detail screen with that post first. They also check that back asks for
 * confirmation before finishing, that an offline start shows the posts loaded on an earlier online
 * start together with the offline message, and that tapping a category opens the category screen
 * with that category first in its list.
 */
package com.landavan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.falversaaba.burmese.R;
import com.landavan.android.item.category.Category;
import com.landavan.android.item.post.Post;
import com.landavan.android.screen.category.CategoryActivity;
import com.landavan.android.screen.detail.DetailActivity;
import com.landavan.android.screen.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.constant.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home list and the categories tab, from the start as a user meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    /**
     * Keeps only Post items, in list order, so the indices used by callers count posts, not rows.
     * For example, more.get(2) is the third post even if other rows come before it.
     */
    static List<Post> posts(RecyclerView list) {
        List<Post> posts = new ArrayList<>();
        for (IFlexItem item : AppDriver.listItems(list)) {
            if (item instanceof Post) posts.add((Post) item);
        }
        return posts;
    }

    @Test
    public void homeListShowsTheNewestPostsAndTheNextPageAtTheEnd() {
        Activity main = AppDriver.startMain();
        RecyclerView list = AppDriver.tabList(main, 0);

        List<Post> first = posts(list);
        assertEquals(10, first.size());
        assertEquals("Leaders meet at the river summit", first.get(0).getTitle());
        assertEquals(ViewType.ITEM_BIG, first.get(1).getViewType());
        assertTrue(first.get(0).getThumbBig().endsWith("/images/photo-4.png"));

        // Scrolling to the end makes the list load its next page, which doubles the post count
        // from 10 to 20.
        AppDriver.scrollToEnd(list);
        List<Post> more = posts(list);
        assertEquals(20, more.size());
        assertEquals("Marathon draws record crowd", more.get(2).getTitle());

        // After scrolling, row 0 may no longer be laid out, and findViewHolderForAdapterPosition
        // returns null for rows that are not. Scrolling back and settling brings it back before
        // the click.
        list.scrollToPosition(0);
        AppDriver.settle(200);
        // The click goes to the row's layout_content view, not to the whole item view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        List<Post> opened = detail.getParcelableArrayListExtra(Constant.INTENT_DATA_POSTS);
        assertEquals("Leaders meet at the river summit", opened.get(0).getTitle());
    }

    @Test
    public void backOnTheMainScreenAsksBeforeLeaving() {
        Activity main = AppDriver.startMain();
        // Back only shows a dialog. The activity must still not be finishing until the positive
        // button is pressed.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.msg_confirm_exit_app),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineTheHomeListShowsTheCachedPostsAndSaysSo() {
        // The first start runs while the server is up. It gives the offline start below the ten
        // posts the test then expects to find cached.
        AppDriver.startMain().finish();
        // Both stopping the server and AppDriver.goOffline are applied, so the app finds the site
        // unreachable and also sees the network as down.
        server.stop();
        AppDriver.goOffline();

        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.settle(1500);

        List<Post> cached = posts(AppDriver.tabList(main, 0));
        assertEquals(10, cached.size());
        assertEquals("Leaders meet at the river summit", cached.get(0).getTitle());
        // The offline state is reported through the snackbar's text, read back through AppDriver.
        assertEquals(main.getString(R.string.msg_your_offline), AppDriver.snackbarText(main));
    }

    @Test
    public void aTapOnACategoryOpensTheCategoryScreenThere() {
        Activity main = AppDriver.startMain();
        RecyclerView list = AppDriver.tabList(main, 1);
        // Row 2 of the categories tab is the one titled Sport, and the started intent's category
        // list must begin with the category tapped.
        assertEquals("Sport", AppDriver.listItems(list).get(2).getTitle());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        List<Category> categories = intent.getParcelableArrayListExtra(Constant.INTENT_DATA_CATEGORIES);
        assertEquals("Sport", categories.get(0).getTitle());
    }
}
