/*
 * Drives an abstract news list screen on top of ListContentFragment, covering loading, offline
 * fallback, paging and analytics. onLoad takes the parent's loaded data and, when caching is
 * enabled, saves a first page to the offline cache. If nothing came back and nothing is shown yet,
 * it loads cached posts instead and sets mUsingOfflineData, which stops load-more and makes
 * fillLayout show the offline snackbar. getNextPage turns the count of countable posts already in
 * the adapter into a page number. List views are tracked once per visible period through
 * mItemsTracked, which trackListItemShown sets and setUserVisibleHint(false) clears, and clicks
 * open the detail or category screens and send click events.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.list;

import android.view.View;

import java.util.List;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.helper.OfflineCacheHelper;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.main.NewsMainActivity;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.util.Util;

public abstract class NewsListFragment extends ListContentFragment {
    /**
     * Upper bound on how many posts the detail screen receives when a post is opened; read through
     * getMaxDetailPostItem so subclasses can change it.
     */
    static final int MAX_POST_DETAIL = 50;
    /**
     * Set by onLoad when the shown data came from the offline cache instead of a fresh load; it
     * blocks load-more and triggers the offline snackbar.
     */
    private boolean mUsingOfflineData;

    /**
     * Both builder hooks add nothing here; subclasses that track item fields override them, and
     * every tracking method below routes items through the first one.
     */
    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return builder;
    }

    @Override
    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int situation, double showedPercent) {
        return builder;
    }

    @Override
    protected boolean canLoadMore() {
        // Cached data is a fixed snapshot, so paging past it is disabled while it is shown.
        return !mUsingOfflineData && super.canLoadMore();
    }

    @Override
    protected boolean canSwipeToRefresh() {
        return true;
    }

    protected boolean canTrackListItemOnResolve() {
        return true;
    }

    @Override
    protected boolean canTrackOnPostClicked() {
        return true;
    }

    @Override
    protected void fillLayout(ContentData contentData) {
        // Runs before super.fillLayout; situation is the number of Post and PostGroup items the
        // adapter holds at this moment and becomes the starting index that trackListItemShown
        // increments per tracked item.
        if (!mItemsTracked && isPageSelected() && canTrackListItemOnResolve()) {
            int situation = mAdapter.getItemCount(Post.class, PostGroup.class);
            trackListItemShown(situation, contentData.getItems());
        }
        super.fillLayout(contentData);
        // The snackbar needs the hosting NewsMainActivity; under any other activity the offline
        // state shows nothing.
        if (mUsingOfflineData && getActivity() instanceof NewsMainActivity) {
            ((NewsMainActivity) getActivity()).showOfflineSnackBar();
        }
    }

    @Override
    protected String getClickItemEventLocation() {
        return null;
    }

    @Override
    protected String getClickItemEventName() {
        return TrackerParams.AI_EVENT_NAME_CLICK;
    }

    protected String getClickItemFromGroupEventLocation(PostGroup candidate) {
        return null;
    }

    @Override
    protected String getListItemEventLocation() {
        return null;
    }

    @Override
    protected String getListItemEventName() {
        // Load-more wins over refresh when both flags are set; with neither it is a plain show
        // event.
        return mLoadingMore ? TrackerParams.AI_EVENT_NAME_LOAD_MORE : mIsRefresh ? TrackerParams.AI_EVENT_NAME_REFRESH : TrackerParams.AI_EVENT_NAME_SHOW;
    }

    protected int getMaxDetailPostItem() {
        return MAX_POST_DETAIL;
    }

    @Override
    protected int getNewPostDecision(Post candidate) {
        return NEW_POST_SHOW_AT_JUMP_HEADER;
    }

    @Override
    protected int getNextPage() {
        final int next;
        int count = 0;
        // A refresh, or an adapter holding only the no-data placeholder, restarts from page 1.
        if (mIsRefresh || mAdapter.hasEmptyItemOnly()) {
            next = 1;
        } else {
            List<IFlexItem> items = mAdapter.getItems();
            if (Util.isListValid(items)) {
                // A group adds its own countable total and a plain post counts only when
                // canCount() allows, so other item kinds never shift the page number.
                for (IFlexItem item : items) {
                    if (item instanceof PostGroup) {
                        count += ((PostGroup) item).getCountableItem();
                    } else if (item instanceof Post) {
                        if (((Post) item).canCount()) {
                            count++;
                        }
                    }
                }
                // With an exact multiple the next page follows the last full one: 20 counted posts
                // at 10 per page gives 20 / 10 + 1 = 3.
                if (count % getPostPerPage() == 0) {
                    next = count / getPostPerPage() + 1;
                } else {
                    next = count / getPostPerPage() + 1 + 1;
                }
            } else {
                next = 1;
            }
        }
        return next;
    }

    protected String getScreenId() {
        return null;
    }

    protected boolean isHotNewsScreen() {
        return false;
    }

    @Override
    protected boolean keepCacheDataWhenFailToRefresh() {
        return true;
    }

    protected List<? extends IFlexItem> loadOfflineCache() {
        return OfflineCacheHelper.getInstance().loadCachedPosts(getActivity(), getScreenId());
    }

    @Override
    public void onChildClicked(final View v, final BaseViewHolder currentHolder, final View clickedChild, final BaseViewHolder clickedHolder) {
        super.onChildClicked(v, currentHolder, clickedChild, clickedHolder);
        // Only a post clicked inside a group gets the group-click event; other child clicks are
        // left to the parent's handling.
        if (canTrackOnPostClicked()
                && clickedHolder.getItemData() instanceof Post
                && currentHolder.getItemData() instanceof PostGroup) {
            trackOnPostClickedFromGroup((PostGroup) currentHolder.getItemData(), (Post) clickedHolder.getItemData(),
                    clickedHolder.getAdapterPosition());
        }
    }

    @Override
    public void onClicked(View v, BaseViewHolder holder) {
        IFlexItem itemData = holder.getItemData();
        if (itemData instanceof Post) {
            // The content area opens the detail screen with a post list built by DataUtil.getItems
            // from the adapter items, the clicked position and the getMaxDetailPostItem cap; the
            // category label opens the category screen instead.
            if (v.getId() == R.id.layout_content) {
                List<Post> dataPosts = DataUtil.getItems(mAdapter.getItems(), Post.class, holder.getAdapterPosition(),
                        getMaxDetailPostItem());
                startDetailActivity(dataPosts);
                if (canTrackOnPostClicked()) {
                    if (holder.getItemData() instanceof Post) {
                        trackOnPostClicked((Post) holder.getItemData(), holder.getAdapterPosition());
                    }
                }
            } else if (v.getId() == R.id.tv_category_name) {
                List categories = ((Post) itemData).extractCategories();
                // An empty or null category list starts nothing.
                if (Util.isListValid(categories)) {
                    startCategoryActivity(categories);
                }
            }
        }
    }

    @Override
    protected ContentData onLoad() {
        ContentData contentData = super.onLoad();
        // A load with data, or a screen without offline caching, uses the loaded result as is.
        if ((contentData != null && contentData.hasData()) || !supportOfflineCaching()) {
            mUsingOfflineData = false;
            if (contentData != null && contentData.hasData() && supportOfflineCaching()) {
                // getNextPage returns 1 only for a refresh or a placeholder-only adapter, so only
                // first-page results overwrite the cache.
                if (getNextPage() == 1) {
                    OfflineCacheHelper.getInstance().requestSyncCachePosts(getContext(), getScreenId(), contentData.getItems());
                }
            }
        } else {
            // On a failed or empty load with caching on, an empty result replaces it; the cache is
            // read only when no content is shown yet, so a failed load-more or refresh keeps the
            // current list and does not switch to offline mode.
            contentData = new ContentData();
            if (getContentData() == null || !getContentData().hasData()) {
                List<? extends IFlexItem> cacheData = loadOfflineCache();
                contentData.setData(cacheData);
                mUsingOfflineData = true;
            }
        }
        return contentData;
    }

    @Override
    protected ContentData onResolveData(ContentData candidate) {
        ContentData contentData = super.onResolveData(candidate);
        if (canTrackListItemOnResolve()) {
            trackLoadingMoreOrRefresh(contentData.getItems());
        }
        if (contentData != null && contentData.hasData()) {
            // Items are regrouped for the current view type only when the fragment supports
            // several.
            if (hasMultipleViewType()) {
                contentData.setData(resolveItemsBaseOnViewType(contentData.getItems()));
            }
        }
        return contentData;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Selecting a page whose list is already filled tracks it from index 0 if it has not been
        // tracked since it last became visible.
        if (!mItemsTracked && mAdapter != null && !mAdapter.hasEmptyItemOnly()) {
            trackListItemShown(0, mAdapter.getItems());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page re-arms tracking so that the next time it is shown a new list event is
        // sent.
        if (!isVisibleToUser) {
            mItemsTracked = false;
        }
    }

    protected boolean supportOfflineCaching() {
        return false;
    }

    @Deprecated
    protected void trackListItemOnResolve(int situation, ContentData contentData) {
        trackListItemShown(situation, contentData.getItems());
    }

    protected void trackListItemShown(int situation, List<? extends IFlexItem> candidates) {
        // The flag is set before sending, so repeated calls send one event until
        // setUserVisibleHint(false) clears it.
        if (getListItemEventName() != null && !mItemsTracked) {
            mItemsTracked = true;
            TrackHelper.EventBuilder builder = new TrackHelper.EventBuilder()
                    .setEventName(getListItemEventName())
                    .setLocation(getListItemEventLocation());
            // Item details go only with a plain show event; load-more and refresh send the name
            // and location alone.
            if (!mLoadingMore && !mIsRefresh) {
                if (Util.isListValid(candidates)) {
                    List<? extends IFlexItem> shownItems = candidates;
                    // At most one page of items is attached: with 15 candidates, 10 per page and
                    // situation 4, items 0 to 9 are added with situations 4 to 13.
                    if (candidates.size() > getPostPerPage()) {
                        shownItems = candidates.subList(0, getPostPerPage());
                    }
                    for (IFlexItem item : shownItems) {
                        buildFlexItemForAntsInsightItem(builder, item, situation++);
                    }
                }
            }
            trackAIEvent(builder);
        }
    }

    protected void trackLoadingMoreOrRefresh(List<? extends IFlexItem> resolvedItems) {
        // Outside load-more or refresh this sends nothing, because the plain show event comes from
        // trackListItemShown.
        if (mLoadingMore || mIsRefresh) {
            trackAIEvent(getListItemEventName(), getListItemEventLocation());
        }
    }

    protected void trackOnPostClicked(Post clickedPost, int clickedPosition) {
        TrackHelper.EventBuilder builder = new TrackHelper.EventBuilder()
                .setEventName(getClickItemEventName())
                .setLocation(getClickItemEventLocation());
        buildFlexItemForAntsInsightItem(builder, clickedPost, clickedPosition);
        trackAIEvent(builder);
    }

    /**
     * Same as trackOnPostClicked except that the location comes from the parent group, letting
     * subclasses tell group clicks apart.
     */
    protected void trackOnPostClickedFromGroup(PostGroup parent, Post clickedPost, int clickedPosition) {
        TrackHelper.EventBuilder builder = new TrackHelper.EventBuilder()
                .setEventName(getClickItemEventName())
                .setLocation(getClickItemFromGroupEventLocation(parent));
        buildFlexItemForAntsInsightItem(builder, clickedPost, clickedPosition);
        trackAIEvent(builder);
    }
}
