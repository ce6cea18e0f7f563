/*
 * Receives Firebase data messages and turns them into notifications through
 * PushNotificationHelper. onMessageReceived ignores apps whose Application is not a
 * NewsApplication. If the app reports an invalid state, it asks the app to repair itself, then
 * calls handleMessage. handleMessage builds an empty post of the configured Post class and lets
 * the helper fill and show it. Subclasses override the protected hooks to supply a custom
 * post-extra handler, tracking event names and locations, and show tracking.
 */
package vn.norvavan.support.app.news.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.TrackerParams;
import vn.norvavan.support.app.news.helper.PushNotificationHelper;
import vn.norvavan.support.app.news.item.post.Post;

public class NewsFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = NewsFirebaseMessagingService.class.getSimpleName();

    /**
     * Hook for subclasses; the base returns null, which is passed straight to
     * handleDataAndShowNotification.
     */
    protected PushNotificationHelper.OnCustomPostExtraHandler createOnCustomPostExtraHandler() {
        return null;
    }

    protected String getNotificationClickEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_NOTIFICATION_GENERAL;
    }

    protected String getNotificationClickEventName() {
        return TrackerParams.AI_EVENT_NAME_CLICK;
    }

    protected String getNotificationShowEventLocation() {
        return TrackerParams.AI_EVENT_LOCATION_NOTIFICATION_GENERAL;
    }

    protected String getNotificationShowEventName() {
        return TrackerParams.AI_EVENT_NAME_SHOW;
    }

    protected void handleMessage(RemoteMessage remoteMessage) {
        AbstractConfig config = ((NewsApplication) getApplication()).getConfig();
        Post postModel = null;
        try {
            // newInstance needs an accessible no-argument constructor on the configured class. If
            // it fails, the stack trace is printed, postModel stays null and the message is
            // dropped without a notification.
            postModel = (Post) config.getPostClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (postModel != null) {
            // Show notification
            if (PushNotificationHelper.getInstance().handleDataAndShowNotification(NewsFirebaseMessagingService.this,
                    remoteMessage, postModel, createOnCustomPostExtraHandler())) {
                // Show tracking runs only when handleDataAndShowNotification returns true.
                trackNotificationShow();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived. Body: " + remoteMessage.getData());
        if (!(getApplication() instanceof NewsApplication)) {
            Log.w("xxx", "onMessageReceived. Stopped. Not news application");
        } else {
            NewsApplication app = (NewsApplication) getApplication();
            if (!app.validateApp()) {
                Log.w("xxx", "onMessageReceived. app invalid state. Resolving");
                // Processing continues after the repair attempt whether or not it succeeded.
                app.makeSureAppValid();
            }
            handleMessage(remoteMessage);
        }
    }

    protected void trackNotificationShow() {
        if (!(getApplication() instanceof NewsApplication)) {
            return;
        }
    }
}
