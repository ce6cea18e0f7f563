/*
 * Keeps a small shared pool of smooth ad views, up to three by default, and hands them out in
 * rotation. loadAds fills only the empty slots through a caller-supplied factory. get walks the
 * pool round-robin, and release destroys every pooled ad and empties the list, so a later loadAds
 * builds new ones.
 */
package vn.norvavan.support.app.news.ad;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.ad.holder.ISmoothAds;
import vn.norvavan.support.util.Util;

/**
 * Only work with smooth ad
 */
public class ScriptAdPool {
    private static final String TAG = ScriptAdPool.class.getSimpleName();

    private static final int MAX_POOL_DEF = 3;

    private static ScriptAdPool sInstance = new ScriptAdPool();

    public static final int TYPE_SCRIPT_AD_VIEW = 1000;

    private List<ISmoothAds> mViewsPool;

    private int mMaxSize;

    private int mCurrentIndex;

    private ScriptAdPool(){
        this(MAX_POOL_DEF);
    }

    private ScriptAdPool(int maxSize){
        mMaxSize = maxSize;
        mViewsPool = new ArrayList<>();
    }

    public static ScriptAdPool getInstance(){
        return sInstance;
    }

    public synchronized ISmoothAds get() {
        ISmoothAds ads = null;
        if (Util.isListValid(mViewsPool)){
            // The index moves before the read, so with three ads the calls return 1, 2, 0, 1 and
            // so on. An empty pool yields null.
            mCurrentIndex = (mCurrentIndex + 1) % mViewsPool.size();
            ads = mViewsPool.get(mCurrentIndex);
        }
        return ads;
    }

    /**
     * Load ads, this also pre-creates the ad views up to the max pool size
     */
    public void loadAds(Context context, OnCreateAd onCreateAd){
        if (context == null) return;

        if (onCreateAd == null){
            return;
        }
        //Already created the pool, reuse it
        if (mViewsPool != null && mViewsPool.size() >= mMaxSize) {
            Log.d(TAG, "loadAds() called but reached the max pool size. No ads will be loaded");
            return;
        }

        // Only the missing slots are filled, so the pool stays within its max size.
        for (int index = mViewsPool == null ? 0 : mViewsPool.size(); index < mMaxSize; index++) {
            put(onCreateAd.createAd(index));
        }
    }

    public synchronized void put(ISmoothAds view){
        if (mViewsPool == null) {
            mViewsPool = new ArrayList<>();
        }
        if (view == null) return;

        // Duplicates are found with equals, so one ad object is never pooled twice.
        if (!mViewsPool.contains(view))
            mViewsPool.add(view);
    }

    public synchronized void release() {
        if (Util.isListValid(mViewsPool)){
            for (ISmoothAds ads : mViewsPool) {
                // Every pooled ad is destroyed before the list is emptied, so callers must not
                // keep using ads obtained from get.
                ads.destroy();
            }
            mViewsPool.clear();
        }
    }

    public interface OnCreateAd{
        ISmoothAds createAd(int index);
    }
}
