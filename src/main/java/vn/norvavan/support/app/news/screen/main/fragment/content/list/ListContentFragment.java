/*
 * Shows loaded content in a RecyclerView backed by a FlexAdapter, and adds swipe-to-refresh,
 * paging, ad insertion and video control on top of ContentFragment. initViews finds the views and
 * sets the layout manager, and setupViews then adds the scroll listener and builds the adapter, so
 * initViews must run first. A load runs onLoadItems through onLoad and then reaches onLoaded,
 * which clears the adapter on a successful refresh before the base class handles the data, and
 * fillLayout appends items to the adapter. The view type stored in Setting decides whether items
 * appear as a list, as grouped full-screen pages or as single full-screen pages, with ads mixed in
 * by AdManager. Video holders tracked by the adapter are paused, resumed or destroyed as
 * visibility and lifecycle change.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.list;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.ad.AdManager;
import vn.norvavan.support.app.news.ad.holder.ISmoothAds;
import vn.norvavan.support.app.news.ad.item.NativeItem;
import vn.norvavan.support.app.news.ad.item.Web250Item;
import vn.norvavan.support.app.news.ad.item.Web600Item;
import vn.norvavan.support.app.news.ad.strategies.AdStrategy;
import vn.norvavan.support.app.news.ad.strategies.Native100AndWeb250Ad;
import vn.norvavan.support.app.news.ad.strategies.Web600AdOnly;
import vn.norvavan.support.app.news.adapter.FlexAdapter;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecoration;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.IMultiMediaHolder;
import vn.norvavan.support.app.news.adapter.holder.VideoHolder;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.config.AdConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.helper.PostRamCacheHelper;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.app.news.util.ViewUtil;
import vn.norvavan.support.app.news.view.PagerRecyclerView;
import vn.norvavan.support.util.Util;

public abstract class ListContentFragment extends ContentFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseViewHolder.OnHolderChangedListener,
        BaseViewHolder.OnHolderClickedListener, BaseViewHolder.OnHolderTouchListener,
        VideoHolder.OnVideoPlaybackListener {
    private static final String TAG = ListContentFragment.class.getSimpleName();

    protected FlexAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Read from the fragment arguments in onCreate; fillLayout clears it after scrolling once, so
     * the scroll request runs a single time.
     */
    private boolean mResolveScroll;

    /**
     * Detaches the adapter from the recycler view; onDestroy calls it only when hasAds() is true.
     */
    private void destroy() {
        if (mRecyclerView != null && mAdapter != null) mRecyclerView.setAdapter(null);
    }

    /**
     * Pauses every tracked video holder except the given one, matched with equals, so only one
     * video keeps playing.
     */
    private void pauseOtherVideos(VideoHolder holder) {
        if (mAdapter != null) {
            final List<IMultiMediaHolder> videoHolders = mAdapter.getVideoHolders();
            if (Util.isListValid(videoHolders)) {
                for (IMultiMediaHolder videoHolder : videoHolders) {
                    if (!videoHolder.equals(holder)) videoHolder.pause();
                }
            }
        }
    }

    /**
     * Notifies only positions that currently have a view holder, so the rows that are laid out
     * redraw after the configuration change instead of the whole data set.
     */
    private void rebindAllItems() {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final BaseViewHolder holder = (BaseViewHolder) mRecyclerView
                    .findViewHolderForAdapterPosition(i);
            if (holder != null) mAdapter.notifyItemChanged(i);
        }

        // Make sure that the recycler view in content fragment is scrolled to the right item
        if (mRecyclerView instanceof PagerRecyclerView) {
            ((PagerRecyclerView) mRecyclerView).resolveScrollAndPreferFirstVisible();
        }
    }

    /**
     * Turns page snapping on or off when the recycler view is a PagerRecyclerView, and does
     * nothing for a plain RecyclerView.
     */
    private void setPagingRecyclerView(boolean enable) {
        if (mRecyclerView instanceof PagerRecyclerView) {
            ((PagerRecyclerView) mRecyclerView).setEnablePaging(enable);
        }
    }

    /**
     * Called from onResume and when scrolling settles, so ad holders update once the visible rows
     * are stable.
     */
    private void triggerAdLoading() {
        if (mRecyclerView == null || mAdapter == null) return;

        // Only the attached children (items on screen) are visited
        final int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = mRecyclerView.getChildAt(i);
            final RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(childView);
            if (vh instanceof ISmoothAds) {
                ((ISmoothAds) vh).update();
            }
        }
    }

    /**
     * Registers this fragment, which implements the video playback listener, for the native video
     * view type.
     */
    protected void addDefaultVideoListener() {
        if (mAdapter != null) mAdapter.registerCustomActionForViewType(ViewType.VIDEO_ITEM_NATIVE, this);
    }

    /**
     * Acts only when several view types are supported. In list mode a small top padding is added,
     * unless the adapter holds only the empty item. Every other mode uses zero padding.
     * mRecyclerView must already exist.
     */
    protected void adjustRecyclerViewBaseViewType(int viewType) {
        if (!hasMultipleViewType()) {
            return;
        }

        switch (viewType) {
            case Setting.VIEW_TYPE_LIST:
                if (mAdapter != null && !mAdapter.hasEmptyItemOnly()) {
                    final int margin =
                            getResources().getDimensionPixelOffset(R.dimen.margin_small);
                    mRecyclerView.setPadding(0, margin, 0, 0);
                } else {
                    mRecyclerView.setPadding(0, 0, 0, 0);
                }
                break;

            default:
                mRecyclerView.setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Besides the base checks, it needs no load already in flight, a last visible position above
     * 0, and at most getLoadMoreOffset() items after it. Example: with 40 items, last visible
     * position 36 and an offset of 5, 40 - 36 = 4 <= 5, so more is loaded.
     */
    @Override
    protected boolean canLoadMore() {
        if (!super.canLoadMore()) {
            return false;
        }

        final int[] range = ViewUtil.findFirstAndLastVisibleItemPositionRecyclerView(mRecyclerView);
        final int lastItem = range[1];
        return !mLoadingMore && lastItem > 0 &&
                (mAdapter.getItemCount() - lastItem) <= getLoadMoreOffset();
    }

    @Override
    public boolean canParallax() {
        return true;
    }

    /**
     * Off by default; initViews applies this value to the refresh layout.
     */
    @Override
    protected boolean canSwipeToRefresh() {
        return false;
    }

    @Deprecated
    public IFlexItem create250WebAdItem() {
        return new Web250Item();
    }

    @Deprecated
    public IFlexItem create600WebAdItem() {
        return new Web600Item();
    }

    /**
     * Returns null when there is no ad config.
     */
    public AdStrategy.AdCreator createAdCreatorForListViewAd() {
        AdConfig adConfig = getAdConfig();
        return adConfig != null ? adConfig.createAdCreatorForListViewAd() : null;
    }

    public AdStrategy.AdCreator createAdCreatorForPageViewAd() {
        AdConfig adConfig = getAdConfig();
        return adConfig != null ? adConfig.createAdCreatorForPageViewAd() : null;
    }

    /**
     * Falls back to Native100AndWeb250Ad when there is no ad config. Both paths get the minimum
     * item count and the ad step for the given view type.
     */
    public AdStrategy createAdStrategyForListViewAd(int listViewType) {
        AdConfig adConfig = getAdConfig();
        return adConfig != null ?
                adConfig.createAdStrategyForListViewAd(getMinItemForAds(listViewType),
                        getAdStep(listViewType)) :
                new Native100AndWeb250Ad(getMinItemForAds(listViewType), getAdStep(listViewType));
    }

    /**
     * Falls back to Web600AdOnly when there is no ad config, using the same per-view-type minimum
     * and step as the list version.
     */
    public AdStrategy createAdStrategyForPageViewAd(int listViewType) {
        AdConfig adConfig = getAdConfig();
        return adConfig != null ? adConfig
                .createAdStrategyForPageViewAd(getMinItemForAds(listViewType), getAdStep(listViewType)) :
                new Web600AdOnly(getMinItemForAds(listViewType), getAdStep(listViewType));
    }

    protected FlexAdapter createAdapter() {
        return new FlexAdapter();
    }

    /**
     * Item the adapter shows when it has no data, carrying the empty-data message.
     */
    protected NoDataItem createEmptyItem() {
        NoDataItem item = new NoDataItem();
        item.setDesc(getString(R.string.msg_empty_data));
        return item;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public IFlexItem createListViewAdItem(int adPosition) {
        NativeItem nativeItem = new NativeItem();
        nativeItem.setViewType(ViewType.ANTS_NATIVE_AD_BIG);
        return nativeItem;
    }

    public IFlexItem createNativeSmallAdItem() {
        NativeItem nativeItem = new NativeItem();
        nativeItem.setViewType(ViewType.ANTS_NATIVE_AD_SMALL);
        return nativeItem;
    }

    public IFlexItem createPageViewAdItem(int adPosition) {
        NativeItem nativeItem = new NativeItem();
        nativeItem.setViewType(ViewType.ANTS_NATIVE_AD_BIG_MATCH_PARENT);
        return nativeItem;
    }

    /**
     * Expects the layout to contain R.id.recycler_view. initViews uses the result without a null
     * check.
     */
    protected RecyclerView createRecyclerView() {
        return (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Releases every tracked video holder; onDetach calls it.
     */
    public void destroyVideo() {
        if (mAdapter != null) {
            final List<IMultiMediaHolder> videoHolders = mAdapter.getVideoHolders();
            if (Util.isListValid(videoHolders)) {
                for (IMultiMediaHolder holder : videoHolders) {
                    holder.destroy();
                }
            }
        }
    }

    /**
     * Appends items instead of replacing them, so a refresh depends on onLoaded clearing the
     * adapter first. Padding is recomputed because the adapter may no longer hold only the empty
     * item. A scroll request from the arguments runs once here.
     */
    @Override
    protected void fillLayout(ContentData data) {
        mAdapter.addItems(data.getItems());
        adjustRecyclerViewBaseViewType(Setting.getInstance().getViewType());
        hideLoadingView();
Log.e("aaa", "fillLayout: resolve scroll: " + mResolveScroll);
        if (mResolveScroll) {
            scrollContentToPosition(getPositionForRefreshContent());
            mResolveScroll = false;
        }
    }

    /**
     * Null when getConfig() is null. The ad creator and strategy methods above all go through
     * here.
     */
    public AdConfig getAdConfig() {
        AbstractConfig config = getConfig();
        return config != null ? config.createAdConfig() : null;
    }

    /**
     * In multi-post page mode the step is posts per page divided by items per page. For example,
     * 20 / 4 = 5, and integer division drops any remainder. Other modes use the strategy default.
     * getItemsPerPage() must not be 0.
     */
    public int getAdStep(int listViewType) {
        switch (listViewType) {
            case Setting.VIEW_TYPE_PAGE_MULTIPLE:
                return getPostPerPage() / getItemsPerPage();

            default:
                return AdStrategy.DEF_AD_STEP;
        }
    }

    /**
     * Counts every adapter item, including any ads mixed in.
     */
    @Override
    public int getCountableItem() {
        return mAdapter.getItemCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_content_list;
    }

    public int getMinItemForAds(int listViewType) {
        switch (listViewType) {
            case Setting.VIEW_TYPE_PAGE_MULTIPLE:
                return getPostPerPage() / getItemsPerPage();

            default:
                return AdStrategy.DEF_MIN_ITEM_FOR_AD;
        }
    }

    @Override
    protected int getNextPage() {
        return super.getNextPage();
    }

    /**
     * Works out the next page from how many items are loaded. When cls is given, only items of
     * that class are counted. Pages round up: 45 items at 20 per page make 3 pages, so page 4
     * comes next, while 40 items make 2 pages and page 3 comes next. A refresh, or an adapter
     * holding only the empty item, starts again at page 1.
     */
    @Override
    protected int getNextPage(Class cls) {
        int nextPage = 1;
        if (!mIsRefresh && !mAdapter.hasEmptyItemOnly()) {
            final int itemCount = cls == null ? mAdapter.getItemCount() : mAdapter.getItemCount(cls);
            final int pageCount = itemCount % getPostPerPage() == 0 ? itemCount / getPostPerPage() :
                    (itemCount / getPostPerPage()) + 1;
            nextPage = pageCount + 1;
        }
        return nextPage;
    }

    /**
     * Page size used both by the next-page arithmetic and by the page-mode ad step and minimum.
     */
    @Override
    protected int getPostPerPage() {
        return 20;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * View type given to each post in single-page mode by resolveItemsBaseOnViewType.
     */
    public int getViewTypeForSinglePageContent() {
        return ViewType.ITEM_FULL_SCREEN_1;
    }

    /**
     * @param title      The title of post group will be used to setup tab for Tab Recycler View
     * @param posts      List of posts in this group
     * @param headerType This will be applied to the header
     * @param itemType   THis will be applied to posts in this group
     */
    public PostGroup groupPost(String id, List<? extends Post> posts, String title, int headerType, int itemType) {
        final PostGroup group = new PostGroup(getItemsPerPage());
        group.setId(id);
        group.setTitle(title);
        group.setPosts(posts);
        group.setViewType(headerType);
        group.setChildViewType(itemType);
        return group;
    }

    /**
     * Splits posts, in order, into full-screen groups of getItemsPerPage() each, with the last
     * group holding the remainder. For example, 10 posts at 4 per page give groups of 4, 4 and 2.
     * Returns null when Util.isListValid rejects the list.
     */
    public List<PostGroup> groupPosts(List<? extends Post> posts) {
        if (!Util.isListValid(posts)) {
            return null;
        }

        List<PostGroup> groups = new ArrayList<>();
        List<Post> curChunk = new ArrayList<>();

        for (IFlexItem item : posts) {
            // A group is closed only when another post arrives and the chunk is already full, so
            // the loop never adds an empty group.
            if (curChunk.size() < getItemsPerPage()) {
                curChunk.add((Post) item);
            } else {
                PostGroup group = new PostGroup(getItemsPerPage());
                group.setViewType(ViewType.ITEM_GROUP_FULL_SCREEN);
                group.setPosts(curChunk);
                groups.add(group);

                curChunk = new ArrayList<>();
                curChunk.add((Post) item);
            }
        }

        // Adds the last chunk, which the loop never flushes.
        if (curChunk.size() > 0) {
            PostGroup group = new PostGroup(getItemsPerPage());
            group.setViewType(ViewType.ITEM_GROUP_FULL_SCREEN);
            group.setPosts(curChunk);
            groups.add(group);
        }

        return groups;
    }

    /**
     * Ads are on by default. A subclass returning false skips ad insertion, and onDestroy then
     * leaves the adapter attached.
     */
    public boolean hasAds() {
        return true;
    }

    /**
     * The refresh layout is optional and null-checked. The recycler view is not, so it must exist
     * before the decorator and layout manager are applied.
     */
    @Override
    protected void initViews() {
        super.initViews();
        mLoadingView = findViewById(R.id.layout_loading);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mRefreshLayout.setOnRefreshListener(this);
            setEnableSwipeToRefresh(canSwipeToRefresh());
        }

        mRecyclerView = createRecyclerView();
        setupItemDecorator();
        mRecyclerView.setLayoutManager(createLayoutManager());
    }

    /**
     * Counts as at the top while scrolled less than half the list's height, for example under 500
     * px in a 1000 px tall list. Returns false when there is no recycler view.
     */
    @Override
    protected boolean isContentAtTop() {
        return mRecyclerView != null && mRecyclerView.computeVerticalScrollOffset() <
                (mRecyclerView.getHeight() / 2);
    }

    @Override
    protected void jumpToHeader() {
        // Jumps to the first item without animation, then reloads through onRefresh.
        if (mRecyclerView != null) mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    /**
     * Offers the back press to every video holder. The |= lets each holder see it even after one
     * has handled it, and the result is true if any holder did.
     */
    public boolean onBackPressVideo() {
        boolean exit = false;
        if (mAdapter != null) {
            final List<IMultiMediaHolder> videoHolders = mAdapter.getVideoHolders();
            if (Util.isListValid(videoHolders)) {
                for (IMultiMediaHolder holder : videoHolders) {
                    exit |= holder.onBackPress();
                }
            }
        }
        return exit;
    }

    @Override
    public boolean onBackPressed() {
        // Videos get the back press first, and the base class sees it only when no video consumed
        // it.
        return onBackPressVideo() || super.onBackPressed();
    }

    @Override
    public void onChildClicked(View parent, BaseViewHolder parentHolder, View childView, BaseViewHolder childHolder) {
        // Do nothing
    }

    @Override
    public void onClicked(View view, BaseViewHolder holder) {
        // Do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebinds the on-screen items after turning to portrait, only when several view types are
        // supported.
        if(hasMultipleViewType() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rebindAllItems();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the one-shot scroll request that fillLayout consumes.
        final Bundle args = getArguments();
        if(args != null) {
            mResolveScroll = args.getBoolean(Constant.INTENT_DATA_RESOLVE_SCROLL, false);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter before the base class runs its own teardown.
        if (hasAds()) {
            destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Video holders are released before the base detach runs.
        destroyVideo();
        super.onDetach();
    }

    /**
     * Resets the load-more flag and then refreshes. refreshContent sets mIsRefresh, so getNextPage
     * answers 1 for the reload.
     */
    @Override
    public void onInternetRecovered() {
        super.onInternetRecovered();
        resetContentLoadMoreFlag();
        onRefresh();
    }

    @Override
    protected ContentData onLoad() {
        // Wraps whatever onLoadItems returns without converting it; conversion for the view type
        // happens elsewhere.
        ContentData data = new ContentData();
        data.setItems(onLoadItems());
        return data;
    }

    /**
     * Supplies the raw items for one load, called through onLoad.
     */
    protected abstract List<? extends IFlexItem> onLoadItems();

    /**
     * On a refresh, old items are dropped only when the new data has content, so an empty or
     * failed refresh keeps what is on screen. mIsRefresh is cleared only after the base class has
     * handled the data, so anything it runs still sees the refresh. The spinner is stopped in
     * every case.
     */
    @Override
    protected void onLoaded(ContentData data) {
        if (mIsRefresh) {
            if (data != null && data.hasData()) {
                mAdapter.clear();
            }
        }

        super.onLoaded(data);

        if (mIsRefresh) {
            mIsRefresh = false;
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.invalidate();
        }
    }

    @Override
    public void onPause() {
        // Videos are paused before the base class pauses.
        pauseVideo();
        super.onPause();
    }

    /**
     * Starting one video pauses the others, so at most one plays at a time.
     */
    @Override
    public void onPlaybackChanged(VideoHolder holder, boolean playing) {
        if (playing) {
            pauseOtherVideos(holder);
        }
    }

    @Override
    protected void onPreLoad() {
        // Shows the loading view only for a normal load into an adapter that is missing or holds
        // only the empty item. For refreshes, refreshContent decides whether to show it.
        if (!mIsRefresh && (mAdapter == null || mAdapter.hasEmptyItemOnly())) showLoadingView();
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh() called");
        refreshContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad holders on screen update each time the fragment resumes.
        triggerAdLoading();
    }

    /**
     * Called by the scroll listener on every state change. When scrolling stops and ads are on,
     * the on-screen ad holders update.
     */
    @CallSuper
    protected void onScrollChanged(int newState) {
        if (hasAds() && newState == RecyclerView.SCROLL_STATE_IDLE) {
            triggerAdLoading();
        }
    }

    /**
     * Hook called on every scroll event with the vertical delta; it does nothing here.
     */
    protected void onScrolling(int dy) {
        // Do nothing
    }

    @Override
    public void onStop() {
        super.onStop();
        // The result is ignored, since nothing is left to hand the back press to.
        onBackPressVideo();  // Exit fullscreen mode when leave the screen
    }

    @Override
    public void onTouch(MotionEvent event, BaseViewHolder holder) {
        // Do nothing
    }

    /**
     * Entering full screen pauses every other video.
     */
    @Override
    public void onVideoFullScreenModeChanged(VideoHolder holder, boolean fullScreen) {
        if (fullScreen) {
            pauseOtherVideos(holder);
        }
    }

    @Override
    public void onViewBound(BaseViewHolder holder) {
        // Do nothing
    }

    @Override
    public void onViewHolderRecycled(BaseViewHolder holder) {
        // Do nothing
    }

    /**
     * Rebuilds the adapter's items for the new view type and jumps to the first position, because
     * positions differ between list and page layouts. Padding is computed before the new items are
     * set, so it reflects the adapter's previous contents. Null or empty items leave the adapter
     * as it is.
     */
    @Override
    public void onViewTypeChanged(int viewType, List<? extends IFlexItem> items) {
        super.onViewTypeChanged(viewType, items);

        adjustRecyclerViewBaseViewType(viewType);
        if (Util.isListValid(items)) {
            mAdapter.setItems(resolveItemsBaseOnViewType(viewType, items));
            mRecyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Pauses every tracked video holder; onPause and a hidden visibility hint both call it.
     */
    public void pauseVideo() {
        if (mAdapter != null) {
            final List<IMultiMediaHolder> videoHolders = mAdapter.getVideoHolders();
            if (Util.isListValid(videoHolders)) {
                for (IMultiMediaHolder holder : videoHolders) {
                    holder.pause();
                }
            }
        }
    }

    /**
     * Items the adapter starts with before any load; null by default.
     */
    protected List<? extends IFlexItem> preFillItems() {
        return null;
    }

    /**
     * Marks the load as a refresh before requesting it, so getNextPage answers 1 and onLoaded
     * replaces items instead of appending. The loading view appears only when nothing real is on
     * screen; otherwise old items stay until new data arrives. The jump-to-header mode is reset,
     * and the post RAM cache is cleared after the request is issued.
     */
    @Override
    protected void refreshContent() {
        mIsRefresh = true;
        hideJumpToFirstUI();
        if (getJumpToHeaderMode() != JUMP_HEADER_DEFAULT) {
            resetJumpToHeaderMode();
        }

        if (mAdapter == null || mAdapter.hasEmptyItemOnly()) {
            showLoadingView();
        }

        requestLoadingData(false);
        PostRamCacheHelper.getInstance().clear();
    }

    /**
     * With shouldClear set, the adapter is emptied before the base class starts the load.
     * refreshContent passes false so items stay visible during a refresh.
     */
    @Override
    protected void requestLoadingData(boolean shouldClear) {
        if (shouldClear && mAdapter != null) {
            mAdapter.clear();
        }

        super.requestLoadingData(shouldClear);
    }

    /**
     * Converts raw items into what the adapter shows for a view type. Multi-post page mode keeps
     * only posts, groups them per page and enables paging. Single-page mode gives each post the
     * full-screen view type and enables paging. Any other mode uses items from
     * restoreItemsFromCache, lets the config set the list view types and disables paging. Ads are
     * mixed in through AdManager when hasAds() is true. Returns null for no items, and an empty
     * list when a page mode finds no posts.
     */
    protected List<? extends IFlexItem> resolveItemsBaseOnViewType(int viewType, List<? extends IFlexItem> items) {
        if (!Util.isListValid(items)) {
            return null;
        }

        List itemList = new ArrayList<>();
        switch (viewType) {
            case Setting.VIEW_TYPE_PAGE_MULTIPLE:
                // Items that are not posts are dropped in page mode.
                List<Post> posts = DataUtil.getItems(items, Post.class);
                if (Util.isListValid(posts)) {
                    final List<PostGroup> postGroups = groupPosts(posts);
                    itemList.addAll(hasAds() ?
                            AdManager.getInstance()
                                    .applyAdsFor(postGroups,
                                            createAdStrategyForPageViewAd(viewType),
                                            createAdCreatorForPageViewAd())
                            :
                            postGroups);
                    setPagingRecyclerView(true);
                }
                break;

            case Setting.VIEW_TYPE_PAGE_SINGLE:
                posts = DataUtil.getItems(items, Post.class);
                if (Util.isListValid(posts)) {
                    ViewType.applyViewTypeFor(posts, getViewTypeForSinglePageContent());
                    itemList.addAll(hasAds() ?
                            AdManager.getInstance()
                                    .applyAdsFor(posts,
                                            createAdStrategyForPageViewAd(viewType),
                                            createAdCreatorForPageViewAd())
                            :
                            posts);
                    setPagingRecyclerView(true);
                }
                break;

            default:
                // In list mode getConfig() is used without a null check, so a config must exist.
                List<? extends IFlexItem> restoredItems = restoreItemsFromCache(items);
                if (Util.isListValid(restoredItems)) {
                    getConfig().applyViewTypeForPostListItem(this, restoredItems);

                    itemList.addAll(hasAds() ?
                            AdManager.getInstance()
                                    .applyAdsFor(restoredItems,
                                            createAdStrategyForListViewAd(viewType),
                                            createAdCreatorForListViewAd())
                            :
                            restoredItems);
                }
                // Paging is turned off in list mode even when nothing was restored.
                setPagingRecyclerView(false);
                break;
        }

        return itemList;
    }

    /**
     * Uses the view type currently stored in Setting.
     */
    protected List<? extends IFlexItem> resolveItemsBaseOnViewType(List<? extends IFlexItem> items) {
        return resolveItemsBaseOnViewType(Setting.getInstance().getViewType(), items);
    }

    /**
     * Use this method if data restoring from RAM/Disk is necessary
     */
    protected List<? extends IFlexItem> restoreItemsFromCache(List<? extends IFlexItem> items) {
        // Returns the same list unless a subclass restores items.
        return items;
    }

    /**
     * Resumes every tracked video holder; called when the fragment becomes visible to the user.
     */
    public void resumeVideo() {
        if (mAdapter != null) {
            final List<IMultiMediaHolder> videoHolders = mAdapter.getVideoHolders();
            if (Util.isListValid(videoHolders)) {
                for (IMultiMediaHolder holder : videoHolders) {
                    holder.resume();
                }
            }
        }
    }

    @Override
    public void scrollContentToPosition(int position) {
        // Does nothing until the recycler view and its layout manager exist.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().scrollToPosition(position);
        }
    }

    @Override
    public void setEnableSwipeToRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the fragment visible to the user keeps its videos running, and a hidden one pauses
        // them.
        if (isVisibleToUser) {
            resumeVideo();
        } else {
            pauseVideo();
        }
    }

    /**
     * Builds the adapter from preFillItems(), then sets padding and registers the video listener.
     * Padding comes after the adapter exists because it checks whether only the empty item is
     * present.
     */
    protected void setupAdapter() {
        setupAdapter(preFillItems());

        adjustRecyclerViewBaseViewType(Setting.getInstance().getViewType());
        addDefaultVideoListener();
    }

    /**
     * Replaces any previous adapter. Listeners and the empty item are set before the items and
     * before the adapter is attached.
     */
    protected void setupAdapter(List<? extends IFlexItem> cacheItems) {
        // Create new adapter
        mAdapter = createAdapter();
        mAdapter.setOnHolderClickedListener(this);
        mAdapter.setOnHolderTouchListener(this);
        mAdapter.setOnHolderChangedListener(this);

        mAdapter.setEmptyItem(createEmptyItem());
        mAdapter.setItems(cacheItems);

        // Apply new adapter to recycler view
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Called from initViews before the layout manager is set.
     */
    protected void setupItemDecorator() {
        mRecyclerView.addItemDecoration(new FlexItemDecoration());
    }

    /**
     * Depends on mRecyclerView from initViews. The adapter is created after the scroll listener is
     * added.
     */
    @Override
    protected void setupViews() {
        super.setupViews();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Checked on every scroll event. canLoadMore refuses while a load is already
                // running, so repeated events start only one load.
                if (canLoadMore()) {
                    onLoadMore();
                }

                // The jump-to-first control shows only while scrolling up more than three list
                // heights from the top, for example past 3000 px in a 1000 px tall list. Any other
                // scroll hides it.
                if ((dy < 0) && (recyclerView.computeVerticalScrollOffset() > recyclerView.getHeight() * 3)) {
                    showJumpToFirstUI();
                } else {
                    hideJumpToFirstUI();
                }

                onScrolling(dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrollChanged(newState);
            }
        });

        setupAdapter();
    }

    @Override
    protected void showEmpty() {
        // The adapter is cleared before makeListFine runs, and padding is then recomputed for the
        // new contents.
        mAdapter.clear();
        mAdapter.makeListFine();

        adjustRecyclerViewBaseViewType(Setting.getInstance().getViewType());
    }
}
