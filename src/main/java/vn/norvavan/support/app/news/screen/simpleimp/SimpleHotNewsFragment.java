/*
 * Supplies the home hot-news tab on top of NewsListFragment. onLoadItems serves a large enough
 * in-memory preload list when this is not a refresh, and otherwise asks the configured news API
 * for home news. After each batch of list items is shown, it also sends one tracking event for
 * each PostGroup, listing that group's posts under the group's own event name and location. The
 * empty placeholder carries a fixed empty-data message.
 */
package vn.norvavan.support.app.news.screen.simpleimp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.api.Params;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.helper.PostRamCacheHelper;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.NewsListFragment;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.util.Util;

public class SimpleHotNewsFragment extends NewsListFragment {
    @Override
    protected NoDataItem createEmptyItem() {
        NoDataItem emptyItem = super.createEmptyItem();

        emptyItem.setDesc(getString(R.string.msg_empty_data));

        return emptyItem;
    }

    @Override
    protected String getAPILink() {
        return null;
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_HOME_TAB_ARTICLE;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_HOME_TAB_ARTICLE;
    }

    @Override
    protected int getPostPerPage() {
        return Params.DEF_POST_PER_PAGE;
    }

    @Override
    protected String getScreenId() {
        return Constant.SCREEN_HOT_NEWS_ID;
    }

    @Override
    public boolean hasMultipleViewType() {
        return true;
    }

    @Override
    protected boolean isHotNewsScreen() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        List items = new ArrayList<>();

        List preloadList = PostRamCacheHelper.getInstance().getItems();

        // The cache is used only when this is not a refresh and it holds more than 20 items: 21
        // cached items are shown as they are, while 20 cause a call to the API.
        if (!mIsRefresh && Util.isListValid(preloadList) && preloadList.size() > 20) {
            items.addAll(preloadList);
        } else {
            if (getContext() == null) {
                // A missing context yields null, while a missing config or API returns the
                // still-empty list.
                items = null;
            } else {
                AbstractConfig config = getConfig();
                if (config != null) {
                    INewsAPI api = config.createNewsAPI();
                    if (api != null) {
                        items = api.loadNews(getContext(), INewsAPI.TYPE_NEWS_HOME, buildAPIBundle());
                    }
                }
            }
        }

        return items;
    }

    @Override
    public void onSelected() {
        // The navigation event is tracked before the base class handles selection.
        trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_HOME_TAB_ARTICLE);

        super.onSelected();
    }

    @Override
    protected boolean supportOfflineCaching() {
        return true;
    }

    @Override
    protected void trackListItemShown(int start, List<? extends IFlexItem> items) {
        super.trackListItemShown(start, items);
        // The base class has already tracked the list items themselves, so only the posts nested
        // inside groups are tracked here.
        List<PostGroup> groupList = DataUtil.getItems(items, PostGroup.class);

        if (Util.isListValid(groupList)) {
            for (PostGroup group : groupList) {
                trackShowFeaturePosts(group.getPosts(), group.getEventName(), group.getEventLocation());
            }
        }
    }

    protected void trackShowFeaturePosts(List<? extends IFlexItem> items, String eventName, String location) {
        if (Util.isListValid(items)) {
            TrackHelper.EventBuilder eventBuilder = new TrackHelper.EventBuilder()
                    .setEventName(eventName)
                    .setLocation(location);

            // The zero-based index gives each post's position within its group in the event.
            int index = 0;
            for (IFlexItem item : items) {
                buildFlexItemForAntsInsightItem(eventBuilder, item, index);
                index++;
            }

            // Sends one event for each group; an empty or invalid list sends nothing.
            trackAIEvent(eventBuilder);
        }
    }
}
