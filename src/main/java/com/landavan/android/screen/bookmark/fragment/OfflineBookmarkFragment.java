/*
 * Customises the library offline news list. The empty-state text becomes the offline message, and
 * both list and click tracking events are tagged with the offline location. Each item's event gets
 * its post data from NewsHelper.addPostEvent.
 */
package com.landavan.android.screen.bookmark.fragment;

import com.falversaaba.burmese.R;
import com.landavan.android.insight.NewsHelper;

import vn.norvavan.app.support.news.auto.annotation.OfflineFragment;
import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.screen.bookmark.fragment.OfflineNewsFragment;

@OfflineFragment(jsonKey = "mDetailPost")
public class OfflineBookmarkFragment extends OfflineNewsFragment {
    @Override
    protected NoDataItem createEmptyItem() {
        NoDataItem emptyItem = super.createEmptyItem();
        emptyItem.setDesc(getString(R.string.msg_offline_empty));
        return emptyItem;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_OFFLINE;
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_OFFLINE;
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return NewsHelper.addPostEvent(builder, item, position);
    }
}
