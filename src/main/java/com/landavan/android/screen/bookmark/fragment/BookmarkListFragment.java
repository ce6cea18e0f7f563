/*
 * Customises the library bookmark list fragment. It replaces the empty-state text with the
 * bookmark message and adds post data to each item's tracking event through
 * NewsHelper.addPostEvent.
 */
package com.landavan.android.screen.bookmark.fragment;

import com.falversaaba.burmese.R;
import com.landavan.android.insight.NewsHelper;

import vn.norvavan.app.support.news.auto.annotation.BookmarkFragment;
import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;

@BookmarkFragment(jsonKey = "mDetailPost")
public class BookmarkListFragment extends vn.norvavan.support.app.news.screen.bookmark.fragment.BookmarkFragment {
    @Override
    protected NoDataItem createEmptyItem() {
        // Keeps the base empty item and only swaps its description.
        NoDataItem emptyItem = super.createEmptyItem();
        emptyItem.setDesc(getString(R.string.msg_bookmark_empty));
        return emptyItem;
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return NewsHelper.addPostEvent(builder, item, position);
    }
}
