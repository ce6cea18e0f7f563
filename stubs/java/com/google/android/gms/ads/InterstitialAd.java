/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here): a load always fails,
 * so there is never an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /**
     * The error code of a request that got no ad.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener mAdListener;
    private String mAdUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = mAdListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Nothing is loaded, so nothing shows.
     */
    public void show() {
    }
}
