/*
 * Stand-in for the in-house ad SDK (vn.norvavan.sdk.adx, not available here): a full-screen ad.
 * It never loads, so show() has nothing to show.
 */
package vn.norvavan.sdk.adx;

import android.content.Context;

public class InterstitialAdView extends AdView {

    public InterstitialAdView(Context context) {
        super(context);
    }

    public void show() {
    }
}
