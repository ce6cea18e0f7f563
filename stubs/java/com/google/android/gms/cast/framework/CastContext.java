/*
 * Stand-in for the cast framework's CastContext (play-services-cast-framework is not served here).
 * There is no cast device on this host: the session manager never has a session.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;

public class CastContext {

    private static CastContext sInstance;

    private final SessionManager mSessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sInstance == null) sInstance = new CastContext();
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public MediaRouteSelector getMergedSelector() {
        return MediaRouteSelector.EMPTY;
    }

    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity, Bundle savedInstanceState) {
    }
}
