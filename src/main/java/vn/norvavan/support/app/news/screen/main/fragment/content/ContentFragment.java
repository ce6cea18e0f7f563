/*
 * Base fragment for a screen of news content that loads its data off the main thread and merges it
 * into one accumulated ContentData. Each load runs onPreLoad, then onLoad and onResolveData on a
 * worker thread, then merges the result on the main thread before handing it to onLoaded, which
 * either fills the layout or shows the empty state. The same merge step decides whether further
 * pages may be requested, which canLoadMore and onLoadMore rely on. New-post notifications are
 * routed through a decision code chosen by subclasses, and a "jump to header" text view slides in
 * and out to offer a jump to the top or to the new posts. Parallax header requests are passed up
 * to the parent fragment when it is a MainFragment.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content;

import android.animation.Animator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.main.fragment.MainFragment;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.util.Util;

/**
 * Subclasses supply the layout, the API link, the page size and the countable item total; most
 * other hooks default to doing nothing, returning null or returning false.
 */
public abstract class ContentFragment extends BaseFragment {

    /**
     * Minimum number of countable items before a short page is allowed to end paging; see the
     * load-more check in onPostExecute.
     */
    static final int DEF_TOLERANCE_ITEM_COUNT = 50;
    private static final int DEF_POST_PER_PAGE = 5;

    /**
     * Codes returned by getNewPostDecision: the plain variants act only while this page is
     * selected, and the _ALWAYS variants act regardless.
     */
    public static final int NEW_POST_NONE = 0;
    public static final int NEW_POST_REFRESH = 10;
    public static final int NEW_POST_SHOW_AT_JUMP_HEADER = 100;
    public static final int NEW_POST_REFRESH_ALWAYS = 20;
    public static final int NEW_POST_SHOW_AT_JUMP_HEADER_ALWAYS = 110;

    /**
     * Modes deciding what a click on the jump-to-header view does.
     */
    public static final int JUMP_HEADER_DEFAULT = 0;
    public static final int JUMP_HEADER_NEW_POST = 10;

    protected View mLoadingView;
    private int mJumpToHeaderMode;
    protected boolean mLoadingMore;
    protected boolean mIsRefresh;
    private TextView mTvJumpToHeader;
    /**
     * True while a show or hide slide is running, so a second animation cannot start on top of it.
     */
    private boolean mJumpToHeaderAnim;
    /**
     * Accumulated data for the screen: it is replaced on refresh, appended to otherwise, and it
     * stays null until the first load finishes.
     */
    private ContentData mContentData;
    /**
     * The single in-flight load task; it is null when no load is running.
     */
    private AsyncTask<Void, Void, ContentData> mLoader;
    protected boolean mItemsTracked;

    {
        mJumpToHeaderMode = JUMP_HEADER_DEFAULT;
    }

    /**
     * Any running load is cancelled with interruption before a new one starts, so only the latest
     * task exists.
     */
    private void startLoadingData() {
        if (mLoader != null) {
            mLoader.cancel(true);
        }

        mLoader = new AsyncTask<Void, Void, ContentData>() {
            @Override
            protected ContentData doInBackground(Void... params) {
                // Both hooks run on the worker thread, so they must not touch views; onResolveData
                // may post-process or replace what onLoad returned.
                ContentData contentData = onLoad();
                return onResolveData(contentData);
            }

            @Override
            protected void onPreExecute() {
                onPreLoad();
            }

            @Override
            protected void onPostExecute(ContentData contentData) {
                // A fragment that is no longer added has no usable views or resources, so the
                // result is dropped.
                if (!isAdded()) {
                    return;
                }

                // Created lazily so the first successful load has a container to merge into.
                if (mContentData == null) {
                    mContentData = new ContentData();
                }

                if (contentData != null) {
                    if (mIsRefresh) {
                        // An empty refresh result leaves the old items in place when
                        // keepCacheDataWhenFailToRefresh is true; otherwise it clears them.
                        if (contentData.hasData() || !keepCacheDataWhenFailToRefresh()) {
                            mContentData.setData(contentData.getItems());
                        }
                    } else {
                        mContentData.addData(contentData.getItems());
                    }

                    // A short page ends paging only once the list is past the tolerance. With 10
                    // posts per page, a page of 4 and 60 countable items gives 4 < 10 and 60 > 50,
                    // so paging stops; with only 30 items it stays enabled.
                    if (contentData.getCount() < getPostPerPage() && getCountableItem() > getToleranceCount()) {
                        mContentData.setCanLoadMore(false);
                    } else {
                        mContentData.setCanLoadMore(true);
                    }
                } else {
                    // A null result, such as a failed load, disables further load-more requests.
                    mContentData.setCanLoadMore(false);
                }

                onLoaded(contentData);
                // A new load started from onLoaded keeps its task and its load-more flag; only this
                // finished task's state is cleared.
                if (mLoader == this) {
                    mLoader = null;
                    mLoadingMore = false;
                }
            }
        };
        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        mLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public int getToleranceCount() {
        return DEF_TOLERANCE_ITEM_COUNT;
    }

    @Override
    public boolean hasMultipleViewType() {
        return false;
    }

    public int getPositionForRefreshContent() {
        return 0;
    }

    /**
     * return true if you want to handle the behaviour when swipe-to-refresh event occurred
     */
    protected boolean canSwipeToRefresh() {
        return false;
    }

    public void setEnableSwipeToRefresh(boolean enable) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root view must exist before initViews, because findViewById looks up the
        // jump-to-header view in it.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initVariables();
        initViews();
        setupViews();

        return mRootView;
    }

