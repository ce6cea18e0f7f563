/*
 * Extends the small-item holder into a full-screen post view. It supplies the big thumbnail link,
 * returns false from scaleThumbToFitView, adds a description line, and keeps a fade overlay that
 * is reset when the view is set up and again when it is recycled.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.view.FadeableFrameLayout;

public class FullScreenItemHolder extends ItemSmallHolder {

    private TextView mTvDesc;
    private FadeableFrameLayout mFadeableFrameLayout;

    public FullScreenItemHolder(View itemView) {
        super(itemView);
    }

    public FullScreenItemHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    @Override
    protected String getThumbLink() {
        // Supplies the big thumbnail link, or null when nothing is bound.
        return mItemData != null ? mItemData.getThumbBig() : null;
    }

    @Override
    protected void initView() {
        super.initView();
        // itemView must be a FadeableFrameLayout, and the fade starts at 0.
        mFadeableFrameLayout = (FadeableFrameLayout) itemView;
        mTvDesc = findViewById(R.id.tv_desc);
        mFadeableFrameLayout.setViewFade(findViewById(R.id.view_fade));
        mFadeableFrameLayout.onFade(0);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Reset translation and fade so a recycled view starts from its unshifted, unfaded state.
        itemView.setTranslationY(0);
        mFadeableFrameLayout.onFade(0);
    }

    @Override
    protected boolean scaleThumbToFitView() {
        return false;
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        // Only Post items set the description, and any other type leaves the previous text.
        if (flexItem instanceof Post) {
            Post item = (Post) flexItem;
            mTvDesc.setText(item.getDesc());
        }
    }
}
