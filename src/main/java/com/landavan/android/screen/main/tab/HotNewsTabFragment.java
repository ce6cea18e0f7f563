/*
 * Home feed tab: loads paged news through an API link built from page and per_page, shown with
 * CategoryNewsAdapter and a vertical divider. When items are restored from the offline cache, hot
 * posts are gathered into one horizontal group at the top and the rest get view types from the
 * config. The request bundle carries a hot-news link only on refresh or for the first page. Group
 * display and group-item clicks are tracked by group id, and refresh scrolls to the first non-hot
 * entry.
 */
package com.landavan.android.screen.main.tab;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;

import com.falversaaba.burmese.R;
import com.landavan.android.adapter.CategoryNewsAdapter;
import com.landavan.android.insight.NewsHelper;
import com.landavan.android.item.post.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.adapter.FlexAdapter;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.screen.simpleimp.SimpleHotNewsFragment;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.util.Util;

public class HotNewsTabFragment extends SimpleHotNewsFragment {

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    protected NoDataItem createEmptyItem() {
        NoDataItem item = super.createEmptyItem();
        item.setDesc(getString(R.string.msg_empty));
        return item;
    }

    @Override
    protected FlexAdapter createAdapter() {
        return new CategoryNewsAdapter();
    }

    @Override
    protected String getAPILink() {
        // LinkedHashMap keeps insertion order, so the parameters are iterated as page then
        // per_page.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(getNextPage()));
        params.put("per_page", String.valueOf(getPostPerPage()));

        // The same page and per_page values are also placed in the bundle by buildParamBundle.
        return new UrlBuilder().build(getActivity(), R.string.api_base, R.string.api_news, params);
    }

    @Override
    protected boolean supportOfflineCaching() {
        return true;
    }

    @Override
    protected List<? extends IFlexItem> restoreItemsFromCache(List<? extends IFlexItem> items) {
        // When isListValid rejects the items, the base restore handles them unchanged.
        if (Util.isListValid(items)) {
            List<IFlexItem> normalItems = new ArrayList<>();
            List<Post> hotItems = new ArrayList<>();

            for (final IFlexItem item : items) {
                // Non-Post items and non-hot posts go to the normal list in their original
                // relative order.
                if (item instanceof Post && ((Post) item).isHot()) {
                    hotItems.add((Post) item);
                } else {
                    normalItems.add(item);
                }
            }

            List<IFlexItem> adapterItems = new ArrayList<>();
            if (Util.isListValid(hotItems)) {
                // Group id "10" must match the hot branch of getClickItemFromGroupEventLocation.
                // For example, cached [hotA, n1, hotB, n2] becomes [group(hotA, hotB), n1, n2].
                PostGroup hotGroup = groupPost(String.valueOf(10),
                        hotItems,
                        getString(R.string.hot),
                        ViewType.LIST_HORIZONTAL,
                        ViewType.LIST_HORIZONTAL_ITEM_SMALL);
                // These values are read back in trackListItemShown when the group is reported as
                // shown.
                hotGroup.setEventName(TrackerParams.AI_EVENT_NAME_SHOW);
                hotGroup.setEventLocation(TrackerParams.AI_EVENT_LOCATION_ARTICLE_HOT);
                adapterItems.add(hotGroup);
            }

            if (Util.isListValid(normalItems)) {
                // Config view types apply only to normal items; the hot group has its own
                // horizontal types.
                getConfig().applyViewTypeForPostListItem(normalItems);
                adapterItems.addAll(normalItems);
            }

            return adapterItems;
        }
        return super.restoreItemsFromCache(items);
    }

    protected String buildHotNewsLink() {
        Map<String, String> params = new HashMap<>();
        // Fixed at 5 posts, with one parameter, so map order does not matter.
        params.put("per_page", String.valueOf(5));
        return new UrlBuilder().build(getActivity(), R.string.api_base, R.string.api_hot_news, params);
    }

    /**
     * Event location for clicks on items of a group (feature posts, hot posts).
     */
    @Override
    protected String getClickItemFromGroupEventLocation(PostGroup group) {
        // Id "1" maps to the feature location, id "10" to the hot location, and any other group to
        // null.
        return String.valueOf(1).equals(group.getId()) ? TrackerParams.AI_EVENT_LOCATION_ARTICLE_FEATURE
                : String.valueOf(10).equals(group.getId()) ? TrackerParams.AI_EVENT_LOCATION_ARTICLE_HOT
                : null;
    }

    @Override
    protected Bundle buildParamBundle() {
        Bundle bundle = super.buildParamBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Later pages carry only paging values, so the hot-news link is sent just when starting
        // fresh.
        if (mIsRefresh || getNextPage() == 1) {
            bundle.putString("key_home_feature_link", buildHotNewsLink());
        }

        bundle.putInt("page", getNextPage());
        bundle.putInt("per_page", getPostPerPage());

        return bundle;
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder itemBuilder, IFlexItem flexItem, int itemPos) {
        return NewsHelper.addPostEvent(itemBuilder, flexItem, itemPos);
    }

    @Override
    protected void trackListItemShown(int start, List<? extends IFlexItem> items) {
        super.trackListItemShown(start, items);

        // Beyond the base tracking, each PostGroup among the shown items reports its posts with
        // the group's own event name and location.
        List<PostGroup> groups = DataUtil.getItems(items, PostGroup.class);
        if (Util.isListValid(groups)) {
            for (PostGroup group : groups) {
                trackShowFeaturePosts(group.getPosts(), group.getEventName(), group.getEventLocation());
            }
        }
    }

    @Override
    public int getPositionForRefreshContent() {
        // Refresh targets the first entry that is not purely hot content, or 0 when none is found.
        return findFirstNormalItemIndex();
    }

    /**
     * Walks the adapter items by index. It returns the position of the first top-level non-hot
     * Post, or of the first PostGroup holding a child that is this package's Post and not hot.
     * Other item types just advance the index. For example, [hot group, n1] returns 1, and a list
     * with only hot posts returns 0.
     */
    private int findFirstNormalItemIndex() {
        List<IFlexItem> items = mAdapter.getItems();
        int index = 0;
        if (Util.isListValid(items)) {
            for (IFlexItem item : items) {
                if (item instanceof Post) {
                    if (!((Post) item).isHot()) {
                        return index;
                    }
                } else if (item instanceof PostGroup) {
                    List<vn.norvavan.support.app.news.item.post.Post> childs = ((PostGroup) item).getPosts();
                    if (Util.isListValid(childs)) {
                        for (vn.norvavan.support.app.news.item.post.Post child : childs) {
                            if (child instanceof Post) {
                                if (!((Post) child).isHot()) {
                                    return index;
                                }
                            }
                        }
                    }
                }
                index++;
            }
        }
        return 0;
    }
}
