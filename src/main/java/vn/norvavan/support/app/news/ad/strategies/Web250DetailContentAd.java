/*
 * Ad strategy that keeps AdStrategy's default thresholds and overrides only attachAds.
 */
package vn.norvavan.support.app.news.ad.strategies;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;

public class Web250DetailContentAd extends AdStrategy
{
    @Override
    public List<? extends IFlexItem> attachAds(List<? extends IFlexItem> source, AdCreator adCreator) { return null; }
}
