/*
 * Default ad setup that picks the placement strategy for list and paged screens and supplies the
 * creators handed to those strategies. List creators build big native items, or small ones for
 * native slots. The paged creator builds a big match-parent native item. Because the creators call
 * back through AdConfig.this, a subclass that overrides an item factory has that override used
 * too.
 */
package vn.norvavan.support.app.news.config;

import vn.norvavan.support.app.news.ad.item.NativeItem;
import vn.norvavan.support.app.news.ad.strategies.AdStrategy;
import vn.norvavan.support.app.news.ad.strategies.Native100AndWeb250Ad;
import vn.norvavan.support.app.news.ad.strategies.Web600AdOnly;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;

public class AdConfig {

    public AdStrategy createAdStrategyForListViewAd(int pageSize, int maxAdCount) {
        return new Native100AndWeb250Ad(pageSize, maxAdCount);
    }

    public AdStrategy createAdStrategyForPageViewAd(int pageSize, int maxAdCount) {
        return new Web600AdOnly(pageSize, maxAdCount);
    }

    public AdStrategy.AdCreator createAdCreatorForListViewAd() {
        return new AdStrategy.AdCreator() {
            @Override
            public IFlexItem createAdItem(int index) {
                return AdConfig.this.createListViewAdItem(index);
            }

            @Override
            public IFlexItem createNativeAdItem(int index) {
                return AdConfig.this.createNativeSmallAdItem(index);
            }
        };
    }

    public AdStrategy.AdCreator createAdCreatorForPageViewAd() {
        // Only createAdItem is overridden here, so createNativeAdItem keeps whatever AdCreator
        // itself defines.
        return new AdStrategy.AdCreator() {
            @Override
            public IFlexItem createAdItem(int index) {
                return AdConfig.this.createPageViewAdItem(index);
            }
        };
    }

    /**
     * Each default factory ignores index and returns a new item on every call.
     */
    public IFlexItem createListViewAdItem(int index) {
        final NativeItem nativeItem = new NativeItem();
        nativeItem.setViewType(ViewType.ANTS_NATIVE_AD_BIG);
        return nativeItem;
    }

    public IFlexItem createPageViewAdItem(int index) {
        final NativeItem nativeItem = new NativeItem();
        nativeItem.setViewType(ViewType.ANTS_NATIVE_AD_BIG_MATCH_PARENT);
        return nativeItem;
    }

    public IFlexItem createNativeSmallAdItem(int index) {
        return new NativeItem(ViewType.ANTS_NATIVE_AD_SMALL);
    }
}
