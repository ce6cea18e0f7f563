/*
 * Base for ad holders that can bind onto an existing view instead of building a new one. setData
 * picks between a fresh bind and an update of the given view. The destroy, setNewData and
 * updateViewHolder hooks do nothing here and are left to subclasses.
 */
package vn.norvavan.support.app.news.ad.holder;

import android.view.View;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.IDestroyableHolder;

public class CacheableViewHolder extends BaseViewHolder implements IDestroyableHolder {

    public CacheableViewHolder(View itemView) {
        super(itemView);
    }

    public CacheableViewHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }

    @Override
    public void destroy() {

    }

    public View getCachedView() {
        // Returns null by default, so no cached view is offered unless a subclass overrides this.
        return null;
    }

    public void setData(IFlexItem data, View convertView) {
        if (convertView == null) {
            setNewData(data);
        } else {
            // The data is stored directly because setNewData is skipped on this path.
            mItemData = data;
            updateViewHolder(convertView);
        }
    }

    public void setNewData(IFlexItem data) {

    }

    public void updateViewHolder(View convertView) {

    }
}
