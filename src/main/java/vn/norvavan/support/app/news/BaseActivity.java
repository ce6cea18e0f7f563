/*
 * Base class for the news screens. onCreate runs a fixed startup sequence: shared singletons, then
 * theme, activity verification, layout, data validation, view and fragment setup, and finally
 * remote resource loading. Most steps are empty or default hook methods that subclasses override.
 * While resumed, the activity handles command broadcasts from the news service; while started, it
 * tracks connectivity, and several events are fanned out to child BaseFragments. The navigation
 * helpers look up their target activity classes in the AbstractConfig held by NewsApplication and
 * do nothing when none is available. They share the mClickable guard, which drops repeated taps
 * until onResume runs again.
 */
package vn.norvavan.support.app.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.RestrictTo;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.norvavan.insight.TrackHelper;
import vn.norvavan.insight.tools.Item;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.db.DBAccess;
import vn.norvavan.support.app.news.helper.FontHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.offline.DownloadOfflineManager;
import vn.norvavan.support.app.news.screen.bookmark.BookmarkActivity;
import vn.norvavan.support.app.news.screen.gallery.ImageGalleryActivity;
import vn.norvavan.support.app.news.service.NewsService;
import vn.norvavan.support.app.news.setting.Setting;
import vn.norvavan.support.app.news.util.ActivityVerifier;
import vn.norvavan.support.appinfo.ResourceItem;
import vn.norvavan.support.appinfo.ResourceManager;
import vn.norvavan.support.helper.DeviceHelper;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.NetworkUtil;
import vn.norvavan.support.util.Util;

/**
 * Implements ResourceManager.OnResourceLoadListener so that the ResourceManager started in
 * checkAppResource can report each loaded resource back through onResourceLoaded.
 */
