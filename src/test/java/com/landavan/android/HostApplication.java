package com.landavan.android;

import com.facebook.soloader.SoLoader;
import com.landavan.android.db.DatabaseManager;

import java.lang.reflect.Field;

import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.loader.image.ImageLoader;

/**
 * The app as Robolectric hosts it. Robolectric keeps static fields from one test to the next in
 * the same process, where a device starts each run in a new process: the singletons that hold the
 * settings, the open databases and the image cache folder of an earlier run are dropped first.
 * The JVM has no Android native libraries, so Fresco's native loader runs in its test mode. The
 * rest is MainApplication unchanged.
 */
public class HostApplication extends MainApplication {

    @Override
    public void onCreate() {
        clear(Setting.class, "sInstance");
        clear(DBAccess.class, "sInstance");
        clear(DatabaseManager.class, "instance");
        clear(ImageLoader.class, "sInstance");
        SoLoader.setInTestMode();
        super.onCreate();
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field instance = type.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
