/*
 * Creates one static instance, returned by getInstances, that stores the Context given to init;
 * the field stays null until init is called.
 */
package vn.norvavan.support.app.news.fcm;

import android.content.Context;

public class FCMHelper {
    private Context mContext;

    static FCMHelper sInstance = new FCMHelper();

    public FCMHelper() {
    }

    public FCMHelper getInstances() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void checkGooglePlayCompatible() {

    }
}
