/*
 * Decides on each call whether an interstitial ad should show, using a shared call counter.
 * Nothing is counted until setup has been called. In continuous mode it fires on every Nth call.
 * Otherwise it fires on the call counts marked in an index map, and the counter restarts after a
 * threshold.
 */
package vn.norvavan.support.app.news.ad;

import android.util.Log;
import android.util.SparseBooleanArray;

public class InterstitialAdManager {

    public static final int DEF_CONTINUE_INDEX = 15;

    public static final int DEF_THRESHOLD = 90;

    public static InterstitialAdManager sInstance = new InterstitialAdManager();

    private SparseBooleanArray mIndexMap;

    private int mCount;

    private int mThreshold;

    private int mContinueIndex;

    private boolean mSetup;

    private InterstitialAdManager(){};

    public static InterstitialAdManager getInstance(){
        return sInstance;
    }

    /**
     * Continuous example with index 15: calls 15, 30 and 45 return true. Map example with
     * threshold 90: call 90 resets the count to 0 but still checks index 90, so it returns true,
     * and the next call starts again at 1.
     */
    public boolean checkAdCondition(){
        if (!mSetup) return false;

        mCount++;
        Log.d("lll", "checkAdCondition() called");
        int currentIndex = mCount;
        if (mContinueIndex > 0){
            if (mCount > 0 && mCount % mContinueIndex == 0){
                return true;
            }
        }else {
            if (mCount >= mThreshold){
                mCount = 0;
            }
            if (mIndexMap.get(currentIndex)){
                return true;
            }
        }
        return false;
    }

    public void setup(Config config){
        mSetup = true;
        // A null config falls back to continuous mode with index 15.
        if (config == null){
            config = new Config(true);
        }
        mContinueIndex = config.continueIndex;
        mThreshold = config.threshold;
        mIndexMap = config.indexMap;
    }

    public static class Config{
        public int continueIndex;

        public int threshold;

        public SparseBooleanArray indexMap;

        /**
         * The non-continuous form leaves continueIndex at 0, which is what sends checkAdCondition
         * down the map branch.
         */
        public Config(boolean continuous){
            indexMap = new SparseBooleanArray();
            if (continuous){
                continueIndex = DEF_CONTINUE_INDEX;
            }else {
                threshold = DEF_THRESHOLD;
                indexMap.put(20, true);
                indexMap.put(50, true);
                indexMap.put(90, true);
            }
        }
    }
}
