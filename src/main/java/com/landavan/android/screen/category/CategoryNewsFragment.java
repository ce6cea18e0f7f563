/*
 * Loads one category's posts page by page for the library list screen. getAPILink and
 * buildParamBundle both carry the next page and the per-page count. A tag category uses the search
 * API with its title as the tag, and any other category uses the news API with its id. groupPost
 * caps a group at MAX_FEATURE_POST posts, restoreItemsFromCache reapplies view types to cached
 * items, and items are rendered by CategoryNewsAdapter and tracked through NewsHelper.
 */
package com.landavan.android.screen.category;

import android.os.Bundle;

import com.falversaaba.burmese.R;
import com.landavan.android.adapter.CategoryNewsAdapter;
import com.landavan.android.insight.NewsHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.adapter.FlexAdapter;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.simpleimp.SimpleNewsByCategoryFragment;
import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.util.Util;

public class CategoryNewsFragment extends SimpleNewsByCategoryFragment {
    @Override
    public int getToleranceCount() {
        return getPostPerPage();
    }

    @Override
    protected FlexAdapter createAdapter() {
        return new CategoryNewsAdapter();
    }

    @Override
    protected Bundle buildParamBundle() {
        Bundle params = super.buildParamBundle();
        // The base class may return null; a fresh bundle is then used so the puts below still
        // succeed.
        if (params == null) {
            params = new Bundle();
        }
        params.putInt("page", getNextPage());
        params.putInt("per_page", getPostPerPage());
        params.putParcelable("c", mCategory);
        return params;
    }

    @Override
    protected String getAPILink() {
        // Without a category there is nothing to build a URL from, so null is returned.
        if (mCategory == null) {
            return null;
        }
        // LinkedHashMap keeps insertion order, so page and per_page reach UrlBuilder before tag or
        // catId.
        Map<String, String> args = new LinkedHashMap<>();
        args.put("page", String.valueOf(getNextPage()));
        args.put("per_page", String.valueOf(getPostPerPage()));
        int apiKey = R.string.api_news;
        if (mCategory.isTag()) {
            args.put("tag", mCategory.getTitle());
            apiKey = R.string.api_search;
        } else {
            args.put("catId", mCategory.getId());
        }
        return new UrlBuilder().build(getActivity(), R.string.api_base, apiKey, args);
    }

    @Override
    public PostGroup groupPost(String catRef, List<? extends Post> list, String catTitle, int headerType, int itemType) {
        // subList is a view of the incoming list, not a copy. Example: with MAX_FEATURE_POST at 5
        // and 8 posts, only the first 5 go into the group.
        List<? extends Post> newsList = list.size() > MAX_FEATURE_POST ? list.subList(0, MAX_FEATURE_POST) : list;
        PostGroup postGroup = new PostGroup(getItemsPerPage());
        postGroup.setId(catRef);
        postGroup.setTitle(catTitle);
        postGroup.setPosts(newsList);
        postGroup.setViewType(headerType);
        postGroup.setChildViewType(itemType);
        return postGroup;
    }

    @Override
    protected List<? extends IFlexItem> restoreItemsFromCache(List<? extends IFlexItem> cacheItems) {
        List<IFlexItem> flexItems;
        // When Util.isListValid accepts the cache, the config assigns view types to the cached
        // items before they are copied into a new list; otherwise the base class restores them.
        if (Util.isListValid(cacheItems)) {
            flexItems = new ArrayList<>();
            getConfig().applyViewTypeForPostListItem(cacheItems);
            flexItems.addAll(cacheItems);
        } else {
            flexItems = (List<IFlexItem>) super.restoreItemsFromCache(cacheItems);
        }
        return flexItems;
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return NewsHelper.addPostEvent(builder, item, position);
    }
}
