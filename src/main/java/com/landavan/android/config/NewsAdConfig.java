/*
 * Tells the news library which ad items and list-ad strategy to use: list ads follow
 * Native100AdOnly with the caller's first and offset values, and both the small native ad and the
 * page-view ad are GGNativeAdItem instances built with fixed numbers.
 */
package com.landavan.android.config;

import com.landavan.android.item.ad.GGNativeAdItem;

import vn.norvavan.support.app.news.ad.strategies.AdStrategy;
import vn.norvavan.support.app.news.ad.strategies.Native100AdOnly;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.config.AdConfig;

public class NewsAdConfig extends AdConfig {

    @Override
    public AdStrategy createAdStrategyForListViewAd(int first, int offset) {
        return new Native100AdOnly(first, offset);
    }

    @Override
    public IFlexItem createNativeSmallAdItem(int screenId) {
        // screenId is ignored, so every screen gets an equal item.
        return new GGNativeAdItem(3300);
    }

    @Override
    public IFlexItem createPageViewAdItem(int afterPage) {
        return new GGNativeAdItem(3311);
    }
}
