package com.landavan.android;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it: the JVM has no Android native libraries, so Fresco's native
 * loader runs in its test mode; the rest is MainApplication unchanged.
 */
public class HostApplication extends MainApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
