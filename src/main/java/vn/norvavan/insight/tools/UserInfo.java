/*
 * Gathers device and app facts once in the constructor: the package name as app name, versionName,
 * the ANDROID_ID setting as device id, and the screen size in pixels. OS version, country and
 * language are read from the system on each call. The Facebook fields change only through
 * package-private setters, which FacebookUtil in the same package uses. The user id, name and link
 * have no setter here and stay null.
 */
package vn.norvavan.insight.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The device, the app and the Facebook user (when the app has one) that events are sent for.
 */
public class UserInfo {

    /**
     * Facebook status: 0 not configured, 1 logged in, 2 logged out.
     */
    private int mStatus;
    private String mFbAppId;
    private String mFbUserId;
    private String mFbName;
    private String mFbLinkUri;

    private final Context mContext;
    private final String mAppName;
    private final String mAppVersion;
    private final String mDeviceId;
    private final String mResolution;

    public UserInfo(Context context) {
        mContext = context;
        mAppName = context.getPackageName();
        // Stays null when the package lookup fails, so the app version is then sent as null.
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(mAppName, 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAppVersion = version;
        mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width by height in the current orientation, for example "1080x1920".
        mResolution = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    Context getContext() {
        return mContext;
    }

    public int getStatus() {
        return mStatus;
    }

    void setStatus(int status) {
        mStatus = status;
    }

    public String getFbAppId() {
        return mFbAppId;
    }

    void setFbAppId(String fbAppId) {
        mFbAppId = fbAppId;
    }

    public String getFbUserId() {
        return mFbUserId;
    }

    public String getFbName() {
        return mFbName;
    }

    public String getFbLinkUri() {
        return mFbLinkUri;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCountry() {
        // Read on each call, so a locale change shows in the next event. It is an empty string
        // when the locale has no country.
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getResolution() {
        return mResolution;
    }
}
