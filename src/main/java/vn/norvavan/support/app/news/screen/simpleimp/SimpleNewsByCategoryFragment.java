/*
 * Supplies the category news list on top of NewsByCategoryFragment. Items come from the configured
 * news API with TYPE_NEWS_CATEGORY. Grouped posts are cut to at most MAX_FEATURE_POST, and
 * list-item events are reported as "related" when the arguments mark the screen as opened from a
 * detail page.
 */
package vn.norvavan.support.app.news.screen.simpleimp;

import android.os.Bundle;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.api.Params;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.category.NewsByCategoryFragment;

public class SimpleNewsByCategoryFragment extends NewsByCategoryFragment {
    public static final int MAX_FEATURE_POST = 10;

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_CATEGORY;
    }

    @Override
    protected String getClickItemFromGroupEventLocation(PostGroup group) {
        return TrackerParams.AI_EVENT_LOCATION_CATEGORY;
    }

    @Override
    protected String getListItemEventLocation() {
        Bundle selfBundle = getArguments();
        // Missing arguments or an absent flag fall back to the category location.
        if (selfBundle == null || !selfBundle.getBoolean(Constant.INTENT_DATA_FROM_DETAIL, false)) {
            return TrackerParams.AI_EVENT_LOCATION_CATEGORY;
        } else {
            return TrackerParams.AI_EVENT_LOCATION_RELATED;
        }
    }

    @Override
    protected int getPostPerPage() {
        return Params.DEF_POST_PER_PAGE;
    }

    @Override
    public PostGroup groupPost(String groupId, List<? extends Post> tmpPosts, String groupName, int groupViewType, int postViewType) {
        if (tmpPosts.size() > MAX_FEATURE_POST) {
            // subList returns a view of the first ten posts, so a group built from 15 posts keeps
            // posts 0 to 9.
            tmpPosts = tmpPosts.subList(0, MAX_FEATURE_POST);
        }

        // The group is sized by getItemsPerPage, separate from the ten-post cap applied above.
        PostGroup group = new PostGroup(getItemsPerPage() );
        group.setId(groupId);
        group.setTitle(groupName);
        group.setPosts(tmpPosts);
        group.setViewType(groupViewType);
        group.setChildViewType(postViewType);

        return group;
    }

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        // Stays null when the context, config or API is missing.
        List items = null;
        if (getContext() != null) {
            AbstractConfig config = getConfig();
            if (config != null) {
                INewsAPI api = config.createNewsAPI();
                if (api != null) {
                    items = api.loadNews(getContext(), INewsAPI.TYPE_NEWS_CATEGORY, buildAPIBundle());
                }
            }
        }

        return items;
    }
}
