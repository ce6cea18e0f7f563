package vn.norvavan.support.app.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.constant.Constant;

/**
 * Class tiện ích phục vụ FCM
 */
public class FCMUtil {

    /**
     * Kiểm tra xem thiết bị có dịch vụ Google Play không
     * @param context: ngữ cảnh
     * @return: true nếu có dịch vụ Google Play, false nếu không có dịch vụ Google Play
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // The log line is written only when the error cannot be resolved by the user;
            // resolvable errors return false without logging.
            if (!apiAvailability.isUserResolvableError(resultCode)) {
                Log.i("xxx", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Đọc ra device token lưu trong cache
     * @param application: application context
     * @return: device token
     */
    public static String loadSavedGCMRegistrationId(NewsApplication application) {
        // The "cf" preference file holds both the token and the app version it was saved under.
        final SharedPreferences prefs = application.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(Constant.SP_CONFIG_GCM_ID, null);
        if (registrationId == null) {
            return null;
        }
        int registeredVersion = prefs.getInt(Constant.SP_CONFIG_APP_VERSION, 0);
        int currentVersion = application.getVersionCode();
        // A token saved under another version code is treated as missing, so the caller has to
        // register again after an update.
        if (registeredVersion != currentVersion) {
            Log.i("fcm", "App version changed from " + registeredVersion
                    + " to " + currentVersion);
            return null;
        }
        return registrationId;
    }

}
