/*
 * Tells whether the device has a connected active network; a missing connectivity service or no
 * active network both give false. It does not check that any server can be reached.
 */
package vn.norvavan.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks; needs the ACCESS_NETWORK_STATE permission.
 */
public class NetworkUtil {

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
