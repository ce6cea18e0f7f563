/*
 * Turns incoming Firebase data messages into one system notification, and registers the device's
 * push token with the app's content server. A message's title and optional extras JSON fill a
 * Post. showNotification then picks the screen a tap opens from the post id and posts the
 * notification. For registration, registerDeviceToAppContent falls back to a token cached in
 * shared preferences, sends it with device details, and caches it again only when sending fails.
 * The cache is stamped with the app version code, so a token saved before an update is ignored.
 */
package vn.norvavan.support.app.news.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.api.APIResponse;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.screen.DetailHelperActivity;
import vn.norvavan.support.builder.UrlBuilder;
import vn.norvavan.support.helper.DeviceHelper;
import vn.norvavan.support.loader.DataLoader;
import vn.norvavan.support.util.Formatter;
import vn.norvavan.support.util.Util;

public class PushNotificationHelper {
    /**
     * Used both to create the channel and to build the notification. From Android 8 these two must
     * match, or the notification is not shown.
     */
    private static final String NOTIFICATION_CHANNEL = "news";
    /**
     * Created eagerly; the helper has no instance fields, so one shared object serves every
     * caller.
     */
    private static PushNotificationHelper sInstance = new PushNotificationHelper();

    /**
     * Packs the push token, a device id and a JSON text of device details into the request body.
     * The id comes from DeviceHelper.getAndroidId with Util.encodeMD5 of the token as its second
     * argument.
     */
    private DeviceInfo buildDeviceInfo(NewsApplication application, String gcmId) {
        DeviceInfo info = new DeviceInfo();
        info.registrationId = gcmId;
        info.id = DeviceHelper.getAndroidId(application, Util.encodeMD5(gcmId));

        // The details are built as JSON text inside a string field, so Gson later writes them
        // escaped, e.g. "deviceInfo":"{\"name\": ...}", not as a nested object.
        info.info = String.format("{\"name\": \"%1$s\", \"manufacturer\": \"%2$s\", \"os\": \"android\", \"os_ver\": \"%3$s\", \"lang\": \"%4$s\", \"country\": \"%5$s\" }",
                DeviceHelper.getManufacturer(),
                Build.MANUFACTURER,
                DeviceHelper.getOSVersion(),
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry());
        return info;
    }

