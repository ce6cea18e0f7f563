/*
 * Feed adapter that adds tag rows and native ad rows on top of FlexAdapter. onCreateBaseViewHolder
 * maps each view type to a holder class and layout. Binding routes CacheableViewHolder instances
 * through a per-position view cache, while every other holder uses the base binding.
 */
package com.landavan.android.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.falversaaba.burmese.R;
import com.landavan.android.adapter.holder.GGNativeAd250ViewHolder;
import com.landavan.android.adapter.holder.GGNativeAd80ViewHolder;
import com.landavan.android.adapter.holder.NewsTagsViewHolder;

import vn.norvavan.support.app.news.ad.holder.CacheableViewHolder;
import vn.norvavan.support.app.news.adapter.FlexAdapter;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;

public class CategoryNewsAdapter extends FlexAdapter {
    /**
     * Keyed by adapter position, so a cached view belongs to the list slot rather than to the
     * item. It lives as long as the adapter does.
     */
    private SparseArray<View> cachedViews = new SparseArray<>();

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CacheableViewHolder) {
            CacheableViewHolder cacheableViewHolder = (CacheableViewHolder) holder;
            // The holder receives the view cached for this position, or null the first time. Its
            // resulting cached view is stored back before onViewBound runs.
            cacheableViewHolder.setData(getItem(position), cachedViews.get(position));
            cachedViews.put(position, cacheableViewHolder.getCachedView());
            cacheableViewHolder.onViewBound();
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // 2100 gives a tag row and 3300 the ad holder with the 80 layout. 3310 and 3311 give the
        // same 250 holder with two different layouts. Any other view type returns null.
        switch ( viewType ) {
            case 2100:
                holder = new NewsTagsViewHolder(
                        getOnHolderClickedListener(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_news_tags_single_line, parent, false));
                break;

            case 3300:
                holder = new GGNativeAd80ViewHolder(
                        getOnHolderClickedListener(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gg_native_80, parent, false));
                break;

            case 3310:
                holder = new GGNativeAd250ViewHolder(
                        getOnHolderClickedListener(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gg_native_250_match, parent, false));
                break;

            case 3311:
                holder = new GGNativeAd250ViewHolder(
                        getOnHolderClickedListener(),
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_gg_native_250_match_no_margin, parent, false));
                break;
        }
        return holder;
    }
}
