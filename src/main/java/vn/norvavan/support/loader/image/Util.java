/*
 * Logs for the image loader under one tag, and looks up a disk cache folder by handing the call on
 * to the app's own Util helper.
 */
package vn.norvavan.support.loader.image;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Helpers of the image loader.
 */
public class Util {

    private static final String TAG = "ImageLoader";

    public static File getDiskCacheDir(Context context, String uniqueName) {
        return vn.norvavan.support.app.news.util.Util.getDiskCacheDir(context, uniqueName);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
