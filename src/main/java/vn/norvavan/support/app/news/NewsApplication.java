/*
 * Keeps an ordered queue of the app's live activities, leaving out the splash screen, and trims it
 * to a fixed size. It uses that queue to pass app-wide events (new posts, theme and view-type
 * changes, data syncs) to each activity that is not finishing. Lifecycle callbacks and
 * onTrimMemory track foreground and background. On the way to foreground a self-repeating handler
 * loop starts that asks the news service to check for new posts; on the way to background it
 * stops. onCreate must run its steps in order: queue, callbacks, trackers, a non-null config,
 * managers, news checker, image library and ads. Subclasses fill in the protected hooks, which
 * return null, false or 0 by default.
 */
package vn.norvavan.support.app.news;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vn.norvavan.insight.InsightTrack;
import vn.norvavan.insight.TrackHelper;
import vn.norvavan.insight.TrackMe;
import vn.norvavan.insight.Tracker;
import vn.norvavan.insight.tools.Item;
import vn.norvavan.support.app.news.ad.InterstitialAdManager;
import vn.norvavan.support.app.news.ad.ScriptAdPool;
import vn.norvavan.support.app.news.api.INewsAPI;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.exception.NullConfigException;
import vn.norvavan.support.app.news.helper.APIHelper;
import vn.norvavan.support.app.news.helper.NewsChecker;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.manager.CategoryManager;
import vn.norvavan.support.app.news.offline.DownloadOfflineManager;
import vn.norvavan.support.app.news.screen.NewsSplashScreen;
import vn.norvavan.support.app.news.screen.main.NewsMainActivity;
import vn.norvavan.support.app.news.service.NewsService;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.util.ActivityVerifier;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.Util;

/**
 * Receives new-post callbacks from the news checker through onNewPost and hops to the main thread
 * before touching activities.
 */
public class NewsApplication extends Application implements NewsChecker.OnNewNewsCallback {
    static final String TAG = NewsApplication.class.getSimpleName();
    static final String P_N = "66_ants_news_app_99";
    /**
     * Once the queue holds more than this many activities, the oldest one is finished, except a
     * task-root main activity.
     */
    private static final int MAX_ACTIVITY_STACK = 5;
    /**
     * 60 * 1000 ms, so by default the news check repeats once a minute; subclasses can change this
     * through getNewsCheckerDelayedTime.
     */
    private static final int NEWS_CHECKER_INTERVAL = 60 * 1000;
    private Handler mHandler;
    /**
     * Set to true on the first resume after being in background, and back to false when the whole
     * UI is hidden, so each foreground transition fires once.
     */
    private boolean mIsForeground;
    private com.google.android.gms.analytics.Tracker mGATracker;
    private InsightTrack mAITrack;
    private Tracker mAITracker;
    private boolean mHasMainActivity;
    /**
     * Kept in creation order with the oldest at the head; activities are added in
     * onActivityCreated and removed in onActivityDestroyed.
     */
    private LinkedList<Activity> mActivitiesQueue;
    private NewsMainActivity mMainActivity;
    private AbstractConfig mConfig;
    private NewsChecker mNewsChecker;
    /**
     * Created in setupNewsChecker from the thread that runs onCreate, so the check runnable runs
     * on that thread's looper.
     */
    private Handler mNewsCheckerHandler;

    private void closeWebSocket() {

    }