public abstract class BaseActivity extends AppCompatActivity implements ResourceManager.OnResourceLoadListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Action of the local broadcasts this activity listens for; onResume registers
     * mNewsServiceReceiver with a filter on exactly this action.
     */
    public static final String INTENT_ACTION_NEWS_SERVICE_RSP = "vn.norvavan.app.support.intent.action.news_service_rsp";
    /**
     * Extra key holding the int command of a news-service broadcast; a missing extra reads as 0,
     * which the receiver treats as no command.
     */
    public static final String INTENT_DATA_CMD = "vn.norvavan.app.support.cmd";

    /**
     * Value validateData returns for usable data; onCreate only rejects negative results, so
     * positive values also let setup continue.
     */
    public static final int ACTIVITY_DATA_OK = 0;

    /**
     * Used both as the command sent to the news service by startDownLoadOfflineService and as the
     * broadcast command routed to onOfflineDataLoaded.
     */
    public static final int CMD_DOWNLOAD_OFFLINE = 1;

    /**
     * Built in the constructor, registered with LocalBroadcastManager in onResume and unregistered
     * in onPause, so replies are handled only while the activity is in the foreground.
     */
    private BroadcastReceiver mNewsServiceReceiver;


    /**
     * Set by onCreate to false when checkActivity fails and true otherwise; exposed through
     * isValid.
     */
    private boolean mValid;
    /**
     * Tap guard shared by the navigation and share helpers: each helper clears it just before
     * starting an activity, and onResume sets it back. A second tap before the user returns
     * therefore opens nothing.
     */
    private boolean mClickable = true;

    /**
     * Remembers that a connectivity broadcast arrived with no connection, so that recovery is
     * reported once per outage.
     */
    private boolean mNeedInternetRecovered;

    /**
     * Handles system connectivity changes between onStart and onStop. For example, an offline
     * broadcast sets the flag; the next broadcast with a connection clears it and calls
     * onInternetRecovered; later online broadcasts do nothing until the connection is lost again.
     */
    private BroadcastReceiver mInternetRecoveredReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtil.hasInternetConnection(getApplicationContext())) {
                mNeedInternetRecovered = true;
            } else if (mNeedInternetRecovered) {
                mNeedInternetRecovered = false;
                onInternetRecovered();
            }
        }
    };

    /**
     * The constructor only builds the news-service receiver; registration waits for onResume
     * because a LocalBroadcastManager instance needs a context.
     */
    public BaseActivity() {
        mNewsServiceReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int cmd = intent.getIntExtra(INTENT_DATA_CMD, 0);
                // A command of 0 means the extra was absent or zero; such a broadcast is logged
                // and dropped.
                if (cmd == 0) {
                    Log.w("xxx", "onReceive NewsReceiver receive a broadcast with invalid command");
                } else {
                    onHandleNewsServiceReceiver(cmd, intent);
                }
            }
        };
    }

    /**
     * Runs only when supportAppResourceChecker allows it. A null or empty array from
     * prepareRemoteResources reports not-ready at once. Otherwise a new ResourceManager loads the
     * URIs, with this activity as both context and listener. Any of the three failure codes also
     * reports not-ready; any other code is only logged, and results arrive later through
     * onResourceLoaded.
     */
    private void checkAppResource() {
        if (supportAppResourceChecker()) {
            String uriStr[] = prepareRemoteResources();
            if (uriStr == null || uriStr.length < 1) {
                onAppResourceNotReady();
            } else {
                Log.i(TAG, "checkAppResource() called");
                ResourceManager manager = new ResourceManager();
                int ret = manager.startLoadingResource(this, this, uriStr);
                if (ret == ResourceManager.CODE_INVALID_RESOURCE || ret == ResourceManager.CODE_INVALID_STORAGE || ret == ResourceManager.CODE_NOT_READY) {
                    Log.e(TAG, "Resource not ready. use default");
                    onAppResourceNotReady();
                } else {
                    Log.e(TAG, "Resource ready. code: " + ret);
                }
            }
        }
    }

    /**
     * This lookup and the three after it share one pattern: they return null when the application
     * is not a NewsApplication or has no config, and every caller tests for null and then does
     * nothing.
     */
    private Class getBookmarkActivityClass() {
        if (getApplication() instanceof NewsApplication) {
            AbstractConfig config = ((NewsApplication) getApplication()).getConfig();
            if (config != null) {
                return config.getBookmarkActivityClass();
            }
        }
        return null;
    }

    private Class getCategoryActivityClass() {
        if (getApplication() instanceof NewsApplication) {
            AbstractConfig config = ((NewsApplication) getApplication()).getConfig();
            if (config != null) {
                return config.getCategoryActivityClass();
            }
        }
        return null;
    }

    private Class getDetailActivityClass() {
        if (getApplication() instanceof NewsApplication) {
            AbstractConfig config = ((NewsApplication) getApplication()).getConfig();
            if (config != null) {
                return config.getDetailActivityClass();
            }
        }
        return null;
    }

    private Class getSearchActivityClass() {
        if (getApplication() instanceof NewsApplication) {
            AbstractConfig config = ((NewsApplication) getApplication()).getConfig();
            if (config != null) {
                return config.getSearchActivityClass();
            }
        }
        return null;
    }

    /**
     * CMD_DOWNLOAD_OFFLINE goes to onOfflineDataLoaded; every other nonzero command goes to
     * onNewsServiceReceived, whose boolean result is ignored here.
     */
    private void onHandleNewsServiceReceiver(int cmd, Intent intent) {
        switch (cmd) {
            case CMD_DOWNLOAD_OFFLINE:
                onOfflineDataLoaded(intent);
                break;

            default:
                onNewsServiceReceived(cmd, intent);
                break;
        }
    }

    private void openBookmark(int data) {
        openBookmark(data, null);
    }

    /**
     * data selects the fragment that BookmarkActivity shows. The category is attached only when
     * non-null and is cast to Parcelable, so a Category that is not Parcelable would throw
     * ClassCastException here.
     */
    private void openBookmark(int data, Category category) {
        if (getBookmarkActivityClass() != null) {
            if (mClickable) {
                Intent intent = new Intent(this, getBookmarkActivityClass());
                intent.putExtra(BookmarkActivity.ARG_DATA, data);
                if (category != null) {
                    intent.putExtra(Constant.INTENT_DATA_CATEGORY, (Parcelable) category);
                }
                mClickable = false;
                startActivity(intent);
            }
        }
    }

    /**
     * Called from onCreate before super.onCreate and before any layout is set, so the chosen theme
     * applies to the window. A result of 0 or less keeps the manifest theme.
     */
    protected void applyTheme() {
        int id = resolveThemeResId();
        if (id > 0) {
            setTheme(id);
        }
    }

    /**
     * Asks PackageManager for activities able to resolve the intent with no flags; the result is
     * true when Util.isListValid accepts the returned list.
     */
    public boolean canHandleIntent(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List list = packageManager.queryIntentActivities(intent, 0);
        return Util.isListValid(list);
    }

    /**
     * With no verifier, the activity counts as valid. savedInstanceState is unused here but
     * available to overrides.
     */
    protected boolean checkActivity(Bundle savedInstanceState) {
        ActivityVerifier verifier = createActivityVerifier();
        return verifier != null ? verifier.check(this) : true;
    }


    /**
     * The verifier comes from the config, so an application without a NewsApplication config skips
     * verification entirely.
     */
    protected ActivityVerifier createActivityVerifier() {
        AbstractConfig config = getConfig();
        return config != null ? config.newActivityVerifier() : null;
    }


    /**
     * Acts only when some view holds focus. It clears that focus, then hides the soft keyboard
     * through that view's window token with HIDE_NOT_ALWAYS.
     */
    public void forceHideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Null unless the application is a NewsApplication; many helpers below quietly become no-ops
     * when this is null.
     */
    public AbstractConfig getConfig() {
        if (getApplication() instanceof NewsApplication) {
            return ((NewsApplication) getApplication()).getConfig();
        } else {
            return null;
        }
    }

    /**
     * 0 means onCreate calls no setContentView; subclasses return a layout resource id.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Builds the web store URL from this app's package name; openPlayStore and sharePlayStoreLink
     * build the same URL inline.
     */
    public String getPlayStoreLink() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    /**
     * Depends on Setting.init having run, which onCreate guarantees by calling initRequiredSetting
     * first. shouldUseTransparentTheme decides which theme variant the Setting picks.
     */
    protected int resolveThemeResId() {
        Setting setting = Setting.getInstance();
        return setting.getThemeResourceId(this, shouldUseTransparentTheme());
    }

    protected void initExtraStuffs() {

    }

    /**
     * Sets up the shared singletons (settings, database, fonts, image cache) before the theme is
     * read, because resolveThemeResId depends on Setting. If the image cache directory fails, the
     * error is only logged and creation continues.
     */
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    @CallSuper
    protected void initRequiredSetting() {
        Setting.init(this);
        DBAccess.init(getApplicationContext());
        FontHelper.getInstance().init(getApplicationContext());
        try {
            ImageLoader.getInstance().init(vn.norvavan.support.loader.image.Util.getDiskCacheDir(this, "cache"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {

    }

    /**
     * Reports false when no DownloadOfflineManager instance exists, which lets
     * requestDownloadOffline start a download.
     */
    public boolean isDownloadingOffline() {
        if (DownloadOfflineManager.getInstance() != null) {
            return DownloadOfflineManager.getInstance().isRunning();
        } else {
            return false;
        }
    }

    public boolean isValid() {
        return mValid;
    }

    /**
     * Sends the change up to the application, while requestSyncData sends data down to this
     * activity's own fragments.
     */
    public void notifyDataChanged(Object data, Class clz) {
        if (getApplication() instanceof NewsApplication) {
            ((NewsApplication) getApplication()).requestSyncData(data, clz);
        }
    }

    /**
     * Fans the new id out to BaseFragments only when it differs from the view type currently
     * stored in Setting; this method does not store the new id itself.
     */
    protected void notifyViewTypeChanged(int id) {
        int oldId = Setting.getInstance().getViewType();
        if (oldId != id) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (Util.isListValid(list)) {
                for (Fragment f : list) {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).notifyViewTypeChanged(id);
                    }
                }
            }
        }
    }

    /**
     * By default an activity that fails verification is restarted from the splash screen in a
     * fresh task.
     */
    protected void onActivityInvalid(Bundle savedInstanceState) {
        restart(this);
    }

    protected void onAfterOnCreate() {

    }

    protected void onAppResourceLoaded(ResourceItem item, Bitmap bitmap) {

    }

    public void onAppResourceNotReady() {

    }

    protected void onBeforeCreate() {

    }

    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hook that runs before the singletons, the theme and super.onCreate, so it must not rely
        // on Setting or the window.
        onBeforeCreate();
        initRequiredSetting();
        applyTheme();

        // In the invalid branch, super.onCreate gets null so no saved state or fragments are
        // restored. No layout is set, and onAfterOnCreate is skipped.
        if (!checkActivity(savedInstanceState)) {
            mValid = false;
            super.onCreate(null);
            onActivityInvalid(savedInstanceState);
        } else {
            mValid = true;
            super.onCreate(savedInstanceState);

            // The custom path skips layout, validation and every setup hook, but onAfterOnCreate
            // still runs afterwards.
            if (useCustomOnCreate(savedInstanceState)) {
                onCustomCreate(savedInstanceState);
            } else {

                initExtraStuffs();
                int id = getLayoutId();
                if (id > 0) {
                    setContentView(id);
                }
                int valid = validateData(savedInstanceState);
                // A negative code stops creation before any view setup and also skips
                // onAfterOnCreate. For example, a return of -1 shows the snackbar "Invalid!!!-1"
                // under the default onDataInvalid.
                if (valid < 0) {
                    onDataInvalid(valid);
                    return;
                } else {
                    // Order matters: views are found before they are set up, fragments are added
                    // after that, and the remote resource request goes last, once the UI exists to
                    // receive its results.
                    initViews();
                    setupViews();
                    setupFragments(savedInstanceState);
                    setupWindowSoftInputMode();
                    requestAppResource();

                }
            }
            onAfterOnCreate();
        }

    }

    protected void onCustomCreate(Bundle savedInstanceState) {

    }

    /**
     * The default only appends the reason code to a short snackbar; the activity stays open.
     */
    protected void onDataInvalid(int reason) {
        showShortSnackBar("Invalid!!!" + reason);
    }

    /**
     * getFragments may contain fragments of other types; only BaseFragment instances are notified.
     */
    protected void onInternetRecovered() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (Util.isListValid(list)) {
            for (Fragment f : list) {
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).onInternetRecovered();
                }
            }
        }

    }

    /**
     * Forwards a newly found post to every BaseFragment currently attached to this activity's
     * fragment manager.
     */
    public void onNewPost(Post post) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (Util.isListValid(list)) {
            for (Fragment f : list) {
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).onNewPost(post);
                }
            }
        }

    }

    /**
     * Hook for news-service commands other than offline download; the caller discards the returned
     * value.
     */
    protected boolean onNewsServiceReceived(int cmd, Intent intent) {
        return true;
    }

    protected void onOfflineDataLoaded(Intent intent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mNewsServiceReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch makes an unmatched onPause harmless.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewsServiceReceiver);
            }
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Moves the callback onto the UI thread, running it at once if already there, so
     * onAppResourceLoaded can touch views.
     */
    @Override
    public void onResourceLoaded(final ResourceItem resourceItem, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAppResourceLoaded(resourceItem, bitmap);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the tap guard when the user comes back from a screen this activity started.
        mClickable = true;
        LocalBroadcastManager.getInstance(this).registerReceiver((mNewsServiceReceiver),
                new IntentFilter(INTENT_ACTION_NEWS_SERVICE_RSP)
        );
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered with the system, not LocalBroadcastManager, since connectivity changes are
        // system broadcasts; onStop removes it.
        registerReceiver(mInternetRecoveredReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (mInternetRecoveredReceiver != null) {
                // Same guard as onPause: unregistering a receiver that is not registered throws
                // IllegalArgumentException, which is swallowed.
                unregisterReceiver(mInternetRecoveredReceiver);
            }
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Opens BookmarkActivity on its bookmark fragment; openOfflineNews and openRecentNews pick the
     * offline and recently-read fragments instead.
     */
    public void openBookmark() {
        openBookmark(BookmarkActivity.BOOKMARK_FRAGMENT);
    }

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList of Parcelable items. The
     * index is passed on without a range check.
     */
    public void openImageViewer(List<ImageItem> list, int index) {
        if (Util.isListValid(list)) {
            if (mClickable) {
                Intent intent = new Intent(this, ImageGalleryActivity.class);
                intent.putParcelableArrayListExtra(Constant.INTENT_DATA_IMG_ITEMS, (ArrayList<? extends Parcelable>) list);
                intent.putExtra(Constant.INTENT_DATA_IMG_INDEX, index);
                mClickable = false;
                startActivity(intent);
            }
        }
    }

    public void openOfflineNews() {
        openBookmark(BookmarkActivity.OFFLINE_FRAGMENT);
    }

    public void openOfflineNews(Category category) {
        openBookmark(BookmarkActivity.OFFLINE_FRAGMENT, category);
    }

    /**
     * Tries the market: scheme first and falls back to the web URL. If neither resolves, nothing
     * starts and mClickable stays true.
     */
    public void openPlayStore() {
        if (mClickable) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market:details?id=" + getPackageName()));
            if (canHandleIntent(intent)) {
                mClickable = false;
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (canHandleIntent(intent)) {
                    mClickable = false;
                    startActivity(intent);
                }
            }
        }
    }

    public void openRecentNews() {
        openBookmark(BookmarkActivity.RECENTLY_READ_FRAGMENT);
    }

    /**
     * Default null makes checkAppResource call onAppResourceNotReady without starting any load.
     */
    protected String[] prepareRemoteResources() {
        return null;
    }

    /**
     * Called last in onCreate's standard path; checkAppResource repeats the
     * supportAppResourceChecker test.
     */
    protected void requestAppResource() {
        if (supportAppResourceChecker()) {
            checkAppResource();
        }
    }

    public void requestCheckNewPost() {
        if (getApplication() instanceof NewsApplication) {
            ((NewsApplication) getApplication()).requestCheckNewPost();
        }
    }

    /**
     * Returns true when a start was requested, false when a download is already running.
     * startNewsService may still do nothing if there is no config or service class.
     */
    public boolean requestDownloadOffline() {
        boolean run = false;
        if (!isDownloadingOffline()) {
            run = true;
            startDownLoadOfflineService();
        }
        return run;
    }

    /**
     * Fans data out to each attached BaseFragment together with its class, which the fragments can
     * use to tell kinds of data apart.
     */
    public void requestSyncData(Object data, Class clz) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (Util.isListValid(list)) {
            for (Fragment f : list) {
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).requestSyncData(data, clz);
                }
            }
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK replaces the whole current task with the splash screen.
     * Without a config nothing starts.
     */
    public void restart(Activity activity) {
        AbstractConfig config = getConfig();
        if (config != null) {
            Intent intent = new Intent(activity, config.getSplashActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * The body is filled from a format string with the manufacturer, OS version and app version,
     * in that order.
     */
    public void sendFeedback() {
        sendFeedback(getString(R.string.text_feedback_to),
                getString(R.string.text_feedback_subject),
                String.format(getString(R.string.text_feedback_content),
                        DeviceHelper.getManufacturer(),
                        DeviceHelper.getOSVersion(), vn.norvavan.support.app.news.util.Util.getAppVersionInfo(this)));
    }

    /**
     * The first argument becomes the single EXTRA_EMAIL recipient. The message/rfc822 type narrows
     * matches to mail apps; if none exists, a snackbar is shown and mClickable stays true.
     */
    public void sendFeedback(String subject, String title, String content) {
        if (mClickable) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{subject});
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            if (canHandleIntent(intent)) {
                mClickable = false;
                startActivity(intent);
            } else {
                showShortSnackBar(getString(R.string.msg_no_activity_found));
            }
        }
    }

    /**
     * Skipped when the activity has no window yet.
     */
    public void setWindowSoftInputMode(int id) {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(id);
        }
    }

    protected void setupFragments(Bundle savedInstanceState) {

    }

    protected void setupViews() {

    }

    /**
     * Empty default; onCreate calls it after setupFragments in the standard path.
     */
    public void setupWindowSoftInputMode() {
    }

    public void shareImage(String path) {
        if (path != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("image/*");
            Uri uri = Uri.fromFile(new File(path));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (mClickable) {
                mClickable = false;
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        }
    }


    /**
     * When non-null, the subject is set as both EXTRA_SUBJECT and EXTRA_TITLE. The chooser starts
     * without a canHandleIntent check.
     */
    public void shareLink(String subject, String content) {
        if (mClickable) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            if (subject != null) {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TITLE, subject);
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            mClickable = false;
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        }
    }

    /**
     * Shares the store URL as plain text with a subject built from the app name; nothing starts
     * when no app can handle it.
     */
    public void sharePlayStoreLink() {
        if (mClickable) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_share_app_subject, getString(R.string.app_name)));
            intent.putExtra(Intent.EXTRA_TEXT, url);
            if (canHandleIntent(intent)) {
                mClickable = false;
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        }
    }

    /**
     * Default passed to Setting.getThemeResourceId by resolveThemeResId; subclasses return false
     * for the other theme.
     */
    protected boolean shouldUseTransparentTheme() {
        return true;
    }

    /**
     * Skipped while finishing so no dialog is attached to a dying window. Cancel has no listener
     * and only dismisses.
     */
    public void showConfirmDialog(CharSequence msg, DialogInterface.OnClickListener okListener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.ok), okListener);
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
    }

    public void showConfirmDialog(CharSequence msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.ok), okListener);
            builder.setNegativeButton(getString(R.string.cancel), cancelListener);
            builder.show();
        }
    }


    /**
     * Shows a message with an OK button and no callback; the finishing check is repeated in the
     * overload.
     */
    public void showInfoDialog(CharSequence msg) {
        if (!isFinishing()) {
            showInfoDialog(msg, null);
        }
    }

    public void showInfoDialog(CharSequence msg, DialogInterface.OnClickListener okListener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.ok), okListener);
            builder.show();
        }

    }

    /**
     * Long snackbar with no action; showShortSnackBar below is the short variant.
     */
    public void showLongSnackBar(CharSequence message) {
        showSnackBar(message, Snackbar.LENGTH_LONG, null, null);
    }

    /**
     * LENGTH_INDEFINITE stays until dismissed, so an OK action with an empty listener gives the
     * user a way to close it.
     */
    public void showPinnedSnackBar(CharSequence message) {
        showSnackBar(message, Snackbar.LENGTH_INDEFINITE, getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * A null listener is replaced with an empty one, so the action still dismisses the snackbar.
     */
    public void showPinnedSnackBar(CharSequence message, String action, View.OnClickListener clickListener) {
        showSnackBar(message, Snackbar.LENGTH_INDEFINITE, action, clickListener != null ? clickListener : new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    public void showShortSnackBar(CharSequence message) {
        showSnackBar(message, Snackbar.LENGTH_SHORT, null, null);
    }

    /**
     * Anchors to the content view and paints the bar black. An action is added only for non-empty
     * text, and a null listener becomes an empty one so the action button still appears.
     */
    public void showSnackBar(CharSequence message, int duration,
                             String action, View.OnClickListener clickListener) {
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, duration);
            snackbar.getView().setBackgroundColor(Color.BLACK);
            if (action != null && action.length() > 0) {
                snackbar.setAction(action, clickListener != null ? clickListener : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            snackbar.show();
        }
    }

    /**
     * Starts any ready-made intent under the same tap guard as the other helpers.
     */
    public void startBaseActivity(Intent intent) {
        if (mClickable) {
            mClickable = false;
            startActivity(intent);
        }
    }

    public void startCategoryActivity(List<? extends Category> list) {
        startCategoryActivity(list, false);
    }

    /**
     * Needs a configured category class and a list accepted by Util.isListValid. The list is cast
     * to ArrayList, and fromDetail is passed to the target as a flag.
     */
    public void startCategoryActivity(List<? extends Category> list, boolean fromDetail) {
        if (getCategoryActivityClass() != null) {
            if (Util.isListValid(list)) {
                if (mClickable) {
                    Intent intent = new Intent(this, getCategoryActivityClass());
                    intent.putExtra(Constant.INTENT_DATA_FROM_DETAIL, fromDetail);
                    intent.putParcelableArrayListExtra(Constant.INTENT_DATA_CATEGORIES, (ArrayList<? extends Parcelable>) list);
                    mClickable = false;
                    startActivity(intent);
                }
            }
        }
    }

    public void startCategoryActivity(Category category) {
        startCategoryActivity(category, false);
    }

    /**
     * Wraps a single non-null category in a one-element list and reuses the list overload.
     */
    public void startCategoryActivity(Category category, boolean fromDetail) {
        if (category != null) {
            List<Category> list = new ArrayList<>();
            list.add(category);
            startCategoryActivity(list, fromDetail);
        }
    }

    public void startClearImageCacheService() {
        startNewsService(NewsService.CMD_CLEAR_CACHE);
    }

    public void startDetailActivity(List<? extends Post> posts) {
        startDetailActivity(posts, null);
    }

    /**
     * Caller extras are copied first, and the posts are written after them, so a posts entry in
     * extra is overwritten.
     */
    public void startDetailActivity(List<? extends Post> posts, Bundle extra) {
        if (getDetailActivityClass() != null) {
            if (Util.isListValid(posts)) {
                if (mClickable) {
                    Intent intent = new Intent(this, getDetailActivityClass());
                    if (extra != null) {
                        intent.putExtras(extra);
                    }
                    intent.putParcelableArrayListExtra(Constant.INTENT_DATA_POSTS, (ArrayList<? extends Parcelable>) posts);
                    mClickable = false;
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Wraps a single post in a one-element list; the checks are repeated in the list overload.
     */
    public void startDetailActivity(Post post) {
        if (getDetailActivityClass() != null) {
            if (post != null) {
                if (mClickable) {
                    List<Post> list = new ArrayList<>();
                    list.add(post);
                    startDetailActivity(list);
                }
            }
        }
    }

    public void startDownLoadOfflineService() {
        startNewsService(CMD_DOWNLOAD_OFFLINE);
    }

    public void startNewsCheckerService() {
        startNewsService(NewsService.CMD_CHECK_NEW_POST);
    }

    /**
     * The command travels under INTENT_DATA_NEW_SERVICE_CMD; replies come back as local broadcasts
     * keyed by INTENT_DATA_CMD. Nothing starts without a config or a service class.
     */
    public void startNewsService(int cmd) {
        AbstractConfig config = getConfig();
        if (config != null) {
            Class clz = config.getNewsServiceClass();
            if (clz != null) {
                Intent intent = new Intent(this, clz);
                intent.putExtra(Constant.INTENT_DATA_NEW_SERVICE_CMD, cmd);
                startService(intent);
            }
        }
    }

    public void startSearchActivity(String query) {
        if (getSearchActivityClass() != null) {
            if (mClickable) {
                Intent intent = new Intent(this, getSearchActivityClass());
                intent.putExtra(Constant.INTENT_DATA_SEARCH_QUERY, query);
                mClickable = false;
                startActivity(intent);
            }
        }
    }

    /**
     * Takes the target class directly instead of reading it from the config.
     */
    @Deprecated
    public void startSearchActivity(String query, Class clz) {
        if (mClickable) {
            Intent intent = new Intent(this, clz);
            intent.putExtra(Constant.INTENT_DATA_SEARCH_QUERY, query);
            mClickable = false;
            startActivity(intent);
        }
    }

    /**
     * Default true lets requestAppResource run the resource check.
     */
    protected boolean supportAppResourceChecker() {
        return true;
    }

    /**
     * Convenience overloads fill in a null label and a value of 0.
     */
    public void trackAIEvent(String category, String action) {
        trackAIEvent(category, action, null, 0);
    }

    public void trackAIEvent(String category, String action, String label) {
        trackAIEvent(category, action, label, 0);
    }

    /**
     * Forwards to the application's tracker; a no-op when the application is not a
     * NewsApplication.
     */
    public void trackAIEvent(String category, String action, String label, double value, Item... items) {
        if (getApplication() instanceof NewsApplication) {
            ((NewsApplication) getApplication()).trackAIEvent(category, action, label, value, items);
        }
    }

    public void trackAIEvent(TrackHelper.EventBuilder builder) {
        if (getApplication() instanceof NewsApplication) {
            ((NewsApplication) getApplication()).trackAIEvent(builder);
        }
    }


    /**
     * Returning true makes onCreate call onCustomCreate instead of the standard layout and setup
     * steps.
     */
    protected boolean useCustomOnCreate(Bundle savedInstanceState) {
        return false;
    }


    /**
     * Default accepts all data; overrides return a negative code to send creation to
     * onDataInvalid.
     */
    protected int validateData(Bundle savedInstanceState) {
        return ACTIVITY_DATA_OK;
    }
}
