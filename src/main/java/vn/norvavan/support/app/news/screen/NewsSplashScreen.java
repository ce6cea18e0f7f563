/*
 * Splash screen that shows a logo, fetches one remote splash icon, and then runs the app's startup
 * loading on a background task. Either resource callback shows the fetched bitmap when it matches
 * and calls startFlow. startFlow registers the device for push messages when FCM is supported,
 * then runs the overridable loadData and gives its result code to endFlow on the main thread.
 * endFlow shows an error dialog that finishes the activity for failure codes, and returns false to
 * tell subclasses to continue. The loader is cancelled on destroy and on the Home key.
 */
package vn.norvavan.support.app.news.screen;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.NewsApplication;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.helper.PushNotificationHelper;
import vn.norvavan.support.app.news.util.FCMUtil;
import vn.norvavan.support.appinfo.ResourceItem;

public class NewsSplashScreen extends BaseActivity {
    static final String TAG = NewsSplashScreen.class.getSimpleName();
    /**
     * Result codes from loadData; endFlow treats any value other than the two error codes as
     * success, not only CODE_SUCCESS.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERR_UNKNOWN = -1;
    public static final int CODE_ERR_NETWORK = -2;

    /**
     * Kept so a remote bitmap can replace the packaged logo in onAppResourceLoaded.
     */
    private ImageView mIvLogo;

    /**
     * Holds the most recently started loader so it can be cancelled.
     */
    private AsyncTask<Void, Void, Integer> mLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_splash;
    }

    @Override
    protected void initExtraStuffs() {
        super.initExtraStuffs();
        overridePendingTransition(0, 0);
    }

    /**
     * Subclass hook; zero or a negative id leaves the layout's own image in place.
     */
    protected int getLogoDrawableId() {
        return 0;
    }

    @Override
    protected void initViews() {
        mIvLogo = findViewById(R.id.iv_logo);
    }

    /**
     * Subclasses return true so that CODE_ERR_NETWORK makes endFlow return false rather than
     * showing the network error dialog.
     */
    protected boolean acceptNoNetWork() {
        return false;
    }

    protected String getVersionName() {
        return null;
    }

    @Override
    protected void setupViews() {
        ImageView ivLogo = findViewById(R.id.iv_logo);
        if (ivLogo != null) {
            int logoId = getLogoDrawableId();
            if (logoId > 0) {
                ivLogo.setImageResource(logoId);
            }
        }
        TextView versionView = findViewById(R.id.tv_version);
        if (versionView != null) {
            String ver = getVersionName();
            versionView.setText(ver);
        }
    }

    @Override
    protected boolean checkActivity(Bundle savedInstanceState) {
        return true;
    }

    /**
     * Runs on the background thread inside startFlow and must not touch views; the default result
     * makes endFlow show the unknown-error dialog, so subclasses are expected to override it.
     */
    protected int loadData() {
        return CODE_ERR_UNKNOWN;
    }

    private void cancelLoader() {
        if (mLoader != null && !mLoader.isCancelled()) {
            // cancel(true) may interrupt the background thread; once cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute, so endFlow is skipped.
            mLoader.cancel(true);
        }
    }

    private void startFlow() {
        mLoader = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                NewsApplication app = (NewsApplication) getApplication();
                // Push registration happens only when the app supports FCM and the Play Services
                // check passes, before loadData runs.
                if (app.supportFCM() && FCMUtil.checkPlayServices(NewsSplashScreen.this)) {
                    PushNotificationHelper.getInstance()
                            .registerDeviceToAppContent((NewsApplication)getApplication(), null);
                }
                return loadData();
            }

            @Override
            protected void onPostExecute(Integer code) {
                endFlow(code);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when an error dialog is shown and the activity will finish after it is
     * dismissed. Returns false when an override should continue. For example, code 1 falls to
     * default and gives false, and CODE_ERR_NETWORK gives false when acceptNoNetWork returns true.
     */
    protected boolean endFlow(int code) {
        boolean finish = true;
        switch (code) {
            case CODE_ERR_NETWORK:
                if (acceptNoNetWork()) {
                    finish = false;
                } else {
                    showInfoDialog(getString(R.string.msg_err_network),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity finishes only when the dialog button is
                                    // pressed, not when the dialog is shown.
                                    finish();
                                }
                            });
                }
                break;
            case CODE_ERR_UNKNOWN:
                showInfoDialog(getString(R.string.msg_err_unknown),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                break;
            default:
                finish = false;
                break;
        }
        return finish;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps endFlow from showing dialogs after the activity is gone.
        cancelLoader();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            cancelLoader();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAppResourceLoaded(ResourceItem item, Bitmap bmp) {
        // The bitmap is used only when the resource name equals the requested splash icon name;
        // startFlow runs either way.
        if (item != null && bmp != null && mIvLogo != null && item.getName() != null &&
                item.getName().equals(getRemoteSplashIconName())) {
            mIvLogo.setImageBitmap(bmp);
        }
        Log.e("xxx", "Splash screen. onAppResourceLoaded. start flow");
        startFlow();
    }

    @Override
    public void onAppResourceNotReady() {
        startFlow();
    }

    @Override
    protected String[] prepareRemoteResources() {
        // Requests exactly the one name that onAppResourceLoaded compares against.
        return new String[]{getRemoteSplashIconName()};
    }

    @Override
    public void onBackPressed() {
        // block
    }

    /**
     * Overriding this changes both the requested resource and the match check, which keeps them
     * consistent.
     */
    protected String getRemoteSplashIconName() {
        return "img_ic_splash_screen";
    }
}
