/*
 * Abstract base for the main content fragment: while its view is created it asks ResourceManager
 * to load the remote resources named by buildRemoteStringResources and logs whether they are
 * ready. It supplies no-op defaults for parallax, offline data and new-stories hooks, a
 * resolve-scroll flag for subclasses, and host delegation for bookmarks and offline news. On a
 * view type change it shows the current display setting as an upper-case snackbar and forwards the
 * change to child ContentFragments that support several view types.
 */
package vn.norvavan.support.app.news.screen.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.appinfo.ResourceManager;
import vn.norvavan.support.util.Util;

public abstract class MainFragment extends BaseFragment {
    public static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Plain flag kept for subclasses and callers; this class only reads and writes it through the
     * accessors.
     */
    private boolean mResolveScroll;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setupViews();

    @Deprecated
    protected Class getSearchActivity() {
        return null;
    }

    public abstract int getIcon();

    public abstract String getTitle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Runs on every view creation, after the superclass has built the root view.
        checkAppResource();

        return rootView;
    }

    private void checkAppResource() {
        int resourceState = new ResourceManager().startLoadingResource(getActivity(), this, buildRemoteStringResources());
        // The three listed codes mean remote resources are unusable and defaults stay in place;
        // any other code is logged as ready.
        switch (resourceState) {
            case ResourceManager.CODE_INVALID_RESOURCE:
            case ResourceManager.CODE_INVALID_STORAGE:
            case ResourceManager.CODE_NOT_READY:
                Log.e("xxx", "Main Fragment. Resource not ready. use default");
                break;
            default:
                Log.e("xxx", "Main Fragment. Resource ready. code: " + resourceState);
        }
    }

    protected String getRemoteAppTitleIconName() {
        return "img_ic_app_title";
    }

    public boolean canParallax() {
        // Defaults describe no parallax header: false here and a height of 0 below.
        return false;
    }

    public int getParallaxHeaderHeight() {
        return 0;
    }

    public void showParallaxHeader() {
        // Empty here
    }

    public void hideParallaxHeader() {
        // Empty here
    }

    public void onOfflineDataLoaded(Intent dataIntent) {

    }

    public boolean isResolveScroll() {
        return mResolveScroll;
    }

    public void setResolveScroll(boolean resolveScroll) {
        mResolveScroll = resolveScroll;
    }

    public void showNewStoriesScreen() {
        // Default do nothing here
    }

    @Deprecated
    @Override
    protected void onViewTypeChanged(int viewType) {
        super.onViewTypeChanged(viewType);

        // A null display text skips the snackbar, but the change is still forwarded to children.
        String toastMessage = Setting.getInstance().getDisplayViewType(getActivity());
        if (toastMessage != null)
            showLongSnackBar(toastMessage.toUpperCase(Locale.getDefault()));

        // add notify data for content fragment
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // Only ContentFragment children reporting hasMultipleViewType are notified; other children
        // are left alone.
        if (Util.isListValid(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ContentFragment) {
                    if (((ContentFragment) fragment).hasMultipleViewType()) {
                        ((ContentFragment) fragment).notifyViewTypeChanged(viewType);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the deprecated overload, but children receive the list data with the new view
     * type through onViewTypeChanged instead of notifyViewTypeChanged.
     */
    @Override
    protected void onViewTypeChanged(int viewType, List<? extends IFlexItem> listData) {
        super.onViewTypeChanged(viewType, listData);

        String toastMessage = Setting.getInstance().getDisplayViewType(getActivity());
        if (toastMessage != null)
            showLongSnackBar(toastMessage.toUpperCase(Locale.getDefault()));

        // add notify data for content fragment
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ContentFragment) {
                    if (((ContentFragment) fragment).hasMultipleViewType()) {
                        ((ContentFragment) fragment).onViewTypeChanged(viewType, listData);
                    }
                }
            }
        }
    }

    protected void onMenuButtonClicked(View view) {
        // Overrides should call super, or the navigation tracking event is lost.
        trackAIEvent(TrackerParams.AI_EVENT_NAME_NAV, TrackerParams.AI_EVENT_LOCATION_HOME_NAV);
    }

    protected void openBookmark() {
        // instanceof also yields false when the fragment is detached and getActivity() returns
        // null, so the call is then skipped.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).openBookmark();
    }

    protected void openOfflineNews() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).openOfflineNews();
    }

    protected String[] buildRemoteStringResources() {
        // Subclasses may override this to load more remote strings.

        List<String> stringList = new ArrayList<>();
        stringList.add(getRemoteAppTitleIconName());

        // By default this yields a one-element array holding getRemoteAppTitleIconName(), that is
        // {"img_ic_app_title"} unless that method is overridden.
        return stringList.toArray(new String[stringList.size()]);
    }
}
