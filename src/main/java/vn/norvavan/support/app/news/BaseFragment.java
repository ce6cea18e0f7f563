/*
 * Serves as the base for the app's content fragments, forwarding navigation, dialogs, snackbars,
 * keyboard hiding, data notifications and event tracking to the hosting BaseActivity. onCreate
 * reads the page index from the arguments, calls mapCustomViews, and may start loading remote
 * resources, whose callbacks return through onResourceLoaded and onAppResourceNotReady. View-type
 * changes flow from notifyViewTypeChanged into processViewTypeChanged, which fills
 * PostRamCacheHelper only while the onViewTypeChanged hook runs. Connectivity recovery and
 * new-post events travel down through the child fragments.
 */
package vn.norvavan.support.app.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.insight.tools.Item;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.helper.PostRamCacheHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.data.ContentData;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.view.share.IPagerScreen;
import vn.norvavan.support.appinfo.ResourceItem;
import vn.norvavan.support.appinfo.ResourceManager;
import vn.norvavan.support.util.NetworkUtil;
import vn.norvavan.support.util.Util;

public abstract class BaseFragment extends Fragment implements ResourceManager.OnResourceLoadListener {
    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Argument key for the page position that onCreate stores in mIndex, which isPageSelected
     * compares with the pager's current page.
     */
    public static final String INTENT_DATA_FRAGMENT_INDEX = "vn.norvavan.support.v2.base.fragment_index";
    /**
     * Set in onCreate from mapCustomViews(), so it stays null unless a subclass overrides that
     * method.
     */
    protected Map<String, Integer> mMappedViews;
    /**
     * Nothing in this class assigns it, so findViewById returns null until a subclass sets it.
     */
    protected View mRootView;
    protected int mIndex;

    /**
     * The pager is taken from the parent fragment if it implements IPagerScreen, otherwise from
     * the activity, but only when there is no parent. If neither applies the current page counts
     * as 0, so a fragment with index 0 reports itself selected. Example: mIndex 2 under a parent
     * pager showing page 2 gives true.
     */
    public boolean isPageSelected() {
        final int currentPage;
        if (getParentFragment() != null && getParentFragment() instanceof IPagerScreen) {
            currentPage = ((IPagerScreen) getParentFragment()).getCurrentPage();
        } else if (getParentFragment() == null && getActivity() instanceof IPagerScreen) {
            currentPage = ((IPagerScreen) getActivity()).getCurrentPage();
        } else {
            currentPage = 0;
        }
        return mIndex == currentPage;
    }

    public int getPageIndex() {
        return mIndex;
    }

    public boolean hasMultipleViewType() {
        return false;
    }

    /**
     * False when detached, because the connectivity check needs the activity.
     */
    public boolean hasNetwork() {
        return getActivity() != null
                && NetworkUtil.hasInternetConnection(getActivity());
    }

