/*
 * Computes each row's offsets from the decorator carried by its bound item. Left, right and bottom
 * margins apply to every decorated row, but the top margin applies only at adapter position 0.
 */
package vn.norvavan.support.app.news.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;

public class FlexItemDecoration extends RecyclerView.ItemDecoration {
    public FlexItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast assumes every child holder in this RecyclerView is a BaseViewHolder.
        BaseViewHolder holder = (BaseViewHolder) parent.getChildViewHolder(view);
        FlexItemDecorator itemDecorator = null;
        if (holder != null) {
            IFlexItem flexItem = holder.getItemData();
            if (flexItem != null) {
                itemDecorator = flexItem.getItemDecorator();
            }
        }

        // Rows without a holder, data or decorator leave outRect untouched. For example, position
        // 0 gets the decorator's top margin and position 3 gets 0, so the space between rows comes
        // only from bottom margins.
        if (itemDecorator != null) {
            final int marginTop = holder.getAdapterPosition() == 0 ?
                    itemDecorator.getMarginTop() : 0;
            outRect.set(itemDecorator.getMarginLeft(), marginTop,
                    itemDecorator.getMarginRight(), itemDecorator.getMarginBottom());
        }
    }
}
