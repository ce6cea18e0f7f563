/*
 * Stand-in for the cast framework's SessionManager (play-services-cast-framework is not served
 * here): no device is ever found, so no session starts and listeners are never called.
 */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final List<SessionManagerListener<?>> mListeners = new ArrayList<>();

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        mListeners.add(listener);
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        mListeners.remove(listener);
    }
}
