/*
 * Builds the home pager: a home feed tab and a categories tab, each mapped by tab id to a content
 * fragment that receives its page index as an argument. initViews sets up the header, shows the
 * more button, shows a one-time guide on that button and loads a banner ad. Clicking more opens a
 * popup menu and dismisses the guide. Offline-download results refresh that popup and show a
 * pinned snackbar for error, full success or partial success.
 */
package com.landavan.android.screen.main.tab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.falversaaba.burmese.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landavan.android.config.AppNewsConfig;
import com.landavan.android.di.MoreMenuPopup;
import com.landavan.android.di.TempPreferences;
import com.landavan.android.guide.GuideCallback;
import com.landavan.android.guide.GuideContentBuilder;
import com.landavan.android.guide.GuideOnClickBuilder;
import com.landavan.android.guide.GuideSequence;
import com.landavan.android.screen.bookmark.fragment.OfflineBookmarkFragment;
import com.landavan.android.screen.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.helper.MoreMenuHelper;
import vn.norvavan.support.app.news.offline.DownloadOfflineResult;
import vn.norvavan.support.app.news.screen.main.fragment.MainPagerFragment;
import vn.norvavan.support.app.news.screen.main.fragment.content.ContentFragment;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.ListContentFragment;
import vn.norvavan.support.app.news.screen.main.fragment.item.TabItem;

public class HomePagerFragment extends MainPagerFragment {
    /**
     * Set only on the run that shows the menu guide; it stays null on later runs, so each dismiss
     * call checks for null.
     */
    public GuideSequence guide;
    /**
     * Loaded in initViews and destroyed in onDestroy.
     */
    private AdView adView;
    /**
     * The most recently shown more menu, reused by showOfflineUpdatePopup; it stays null until the
     * menu has been opened once.
     */
    private PopupWindow moreMenuPopup;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setUseMenu(false);
        setSearchable(true);
        View button = getMoreButton();
        // The button may be absent from the layout, so visibility is set only when it is found.
        if (button != null)
            button.setVisibility(isMoreButtonEnabled() ? View.VISIBLE : View.GONE);
        if (isMoreButtonEnabled()) {
            // The guide depends on the same hook as the button, so a subclass that disables the
            // button also skips the guide.
            showMenuGuide();
        }
        adView = (AdView) findViewById(R.id.ad_view_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh default request is built each time the views are initialized.
        adView.loadAd(adRequest);
    }

    @Override
    public int getIcon() {
        return R.drawable.img_logo_white_small;
    }

    /**
     * Protected hook; returning false hides the more button and suppresses its guide.
     */
    protected boolean isMoreButtonEnabled() {
        return true;
    }

    @Override
    public List<TabItem> createTabItems() {
        List<TabItem> items = new ArrayList<>();

        // The first TabItem argument is the id that createContentFragment switches on: 2 gives
        // HotNewsTabFragment and 1 gives CategoryTabFragment, so the ids here must match those
        // cases.
        items.add(new TabItem(2, getString(R.string.home), 0));
        items.add(new TabItem(1, "Categories", 0));
        return items;
    }

    @Override
    protected Class getSearchActivity() {
        return SearchActivity.class;
    }

    @Override
    public boolean canParallax() {
        return true;
    }

    @Override
    public ContentFragment getFragmentContent(int position, int id) {
        // Any existing arguments are kept, and the page position is added. For example, (0, 2)
        // returns a HotNewsTabFragment whose index argument is 0. An unknown id returns null with
        // no arguments set.
        ContentFragment f = createContentFragment(position, id);
        if (f != null) {
            Bundle args = f.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putInt(BaseFragment.INTENT_DATA_FRAGMENT_INDEX, position);
            f.setArguments(args);
        }
        return f;
    }

    protected ContentFragment createContentFragment(int position, int id) {
        ListContentFragment f = null;
        // An id without a case, such as 3, leaves f null.
        switch (id) {
            case 2:
                f = new HotNewsTabFragment();
                break;
            case 1:
                f = new CategoryTabFragment();
                break;
            case 10:
                f = new OfflineBookmarkFragment();
                break;
        }

        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is still null if onDestroy runs before initViews.
        if (adView != null)
            adView.destroy();
    }

    @Override
    protected void onMenuButtonClicked(View button) {
        super.onMenuButtonClicked(button);
        // Only the more button opens the popup, and opening it also dismisses any guide still on
        // screen.
        if (button.getId() == R.id.ib_more) {
            showMoreMenu(button);
            if (guide != null) {
                guide.dismiss();
            }
        }
    }

