package vn.norvavan.support.app.news.ad.strategies;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;

/**
 * Attach ads on provided content.
 */
public abstract class AdStrategy
{
    /**
     * These defaults are public and mutable, so changing them only affects strategies created
     * afterwards.
     */
    public static int DEF_MIN_ITEM_FOR_AD = 10; // minimum items to attach ads

    public static int DEF_AD_STEP = 10; // each 10 items attach an ad

    private int mMinItemForAd = DEF_MIN_ITEM_FOR_AD;

    private int mAdStep = DEF_AD_STEP;

    public AdStrategy() { }

    /**
     * The ad step keeps the class default when only the minimum is given.
     */
    protected AdStrategy(int minItemForAd)
    {
        mMinItemForAd = minItemForAd;
    }

    protected AdStrategy(int minItemForAd, int adStep)
    {
        this(minItemForAd);
        mAdStep = adStep;
    }

    public int getMinItemForAd() { return mMinItemForAd; }

    public void setMinItemForAd(int minItemForAd) { this.mMinItemForAd = minItemForAd; }

    public int getAdStep() { return mAdStep; }

    public void setAdStep(int adStep) { this.mAdStep = adStep; }

    /**
     * Attach ads on the provided content. Subclass must override this method.<br />
     *
     * @param source The provide content
     * @param adCreator Specific info about ads such as source or if ad is webview or native.
     */
    public abstract List<? extends IFlexItem> attachAds(List<? extends IFlexItem> source, AdCreator adCreator);

    /**
     * Both factory methods return null by default; the strategies skip null results, so a subclass
     * only overrides the kinds of ad it supplies.
     */
    public abstract static class AdCreator
    {
        /**
         * Return an ads object. Could return null value.
         */
        public IFlexItem createAdItem(int position)
        {
            return null;
        }

        public IFlexItem createNativeAdItem(int position) { return null; }
    }
}
