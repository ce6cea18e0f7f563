/*
 * Shows a detail screen's posts in a ViewPager whose position 0 holds an EmptyFadeFragment
 * placeholder, so post i lives at pager position i + 1 and the pager opens at position 1. When the
 * pager settles on position 0, the activity finishes with no transition. When it settles
 * elsewhere, hands-free auto scrolling through AutoScrollHelper may restart and a check decides
 * whether to fetch more posts. A fetch runs on an AsyncTask, appends the posts to the inherited
 * list and advances the page counter used in the load-more link format. The adapter records the
 * live fragment at each position so callers can reach the current one.
 */
package vn.norvavan.support.app.news.screen.detail.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.EmptyFadeFragment;
import vn.norvavan.support.app.news.FadingPagerTransformer;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.helper.AutoScrollHelper;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.interfaces.IDrawerContainer;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.view.share.IPagerScreen;
import vn.norvavan.support.util.Util;

public abstract class DetailPagerFragment extends DetailContainerFragment
        implements IPagerScreen {
    /**
     * Upper bound on the adapter count (placeholder included) after which checkLoadMore stops
     * requesting; subclasses change it through getMaxItemSizeForLoadMore.
     */
    static final int MAX_ITEM_SIZE = 500;
    /**
     * A fetch starts once the current post index is within this many pages of the adapter count.
     */
    static final int LOAD_MORE_OFFSET = 5;

    /**
     * Fills the load-more format; starts at 0 and rises by one only after a fetch that returned
     * data.
     */
    private int mCurrentLoadMorePage;
    /**
     * Set while a fetch is in flight so checkLoadMore does not start another.
     */
    private boolean mIsLoadingMore;
    private AsyncTask<Void, Void, ContentData> mLoader;
    /**
     * Format for the load-more link; while it is empty, checkLoadMore requests nothing and
     * onLoadMore returns null.
     */
    private String mLoadMoreAPIFormat;

    private ViewPager mPager;
    private DetailPagerAdapter mAdapter;
    /**
     * True while hands-free scrolling is wanted; the idle handler restarts it on each newly
     * settled page, and onFinish clears it.
     */
    private boolean mIsHandFreeMode;
    /**
     * Set by stopHandFreeMode; restartHandFreeModeFromStopState resumes only when it is set.
     */
    private boolean mHfTempStop;
    /**
     * setCurrentItem(1) runs before the listener is added, so the first page never gets
     * onPageSelected; the first settled onPageScrolled stands in for it once.
     */
    private boolean mPageSelectedCalledForFirstPage = false;

    private void checkLoadMore() {
        if (!supportLoadMore() || TextUtils.isEmpty(mLoadMoreAPIFormat)) {
            Log.d(TAG, "checkLoadMore() called but get ignored. Either not support or empty format");
            return;
        }

        // Example with the default 500: 499 posts give a count of 500, so requests stop.
        if (mAdapter.getCount() >= getMaxItemSizeForLoadMore()) {
            Log.d(TAG, "checkLoadMore() called but get ignored. Reach max");
            return;
        }

        if (!mIsLoadingMore && mAdapter != null) {
            // getCurrentPage is a post index while the count includes the placeholder; example: 20
            // posts give a count of 21, and with offset 5 a fetch starts from post index 16.
            if (getCurrentPage() >= (mAdapter.getCount() - getLoadMoreOffset())) {
                requestLoadMore();
            }
        }
    }

    private void initViews() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setPageTransformer(false, new FadingPagerTransformer());
        mAdapter = createAdapter();
        mPager.setAdapter(mAdapter);
        // Opens on the first post, past the placeholder at position 0.
        mPager.setCurrentItem(1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!mPageSelectedCalledForFirstPage && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    // An offset of 0 in both fraction and pixels means the pager rests exactly on
                    // a page.
                    onPageSelected(position);
                    mPageSelectedCalledForFirstPage = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the adapter's record for the current position, so it is null when that
                // page has not been instantiated.
                BaseFragment fragment = getCurrentFragment();
                if (fragment instanceof ContentFragment) {
                    ((ContentFragment) fragment).onSelected();
                    if (getActivity() instanceof IDrawerContainer) {
                        ((IDrawerContainer) getActivity()).onPageChanged(position, ((ContentFragment) fragment).getDrawerLinkedObject());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Position 0 is the empty placeholder: settling on it closes the screen with
                    // the activity transition animation disabled.
                    if (mPager.getCurrentItem() == 0) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        if (mIsHandFreeMode) {
                            // Auto scroll is bound to one page's RecyclerView, so it starts again
                            // for the page the pager now rests on.
                            startHandFreeMode();
                        }
                        checkLoadMore();
                    }
                }
            }
        });
    }

    private void startHandFreeMode() {
        // Only DetailContentListFragment pages have a RecyclerView to scroll; on other pages
        // nothing starts and mIsHandFreeMode is left as it was.
        BaseFragment frg = getCurrentFragment();
        if (frg instanceof DetailContentListFragment) {
            mIsHandFreeMode = true;
            // Every timing is read from Setting at each start, so changed settings apply the next
            // time auto scroll starts on a page.
            AutoScrollHelper.getInstance().startFor(((DetailContentListFragment) frg).getRecyclerView())
                    .setViewPager(getPager())
                    .setNextPageTime(Setting.getInstance().getHfNextPageTime())
                    .setTextScrollTime(Setting.getInstance().getHfTextScrollTime())
                    .setImageScrollTime(Setting.getInstance().getHfImageScrollTime())
                    .setOtherItemsScrollTime(Setting.getInstance().getHfOtherItemScrollTime())
                    .setScrollAnimTime(Setting.getInstance().getHfAnimTime())
                    .setCallback(new AutoScrollHelper.OnAutoScrollChanged() {
                        @Override
                        public void onStarted() {
                            onAutoScrollStarted();
                            showShortSnackBar(getString(R.string.msg_auto_scroll_enabled));
                        }

                        @Override
                        public void onFinish() {
                            onAutoScrollFinished();
                            showPinnedSnackBar(getString(R.string.msg_auto_scroll_finished));
                            // Clearing the flag stops the idle handler from restarting auto scroll
                            // on the next page.
                            mIsHandFreeMode = false;
                        }

                        @Override
                        public void onScrolled() {

                        }

                        @Override
                        public void onScrollNextPage() {

                        }

                        @Override
                        public void onPageScrolledEnd() {

                        }
                    }).ok();
        }
    }

    protected void cancelLoaderIfPossible() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its result is never
        // merged.
        if (mLoader != null && !mLoader.isCancelled()) {
            mLoader.cancel(true);
        }
    }

    /**
     * Overridable factory; the default adapter uses the child fragment manager, so pages are
     * nested inside this fragment.
     */
    protected DetailPagerAdapter createAdapter() {
        return new DetailPagerAdapter(getChildFragmentManager());
    }

    public void disableSwitchHandFreeMode() {
        mIsHandFreeMode = false;
        AutoScrollHelper.getInstance().release();
        onAutoScrollFinished();
        showShortSnackBar(getString(R.string.msg_auto_scroll_disabled));
    }

    public void enableSwitchHandFreeMode() {
        startHandFreeMode();
    }

    public FragmentStatePagerAdapter getAdapter() {
        return mAdapter;
    }

    public BaseFragment getCurrentFragment() {
        if (mAdapter != null) {
            // Takes the raw pager position, not the post index.
            return mAdapter.getAvailableFragment(mPager.getCurrentItem());
        }
        return null;
    }

    @Override
    public int getCurrentPage() {
        if (mPager == null) {
            return 0;
        }
        // Converts the pager position to a post index: position 1 gives 0, and the placeholder
        // gives -1.
        return mPager.getCurrentItem() - 1;
    }

    public int getCustomPageCount() {
        // -1 means the count comes from mItems; a subclass can return a post count to size the
        // pager on its own.
        return -1;
    }

    /**
     * index is the post index, already shifted down by one from the pager position.
     */
    protected abstract BaseFragment getFragmentAt(int index);

    protected String getLoadMoreAPILink() {
        String link = null;
        if (!TextUtils.isEmpty(mLoadMoreAPIFormat)) {
            try {
                // The counter fills the format's argument, for example page=%d with counter 2
                // gives page=2; a format error is printed and null is returned.
                link = String.format(mLoadMoreAPIFormat, mCurrentLoadMorePage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return link;
    }

    public int getLoadMoreOffset() {
        return LOAD_MORE_OFFSET;
    }

    public int getMaxItemSizeForLoadMore() {
        return MAX_ITEM_SIZE;
    }

    @Override
    public ViewPager getPager() {
        return mPager;
    }

    public boolean isHandFreeMode() {
        return mIsHandFreeMode;
    }

    /**
     * Executed in WORKER THREAD
     *
     * @return list of more items, valid for supportLoadMore() is true
     */
    @Nullable
    protected List<? extends Post> loadMorePost() {
        // Child classes override this to provide more items
        return null;
    }

    /**
     * Calls onAutoScrollFinished on every child list fragment; onAutoScrollStarted below does the
     * same for the start.
     */
    protected void onAutoScrollFinished() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof DetailContentListFragment) {
                    ((DetailContentListFragment) f).onAutoScrollFinished();
                }
            }
        }
    }

    protected void onAutoScrollStarted() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof DetailContentListFragment) {
                    ((DetailContentListFragment) f).onAutoScrollStarted();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the page under the pager; when no fragment is recorded there, the press is
        // not consumed.
        BaseFragment frg = mAdapter.getAvailableFragment(mPager.getCurrentItem());
        if (frg != null) {
            return frg.onBackPressed();
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.news_fragment_detail_pager, container, false);
        // Each new view builds a fresh pager and adapter.
        initViews();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending fetch from merging into the pager after destruction.
        cancelLoaderIfPossible();
        if (mIsHandFreeMode) {
            // Releases the AutoScrollHelper instance so it no longer drives this fragment's pager.
            disableSwitchHandFreeMode();
        }
    }

    @UiThread
    protected void onFinishLoadMore() {

    }

    /**
     * Executed in WORKER THREAD
     *
     * @return the loaded data, or null when there is no load more link
     */
    @WorkerThread
    @Nullable
    protected ContentData onLoadMore() {
        // getLoadMoreAPILink also returns null when formatting throws, so a bad format ends the
        // fetch with null and nothing is merged.
        if (TextUtils.isEmpty(getLoadMoreAPILink())) {
            return null;
        } else {
            ContentData data = new ContentData();
            data.setItems(loadMorePost());
            return data;
        }
    }

    @UiThread
    protected void onPreloadMore() {

    }

    /**
     * Any earlier task is cancelled first, so only the newest fetch can post results; tasks run on
     * the thread pool rather than the serial default executor.
     */
    public void requestLoadMore() {
        Log.d(TAG, "requestLoadMore() called");
        cancelLoaderIfPossible();
        mIsLoadingMore = true;
        mLoader = new AsyncTask<Void, Void, ContentData>() {
            @Override
            protected void onPreExecute() {
                onPreloadMore();
            }

            @Override
            protected ContentData doInBackground(Void... params) {
                return onLoadMore();
            }

            @Override
            protected void onPostExecute(ContentData data) {
                // Reset before the isAdded check, so the flag is cleared even for a detached
                // fragment.
                mIsLoadingMore = false;
                // The fragment may have been detached while the background work ran. Loaded posts
                // join the pager, and the next request asks for the following page.
                if (isAdded()) {
                    if (data != null && data.hasData()) {
                        // A new list is built because mItems' wildcard type does not accept Post
                        // values; example: 20 held and 10 loaded posts give 30 posts and an
                        // adapter count of 31.
                        List<Post> posts = new ArrayList<>();
                        if (mItems != null) {
                            posts.addAll(mItems);
                        }
                        for (IFlexItem item : data.getItems()) {
                            // Loaded items that are not Post are dropped.
                            if (item instanceof Post) {
                                posts.add((Post) item);
                            }
                        }
                        setItems(posts);
                        mAdapter.notifyDataSetChanged();
                        // The page advances only after data arrived, so an empty result asks for
                        // the same page on the next check.
                        mCurrentLoadMorePage++;
                    }
                    onFinishLoadMore();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void restartHandFreeModeFromStopState() {
        // Resumes only after stopHandFreeMode has run and while the mode is still wanted.
        if (mHfTempStop && mIsHandFreeMode) {
            startHandFreeMode();
        }
    }

    public void stopHandFreeMode() {
        // Pauses scrolling without clearing mIsHandFreeMode, so the next idle settle of the pager
        // also restarts it.
        AutoScrollHelper.getInstance().stop();
        mHfTempStop = true;
    }

    public boolean supportLoadMore() {
        // Off by default; checkLoadMore also requires a non-empty load-more format.
        return false;
    }

    class DetailPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps pager position to live fragment; filled in instantiateItem and pruned in
         * destroyItem, so it holds only the pages the adapter currently keeps.
         */
        private SparseArray<BaseFragment> mAvailableFragments = new SparseArray<>();

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mAvailableFragments.remove(position);
        }

        public BaseFragment getAvailableFragment(int position) {
            return mAvailableFragments.get(position);
        }

        @Override
        public int getCount() {
            int i = 0;
            int count = getCustomPageCount();
            if (count != -1) {
                // Both paths add one for the placeholder; with no custom count and a list that
                // fails Util.isListValid, the count is 0.
                i = count + 1;
            } else if (Util.isListValid(mItems)) {
                i = mItems.size() + 1;
            }
            return i;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the placeholder, and every other position maps to post index position
            // - 1.
            return position == 0 ? new EmptyFadeFragment() : getFragmentAt(position - 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super can return an existing fragment without calling getItem, so the map is filled
            // here rather than in getItem.
            final Object o = super.instantiateItem(container, position);
            if (o instanceof BaseFragment) {
                mAvailableFragments.put(position, (BaseFragment) o);
            }
            return o;
        }
    }
}
