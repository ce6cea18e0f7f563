/*
 * Holds a Mobile Ads NativeExpressAdView in a list row. An ad is requested once when the view is
 * set up. Another is requested on each bind whose GGNativeAdItem reports canLoadAd, and each such
 * load is recorded on the item.
 */
package com.landavan.android.adapter.holder;

import android.view.View;

import com.falversaaba.burmese.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.landavan.android.item.ad.GGNativeAdItem;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;

public class GGNativeAd80ViewHolder extends BaseViewHolder {
    private NativeExpressAdView adView;

    public GGNativeAd80ViewHolder(BaseViewHolder.OnHolderClickedListener onHolderClickedListener, View itemView) {
        super(onHolderClickedListener, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        // Every layout inflated for this holder or its subclass must contain gg_ad_view_80, or the
        // loadAd call below fails.
        adView = findViewById(R.id.gg_ad_view_80);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void setData(IFlexItem data) {
        super.setData(data);
        if (data instanceof GGNativeAdItem) {
            GGNativeAdItem item = (GGNativeAdItem) data;
            if (item.canLoadAd()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                item.increaseLoadCount();
            }
        }
    }
}
