/*
 * A horizontal post cell that behaves like its parent class but loads the medium thumbnail instead
 * of the large one.
 */
package vn.norvavan.support.app.news.adapter.holder.subadapter;

import android.view.View;

import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;

public class HorizontalItemPostSmallHolder extends HorizontalItemPostHolder {

    public HorizontalItemPostSmallHolder(View itemView) {
        super(itemView);
    }

    public HorizontalItemPostSmallHolder(BaseViewHolder.OnHolderClickedListener clickedEvent, View itemView) {
        super(clickedEvent, itemView);
    }

    @Override
    protected String getThumbLink() {
        return mItemData != null ? mItemData.getThumbMedium() : null;
    }
}
