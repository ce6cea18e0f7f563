/*
 * Detail screen activity that hosts a DetailPagerContainer as its detail fragment and enables the
 * options menu. After creation it asks the shared InterstitialAdManager2 to show an ad if one is
 * due.
 */
package com.landavan.android.screen.detail;

import com.landavan.android.config.AppNewsConfig;
import com.landavan.android.di.InterstitialAdManager2;
import com.landavan.android.screen.detail.content.DetailPagerContainer;

import vn.norvavan.support.app.news.screen.detail.fragment.DetailContainerFragment;

@vn.norvavan.app.support.news.auto.annotation.DetailActivity
public class DetailActivity extends vn.norvavan.support.app.news.screen.detail.DetailActivity {
    @Override
    public DetailContainerFragment getDetailFragment() {
        return new DetailPagerContainer();
    }

    @Override
    protected void onAfterOnCreate() {
        super.onAfterOnCreate();

        InterstitialAdManager2.getInstance().showAdIfDue(this);
    }

    @Override
    public boolean supportMenu() {
        return true;
    }

    @Override
    protected boolean supportPushToClose() {
        // Push-to-close follows the post-list flag of the config's detail item factory; the cast
        // assumes getConfig() returns an AppNewsConfig.
        return ((AppNewsConfig) getConfig()).createDetailItemFactory().isPostListEnabled();
    }
}
