/*
 * Stand-in for Google Mobile Ads' banner AdView (the SDK is not served here): an empty view that
 * never loads an ad and so takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no ad server: the request fails and the view stays empty.
     */
    public void loadAd(AdRequest request) {
        setVisibility(GONE);
    }

    public void destroy() {
        removeAllViews();
    }
}
