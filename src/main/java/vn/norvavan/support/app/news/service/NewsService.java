/*
 * Runs each incoming intent off the main thread, reading an integer command extra from it and
 * dispatching to an offline news download, a check for newer posts, or an image cache clear. For
 * an offline download, the intent's extras and subclass parameters are packed into one bundle and
 * handed, with an API created from the application config, to DownloadOfflineManager, with this
 * service as the callback. Each downloaded post is written to PostDB through syncDownloadedPost.
 * The final result is sent back as a local broadcast tagged with the command it answers.
 * Subclasses add request parameters by overriding buildParamsBundle.
 */
package vn.norvavan.support.app.news.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.db.PostDB;
import vn.norvavan.support.app.news.helper.NewsChecker;
import vn.norvavan.support.app.news.item.data.BaseDetailPostData;
import vn.norvavan.support.app.news.offline.DownloadOfflineCallback;
import vn.norvavan.support.app.news.offline.DownloadOfflineManager;
import vn.norvavan.support.app.news.offline.DownloadOfflineResult;
import vn.norvavan.support.loader.image.ImageLoader;

public class NewsService extends IntentService implements DownloadOfflineCallback {
    /**
     * Command codes expected under Constant.INTENT_DATA_NEW_SERVICE_CMD; CMD_DOWNLOAD_OFFLINE is
     * also the cmd put on the completion broadcast, so receivers can tell which request it
     * answers.
     */
    public static final int CMD_DOWNLOAD_OFFLINE = 1;
    public static final int CMD_CHECK_NEW_POST = 100;
    public static final int CMD_CLEAR_CACHE = 500;

    private static final String TAG = "NewsService";

    public NewsService(String name) {
        super(name);
    }

    /**
     * The cmd extra is put after the caller's bundle, so it overrides any
     * BaseActivity.INTENT_DATA_CMD key the bundle already carries.
     */
    private void sendBroadcast(String action, int cmd, Bundle data) {
        Intent rspIntent = new Intent(action);

        rspIntent.putExtras(data);
        rspIntent.putExtra(BaseActivity.INTENT_DATA_CMD, cmd);

        // LocalBroadcastManager keeps the response inside this app's process, so receivers must be
        // registered through the same manager, not through Context.registerReceiver.
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.sendBroadcast(rspIntent);
    }


    /**
     * Nests the caller's extras under INTENT_BUNDLE, leaving that key out when the intent has no
     * extras, and always adds a PARAM_BUNDLE, so the API can read both the original request and
     * the extra parameters from one bundle.
     */
    protected Bundle buildAPIBundle(Intent intent) {
        Bundle wholeBundle = new Bundle();

        Bundle intentBundle = intent.getExtras();
        if (intentBundle != null) {
            wholeBundle.putBundle(INewsAPI.INTENT_BUNDLE, intentBundle);
        }

        wholeBundle.putBundle(INewsAPI.PARAM_BUNDLE,
                buildParamsBundle(intent));

        return wholeBundle;
    }

    /**
     * Hook for subclasses; the default empty bundle means PARAM_BUNDLE is present but carries no
     * keys.
     */
    protected Bundle buildParamsBundle(Intent intent) {
        return new Bundle();
    }

    /**
     * Does nothing if the application is not a NewsApplication or has no NewsChecker, so the
     * command is dropped without any broadcast.
     */
    protected void checkNewPost() {
        if (getApplication() instanceof NewsApplication) {
            NewsChecker newsChecker = ((NewsApplication) getApplication()).getNewsChecker();
            if (newsChecker != null) {
                newsChecker.checkNewestNews();
            }
        }
    }

    /**
     * Clears the in-memory images first, then calls checkOldCache with 0L.
     */
    protected void clearImageCache() {
        ImageLoader.getInstance().clearMemCache();
        ImageLoader.getInstance().checkOldCache(0L);
    }

    @Deprecated
    protected void downloadOffline() {
    }

    protected DownloadOfflineResult downloadOffline(Intent intent) {
        return null;
    }

    /**
     * Called by DownloadOfflineManager when the whole download finishes; the result is parcelled
     * under INTENT_DATA_DOWNLOAD_OFFLINE_RESULT and broadcast on INTENT_ACTION_NEWS_SERVICE_RSP
     * with CMD_DOWNLOAD_OFFLINE.
     */
    @Override
    public void onDownloadDateCompleted(DownloadOfflineResult result) {
        Log.d(TAG,
                "onDownloadDateCompleted() called with: result = [" + result + "]");
        Bundle responseParams = new Bundle();
        responseParams.putParcelable(Constant.INTENT_DATA_DOWNLOAD_OFFLINE_RESULT, result);

        sendServiceResponseBroadcast(CMD_DOWNLOAD_OFFLINE, responseParams);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // -1 is the value used when the extra is absent, so a missing command is logged and
            // ignored; unknown non-negative codes reach the default branch and are ignored without
            // a log.
            int cmd = intent.getIntExtra(Constant.INTENT_DATA_NEW_SERVICE_CMD, -1);
            if (cmd == -1) {
                Log.d(TAG,
                        "onHandleIntent() called with: intent = [" + intent
                                + "] but the command is invalid");
                return;
            }

            switch (cmd) {
                case CMD_DOWNLOAD_OFFLINE:
                    startDownloadingOfflineNews(intent);
                    break;

                case CMD_CHECK_NEW_POST:
                    checkNewPost();
                    break;

                case CMD_CLEAR_CACHE:
                    clearImageCache();
                    break;

                default:
                    // do nothing
            }
        }
    }

    /**
     * Called for each loaded post; the boolean returned to the manager reports whether PostDB
     * stored it.
     */
    @Override
    public boolean onOfflineDataLoaded(BaseDetailPostData data) {
        return syncDownloadedPost(data);
    }

    protected void sendServiceResponseBroadcast(int cmd, Bundle responseParams) {
        sendBroadcast(BaseActivity.INTENT_ACTION_NEWS_SERVICE_RSP, cmd, responseParams);
    }

    /**
     * If the application is not a NewsApplication or its config is null, nothing starts and
     * onDownloadDateCompleted never fires, so no response broadcast is sent. A new API instance is
     * created for every request.
     */
    protected void startDownloadingOfflineNews(Intent intent) {
        if (getApplication() instanceof NewsApplication) {
            AbstractConfig config = ((NewsApplication) getApplication()).getConfig();

            if (config != null) {
                INewsAPI api = config.createNewsAPI();
                DownloadOfflineManager.getInstance()
                        .downloadOffline(this, api, buildAPIBundle(intent), this);
            }
        }
    }

    protected boolean syncDownloadedPost(BaseDetailPostData detailData) {
        PostDB postDB = DBAccess.getInstance().getPostDB();
        // Short-circuits to false when PostDB is not available, so the manager sees the post as
        // not saved instead of failing.
        return postDB != null && postDB.syncDetailData(detailData, PostDB.TYPE_DOWNLOAD);
    }
}
