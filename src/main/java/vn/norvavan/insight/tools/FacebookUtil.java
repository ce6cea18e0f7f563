package vn.norvavan.insight.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Fills the Facebook part of a {@link UserInfo}. The app id comes from the manifest meta-data that
 * the Facebook SDK reads; with no SDK in the app, no user is ever logged in.
 */
public class FacebookUtil {

    private static final String APP_ID_META = "com.facebook.sdk.ApplicationId";
    /**
     * Leaves the app id null when the manifest names none, so no Facebook event is made.
     */
    public static void getFacebookAppId(UserInfo userInfo) {
        Context context = userInfo.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object appId = info.metaData.get(APP_ID_META);
                userInfo.setFbAppId(appId == null ? null : appId.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without the Facebook SDK there is no session to read: the status stays "not configured".
     */
    public static void getFacebookConfig(UserInfo userInfo) {
        userInfo.setStatus(0);
    }
}