    /**
     * Returns true only when a running process has this pid and its name matches the package name,
     * ignoring case; returns false if the system service or process list is unavailable.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (null != manager) {
            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            if (Util.isListValid(processList)) {
                Log.e(TAG, "isMainProcess: " + processList.size());
                for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                    Log.e(TAG, "isMainProcess: " + processInfo.processName);
                    if (processInfo.pid == pid && getPackageName().equalsIgnoreCase(processInfo.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isNewsMainActivityTaskRoot(Activity activity) {
        return activity instanceof NewsMainActivity && activity.isTaskRoot();
    }

    /**
     * Only BaseActivity instances that are not finishing receive the post; other activities in the
     * queue are skipped.
     */
    private void notifyNewPost(Post post) {
        if (Util.isListValid(mActivitiesQueue)) {
            for (Activity activity : mActivitiesQueue) {
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    ((BaseActivity) activity).onNewPost(post);
                }
            }
        }
    }

    private void startNewsCheckerHandler() {
        Log.d(TAG, "startNewsCheckerHandler() called");
        // Clearing pending messages first leaves at most one scheduled check, so calling this
        // again restarts the delay instead of doubling the loop.
        mNewsCheckerHandler.removeCallbacksAndMessages(null);
        mNewsCheckerHandler.postDelayed(mNewsCheckerRunnable, getNewsCheckerDelayedTime());
    }

    private void stopNewsCheckerHandler() {
        Log.d(TAG, "stopNewsCheckerHandler() called");
        mNewsCheckerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must be overridden: onCreate throws NullConfigException when this returns null.
     */
    protected AbstractConfig createConfig() {
        return null;
    }

    protected InterstitialAdManager.Config createInterstitialConfig() {
        return null;
    }

    /**
     * Returning null disables the checker object, but the handler is still created and the
     * periodic service request still runs.
     */
    protected NewsChecker createNewsChecker() {
        return null;
    }

    protected boolean enableAITracker() {
        return false;
    }

    protected boolean enableGATracker() {
        return false;
    }

    /**
     * Like getGAAppTrackerConfig, a value above zero is needed for initTracker to create the
     * matching tracker.
     */
    protected int getAIAppTrackerConfig() {
        return 0;
    }

    public APIHelper getAPIHelper() {
        return null;
    }

    public String getAppToken() {
        return null;
    }

    public AbstractConfig getConfig() {
        return mConfig;
    }

    protected int getGAAppTrackerConfig() {
        return 0;
    }

    public NewsChecker getNewsChecker() {
        return mNewsChecker;
    }

    protected int getNewsCheckerDelayedTime() {
        return NEWS_CHECKER_INTERVAL;
    }

    /**
     * Returns 0 when the package info cannot be found; getVersionName returns "0" in the same
     * case.
     */
    public int getVersionCode() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getVersionName() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Each tracker is created at most once, because its field is checked for null first; the lock
     * keeps concurrent callers from both creating one.
     */
    public synchronized void initTracker() {
        if (mGATracker == null && enableGATracker()&& getGAAppTrackerConfig() > 0) {
            mGATracker = GoogleAnalytics.getInstance(this).newTracker(getGAAppTrackerConfig());
        }

        if (mAITracker == null && enableAITracker()&& getAIAppTrackerConfig()> 0) {
            mAITrack = InsightTrack.getInstance(this);
            mAITracker = mAITrack.newTracker(getAIAppTrackerConfig());
        }

    }

    public boolean isInDebugMode() {
        return false;
    }

    /**
     * Subclasses that override this must call super so the database access layer is initialised
     * with the application context.
     */
    @CallSuper
    public void makeSureAppValid() {
        DBAccess.init(getApplicationContext());
    }

    /**
     * The live main activity switches to its new-stories screen, and every other live activity is
     * finished, so the user ends up on the main screen.
     */
    public void notifyNewPostClicked(View view) {
        if (Util.isListValid(mActivitiesQueue)) {
            for (Activity activity : mActivitiesQueue) {
                if (activity instanceof NewsMainActivity && !activity.isFinishing()) {
                    ((NewsMainActivity) activity).showNewStoriesScreen();
                } else if (!activity.isFinishing()) {
                    activity.finish();
                    // Passing zero for both animations closes each finished activity with no
                    // transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * The theme is saved before recreating, so each recreated activity reads the new mode.
     */
    public void notifyThemeChanged(int mode) {
        Setting.getInstance().setThemeMode(mode);
        Setting.getInstance().saveSetting(this);
        if (Util.isListValid(mActivitiesQueue)) {
            for (Activity activity : mActivitiesQueue) {
                if (!activity.isFinishing()) {
                    activity.recreate();
                }
            }
        }
    }

    private ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The splash screen is never queued, so it is never trimmed or notified.
            if (activity instanceof NewsSplashScreen) {
                Log.i(TAG, "activity created but it is splash activity");
            } else {
                if (isNewsMainActivityTaskRoot(activity)) {
                    mMainActivity = (NewsMainActivity) activity;
                }
                mActivitiesQueue.add(activity);
                // Example: the queue is [A,B,C,D,E] and F is created, so the size is 6 and A is
                // polled. If A is the task-root main activity, B is polled and finished and A is
                // put back at the head, giving [A,C,D,E,F]; otherwise A is finished, leaving
                // [B,C,D,E,F].
                if (mActivitiesQueue.size() > MAX_ACTIVITY_STACK) {
                    Activity aboutToDestroyActivity = mActivitiesQueue.poll();
                    if (isNewsMainActivityTaskRoot(aboutToDestroyActivity)) {
                        Log.w(TAG, "This main activity is in the clearable queue. Ignore it");
                        mMainActivity = (NewsMainActivity) aboutToDestroyActivity;
                        Activity nextActivity = mActivitiesQueue.poll();
                        if (nextActivity != null) {
                            nextActivity.finish();
                        }
                        mActivitiesQueue.addFirst(mMainActivity);
                    } else if (aboutToDestroyActivity != null) {
                        aboutToDestroyActivity.finish();
                    }
                }
            }
        }

        // A task-root main activity that is destroyed also clears mMainActivity, so later code
        // does not hold a destroyed instance.
        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "activity destroyed. " + activity);
            mActivitiesQueue.remove(activity);
            if (activity instanceof NewsMainActivity && activity.isTaskRoot()) {
                Log.i(TAG, "oh, that activity is task root also.");
                mHasMainActivity = false;
                mMainActivity = null;
            }
        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityResumed(Activity activity) {
            // Only the first resume after a background transition starts the news checker; later
            // resumes skip it until onTrimMemory resets the flag.
            if (!mIsForeground) {
                onStateChangeToForeGround();
                mIsForeground = true;
            }
            initWebSocket();
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }
    };

    private void initWebSocket() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue must exist before the callbacks are registered, because onActivityCreated adds
        // to it.
        mActivitiesQueue = new LinkedList<>();
        //we want to control all the activity created in this application
        registerActivityLifecycleCallbacks(callbacks);
        initTracker();

        mConfig = createConfig();

        // setupManagers and setupNewsChecker both use mConfig, so a missing config fails here at
        // startup.
        if (mConfig == null) {
            throw new NullConfigException("Haiza, You need to create the config for app");
        }
        setupManagers();
        setupNewsChecker();

        if (supportPreLoadAds()) {
        }
        Fresco.initialize(this);
        // The hook's result is passed through unchanged, which is null unless a subclass overrides
        // createInterstitialConfig.
        InterstitialAdManager.getInstance().setup(createInterstitialConfig());
    }

    @Override
    public void onLowMemory() {
        // Forwards low-memory notices to the insight tracker when it has been created.
        if (mAITrack != null)
            mAITrack.onLowMemory();
        super.onLowMemory();
    }

    /**
     * The checker may call this off the main thread, so the notification is posted to the main
     * looper before activities are touched.
     */
    public void onNewPost(final Post post) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Log.d(TAG, "onNewPost() called");
                notifyNewPost(post);
            }
        });
    }

    /**
     * Releases preloaded ad scripts when preloading is enabled, and cancels the pending news check
     * so nothing polls while hidden.
     */
    public void onStateChangeToBackGround() {
        Log.d(TAG, "onStateChangeToBackGround() called");
        if (supportPreLoadAds()) {
            ScriptAdPool.getInstance().release();
        }
        stopNewsCheckerHandler();
    }

    public void onStateChangeToForeGround() {
        Log.d(TAG, "onStateChangeToForeGround() called");
        if (supportPreLoadAds()) {
        }
        startNewsCheckerHandler();
    }

    public void onTrimMemory(int level) {
        if (mAITrack != null)
            mAITrack.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is the level the system sends when the whole UI becomes hidden; it is
        // treated as the app going to background, which stops the news checker and releases
        // preloaded ad scripts.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            onStateChangeToBackGround();
            // Resetting the flag makes the next resumed activity trigger onStateChangeToForeGround
            // again.
            mIsForeground = false;
        }
        super.onTrimMemory(level);
    }

    public void requestCheckNewPost() {
        // Does nothing when the config supplies no news service class.
        if (mConfig != null && mConfig.getNewsServiceClass() != null) {
            Log.d(TAG, "requestCheckNewPost() called");
            Intent intent = new Intent(NewsApplication.this, mConfig.getNewsServiceClass());
            // The news service reads this command from this extra to run a new-post check; both
            // sides must agree on the key and value.
            intent.putExtra(Constant.INTENT_DATA_NEW_SERVICE_CMD, NewsService.CMD_CHECK_NEW_POST);
            startService(intent);
        }
    }

    /**
     * Each matching activity is cast to BaseActivity, so c must name BaseActivity or a subclass of
     * it.
     */
    public void requestSyncData(Object data, Class c) {
        if (Util.isListValid(mActivitiesQueue)) {
            for (Activity activity : mActivitiesQueue) {
                if (c.isInstance(activity) && !activity.isFinishing()) {
                    ((BaseActivity) activity).requestSyncData(data, c);
                }
            }
        }
    }

    public void requestSyncViewType(int viewType) {
        // The image memory cache is cleared before the activities redraw in the new view type, and
        // the setting is saved after they are notified.
        ImageLoader.getInstance().clearMemCache();
        if (Util.isListValid(mActivitiesQueue)) {
            for (Activity activity : mActivitiesQueue) {
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    ((BaseActivity) activity).notifyViewTypeChanged(viewType);
                }
            }
        }
        Setting.getInstance().setViewType(viewType);
        Setting.getInstance().saveSetting(getApplicationContext());
    }

    public boolean sendAILogOnDebugBuild() {
        return false;
    }

    /**
     * Depends on mConfig, so it must run after createConfig has returned a non-null config.
     */
    protected void setupManagers() {
        CategoryManager.set(mConfig.createCategoryManager());
        DownloadOfflineManager.set(mConfig.createDownloadOfflineManager());
    }

    protected void setupNewsChecker() {
        mNewsChecker = createNewsChecker();

        if (mNewsChecker != null) {
            // The newest-news link is set only when both a checker and a news API exist.
            INewsAPI newsAPI = mConfig.createNewsAPI();
            if (newsAPI != null) {
                mNewsChecker.setNewestNewsAPILink(newsAPI.getNewestNewsAPILink(this));
            }
        }

        // Created even without a checker, because startNewsCheckerHandler and
        // stopNewsCheckerHandler always use this handler.
        mNewsCheckerHandler = new Handler();
    }

    public boolean supportFCM() {
        return false;
    }

    /**
     * Enabled by default, so backgrounding releases the script ad pool unless a subclass turns it
     * off.
     */
    protected boolean supportPreLoadAds() {
        return true;
    }

    protected boolean syncAdConfigWhenResume() {
        return true;
    }

    /**
     * Sends no action and a value of 0 through the full overload.
     */
    public void trackAIEvent(String pageName, String pageType) {
        trackAIEvent(pageName, pageType, null, 0);
    }

    public void trackAIEvent(String pageName, String pageType, String action) {
        trackAIEvent(pageName, pageType, action, 0);
    }

    public void trackAIEvent(String pageName, String pageType, String action, double value, Item... items) {
        if (mAITracker != null) {
            ArrayList<Item> itemArrayList = null;
            // A null or empty varargs array leaves the item list null.
            if (items != null && items.length > 0) {
                itemArrayList = new ArrayList<>(Arrays.asList(items));
            }
            TrackHelper.EventBuilder eventBuilder = new TrackHelper.EventBuilder()
                    .setEventName(pageName)
                    .setLocation(pageType)
                    .setEventType(action)
                    .setValue(value)
                    .addItems(itemArrayList);

            trackAIEvent(eventBuilder);
        }
    }

    /**
     * The builder is only built when the insight tracker exists, so without a tracker nothing is
     * built, sent or logged.
     */
    public void trackAIEvent(TrackHelper.EventBuilder builder) {
        if (builder != null) {
            TrackMe trackMe = null;
            if (mAITracker != null) {
                trackMe = builder.build();
            }
            //in debug mode, AI logs are sent only if sendAILogOnDebugBuild() allows it.
            boolean canSend = isInDebugMode() ? sendAILogOnDebugBuild() : true;
            // Example: in debug mode with sendAILogOnDebugBuild returning false, canSend is false,
            // so the event is not sent but is still logged with [false].
            if (canSend && trackMe != null) {
                mAITracker.send(trackMe);
            }

            if (trackMe != null) {
                Log.d(TAG, "trackAIEvent[" + canSend + "] Log builder. " + trackMe.toMap());
            }
        }
    }

    public void trackEvent(String category, String action, String label) {
        Log.e("xxx", "track event: [" + category + "][" + action + "][" + label + "]");
        // Category and action must both be non-null for any hit; label may be null and is passed
        // through to the Google Analytics builder.
        if (category != null && action != null) {
            if (mGATracker != null) {
                mGATracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            }

            if (mAITracker != null) {
            }
        }
    }

    public void trackScreenView(String category, String action, String label) {
        // Only logs when the insight tracker exists; no hit is sent to either tracker.
        if (mAITracker != null) {
            Log.e("aaa", "track screen view: [" + action + "][" + label + "][" + category + "]");
        }
    }

    public boolean validateApp() {
        // Validation runs with a null argument and returns the verifier's result as it is.
        return new ActivityVerifier().checkValidation(null);
    }

    /**
     * Each run asks the service to check for new posts and then schedules itself again, so checks
     * repeat every getNewsCheckerDelayedTime ms until stopNewsCheckerHandler clears the handler.
     */
    private Runnable mNewsCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            requestCheckNewPost();
            startNewsCheckerHandler();
        }
    };
}
