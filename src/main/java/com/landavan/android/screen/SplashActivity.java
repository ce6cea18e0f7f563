/*
 * Runs the startup screen on top of NewsSplashScreen. initExtraStuffs sets up the local database.
 * loadData waits briefly, loads categories and reduces the outcome to a result code. endFlow turns
 * that code into either opening the configured main activity or an info dialog whose button closes
 * the screen. loadData and endFlow share three codes: CODE_SUCCESS, CODE_ERR_NETWORK and -5.
 */
package com.landavan.android.screen;

import android.content.DialogInterface;
import android.content.Intent;

import com.falversaaba.burmese.R;
import com.landavan.android.db.DatabaseManager;
import com.landavan.android.manager.MenuCategoryManager;

import vn.norvavan.support.app.news.config.AbstractConfig;
import vn.norvavan.support.app.news.manager.CategoryManager;
import vn.norvavan.support.app.news.screen.NewsSplashScreen;
import vn.norvavan.support.app.news.util.Util;
import vn.norvavan.support.util.NetworkUtil;

@vn.norvavan.app.support.news.auto.annotation.SplashActivity
public class SplashActivity extends NewsSplashScreen {
    @Override
    protected boolean acceptNoNetWork() {
        return true;
    }

    @Override
    protected boolean endFlow(int flowResult) {
        boolean handled = true;
        // Only codes the base class leaves unhandled reach this switch. After it the method
        // returns false, except for the early true return when offline with categories already
        // present.
        if (!super.endFlow(flowResult)) {
            switch (flowResult) {
                case -5: // no category available
                    showInfoDialog(getString(R.string.msg_no_category), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    break;
                case CODE_ERR_NETWORK: // no internet connection
                    // When offline but MenuCategoryManager already reports categories, the main
                    // screen opens anyway instead of the network error dialog.
                    if (MenuCategoryManager.getInstance().hasCategory()) {
                        openMainActivity();
                        return handled;
                    }
                    showInfoDialog(getString(R.string.msg_err_network), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    break;
                case CODE_SUCCESS: // categories are available
                    openMainActivity();
                    break;
                default:
                    break;
            }
            handled = false;
        }
        return handled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getVersionName() {
        return "v " + Util.getAppVersionName(this);
    }

    @Override
    protected void initExtraStuffs() {
        // The database is initialised before super.initExtraStuffs, so it already exists when the
        // base setup runs.
        DatabaseManager.init(getApplicationContext());
        super.initExtraStuffs();
    }

    @Override
    protected int loadData() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.loadData();
        CategoryManager.getInstance().init(getApplicationContext());
        if (MenuCategoryManager.getInstance().hasCategory()) {
            return CODE_SUCCESS;
        }
        if (!NetworkUtil.hasInternetConnection(getApplicationContext())) {
            return CODE_ERR_NETWORK;
        }
        return -5;
    }

    /**
     * Starts the config's main activity class only when a config exists, but finishes the splash
     * in every case.
     */
    private void openMainActivity() {
        AbstractConfig config = getConfig();
        if (config != null) {
            Class<?> cls = config.getMainActivityClass();
            startActivity(new Intent(this, cls));
        }
        finish();
    }

    @Override
    protected void requestAppResource() {
        onAppResourceNotReady();
    }
}
