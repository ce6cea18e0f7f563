/*
 * Keeps the list of posts for a detail screen, taken from the fragment arguments, along with the
 * font size and type last passed on to its child fragments. onCreate reads both font values from
 * Setting. onResume compares them with Setting again, and when either differs the matching notify
 * method stores the new value and calls the change hook on every child DetailContentListFragment.
 * Subclasses may replace the list through setItems.
 */
package vn.norvavan.support.app.news.screen.detail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.util.Util;

public class DetailContainerFragment extends BaseFragment {
    public static final String TAG = "DetailContainerFragment";

    protected List<? extends Post> mItems;
    /**
     * Font size last passed on to children; onResume compares it with Setting to detect a change
     * made since then.
     */
    private int mCurFontSize;
    private int mCurFontType;

    public List<? extends Post> getItems() {
        return mItems;
    }

    public void notifyFontSizeChanged(int size) {
        mCurFontSize = size;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // The loop is skipped when Util.isListValid rejects the child fragment list.
        if (Util.isListValid(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof DetailContentListFragment) {
                    ((DetailContentListFragment) f).onFontSizeChanged();
                }
            }
        }
    }

    public void notifyFontTypeChanged(int type) {
        mCurFontType = type;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (Util.isListValid(fragments)) {
            for (Fragment f : fragments) {
                if (f instanceof DetailContentListFragment) {
                    ((DetailContentListFragment) f).onFontTypeChanged();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press; DetailPagerFragment overrides this to ask its current
        // page.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            mItems = data.getParcelableArrayList(Constant.INTENT_DATA_POSTS);
        }

        // Without a Setting instance both font fields stay 0, so the first onResume reports a
        // change for any non-zero setting.
        if (Setting.getInstance() != null) {
            mCurFontSize = Setting.getInstance().getCurrentFontSize();
            mCurFontType = Setting.getInstance().getCurrentFontType();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int nextFontSize = Setting.getInstance().getCurrentFontSize();
        int nextFontType = Setting.getInstance().getCurrentFontType();
        // Example: size 14 stored at creation and 16 in Setting now calls
        // notifyFontSizeChanged(16), which stores 16 and alerts the children; a later resume with
        // no change does nothing.
        if (mCurFontSize != nextFontSize) {
            notifyFontSizeChanged(nextFontSize);
        }
        if (mCurFontType != nextFontType) {
            notifyFontTypeChanged(nextFontType);
        }
    }

    public void setItems(List<? extends Post> posts) {
        mItems = posts;
    }
}
