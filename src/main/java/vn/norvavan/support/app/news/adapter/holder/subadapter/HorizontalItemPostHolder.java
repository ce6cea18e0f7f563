/*
 * Shows one post as a small cell inside a horizontal sub-list that belongs to a parent row holder.
 * Clicks are reported to the listener together with the parent's view and holder, and the default
 * action opens either the detail screen over the parent's PostGroup posts or the post's
 * categories. The parent must be set through setParent before clicks arrive, because onClick reads
 * it without a null check whenever a listener exists.
 */
package vn.norvavan.support.app.news.adapter.holder.subadapter;

import android.view.View;

import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.ItemSmallHolder;
import vn.norvavan.support.app.news.item.category.PostGroup;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.util.DataUtil;
import vn.norvavan.support.util.Util;

public class HorizontalItemPostHolder extends ItemSmallHolder {
    /**
     * Holder of the enclosing row whose item data supplies the post list for the detail screen.
     */
    private BaseViewHolder mParent;

    public HorizontalItemPostHolder(View itemView) {
        super(itemView);
    }

    public HorizontalItemPostHolder(OnHolderClickedListener clickedEvent, View itemView) {
        super(clickedEvent, itemView);
    }

    public BaseViewHolder getParent() {
        return mParent;
    }

    @Override
    protected String getThumbLink() {
        // Uses the large thumbnail; with no bound data there is no link.
        return mItemData != null ? mItemData.getThumbBig() : null;
    }

    @Override
    protected void handleDefaultAction(View v) {
        // Nothing happens without a parent or when the bound item is not a Post.
        if (mParent != null && mItemData instanceof Post) {
            if (v.getId() == R.id.layout_content) {
                IFlexItem parentData = mParent.getItemData();
                if (parentData instanceof PostGroup) {
                    // The detail list is built from the parent group's posts, its count and this
                    // cell's adapter position, so the detail screen refers to the tapped post
                    // within the group.
                    openDetailActivity(DataUtil.getItems(((PostGroup) parentData).getPosts(), Post.class, getAdapterPosition(), ((PostGroup) parentData).getCount()));
                }
            } else if (v.getId() == R.id.tv_category_name) {
                List groupConfigs = ((Post) mItemData).extractCategories();
                // The category screen opens only when extraction yields a valid list.
                if (Util.isListValid(groupConfigs)) {
                    openCategoryActivity(groupConfigs);
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onClick(View v) {
        if (mClickedEvent != null) {
            // The listener receives the parent row's view and holder along with the clicked view
            // and this child holder.
            mClickedEvent.onChildClicked(mParent.itemView, mParent, v, this);
        }
        if (isUseDefaultAction()) {
            handleDefaultAction(v);
        }
    }

    @Override
    public void setData(IFlexItem data) {
        super.setData(data);
    }

    public void setParent(BaseViewHolder parent) {
        mParent = parent;
    }
}
