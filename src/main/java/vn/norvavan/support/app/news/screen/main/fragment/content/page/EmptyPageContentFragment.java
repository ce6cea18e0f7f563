/*
 * Placeholder page used for a NoDataItem: it only inflates the empty-content layout into mRootView
 * without attaching it, leaving the container to the pager.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.R;

public class EmptyPageContentFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.news_layout_page_content_empty, container, false);
        return mRootView;
    }
}
