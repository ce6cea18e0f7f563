/*
 * Firebase calls onTokenRefresh when the device's instance ID token changes. The service reads the
 * new token and logs it. It passes the token and the application to PushNotificationHelper for
 * registration only when the NewsApplication reports FCM support.
 */
package vn.norvavan.support.app.news.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.helper.PushNotificationHelper;

public class NewsFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public static final String TAG = NewsFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + token);

        // The cast assumes the app's Application class is a NewsApplication; any other class makes
        // it throw ClassCastException.
        if (((NewsApplication) getApplication()).supportFCM()) {
            PushNotificationHelper.getInstance().registerDeviceToAppContent((NewsApplication) getApplication(), token);
        }
    }
}
