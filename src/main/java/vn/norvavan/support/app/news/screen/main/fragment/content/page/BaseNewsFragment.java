/*
 * Base for pager page fragments: getItemData exposes the page's item, null by default, and
 * isFragmentValid reports whether the root view has been laid out with a nonzero height.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.util.Log;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.adapter.IFlexItem;

public class BaseNewsFragment extends BaseFragment {
    public IFlexItem getItemData() {
        return null;
    }

    public boolean isFragmentValid() {
        Log.e("kkk", "isFragmentValid: " + (mRootView != null ? mRootView.getHeight() : 0) + " - " + this);
        return mRootView != null && mRootView.getHeight() > 0;
    }
}
