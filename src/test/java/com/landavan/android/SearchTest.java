/*
 * Opens the search screen from the main screen's search button and types a keyword to check the
 * results the test server returns. search() sets the query without submitting it and then settles
 * for 1500 ms, so results must follow from typing alone.
 */
package com.landavan.android;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.falversaaba.burmese.R;
import com.landavan.android.item.post.Post;
import com.landavan.android.screen.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching posts by a keyword from the main screen's search button.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    static FragmentActivity search(String keyword) {
        Activity main = AppDriver.startMain();
        main.findViewById(R.id.ib_search).performClick();
        FragmentActivity screen = AppDriver.start(shadowOf(main).getNextStartedActivity());
        // The search button must start SearchActivity, not some other screen.
        assertTrue(screen instanceof SearchActivity);
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(keyword, false);
        AppDriver.settle(1500);
        return screen;
    }

    @Test
    public void aKeywordListsOnlyThePostsThatHoldIt() {
        FragmentActivity screen = search("bridge");
        List<String> titles = new ArrayList<>();
        for (IFlexItem item : AppDriver.listItems(screen.findViewById(R.id.layout_container))) {
            // Only Post items are collected; other item types in the result container are ignored.
            if (item instanceof Post) titles.add(item.getTitle());
        }
        // Exactly one post matches the keyword.
        assertEquals(1, titles.size());
        assertEquals("New bridge links two cities", titles.get(0));
    }

    @Test
    public void aKeywordWithNoMatchSaysSo() {
        FragmentActivity screen = search("volcano");
        // The no-result status is the string resource formatted with the keyword itself.
        assertEquals(String.format(screen.getString(R.string.msg_search_no_result), "volcano"),
                ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
    }
}
