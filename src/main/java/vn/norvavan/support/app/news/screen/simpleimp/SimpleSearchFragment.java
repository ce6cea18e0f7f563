/*
 * Search list that loads results from the configured news API with TYPE_NEWS_SEARCH and reports
 * clicks and list items under the search-result location. It allows more pages to load only while
 * a keyword is set.
 */
package vn.norvavan.support.app.news.screen.simpleimp;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.screen.search.fragment.SearchFragment;

public class SimpleSearchFragment extends SearchFragment {
    @Override
    protected boolean canLoadMore() {
        // The base rule must pass as well, so an empty keyword never loads more pages even if the
        // base class would allow it.
        return super.canLoadMore() && mKeyword != null && mKeyword.length() >= 1; // Only allow loadmore when has a keyword
    }

    @Override
    protected String getClickItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_SEARCH_RESULT;
    }

    @Override
    protected String getListItemEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_SEARCH_RESULT;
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
                    items = api.loadNews(getContext(), INewsAPI.TYPE_NEWS_SEARCH, buildAPIBundle());
                }
            }
        }

        return items;
    }
}