    protected void initVariables() {
    }

    protected abstract int getLayoutId();

    @CallSuper
    protected void initViews() {
        mTvJumpToHeader = (TextView) findViewById(R.id.view_jump_to_header);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load starts once the host activity is created, after the views are built in
        // onCreateView.
        triggerLoadingData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so no result
        // reaches this destroyed fragment.
        if (mLoader != null) {
            mLoader.cancel(true);
        }
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @WorkerThread
    protected ContentData onLoad() {
        return null;
    }

    @WorkerThread
    protected ContentData onResolveData(ContentData contentData) {
        return contentData;
    }

    protected void onPreLoad() {
        // Load-more requests skip the full loading view, which appears only for first loads and
        // refreshes.
        if (!mLoadingMore && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void onLoaded(ContentData contentData) {
        hideLoadingView();

        boolean hasData = contentData != null && contentData.hasData();

        // mLoadingMore is still set during this call, so a load-more always reaches fillLayout,
        // even with null or empty data; fillLayout overrides must therefore accept null.
        if (mLoadingMore || hasData) {
            fillLayout(contentData);
        } else {
            // With no data, the empty state is shown only when cached data is not being kept.
            if (!keepCacheDataWhenFailToRefresh()) {
                showEmpty();
            }
        }
    }

    protected boolean isContentAtTop() {
        return false;
    }

    protected void fillLayout(ContentData contentData) {

    }

    public void requestRefresh() {
        requestRefresh(0);
    }

    public void requestRefresh(int position) {
        // The list scrolls before the reload starts, so a refresh begins at the requested
        // position, which is the top by default.
        scrollContentToPosition(position);
        refreshContent();
    }

    public void scrollContentToTop() {
        scrollContentToPosition(0);
    }

    public void scrollContentToPosition(int position) {
        // override in inherit classes
    }

    protected void refreshContent() {
        // override in inherit classes
    }

    public ContentData getContentData() {
        return mContentData;
    }

    public void setContentData(ContentData contentData) {
        mContentData = contentData;
    }

    public abstract int getCountableItem();

    protected boolean canLoadMore() {
        // Returns false until the first load has finished and created the content data.
        return mContentData != null && mContentData.canLoadMore();
    }

    protected void requestLoadingData(boolean loadMore) {
        startLoadingData();
    }

    public int getItemsPerPage() {
        return DEF_POST_PER_PAGE;
    }

    protected int getNextPage() {
        return getNextPage(null);
    }

    protected int getNextPage(Class adapterItemClass) {
        return -1;
    }

    protected int getLoadMoreOffset() {
        // The threshold for starting a load-more depends on the view type. For example, 5 items
        // per page in multi-page mode gives (int) 3.75 = 3, while 10 posts per page in other modes
        // gives 10 / 2 = 5.
        return Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE
                ? (int) (getItemsPerPage() * 0.75f)
                : getPostPerPage() / 2;
    }

    protected abstract int getPostPerPage();

    protected void resetContentLoadMoreFlag() {
        if (mContentData != null) {
            mContentData.setCanLoadMore(true);
        }
    }

    protected void triggerLoadingData() {
        requestLoadingData(false);
    }

    protected void onLoadMore() {
        // The flag is set before the task starts, so onPreLoad skips the loading view;
        // onPostExecute clears it when this task finishes.
        mLoadingMore = true;
        startLoadingData();
    }

    protected String getClickItemEventLocation() {
        return null;
    }

    protected String getClickItemEventName() {
        return null;
    }

    protected String getListItemEventLocation() {
        return null;
    }

    protected String getListItemEventName() {
        return null;
    }

    public Parcelable getDrawerLinkedObject() {
        return null;
    }

    protected void showEmpty() {
        // override in inherit classes
    }

    protected abstract String getAPILink();

    @Override
    public void onNewPost(Post post) {
        super.onNewPost(post);

        // Unknown codes fall through to onCustomHandleNewPost, so subclasses can define their own
        // decisions.
        switch (getNewPostDecision(post)) {
        case NEW_POST_NONE: {
            break;
        }
        case NEW_POST_SHOW_AT_JUMP_HEADER: {
            if (isPageSelected()) {
                // isPageSelected() is true inside this branch, so the header is also shown.
                setJumpToHeaderMode(JUMP_HEADER_NEW_POST, getString(R.string.new_stories), isPageSelected());
            }
            break;
        }
        case NEW_POST_REFRESH: {
            if (isPageSelected()) {
                onRefreshWhenNewPostFound(post);
            }

            break;
        }
        case NEW_POST_SHOW_AT_JUMP_HEADER_ALWAYS: {
            // The mode and text are always updated, but the header slides in only when the page is
            // selected.
            setJumpToHeaderMode(JUMP_HEADER_NEW_POST, getString(R.string.new_stories), isPageSelected());
            break;
        }
        case NEW_POST_REFRESH_ALWAYS: {
            onRefreshWhenNewPostFound(post);
            break;
        }
        default: {
            onCustomHandleNewPost(post);
            break;
        }
        }
    }

    public void onCustomHandleNewPost(Post post) {

    }

    protected void onRefreshWhenNewPostFound(Post post) {
        requestRefresh(getPositionForRefreshContent());
    }

    protected int getNewPostDecision(Post post) {
        return NEW_POST_NONE;
    }

    public void setJumpToHeaderMode(int mode, CharSequence text) {
        setJumpToHeaderMode(mode, text, false);
    }

    /**
     * If the view was not found in the layout, the call is ignored and the mode stays unchanged.
     */
    public void setJumpToHeaderMode(int mode, CharSequence text, boolean show) {
        if (mTvJumpToHeader != null) {
            mJumpToHeaderMode = mode;
            mTvJumpToHeader.setText(text);

            if (show) {
                showJumpToFirstUI();
            }
        }
    }

    public void resetJumpToHeaderMode() {
        setJumpToHeaderMode(JUMP_HEADER_DEFAULT, getString(R.string.jump_to_header), false);
    }

    @CallSuper
    protected void setupViews() {
        if (mTvJumpToHeader != null) {
            // The click is handled for the current mode first, and then the header slides away.
            mTvJumpToHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJumpToHeaderClicked(v);

                    hideJumpToFirstUI();
                }
            });
        }
    }

