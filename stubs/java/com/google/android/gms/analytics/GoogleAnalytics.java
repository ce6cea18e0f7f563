/*
 * Stand-in for Google Analytics (play-services-analytics is not served here). The app keeps its GA
 * tracker off; a tracker made here sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
