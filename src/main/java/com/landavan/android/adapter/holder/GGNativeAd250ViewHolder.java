/*
 * Reuses GGNativeAd80ViewHolder unchanged; CategoryNewsAdapter creates it for view types 3310 and
 * 3311, each with its own layout.
 */
package com.landavan.android.adapter.holder;

import android.view.View;

import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;

public class GGNativeAd250ViewHolder extends GGNativeAd80ViewHolder {

    public GGNativeAd250ViewHolder(BaseViewHolder.OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }
}