    protected void showJumpToFirstUI() {
        // Starts only when the view is hidden and no slide is running. It begins two view-heights
        // above its place and slides down to 0 over 250 ms.
        if (mTvJumpToHeader != null && !mJumpToHeaderAnim && mTvJumpToHeader.getVisibility() != View.VISIBLE) {
            mTvJumpToHeader.setTranslationY(-mTvJumpToHeader.getHeight() * 2);
            mTvJumpToHeader.setVisibility(View.VISIBLE);
            mJumpToHeaderAnim = true;
            mTvJumpToHeader.animate().translationY(0)
                    .setDuration(250L)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing the flag allows the next hide, and removing the listener
                            // stops it from firing on later animations of the same view.
                            mJumpToHeaderAnim = false;
                            mTvJumpToHeader.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    protected void hideJumpToFirstUI() {
        // Mirrors the show path: the view slides up by two heights and is then hidden.
        if (mTvJumpToHeader != null && !mJumpToHeaderAnim && mTvJumpToHeader.getVisibility() == View.VISIBLE) {
            mTvJumpToHeader.setTranslationY(0);
            mJumpToHeaderAnim = true;
            mTvJumpToHeader.animate()
                    .translationY(-mTvJumpToHeader.getHeight() * 2)
                    .setDuration(250L)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // getString needs the fragment to be attached, so nothing is reset
                            // after detachment.
                            if (!isAdded()) {
                                return;
                            }

                            mJumpToHeaderAnim = false;
                            mTvJumpToHeader.animate().setListener(null);
                            // After hiding, the mode and text go back to the default jump-to-top,
                            // so a later show offers a plain jump unless a new post sets the mode
                            // again.
                            mTvJumpToHeader.setVisibility(View.GONE);
                            setJumpToHeaderMode(JUMP_HEADER_DEFAULT, getString(R.string.jump_to_header));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    protected boolean onJumpToHeaderClicked(View v) {
        boolean res = true;
        // Returns false for any mode other than the two known ones, so an override can detect an
        // unhandled click.
        switch (mJumpToHeaderMode) {
        case JUMP_HEADER_NEW_POST: {
            onClickOnNewPostHeaderView(v);
            break;
        }
        case JUMP_HEADER_DEFAULT: {
            jumpToHeader();
            break;
        }
        default: {
            res = false;
            break;
        }

        }

        return res;
    }

    protected boolean onClickOnNewPostHeaderView(View v) {
        boolean res = false;

        // The notification and the tracking happen only when the host application is a
        // NewsApplication; otherwise the click reports false.
        if (getActivity() != null && getActivity().getApplication() instanceof NewsApplication) {
            ((NewsApplication) getActivity().getApplication()).notifyNewPostClicked(v);
            trackAIEvent(TrackerParams.AI_EVENT_NAME_CLICK_NEW_POST, getClickItemEventLocation());
            res = true;
        }

        return res;
    }

    protected void jumpToHeader() {
        // override in inherit classes
    }

    public int getJumpToHeaderMode() {
        return mJumpToHeaderMode;
    }

    protected boolean canTrackOnPostClicked() {
        return false;
    }

    public void requestShowParallaxHeader() {
        // notify to MainFragment

        Fragment parent = getParentFragment();
        // The request is ignored when the parent is not a MainFragment or there is no parent.
        if (parent instanceof MainFragment) {
            ((MainFragment) parent).showParallaxHeader();
        }
    }

    public void requestHideParallaxHeader() {
        // notify to MainFragment

        Fragment parent = getParentFragment();
        if (parent instanceof MainFragment) {
            ((MainFragment) parent).hideParallaxHeader();
        }
    }

    public boolean canParallax() {
        return false;
    }

    public void onSelected() {
    }

    public void onFullySelected() {

    }

    @Override
    @CallSuper
    public void onViewTypeChanged(int viewType, List<? extends IFlexItem> data) {
        super.onViewTypeChanged(viewType, data);

        // A view-type change without a usable list, as judged by Util.isListValid, starts a fresh
        // load.
        if (!Util.isListValid(data)) {
            triggerLoadingData();
        }
    }

    protected boolean keepCacheDataWhenFailToRefresh() {
        return false;
    }

    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position) {
        return builder;
    }

    protected TrackHelper.EventBuilder buildFlexItemForAntsInsightItem(TrackHelper.EventBuilder builder, IFlexItem item, int position, double duration) {
        return builder;
    }

    protected Bundle buildAPIBundle() {
        // Fragment arguments are nested under INTENT_BUNDLE and request parameters under
        // PARAM_BUNDLE; either is left out when absent.
        Bundle bundle = new Bundle();

        if (getArguments() != null) {
            bundle.putBundle(INewsAPI.INTENT_BUNDLE, getArguments());
        }

        Bundle paramBundle = buildParamBundle();
        // Overrides of buildParamBundle may return null, in which case no parameter bundle is
        // added.
        if (paramBundle != null) {
            bundle.putBundle(INewsAPI.PARAM_BUNDLE, paramBundle);
        }

        return bundle;
    }

    protected Bundle buildParamBundle() {
        Bundle paramBundle = new Bundle();
        // The base parameters carry only the subclass API link under KEY_LINK.
        paramBundle.putString(INewsAPI.KEY_LINK, getAPILink());

        return paramBundle;
    }

    protected boolean canTrackPostDetail() {
        return false;
    }
}
