/*
 * Customises the library recently read list. Its empty-state item shows the recently read message,
 * and each item's tracking event gets post fields added by NewsHelper.addPostEvent, as in the
 * other bookmark tabs.
 */
package com.landavan.android.screen.bookmark.fragment;

import com.falversaaba.burmese.R;
import com.landavan.android.insight.NewsHelper;

import vn.norvavan.app.support.news.auto.annotation.RecentNewsFragment;
import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;

@RecentNewsFragment(jsonKey = "mDetailPost")
public class RecentBookmarkFragment extends vn.norvavan.support.app.news.screen.bookmark.fragment.RecentNewsFragment {
    @Override
    protected NoDataItem createEmptyItem() {
        NoDataItem emptyItem = super.createEmptyItem();
        emptyItem.setDesc(getString(R.string.msg_recently_read_empty));
        return emptyItem;
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return NewsHelper.addPostEvent(builder, item, position);
    }
}
