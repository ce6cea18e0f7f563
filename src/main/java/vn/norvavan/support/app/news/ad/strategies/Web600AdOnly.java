/*
 * Copies the source list into a new one and inserts an ad from AdCreator.createAdItem after every
 * adStep-th item; short or invalid lists are returned unchanged as the same object.
 */
package vn.norvavan.support.app.news.ad.strategies;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.util.Util;

public class Web600AdOnly extends AdStrategy
{
    public Web600AdOnly()
    {

    }

    public Web600AdOnly(int minItemForAd)
    {
        super(minItemForAd);
    }

    public Web600AdOnly(int minItemForAd, int adStep)
    {
        super(minItemForAd, adStep);
    }

    @Override
    public List<? extends IFlexItem> attachAds(List<? extends IFlexItem> source, AdCreator adCreator)
    {
        if (!Util.isListValid(source) || (source.size() < getMinItemForAd()))
            return source;

        List<IFlexItem> listToModify = new ArrayList<>();

        // A negative step becomes 0, and the adStep > 0 test below then skips every ad.
        int adStep = getAdStep() < 0 ? 0 : getAdStep();

        for (int i = 0; i < source.size(); i++)
        {
            IFlexItem object = source.get(i);
            listToModify.add(object);
            if (adStep > 0 && ((i + 1) % adStep) == 0)
            {
                // Receives the source index i, so step 5 over 12 items asks for ads at 4 and 9; a
                // null result inserts nothing.
                IFlexItem ad = adCreator.createAdItem(i);
                if (ad != null)
                    listToModify.add(ad);
            }
        }
        return listToModify;
    }
}
