package vn.norvavan.support.app.news.config;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.manager.CategoryManager;
import vn.norvavan.support.app.news.offline.DownloadOfflineManager;
import vn.norvavan.support.app.news.screen.bookmark.fragment.BookmarkFragment;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.ListContentFragment;
import vn.norvavan.support.app.news.screen.search.fragment.SearchFragment;
import vn.norvavan.support.app.news.util.ActivityVerifier;

/**
 * Defaults for an app build; most hooks return null, so each one a screen relies on must be
 * overridden.
 */
public class AbstractConfig {

    /**
     * Cap on posts kept for offline reading, returned by getMaxDownloadOfflineNews unless that is
     * overridden.
     */
    public static final int MAX_OFFLINE_POST = 100;

    public Class getDetailActivityClass() {
        //TODO : inherit here
        return null;
    }

    public Class getBookmarkActivityClass() {
        //TODO : inherit here
        return null;
    }

    public Class getBookmarkFragmentClass() {

        //TODO : inherit here
        return null;
    }

    public BookmarkFragment newBookmarkFragment() {

        //TODO : inherit here
        return null;
    }

    public String getBookmarkFragmentJsonKey() {

        //TODO : inherit here
        return null;
    }

    public Class getOfflineFragmentClass() {

        //TODO : inherit here
        return null;
    }

    public BookmarkFragment newOfflineFragment() {

        //TODO : inherit here
        return null;
    }

    public Class getRecentNewsFragmentClass() {

        //TODO : inherit here
        return null;
    }

    public BookmarkFragment newRecentNewsFragment() {

        //TODO : inherit here
        return null;
    }

    public Class getDetailPostDataClass() {
        //TODO : inherit here
        return null;
    }

    public Class getCategoryActivityClass() {
        //TODO : inherit here
        return null;
    }

    public Class getSearchActivityClass() {
        //TODO : inherit here
        return null;
    }

    public SearchFragment newSearchFragment() {
        //TODO : inherit here
        return null;
    }

    public Class getNewsServiceClass() {
        //TODO : inherit here
        return null;
    }

    public Class getMainActivityClass() {
        //TODO : inherit here
        return null;
    }

    public Class getSplashActivityClass() {
        //TODO : inherit here
        return null;
    }

    public Class getPostGroupClass() {
        return PostGroup.class;
    }

    public Class getPostClass() {
        return Post.class;
    }

    /**
     * Kept for older callers; it ignores the fragment, so both overloads apply the same big/small
     * layout to Post items.
     */
    @Deprecated
    public void applyViewTypeForPostListItem(final List<? extends IFlexItem> items) {
        ViewType.applyBigSmallViewTypeFor(items, Post.class);
    }

    /**
     * Overrides can vary the layout per fragment; the default ignores it and applies the list rule
     * above, so a config that overrides only that rule gets it here too.
     */
    public void applyViewTypeForPostListItem(final ListContentFragment fragment, final List<? extends IFlexItem> items) {
        applyViewTypeForPostListItem(items);
    }

    public CategoryManager createCategoryManager() {
        //TODO : inherit here
        return null;
    }

    public INewsAPI createNewsAPI() {
        //TODO : inherit here
        return null;
    }

    public ActivityVerifier newActivityVerifier() {
        return new ActivityVerifier();
    }

    public int getMaxDownloadOfflineNews() {
        return MAX_OFFLINE_POST;
    }

    /**
     * Factory methods that return fresh instances each call, so subclasses can swap in their own
     * types.
     */
    public AdConfig createAdConfig() {
        return new AdConfig();
    }

    public DownloadOfflineManager createDownloadOfflineManager() {
        return new DownloadOfflineManager();
    }
}
