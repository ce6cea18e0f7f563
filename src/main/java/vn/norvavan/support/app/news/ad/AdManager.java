/*
 * Pools ad views for reuse and applies an ad placement strategy to a feed list through one shared
 * instance. Persistent views are pooled separately for each view type, and soft views go in one
 * shared pool. Both pools hold views only through weak references, so a pooled view can disappear
 * once nothing else holds it. The random getters read back whatever the put methods stored.
 */
package vn.norvavan.support.app.news.ad;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import vn.norvavan.support.app.news.ad.strategies.AdStrategy;
import vn.norvavan.support.app.news.adapter.IFlexItem;

/**
 * Custom Ad system.
 * Supports views pooling
 */
public class AdManager {
    private static final int DEF_POOL_VIEW_SIZE = 5;
    private static AdManager sInstance = new AdManager();

    /**
     * Outer key is the view type; the inner map is keyed by each view's hashCode, so putting the
     * same view twice takes one slot.
     */
    private SparseArray<SparseArray<WeakReference<View>>> mPersistentViews;
    /**
     * Keyed by view hashCode, with no grouping by type.
     */
    private SparseArray<WeakReference<View>> mSoftViews;

    private AdManager(){
        mPersistentViews = new SparseArray<>();
        mSoftViews = new SparseArray<>();
    }

    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * This return ad items added to list
     */
    public List<? extends IFlexItem> applyAdsFor(
            List<? extends IFlexItem> list, AdStrategy adStrategy, AdStrategy.AdCreator adCreator){
        // With no strategy, the list passes through unchanged.
        if (adStrategy != null){
            return adStrategy.attachAds(list, adCreator);
        }
        return list;
    }

    public void clearPersistentViews(){
        if (mPersistentViews != null){
            mPersistentViews.clear();
        }
    }

    public void clearSoftViews(){
        if (mSoftViews != null){
            mSoftViews.clear();
        }
    }

    public int getPoolSize(){
        return DEF_POOL_VIEW_SIZE;
    }

    public View getRandomPersistentView(int viewType) {
        // An inner map exists only after a non-null view was put, so a returned map is never empty
        // and nextInt below cannot receive zero.
        final SparseArray<WeakReference<View>> array = mPersistentViews.get(viewType);
        if (array == null){
            return null;
        }

        Random ran = new Random();
        int ranIndex = ran.nextInt(array.size());
        final WeakReference<View> viewReference = array.valueAt(ranIndex);
        if (viewReference != null){
            Log.e("kkk","Found cache view for view type: "+ viewType +": "+array.hashCode());
            // May still be null if the view was garbage collected after pooling.
            return viewReference.get();
        }
        return null;
    }

    public View getRandomSoftView() {
        Random ran = new Random();
        // Needs at least one soft view put since the last clear, because Random.nextInt throws
        // IllegalArgumentException when given zero.
        int ranIndex = ran.nextInt(mSoftViews.size());

        final WeakReference<View> viewReference = mSoftViews.valueAt(ranIndex);
        if (viewReference != null){
            return viewReference.get();
        }
        return null;
    }

    /**
     * Put persistent view to pool before it get recycled
     */
    public void putPersistentView(int type, View view){
        if (view == null) return;

        SparseArray<WeakReference<View>> array = mPersistentViews.get(type);
        if (array == null){
            array = new SparseArray<>();
            mPersistentViews.put(type, array);
        }
        // Each type holds at most 5 views. A sixth distinct view is dropped, while a view already
        // stored overwrites its own key and the size stays the same.
        if (array.size() < DEF_POOL_VIEW_SIZE){
            Log.e("kkk","put view for type: "+ type+": "+array.size());
            array.put(view.hashCode(), new WeakReference<>(view));
        }
        Log.e("kkk","View pool size for view type: "+ type+": "+array.size());
    }

    public void putSoftView(View view){
        // The same cap of 5 applies to the soft pool; a null view is ignored.
        if (view != null && mSoftViews.size() < DEF_POOL_VIEW_SIZE){
            mSoftViews.put(view.hashCode(), new WeakReference<>(view));
        }
    }
}