    public static PushNotificationHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns false without posting when the application is not a NewsApplication or has no
     * config; otherwise posts and returns true.
     */
    private boolean showNotification(Service service, List<Post> posts) {
        if (!(service.getApplication() instanceof NewsApplication)) {
            Log.w("xxx", "showNotification. Stopped. Not news application");
            return false;
        }

        AbstractConfig config = ((NewsApplication) service.getApplication()).getConfig();
        if (config == null) {
            Log.e("xxx", "showNotification config is null");
            return false;
        }

        // Only the first post is used; the sole caller passes a list with exactly one post, and an
        // empty list would throw here.
        Post post = posts.get(0);

        // Show notification
        // No delay, then 2000 ms of vibration.
        long[] pattern = new long[]{0, 2000};

        // The cast requires the large-icon resource to be a bitmap drawable, or it throws
        // ClassCastException.
        BitmapDrawable largeIcon = (BitmapDrawable) ContextCompat.getDrawable(service.getApplicationContext(), R.drawable.img_notification_large);
        Bitmap bitmap = largeIcon.getBitmap();

        Intent intent;
        // A non-empty id opens the detail screen with the whole list. A null or empty id, e.g.
        // when the extras held no id, opens the config's main activity.
        if (post.getId() != null && post.getId().length() > 0) {
            intent = new Intent(service, DetailHelperActivity.class);
            intent.putParcelableArrayListExtra(Constant.INTENT_DATA_POSTS, (ArrayList) posts);
        } else {
            intent = new Intent(service, config.getMainActivityClass());
        }
        // Define a unique id for this each time this method is called.
        intent.setAction(String.valueOf(System.currentTimeMillis()));

        // Request code 0 is reused on every call. Without the changing action, the system would
        // match the earlier PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its extras, so
        // an older notification would open the newest post.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // on every call still leaves one.
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.img_notification)
                .setContentTitle(service.getString(R.string.app_name))
                .setLargeIcon(bitmap)
                .setContentText(post.getTitle())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(pattern);
        mBuilder.setContentIntent(resultPendingIntent);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, mBuilder.build());

        return true;
    }

    @WorkerThread
    public boolean handleDataAndShowNotification(FirebaseMessagingService service, RemoteMessage remoteMessage, @NonNull Post post) {
        return handleDataAndShowNotification(service, remoteMessage, post, null);
    }

    @WorkerThread
    public boolean handleDataAndShowNotification(FirebaseMessagingService service, RemoteMessage remoteMessage, @NonNull Post post, OnCustomPostExtraHandler extraHandler) {
        // Create push-content
        Map<String, String> data = remoteMessage.getData();
        String id = data.get("id");
        String title = data.get("title");
        String desc = data.get("desc");

        // A message without a title is dropped before its extras are parsed.
        if (title == null) {
            return false;
        }

        String strExtras = data.get("extras");
        if (!TextUtils.isEmpty(strExtras)) {
            if (extraHandler == null) {
                // Gson maps only the "id" key. If that key is absent, Extras.getId returns "",
                // which makes the notification open the main activity.
                Extras extras = new Gson().fromJson(strExtras, Extras.class);
                if (extras != null) {
                    post.setId(extras.getId());
                }
            } else {
                // A custom handler replaces the default parsing and must change the post in place;
                // its return value is not used.
                extraHandler.parsePost(post, remoteMessage, strExtras);
            }
        }

        List<Post> posts = new ArrayList<>();

        if (title != null) {
            post.setTitle(Formatter.stripHtml(title));
        }

        posts.add(post);

        // Show notification
        return showNotification(service, posts);
    }

    public String loadSavedGCMRegistrationId(NewsApplication application) {
        final SharedPreferences prefs = application.getSharedPreferences(
                Constant.SP_CONFIG, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(Constant.SP_CONFIG_GCM_ID, null);
        if (registrationId == null) {
            return null;
        }
        // A registration ID saved by another app version is not used.
        int registeredVersion = prefs.getInt(Constant.SP_CONFIG_APP_VERSION, 0);
        int currentVersion = application.getVersionCode();
        if (registeredVersion != currentVersion) {
            Log.i("fcm", "App version changed from " + registeredVersion + " to "
                    + currentVersion);
            return null;
        }
        return registrationId;
    }

    /**
     * Calls the worker-thread send, so it must run off the main thread. Success clears the cache;
     * failure caches the token for the next call.
     */
    public void registerDeviceToAppContent(NewsApplication application, String token) {
        Log.e("fcm", "registerDeviceToAppContent: " + "registration id: " + token);

        if (token == null) {
            token = loadSavedGCMRegistrationId(application);
            Log.e("fcm", "registerDeviceToAppContent: " + "Used cached registration id: " + token);
        }

        if (token == null) {
            return;
        }

        // Send token to server
        if (sendRegistrationIdToServer(application, token)) {
            // Saving null removes the pending token, so later calls without a token stop resending
            // it.
            saveRegistrationId(application, null);
            Log.e("fcm", "registerDeviceToAppContent: Sent successfully");
        } else {
            saveRegistrationId(application, token);
            Log.e("fcm", "registerDeviceToAppContent: Sent Failed. Cached for later use");
        }
    }

    public void saveRegistrationId(NewsApplication application, String registrationId) {
        SharedPreferences.Editor editor = application.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE).edit();
        editor.putString(Constant.SP_CONFIG_GCM_ID, registrationId);
        // The version stamp is what loadSavedGCMRegistrationId compares against; apply writes
        // asynchronously.
        editor.putInt(Constant.SP_CONFIG_APP_VERSION, application.getVersionCode());
        editor.apply();
        Log.i("fcm", "saveRegistrationId " + "saved for: " + registrationId);
    }

    @WorkerThread
    public boolean sendRegistrationIdToServer(NewsApplication application, String registrationId) {
        String link = new UrlBuilder().build(
                application,
                R.string.api_app_content_base,
                R.string.api_app_registration, null);

        DataLoader.Builder<APIResponse> builder = new DataLoader.Builder<>();
        builder.setObjectType(APIResponse.class);
        builder.addRequestProperty(Constant.PARAM_X_AUTH, application.getAppToken());
        builder.addRequestProperty("Content-Type", "application/json");
        builder.setLink(link);

        // Post body: {"deviceId": ..., "deviceInfo": ..., "registrationId": ...}
        DeviceInfo deviceInfo = buildDeviceInfo(application, registrationId);
        builder.setPayloadString(new Gson().toJson(deviceInfo));

        // Blocks on the network. A null response or any status other than 0 counts as failure.
        APIResponse response = builder.ok();
        if (response != null && response.getStatus() == 0) {
            return true;
        }
        return false;
    }

    static class DeviceInfo {
        @SerializedName("deviceId")
        String id;
        @SerializedName("deviceInfo")
        String info;
        @SerializedName("registrationId")
        String registrationId;
    }

    /**
     * Lets a caller build the post from the raw extras string instead of the default parsing,
     * which reads only the id.
     */
    public interface OnCustomPostExtraHandler {
        Post parsePost(@NonNull Post post, RemoteMessage message, String data);
    }

    public class Extras {
        @SerializedName("id")
        private String mId;

        public String getId() {
            return mId == null ? "" : mId;
        }
    }
}
