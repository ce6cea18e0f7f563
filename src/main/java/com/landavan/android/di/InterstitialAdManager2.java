/*
 * Shows an interstitial ad on every third call to showAdIfDue, through one shared instance whose
 * counter persists between calls. Each time an ad is due, a new interstitial replaces the previous
 * one, requests an ad and shows it as soon as it has loaded.
 */
package com.landavan.android.di;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager2 {
    private InterstitialAd interstitial;
    private int requestCount = 0;
    private static InterstitialAdManager2 instance = new InterstitialAdManager2();
    public static InterstitialAdManager2 getInstance() { return instance; }

    /**
     * The show flag is read when the ad finishes loading, so show is called asynchronously after
     * the request and never during this method. The only caller passes true.
     */
    private void loadAd(Context context, boolean show) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (show)
                    interstitial.show();
            }
        });
        interstitial.loadAd(adRequest);
    }

    // Loads an interstitial on every third call.
    public void showAdIfDue(Context context) {
        // The counter goes 0, 1, 2: the first two calls only increment it, and the third sees 2,
        // loads and shows an ad, then resets it to 0.
        if (requestCount >= 2) {
            loadAd(context, true);
            requestCount = 0;
        } else
            ++requestCount;
    }
}
