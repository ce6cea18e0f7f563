/*
 * Pager fragment whose pages are DetailContentFragment instances, one per post in mItems. Each
 * page gets its post and index through arguments.
 */
package com.landavan.android.screen.detail.content;

import android.os.Bundle;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.detail.fragment.DetailPagerFragment;

public class DetailPagerContainer extends DetailPagerFragment {
    @Override
    protected BaseFragment getFragmentAt(int index) {
        // index must be a valid position in mItems; the post is passed under the key that
        // DetailContentFragment.onCreate reads.
        Post post = mItems.get(index);
        DetailContentFragment contentFragment = new DetailContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.INTENT_DATA_POST, post);
        bundle.putInt(BaseFragment.INTENT_DATA_FRAGMENT_INDEX, index);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }
}
