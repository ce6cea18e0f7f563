/*
 * Singleton in-memory holder that passes up to 100 items from one place to another. getItems
 * returns a copy and empties the store, so each stored batch is handed out only once.
 */
package vn.norvavan.support.app.news.helper;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.util.Util;

public class PostRamCacheHelper
{
    private static final PostRamCacheHelper sInstance = new PostRamCacheHelper();
    static final int MAX_CACHE_ITEM = 100;

    public List<IFlexItem> mItems;

    public static PostRamCacheHelper getInstance()
    {
        return sInstance;
    }

    public void clear()
    {
        if(Util.isListValid(mItems))
            mItems.clear();
    }

    /**
     * Returns null when nothing is stored.
     */
    public List<? extends IFlexItem> getItems()
    {
        List<? extends IFlexItem> temp = null;
        if(Util.isListValid(mItems))
        {
            temp = new ArrayList<>();
            ((List<IFlexItem>) temp).addAll(mItems);
            mItems.clear();
        }

        return temp;
    }

    /**
     * Replaces any previous contents. A null or empty argument leaves the store empty.
     */
    public void setItems(List<? extends IFlexItem> items)
    {
        if(mItems == null)
            mItems = new ArrayList<>();
        else
            mItems.clear();

        if(Util.isListValid(items))
        {
            // Keeps the first 100. Example: 150 items store items 0 to 99, which are copied into
            // mItems, so later changes to the caller's list do not reach this store.
            if(items.size() > MAX_CACHE_ITEM)
                items = items.subList(0, MAX_CACHE_ITEM);
            mItems.addAll(items);
        }
    }
}
