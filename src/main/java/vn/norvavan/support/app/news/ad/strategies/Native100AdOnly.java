/*
 * Copies the source items into a new list and inserts a native ad from
 * AdCreator.createNativeAdItem after every adStep-th item. When Util.isListValid rejects the
 * source, or it is shorter than the minimum, the same list object is returned with nothing added.
 */
package vn.norvavan.support.app.news.ad.strategies;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.util.Util;

public class Native100AdOnly extends AdStrategy
{
    public Native100AdOnly()
    {

    }

    public Native100AdOnly(int minItemForAd)
    {
        super(minItemForAd);
    }

    public Native100AdOnly(int minItemForAd, int adStep)
    {
        super(minItemForAd, adStep);
    }

    @Override
    public List<? extends IFlexItem> attachAds(List<? extends IFlexItem> source, AdCreator adCreator)
    {
        if (!Util.isListValid(source) || (source.size() < getMinItemForAd()))
            return source;

        List<IFlexItem> listToModify = new ArrayList<>();

        // A negative step is turned into 0, which places no ads.
        int adStep = getAdStep() < 0 ? 0 : getAdStep();

        for (int i = 0; i < source.size(); i++)
        {
            IFlexItem object = source.get(i);
            listToModify.add(object);
            // With step 10 and 25 items, ads follow i 9 and 19 (the 10th and 20th items); the
            // creator gets the source index, not the position in the new list.
            if (adStep > 0 && ((i + 1) % adStep) == 0)
            {
                IFlexItem ad = adCreator.createNativeAdItem(i);
                // A null ad leaves that slot empty without shifting later placements.
                if (ad != null)
                    listToModify.add(ad);
            }
        }
        return listToModify;
    }
}
