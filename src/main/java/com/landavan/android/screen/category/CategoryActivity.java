/*
 * Category screen built on the library CategoryActivity that adds a banner ad and reports offline
 * download results. Each page is a new CategoryNewsFragment. initViews loads the ad and onDestroy
 * releases it. onOfflineDataLoaded refreshes an open more-menu popup and turns the
 * DownloadOfflineResult in the intent into a snackbar message.
 */
package com.landavan.android.screen.category;

import android.content.Intent;
import android.util.Log;

import com.falversaaba.burmese.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.helper.MoreMenuHelper;
import vn.norvavan.support.app.news.offline.DownloadOfflineResult;
import vn.norvavan.support.app.news.screen.category.NewsByCategoryFragment;

@vn.norvavan.app.support.news.auto.annotation.CategoryActivity
public class CategoryActivity extends vn.norvavan.support.app.news.screen.category.CategoryActivity {
    private AdView adView;

    /**
     * The cat argument is not used; every position gets a fresh CategoryNewsFragment with no
     * arguments set here.
     */
    protected CategoryNewsFragment createCategoryFragment(int cat) {
        return new CategoryNewsFragment();
    }

    @Override
    protected NewsByCategoryFragment getFragmentAt(int position) {
        return createCategoryFragment(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initViews() {
        super.initViews();
        adView = findViewById(R.id.ad_view_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onOfflineDataLoaded(Intent intent) {
        super.onOfflineDataLoaded(intent);
        if (mShowMorePopupWindow != null) {
            new MoreMenuHelper().requestUpdateOfflinePopup(mShowMorePopupWindow, this);
        }
        DownloadOfflineResult dlResult = intent.getParcelableExtra(Constant.INTENT_DATA_DOWNLOAD_OFFLINE_RESULT);
        if (dlResult != null) {
            // CODE_OK counts as success and CODE_IGNORED as still running; any other status falls
            // to the error message.
            boolean status = dlResult.getStatus() == DownloadOfflineResult.CODE_OK;
            boolean runningStatus = dlResult.getStatus() == DownloadOfflineResult.CODE_IGNORED;
            int loaded = dlResult.getDownloaded();
            int needSave = dlResult.getSaved();
            Log.e("kkk", String.format("[Result: %1$s][InProgress: %2$s][Loaded: %3$s][Saved: %4$s]",
                    status, runningStatus, loaded, needSave));
            // Example: with a configured maximum of 20 and 20 saved, the plain success message
            // shows, while 12 saved shows the message that includes 12. Without a config, the
            // count variant is always used. An ignored run shows no snackbar.
            if (status) {
                if (getConfig() != null && needSave == getConfig().getMaxDownloadOfflineNews()) {
                    showPinnedSnackBar(getString(R.string.msg_download_offline_success));
                } else {
                    showPinnedSnackBar(getString(R.string.msg_download_offline_success_but, needSave));
                }
            } else {
                if (!runningStatus) {
                    showPinnedSnackBar(getString(R.string.msg_download_offline_err));
                }
            }
        }
    }
}
