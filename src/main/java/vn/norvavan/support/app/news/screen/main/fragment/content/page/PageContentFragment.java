/*
 * Shows a category's posts as a vertical pager of pages, with pull-to-refresh on the first page
 * and load-more as the user pages down. initViews seeds the pager from the posts in the RAM cache.
 * Later loads pass through onResolveData, which in the multiple view type groups posts into
 * PostGroup pages, and fillLayout then appends them to mAdapter. The view-type setting decides
 * whether a page holds one post or getItemsPerPage posts, and every view-type change rebuilds the
 * adapter. mIsRefresh, set by onRefresh, makes getNextPage ask for page 1 and makes onLoaded clear
 * the old pages just before handing the new data to super.onLoaded.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.app.news.helper.PostRamCacheHelper;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.util.Util;
import vn.norvavan.support.view.VerticalViewPager;

public abstract class PageContentFragment extends ContentFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Posts per pager page in the multiple view type, and the size of each PostGroup built by
     * groupPosts.
     */
    private static final int DEF_POST_PER_PAGE = 5;
    /**
     * Lowest page index at which scrolling back up shows the jump-to-first UI.
     */
    private static final int DEF_PAGE_TO_BACK_TO_HEADER = 5;

    protected PageAdapter mAdapter;
    private VerticalViewPager mPager;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Index of the page the pager last settled on, compared with the new one to detect an upward
     * scroll.
     */
    private int mCurrentPage;

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_content_page_single;
    }

    @Override
    protected int getPostPerPage() {
        // Size of one loading page, which getNextPage uses to turn the count of loaded items into
        // a page number; it is separate from the five posts shown on one pager page.
        return 20;
    }

    @Override
    public int getItemsPerPage() {
        return DEF_POST_PER_PAGE;
    }

    @Override
    public boolean hasMultipleViewType() {
        return true;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
    }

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

        mPager = (VerticalViewPager) findViewById(R.id.vertical_pager);
        mPager.setPageTransformer(false, createPageTransformer());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // All checks run only once a swipe has settled, so a fling across several pages
                // triggers them once.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Log.e("lll", "Selected: " + mAdapter.getAvailableFragment(mPager.getCurrentItem()));
                    // Pull-to-refresh is enabled only on the first page, so the refresh gesture
                    // cannot fire from later pages.
                    setEnableSwipeToRefresh(mPager.getCurrentItem() == 0);

                    if (canLoadMore()) {
                        onLoadMore();
                    }

                    // Example: settling on page 6 after page 8 shows the button. Settling on page
                    // 4 after page 8 hides it, and so does any page reached by scrolling forward.
                    if (mPager.getCurrentItem() < mCurrentPage && mPager.getCurrentItem() >= DEF_PAGE_TO_BACK_TO_HEADER) {
                        showJumpToFirstUI();
                    } else {
                        hideJumpToFirstUI();
                    }
                    // Stored after the comparison above, which needs the previous value.
                    mCurrentPage = mPager.getCurrentItem();
                }
            }
        });

        // Cached posts are shown at once and handed to the adapter below; the content data set
        // here is what triggerLoadingData checks before starting a load.
        List<? extends Post> items = (List<? extends Post>) PostRamCacheHelper.getInstance().getItems();
        if (Util.isListValid(items)) {
            // Show the items kept in the RAM cache
            ContentData contentData = new ContentData();
            contentData.addData(items);
            // Allows paging on past the cached posts.
            contentData.setCanLoadMore(true);
            setContentData(contentData);
        }

        // In the multiple view type each pager page holds a group of getItemsPerPage posts;
        // otherwise each page holds one post.
        mAdapter = createPageAdapter(Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE ? getItemsPerPage() : 1, items);
        mPager.setAdapter(mAdapter);
    }

    protected ViewPager.PageTransformer createPageTransformer() {
        return new StackPageTransformer();
    }

    @Override
    protected void fillLayout(ContentData data) {
        // A pager holding only the placeholder from showEmpty is cleared and returned to page 0
        // before real items arrive.
        if (mAdapter.hasEmptyItemOnly()) {
            mAdapter.clear();
            mPager.setCurrentItem(0);
        }
        // Only re-attach the adapter when the pager currently shows an empty one
        boolean needSetAdapter = mPager.getAdapter() != null && mPager.getAdapter().getCount() < 1;
        // needSetAdapter is read before this call because adding items raises the count it checks.
        mAdapter.addItems(data.getItems());
        if (needSetAdapter) {
            mPager.setAdapter(mAdapter);
        }
        hideLoadingView();
    }

    protected PageAdapter createPageAdapter(int itemsPerPage, List<? extends IFlexItem> items) {
        PageAdapter adapter = new PageAdapter(getChildFragmentManager(), itemsPerPage);
        if (Util.isListValid(items)) {
            // One item per page needs no grouping; otherwise the items are cast to posts and
            // grouped.
            if (itemsPerPage <= 1) {
                adapter.setItems(items);
            } else {
                adapter.setItems(groupPosts((List<? extends Post>) items));
            }
        }
        return adapter;
    }

    /**
     * Splits posts into consecutive groups of getItemsPerPage and returns null for an invalid
     * list. Example with 12 posts and 5 per group: posts 0–4 and 5–9 form two groups and the last
     * two posts form no group, so only full groups are returned.
     */
    public List<PostGroup> groupPosts(List<? extends Post> posts) {
        List<PostGroup> groups = null;
        if (Util.isListValid(posts)) {
            groups = new ArrayList<>();
            List<Post> list = new ArrayList<>();

            for (int i = 0; i < posts.size(); i++) {
                IFlexItem item = posts.get(i);
                // A full list becomes a group only when the next post arrives, and that post
                // starts the new list.
                if (list.size() < getItemsPerPage()) {
                    list.add((Post) item);
                } else {
                    PostGroup group = new PostGroup(getItemsPerPage());
                    group.setPosts(list);
                    groups.add(group);

                    list = new ArrayList<>();
                    list.add((Post) item);
                }
            }

            // After the loop the last list becomes a group only if it is full.
            if (list.size() == getItemsPerPage()) {
                PostGroup group = new PostGroup(getItemsPerPage());
                group.setPosts(list);
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    protected int getLoadMoreOffset() {
        // Half the page count, so with 10 pages load-more starts once the user reaches page 5. It
        // is 0 before the adapter exists.
        return mAdapter != null ? (mAdapter.getCount()/2) : 0;
    }

    @Override
    protected boolean canLoadMore() {
        // mLoadingMore keeps a second request from starting while one is still running.
        return super.canLoadMore() && !mLoadingMore && mPager.getCurrentItem() >= getLoadMoreOffset();
    }

    @Override
    protected ContentData onResolveData(ContentData data) {
        // In the multiple view type, loaded posts are regrouped into pages here before fillLayout
        // adds them. Null or empty data goes to the parent.
        if (Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE && data != null && data.hasData()) {
            List<PostGroup> postGroups = groupPosts((List<? extends Post>) data.getItems());
            data.setItems(postGroups);
        } else {
            data = super.onResolveData(data);
        }
        return data;
    }

    @Override
    protected void onPreLoad() {
        // The full loading view appears only on a first load. A refresh leaves the current pages
        // visible.
        if (!mIsRefresh && mAdapter == null) {
            showLoadingView();
        }
    }

    @Override
    protected ContentData onLoad() {
        ContentData contentData = new ContentData();
        contentData.setItems(onLoadItems());
        return contentData;
    }

    @Override
    protected int getNextPage(Class lastRunningClass) {
        int nextPage = 1;
        // Example: with 45 loaded items and 20 per page, 45 % 20 is 5, so the loaded pages round
        // up to 3 and the next page is 4. With 40 items the result is 3. A refresh, or an adapter
        // holding only the placeholder, starts again at page 1.
        if (!mIsRefresh && !mAdapter.hasEmptyItemOnly()) {
            int countableItem = mAdapter.getCountableItem();
            if (countableItem % getPostPerPage() == 0) {
                nextPage = countableItem / getPostPerPage();
            } else {
                nextPage = countableItem / getPostPerPage() + 1;
            }
            ++nextPage;
        }
        return nextPage;
    }

    protected abstract List<? extends IFlexItem> onLoadItems();

    @Override
    protected void onLoaded(ContentData data) {
        if (mIsRefresh) {
            // Old pages are dropped only now, when the refreshed data is ready, so they stay
            // visible during the load.
            mAdapter.clear();
        }

        if (mIsRefresh) mIsRefresh = false;

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        super.onLoaded(data);

    }

    @Override
    protected void triggerLoadingData() {
        // Skips the initial load when content data already exists, such as the RAM cache set in
        // initViews.
        if (getContentData() == null) {
            super.triggerLoadingData();
        }
    }

    @Override
    protected void requestLoadingData(boolean refresh) {
        if (refresh) {
            // An explicit refresh request clears the pages at once. onRefresh instead passes false
            // and leaves the clearing to onLoaded.
            mAdapter.clear();
        }
        super.requestLoadingData(refresh);
    }

    @Override
    protected void showEmpty() {
        // Replaces all pages with a single no-data placeholder page.
        mAdapter.clear();
        mAdapter.addItem(new NoDataItem());
    }

    @Override
    public void onRefresh() {
        // Marks the load as a refresh, so getNextPage returns 1 and onLoaded clears the old pages.
        mIsRefresh = true;
        if (mAdapter == null) {
            showLoadingView();
        }
        requestLoadingData(false);
    }

    @Override
    public int getCountableItem() {
        return mAdapter.getCountableItem();
    }

    @Override
    public void setEnableSwipeToRefresh(boolean enabled) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onViewTypeChanged(int toViewType) {
        super.onViewTypeChanged(toViewType);
        // Rebuilds the adapter from the RAM cache with the page size of the current view-type
        // setting.
        List<? extends Post> items = (List<? extends Post>) PostRamCacheHelper.getInstance().getItems();
        mAdapter = createPageAdapter(Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE ? getItemsPerPage() : 1,
                items);
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void onViewTypeChanged(int toViewType, List<? extends IFlexItem> items) {
        super.onViewTypeChanged(toViewType, items);
        // Same rebuild as above, but from the items passed in.
        mAdapter = createPageAdapter(Setting.getInstance().getViewType() == Setting.VIEW_TYPE_PAGE_MULTIPLE ? getItemsPerPage() : 1, items);
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void onSelected() {
        super.onSelected();

        boolean shouldRefresh = false;

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        int viewType = Setting.getInstance().getViewType();
        if (Util.isListValid(fragments)) {
            for (Fragment fragment : fragments) {
                // A fragment passes when it matches the current view type and reports itself
                // valid, or when it is the empty page. The first fragment that does not pass ends
                // the scan.
                if ((viewType == Setting.VIEW_TYPE_PAGE_MULTIPLE && fragment instanceof MultipleNewsFragment
                        && ((MultipleNewsFragment) fragment).isFragmentValid())
                        || (viewType == Setting.VIEW_TYPE_PAGE_SINGLE && fragment instanceof SingleNewsFragment
                        && ((SingleNewsFragment) fragment).isFragmentValid())
                        || fragment instanceof EmptyPageContentFragment) continue;
                shouldRefresh = true;
                break;
            }
        }
        // A stale page, or one of the other kind, is recreated by the adapter.
        if (shouldRefresh && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void jumpToHeader() {
        // Returns to the first page, then reloads from page 1.
        if (mPager != null) mPager.setCurrentItem(0);
        onRefresh();
    }

    @Override
    public void onInternetRecovered() {
        super.onInternetRecovered();
        resetContentLoadMoreFlag();
        if (mAdapter != null) {
            // With only the placeholder showing, a full reload runs. Otherwise the loaded pages
            // are kept and the adapter is only notified.
            if (mAdapter.hasEmptyItemOnly()) {
                onRefresh();
            } else {
                Log.e("xxx", "onInternetRecovered: but reset item only");
                mAdapter.notifyDataSetChanged(true);
            }
        }
    }
}
