/*
 * Stand-in for the OneSignal push SDK (not served here): it initialises and does nothing else.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * Nothing to set up: no push server is reached from this host.
         */
        public void init() {
        }
    }
}
