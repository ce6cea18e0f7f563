/*
 * Stand-in for the cast framework's CastSession (play-services-cast-framework is not served here).
 * With no cast device no session is ever made.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

    private CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }

    public boolean isConnected() {
        return false;
    }
}