    /**
     * This and the other forwarding methods below do nothing when the fragment is detached or its
     * activity is not a BaseActivity.
     */
    public void startDetailActivity(Post post) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startDetailActivity(post);
        }
    }

    public void startDetailActivity(List<Post> posts) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startDetailActivity(posts);
        }
    }

    public void startSearchActivity(String search) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startSearchActivity(search);
        }
    }

    @Deprecated
    protected void onViewTypeChanged(final int newViewType) {
    }

    /**
     * Called by processViewTypeChanged with the flattened post list, which may be null. The
     * deprecated one-argument overload is never called from this class.
     */
    protected void onViewTypeChanged(final int newViewType, final List<? extends IFlexItem> items) {
    }

    @Deprecated
    public void startSearchActivity(Class filter) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startSearchActivity(null, filter);
        }
    }

    public void startSearchActivity() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startSearchActivity(null);
        }
    }

    public void startCategoryActivity(Category category) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startCategoryActivity(category);
        }
    }

    public void startCategoryActivity(List<? extends Category> category) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startCategoryActivity(category);
        }
    }

    public void showInfoDialog(CharSequence message) {
        showInfoDialog(message, null);
    }

    public void showInfoDialog(CharSequence message, DialogInterface.OnClickListener onClick) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showInfoDialog(message, onClick);
        }
    }

    public void showConfirmDialog(CharSequence message, DialogInterface.OnClickListener onClick) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showConfirmDialog(message, onClick);
        }
    }

    public void showConfirmDialog(CharSequence message, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onCancel) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showConfirmDialog(message, onClick, onCancel);
        }
    }

    public void forceHideKeyBoard() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).forceHideKeyBoard();
        }
    }

    /**
     * Empty by default; subclasses override it to react.
     */
    public void requestSyncData(Object data, Class filterClass) {
    }

    public void notifyDataChanged(Object data, Class filterClass) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).notifyDataChanged(data, filterClass);
        }
    }

    /**
     * Handles this fragment first, if it is a ContentFragment that reports multiple view types,
     * and then its direct children. The children get processViewTypeChanged rather than
     * notifyViewTypeChanged, so grandchildren are not reached.
     */
    public void notifyViewTypeChanged(final int newViewType) {

        if (this instanceof ContentFragment) {
            if (hasMultipleViewType()) {
                processViewTypeChanged(newViewType, ((ContentFragment) this).getContentData());
            }
        }

        final List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(childFragments)) {
            for (final Fragment fragment : childFragments) {
                if (fragment instanceof ContentFragment) {
                    if (((ContentFragment) fragment).hasMultipleViewType()) {
                        ((ContentFragment) fragment).processViewTypeChanged(newViewType, ((ContentFragment) fragment).getContentData());
                    }
                }
            }
        }
    }


    /**
     * Flattens the content items into posts: a PostGroup adds all of its posts, a Post adds
     * itself, and every other item is skipped. Example: a group of 3 posts, one Post and a banner
     * give 4 posts. The list stays null if contentData is null or its items are not valid.
     */
    protected void processViewTypeChanged(final int newViewType, final ContentData contentData) {
        List<Post> cache = null;
        if (contentData != null) {
            final List<? extends IFlexItem> items = contentData.getItems();
            if (Util.isListValid(items)) {
                cache = new ArrayList<>();
                for (final IFlexItem item : items) {
                    if (item instanceof PostGroup) {
                        cache.addAll(((PostGroup) item).getPosts());
                    } else if (item instanceof Post) {
                        cache.add((Post) item);
                    }
                }
            }
            // Runs only when contentData is non-null, and may store null when the items were not
            // valid.
            PostRamCacheHelper.getInstance().setItems(cache);
        }

        onViewTypeChanged(newViewType, cache);

        // The cache holds the posts only while onViewTypeChanged runs, so overrides must read it
        // during that call and not later.
        PostRamCacheHelper.getInstance().clear();
    }

    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    public AbstractConfig getConfig() {
        // Returns null when the fragment is detached or not hosted by a BaseActivity.
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getConfig() : null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is missing, so a fragment without the argument
            // acts as page 0.
            mIndex = args.getInt(INTENT_DATA_FRAGMENT_INDEX);
        }

        // Mapped before the resource check, so resource callbacks can already use mMappedViews.
        mMappedViews = mapCustomViews();

        if (supportAppResourceChecker()) {
            checkAppResource();
        }
    }

    /**
     * The public variants below differ only in duration and action. The pinned ones use
     * LENGTH_INDEFINITE, so they stay on screen until dismissed.
     */
    private void showSnackBar(final CharSequence text, final int duration, final String action, final View.OnClickListener onClick) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showSnackBar(text, duration, action, onClick);
        }
    }

    public void showShortSnackBar(final CharSequence text) {
        showSnackBar(text, Snackbar.LENGTH_SHORT, null, null);
    }

    public void showLongSnackBar(final CharSequence text) {
        showSnackBar(text, Snackbar.LENGTH_LONG, null, null);
    }

    public void showPinnedSnackBar(final CharSequence text, final String action, final View.OnClickListener onClick) {
        showSnackBar(text, Snackbar.LENGTH_INDEFINITE, action, onClick);
    }

    public void showPinnedSnackBar(final CharSequence text) {
        // Uses the OK string as the action label with no click listener.
        showSnackBar(text, Snackbar.LENGTH_INDEFINITE, getString(R.string.ok), null);
    }

    protected Map<String, Integer> mapCustomViews() {
        return null;
    }

    protected boolean supportAppResourceChecker() {
        return true;
    }

    /**
     * Without modules to load, onAppResourceNotReady is called at once. Otherwise this fragment is
     * passed as the listener, so results come back through onResourceLoaded. Result codes not
     * listed below are only logged, and loading then finishes through the listener.
     */
    private void checkAppResource() {
        if (supportAppResourceChecker()) {
            final String[] modules = prepareRemoteResources();
            if (modules != null && modules.length >= 1) {
                Log.i(TAG, "checkAppResource() called");
                final int result = new ResourceManager().startLoadingResource(getActivity(),
                        this, modules);
                // -1, -10 and 1 mean the remote resources cannot be used yet
                if (result == ResourceManager.CODE_INVALID_RESOURCE
                        || result == ResourceManager.CODE_INVALID_STORAGE
                        || result == ResourceManager.CODE_NOT_READY) {
                    Log.e(TAG, "Resource not ready. use default");
                    onAppResourceNotReady();
                } else {
                    Log.e(TAG, "Resource ready. code: " + result);
                }
            } else {
                onAppResourceNotReady();
            }
        }
    }

    protected String[] prepareRemoteResources() {
        return null;
    }

    public void onAppResourceNotReady() {
    }

    @Override
    public void onResourceLoaded(final ResourceItem resourceItem, final Bitmap bitmap) {
        // Posts the result to the UI thread, and only while the fragment is attached.
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the fragment may detach between posting the Runnable
                    // and running it.
                    if (isAdded()) {
                        onAppResourceLoaded(resourceItem, bitmap);
                    }
                }
            });
        }
    }

    protected void onAppResourceLoaded(ResourceItem resourceItem, Bitmap bitmap) {
    }

    /**
     * Each child BaseFragment runs this same method, so the event reaches the whole tree.
     * Overrides must call super to keep passing it down.
     */
    public void onInternetRecovered() {
        final List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(childFragments)) {
            for (final Fragment fragment : childFragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onInternetRecovered();
                }
            }
        }
    }

    public void requestCheckNewPost() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).requestCheckNewPost();
        }
    }

    /**
     * Reaches nested fragments the same way as onInternetRecovered, and overrides must call super
     * for the same reason.
     */
    public void onNewPost(final Post newestPost) {
        final List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(childFragments)) {
            for (final Fragment fragment : childFragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onNewPost(newestPost);
                }
            }
        }
    }

    public void trackAIEvent(String category, String action) {
        // Sends a null label, a value of 0.0 and no items.
        trackAIEvent(category, action, null, 0.0);
    }

    public void trackAIEvent(String category, String action, String label) {
        trackAIEvent(category, action, label, 0.0);
    }

    public void trackAIEvent(String category, String action, String label, double value, Item... items) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).trackAIEvent(category, action, label, value, items);
        }
    }

    public void trackAIEvent(TrackHelper.EventBuilder builder) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).trackAIEvent(builder);
        }
    }

    /**
     * Searches only inside mRootView, and returns null before mRootView is set.
     */
    public View findViewById(final int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }
}
