/*
 * Adapter for a nested horizontal list. It asks FlexAdapter.onCreateViewHolder first, and only
 * when that returns null does it build holders for LIST_HORIZONTAL_ITEM and
 * LIST_HORIZONTAL_ITEM_SMALL. Those holders receive the click listener and mParentHolder when they
 * are created, so setParentHolder must be called before that; later calls do not reach existing
 * holders.
 */
package vn.norvavan.support.app.news.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.subadapter.HorizontalItemPostHolder;
import vn.norvavan.support.app.news.adapter.holder.subadapter.HorizontalItemPostSmallHolder;

public class ChildFlexAdapter extends FlexAdapter
{
    private BaseViewHolder mParentHolder;

    public BaseViewHolder getParentHolder() { return mParentHolder; }

    public void setParentHolder(BaseViewHolder parentHolder) { this.mParentHolder = parentHolder; }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        if (baseViewHolder != null)
            return baseViewHolder;

        BaseViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any other view type leaves viewHolder null, and null is returned.
        switch (viewType)
        {
            case ViewType.LIST_HORIZONTAL_ITEM:
                // Inflated with attachToRoot false, so the view is not added to parent here.
                viewHolder = (new HorizontalItemPostHolder
                        (getOnHolderClickedListener(), inflater.inflate(R.layout.holder_child_horizontal_list, parent, false)));
                ((HorizontalItemPostHolder) viewHolder).setParent(mParentHolder);
                break;
            case ViewType.LIST_HORIZONTAL_ITEM_SMALL:
                viewHolder = (new HorizontalItemPostSmallHolder
                        (getOnHolderClickedListener(), inflater.inflate(R.layout.holder_child_horizontal_item_small_list, parent, false)));
                ((HorizontalItemPostSmallHolder) viewHolder).setParent(mParentHolder);
                break;
        }

        return viewHolder;
    }
}
