/*
 * Checks whether a newer app version exists than the installed versionCode. check returns at once.
 * If an earlier check stored an update in temporary preferences, it returns that update. Otherwise
 * it fetches AppInfo in the background with the x-auth-token header, passes the result to
 * ResourceManager.syncAppInfo, and stores the version strings when the server's version is higher.
 * A caller therefore sees an update only on a later call to check. The setters return this so
 * calls can be chained.
 */
package vn.norvavan.support.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Random;

import vn.norvavan.support.R;
import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.loader.DataLoader;
import vn.norvavan.support.util.Formatter;
import vn.norvavan.support.util.SharePrefUtil;

public class VersionUpdater {
    private static final String SHARE_PREF_FLAG = "nu";
    private static final String SHARE_PREF_VER_CODE = "ver_code";
    private static final String SHARE_PREF_VER_NAME = "ver_name";
    /**
     * Sent as the x-auth-token header; set it with setAppToken before calling check.
     */
    private String mXAuth;
    private Context mContext;
    private boolean mLenient;
    /**
     * Read once in the constructor; 0 if the context was null or the lookup failed.
     */
    private int mCurrentVersion;

    /**
     * A null context leaves mContext null, so check then returns null and makes no request.
     */
    public VersionUpdater(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mCurrentVersion = getVersionCode();
        }
    }

    /**
     * Produces a random version from "v120" to "v619", since nextInt(500) yields 0 to 499.
     */
    private AppInfo genAppInfo() {
        AppInfo info = new AppInfo();
        int r = 120 + new Random().nextInt(500);
        info.setVersion("v" + r);
        info.setVersionName("v" + r);
        return info;
    }

    /**
     * Returns 0 when the package lookup fails, so any positive server version then counts as an
     * update.
     */
    private int getVersionCode() {
        if (mContext != null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                return pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * "v131" gives 131 and "131" gives 131. Null or empty input gives 0, and text that does not
     * parse falls back to the 0 passed to Formatter.parseInt.
     */
    private int parseNewestVersion(String v) {
        if (v == null || v.length() < 1) {
            return 0;
        }
        String number = v;
        if (v.startsWith("v")) {
            number = v.substring(1);
        }
        return Formatter.parseInt(number, 0);
    }

    /**
     * @return the newest version stored by an earlier check if an update was found, otherwise null
     */
    public AppInfo check() {
        AppInfo info = null;
        if (mContext != null) {
            int flag = SharePrefUtil.readIntTempPref(mContext, SHARE_PREF_FLAG, 0);
            // Once the flag is 1, no further request is made, and the stored strings are returned
            // on every call.
            if (flag == 1) {
                // Only the version and version name are filled; the other fields stay null or 0.
                info = new AppInfo();
                info.setVersion(SharePrefUtil.readStringTempPref(mContext, SHARE_PREF_VER_CODE, null));
                info.setVersionName(SharePrefUtil.readStringTempPref(mContext, SHARE_PREF_VER_NAME, null));
            } else {
                new AsyncTask<Void, Void, AppInfo>() {
                    @Override
                    protected AppInfo doInBackground(Void... values) {
                        AppInfo result = null;
                        // A null link skips the request entirely.
                        String link = new UrlBuilder().build(mContext, R.string.as_api_app_info_base, R.string.as_api_app_info, null);
                        if (link != null) {
                            DataLoader.Builder<AppInfo> builder = new DataLoader.Builder<>(AppInfo.class);
                            builder.setLink(link);
                            builder.addRequestProperty("x-auth-token", mXAuth);
                            result = builder.ok();
                            if (result != null) {
                                // Runs on every successful fetch, even when no app update exists,
                                // so the resource-version flag stays current.
                                new ResourceManager().syncAppInfo(mContext, result);

                                String version = result.getVersion();
                                int newestVersion = parseNewestVersion(version);

                                // Example: installed version 130 and server "v131" give 131 > 130,
                                // so the update is stored. An equal or lower version stores
                                // nothing.
                                if (mCurrentVersion < newestVersion) {
                                    SharePrefUtil.saveIntTempPref(mContext, SHARE_PREF_FLAG, 1);
                                    SharePrefUtil.saveStringTempPref(mContext, SHARE_PREF_VER_CODE, result.getVersion());
                                    SharePrefUtil.saveStringTempPref(mContext, SHARE_PREF_VER_NAME, result.getVersionName());
                                    Log.e("kkk", "Updater check result: An update available. Newest version: " + version);
                                } else {
                                    Log.e("kkk", "Updater check result: No update available");
                                }
                            }
                        }
                        return result;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        return info;
    }

    /**
     * The background task reads the token when it runs, so set it before calling check.
     */
    public VersionUpdater setAppToken(String token) {
        mXAuth = token;
        return this;
    }

    public VersionUpdater setLenient(boolean isLenient) {
        mLenient = isLenient;
        return this;
    }
}
