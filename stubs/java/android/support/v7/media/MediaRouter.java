/*
 * Stand-in for mediarouter-v7's MediaRouter (mediarouter-v7 is not served here): the only route is
 * this device's own, so nothing is ever routed elsewhere.
 */
package android.support.v7.media;

import android.content.Context;

public final class MediaRouter {

    public static final int UNSELECT_REASON_STOPPED = 2;

    private static MediaRouter sInstance;

    private final RouteInfo mDefaultRoute = new RouteInfo();
    private RouteInfo mSelectedRoute = mDefaultRoute;

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) sInstance = new MediaRouter();
        return sInstance;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    public void unselect(int reason) {
        mSelectedRoute = mDefaultRoute;
    }

    public static class RouteInfo {
        RouteInfo() {
        }
    }
}
