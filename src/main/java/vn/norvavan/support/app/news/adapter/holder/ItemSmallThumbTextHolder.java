/*
 * Reuses ItemSmallHolder's binding, click handling and thumbnail loading unchanged, adding only
 * its two constructors.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;

public class ItemSmallThumbTextHolder extends ItemSmallHolder {
    public ItemSmallThumbTextHolder(View itemView) {
        super(itemView);
    }

    public ItemSmallThumbTextHolder(OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }
}
