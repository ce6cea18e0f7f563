/*
 * Hosts the app's main screen on top of the shared news activity, using HomePagerFragment as the
 * main fragment with no side menu and no version-check update prompt. After creation it locks the
 * menu and starts push-notification setup. Back asks for confirmation before exiting when this is
 * the task root. Offline-download results are forwarded to the main fragment.
 */
package com.landavan.android.screen.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.falversaaba.burmese.R;
import com.onesignal.OneSignal;
import com.landavan.android.screen.main.tab.HomePagerFragment;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.screen.main.NewsMainActivity;
import vn.norvavan.support.app.news.screen.main.fragment.MainFragment;
import vn.norvavan.support.appinfo.AppInfo;

@vn.norvavan.app.support.news.auto.annotation.MainActivity
public class MainActivity extends NewsMainActivity {

    @Override
    public MainFragment createMainFragment() {
        return new HomePagerFragment();
    }

    @Override
    public BaseFragment createMainMenuFragment() {
        // No menu fragment is supplied, which pairs with the menu being locked in onAfterOnCreate.
        return null;
    }

    @Override
    protected boolean supportAppVersionChecker() {
        return false;
    }

    @Override
    protected CharSequence getAppUpdateMessage(AppInfo appInfo) {
        return null;
    }

    @Override
    protected void onAfterOnCreate() {
        super.onAfterOnCreate();

        setDisallowUserToOpenMenu(true);

        OneSignal.startInit(this).init();
    }

    @Override
    public void onBackPressed() {
        // Outside the task root, back behaves normally; only at the root does it ask before
        // calling exitApp.
        if (!isTaskRoot()) {
            super.onBackPressed();
        } else {
            showConfirmDialog(getString(R.string.msg_confirm_exit_app), (dialog, which) -> exitApp());
        }
    }

    @Override
    protected void onOfflineDataLoaded(Intent intent) {
        super.onOfflineDataLoaded(intent);
        // mMainFragment is inherited; the guard skips forwarding while it is absent or not
        // attached.
        if (mMainFragment != null && mMainFragment.isAdded()) {
            mMainFragment.onOfflineDataLoaded(intent);
        }
    }
}
