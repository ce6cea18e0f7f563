/*
 * Opens the category screen by tapping a row in the main screen's second tab list (index 1),
 * starting the intent Robolectric recorded, and waiting until the visible category page has items.
 * One test checks that the category in row 2 shows exactly eight posts, all from a fixed set of
 * titles, and that moving the pager to index 2 brings up a page that begins with a given post. The
 * other test checks that the category in row 4 shows only the empty item.
 */
package com.landavan.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.falversaaba.burmese.R;
import com.landavan.android.item.post.Post;
import com.landavan.android.screen.category.CategoryNewsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category screen, one page per category, opened from the categories tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    static FragmentActivity openCategory(int row) {
        Activity main = AppDriver.startMain();
        RecyclerView categories = AppDriver.tabList(main, 1);
        categories.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Under Robolectric the click only records the intent, so the intent is taken back here
        // and started through AppDriver.
        Intent intent = shadowOf(main).getNextStartedActivity();
        final FragmentActivity screen = AppDriver.start(intent);
        // Waits until the visible page has at least one item, so callers never read it before its
        // list is filled. A category without posts passes once its single empty item is added.
        AppDriver.until(() -> shownPage(screen) != null && !shownPage(screen).isEmpty(), 10000);
        return screen;
    }

    /**
     * Returns the items of the first CategoryNewsFragment whose user-visible hint is set. The
     * pager sets that hint on its current page. Returns null when no such fragment is attached
     * yet, which is why the wait above checks for null first.
     */
    static List<IFlexItem> shownPage(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryNewsFragment && fragment.getUserVisibleHint()) {
                return AppDriver.listItems(fragment.getView());
            }
        }
        return null;
    }

    @Test
    public void eachPageShowsItsCategorysPostsAndASwipeMovesToTheNext() {
        FragmentActivity screen = openCategory(2);
        List<String> sport = Arrays.asList("Marathon draws record crowd", "Chinlone masters share their skills",
                "Swimmers win three golds", "Boxing night in the capital", "Yangon United win the derby",
                "National team names new coach", "Late goal settles the final", "Youth league kicks off");
        List<IFlexItem> items = shownPage(screen);
        int posts = 0;
        // Rows that are not Post are skipped, so only posts are counted and checked. The title
        // doubles as the assertion message, so a failure names the post that does not belong.
        for (IFlexItem item : items) {
            if (item instanceof Post) {
                posts++;
                assertTrue(item.getTitle(), sport.contains(item.getTitle()));
            }
        }
        assertEquals(8, posts);

        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        // The empty check comes before get(0) so the condition does not throw while the new page
        // is still loading. Until then it compares against null and keeps waiting.
        AppDriver.until(() -> "Yangon United win the derby".equals(shownPage(screen).isEmpty() ? null : shownPage(screen).get(0).getTitle()), 10000);
        assertEquals("Yangon United win the derby", shownPage(screen).get(0).getTitle());
    }

    @Test
    public void aCategoryWithoutPostsShowsTheEmptyItem() {
        FragmentActivity screen = openCategory(4);
        List<IFlexItem> items = shownPage(screen);
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof NoDataItem);
    }
}