    private void showMoreMenu(View anchor) {
        // A new popup is built only if none exists or the previous one has closed, so repeated
        // taps don't stack popups.
        if (moreMenuPopup == null || !moreMenuPopup.isShowing()) {
            moreMenuPopup = new MoreMenuPopup().showMoreMenu((BaseActivity) getActivity(), anchor);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void showMenuGuide() {
        boolean isMore = TempPreferences.getTempBoolean(getActivity(), "button_more", false);
        if (!isMore) {
            // The content slides up from 200 pixels below its place to its place over 1000 ms with
            // a bounce, and fillAfter keeps it at the end position.
            Animation animationGuide = new TranslateAnimation(0, 0, 200, 0);
            animationGuide.setDuration(1000);
            animationGuide.setFillAfter(true);
            animationGuide.setInterpolator(new BounceInterpolator());

            GuideContentBuilder guideContentBuilder = new GuideContentBuilder()
                    .setTitle(getString(R.string.guide_main_activity_header_action_bar_menu))
                    .setDescription(getString(R.string.guide_main_activity_description_action_bar_menu))
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT)
                    .setAnimation(animationGuide);
            // The guide is click-triggered in click-only mode, and its own click listener
            // dismisses it.
            guide = GuideSequence.with(getActivity())
                    .setTrigger(GuideSequence.GuideTrigger.Click)
                    .setClickMode(GuideSequence.GuideClickMode.ClickOnly)
                    .setCallback(new GuideCallback())
                    .setContent(guideContentBuilder)
                    .setOnClickBuilder(new GuideOnClickBuilder().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (guide != null)
                                guide.dismiss();
                        }
                    }))
                    .showOn(getMoreButton());
            // The flag is set as soon as the guide is requested, whether or not the user interacts
            // with it.
            TempPreferences.setTempBoolean(getActivity(), "button_more", true);
        }
    }

    @Override
    protected boolean useTabInHeader() {
        // Header tabs follow the ads-enabled setting, which requires getConfig to return an
        // AppNewsConfig for the cast to succeed.
        return ((AppNewsConfig) getConfig()).isAdsEnabled();
    }

    @Override
    protected void onViewTypeChanged(int viewType) {
        super.onViewTypeChanged(viewType);
        // The pager adapter is told its data changed so its pages update after the view type
        // switch.
        mPager.getAdapter().notifyDataSetChanged();
    }

    protected void showOfflineUpdatePopup() {
        if (moreMenuPopup != null) {
            // Nothing happens until the more menu has been opened at least once.
            new MoreMenuHelper().requestUpdateOfflinePopup(moreMenuPopup, (BaseActivity) getActivity());
        }
    }

    @Override
    public void onOfflineDataLoaded(Intent intent) {
        // Snackbars need an attached fragment whose activity is a BaseActivity; otherwise the
        // result is dropped.
        if (isAdded()) {
            BaseActivity baseActivity = null;
            if (getActivity() instanceof BaseActivity) {
                baseActivity = (BaseActivity) getActivity();
            }

            if (baseActivity != null) {
                showOfflineUpdatePopup();

                DownloadOfflineResult result = intent.getParcelableExtra(Constant.INTENT_DATA_DOWNLOAD_OFFLINE_RESULT);
                // An intent without the result extra shows no message, though the popup is still
                // refreshed above.
                if (result != null) {
                    boolean isOk = result.getStatus() == DownloadOfflineResult.CODE_OK;
                    // CODE_IGNORED is treated as a download already in progress and shows no
                    // error.
                    boolean isInProgress = result.getStatus() == DownloadOfflineResult.CODE_IGNORED;
                    int loadedCount = result.getDownloaded();
                    int savedCount = result.getSaved();

                    Log.e("kkk", String.format("[Result: %1$s][InProgress: %2$s][Loaded: %3$s][Saved: %4$s]", isOk, isInProgress, loadedCount, savedCount));
                    // Outcomes: not OK and not in progress shows an error. OK with saved equal to
                    // the configured maximum shows full success. OK otherwise shows partial
                    // success with the saved count, so with a maximum of 50 and 30 saved the
                    // message carries "30".
                    if (!isOk) {
                        if (!isInProgress) {
                            baseActivity.showPinnedSnackBar(getString(R.string.msg_download_offline_err));
                        }
                    } else {
                        // With a null config the comparison is skipped and the partial-success
                        // message is used.
                        if (getConfig() != null && savedCount == getConfig().getMaxDownloadOfflineNews()) {
                            baseActivity.showPinnedSnackBar(getString(R.string.msg_download_offline_success));
                        } else {
                            baseActivity.showPinnedSnackBar(getString(R.string.msg_download_offline_success_but, savedCount + ""));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }
}
