/*
 * Interleaves two ad kinds into a copy of the source list: web ads from createAdItem after every
 * adStep-th item, and native ads from createNativeAdItem at half that step, skipped where a web ad
 * lands. Invalid or too-short lists come back unchanged, and counts are logged at the end.
 */
package vn.norvavan.support.app.news.ad.strategies;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.util.Util;

public class Native100AndWeb250Ad extends AdStrategy
{
    public Native100AndWeb250Ad()
    {

    }

    public Native100AndWeb250Ad(int minItemForAd)
    {
        super(minItemForAd);
    }

    public Native100AndWeb250Ad(int minItemForAd, int adStep)
    {
        super(minItemForAd, adStep);
    }

    @Override
    public List<? extends IFlexItem> attachAds(List<? extends IFlexItem> source, AdCreator adCreator)
    {
        if (!Util.isListValid(source) || (source.size() < getMinItemForAd()))
            return source;

        List<IFlexItem> listToModify = new ArrayList<>();

        // Integer halving: step 10 gives native step 5, and step 1 gives 0, so no native ads.
        int adStep = getAdStep() / 2 < 0 ? 0 : getAdStep() / 2;
        int webviewAdvertisementStep = getAdStep() < 0 ? 0 : getAdStep();

        int countNativeAd = 0;
        int countWebAd = 0;
        for (int i = 0; i < source.size(); i++)
        {
            IFlexItem object = source.get(i);
            listToModify.add(object);
            // Native ads at half steps, except where a web ad goes; a step of 0 places none
            if (adStep > 0 && (((i + 1) % adStep) == 0) && (webviewAdvertisementStep == 0 || ((i + 1) % webviewAdvertisementStep) != 0))
            {
                IFlexItem ad = adCreator.createNativeAdItem(i);
                if (ad != null)
                    listToModify.add(ad);

                // Counted even when the creator returned null, so the log shows attempts rather
                // than inserted ads.
                countNativeAd++;
            }

            // With step 10 and 20 items, natives follow items 5 and 15 and web ads follow items 10
            // and 20; item 10 is a multiple of both, and the web ad takes it.
            if (webviewAdvertisementStep > 0 && ((i + 1) % webviewAdvertisementStep) == 0)
            {
                IFlexItem ad = adCreator.createAdItem(i);
                if (ad != null)
                    listToModify.add(ad);

                countWebAd++;
            }
        }

        Log.e("ad", String.format("attachAds [Native:%1$s][Web: %2$s]", countNativeAd, countWebAd));

        return listToModify;
    }
}
