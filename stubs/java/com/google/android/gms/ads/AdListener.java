/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served here): no ad ever loads, so
 * only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
