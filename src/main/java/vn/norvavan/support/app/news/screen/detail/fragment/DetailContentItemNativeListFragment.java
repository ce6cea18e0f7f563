/*
 * Adds an interstitial ad to the content list fragment, shown when the page becomes selected, and
 * routes clicks on text links to a hook for in-app links. onSelected asks InterstitialAdManager
 * whether the ad may run. The ad view is built once, reused for later loads, shown from its
 * onAdLoaded callback and destroyed in onDestroy. Load more is switched off. Subclasses override
 * handleInnerLink and can disable the ad through supportFullAds.
 */
package vn.norvavan.support.app.news.screen.detail.fragment;

import android.util.Log;
import android.view.View;

import java.util.List;

import vn.norvavan.sdk.adx.AdListener;
import vn.norvavan.sdk.adx.AdView;
import vn.norvavan.sdk.adx.InterstitialAdView;
import vn.norvavan.sdk.adx.ResultCode;
import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.ad.InterstitialAdManager;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.TextOnlyHolder;
import vn.norvavan.support.app.news.adapter.item.ImageItem;

public abstract class DetailContentItemNativeListFragment extends DetailContentListFragment {
    /**
     * Created on the first ad request and kept until onDestroy, so repeated selections reuse one
     * view.
     */
    private InterstitialAdView mInterstitialAdView;

    private void showInterstitialAd() {
        Log.d("lll", "showInterstitialAd() called");
        if (mInterstitialAdView == null) {
            mInterstitialAdView = new InterstitialAdView(getContext());
            mInterstitialAdView.setZoneID(getString(R.string.interstitial_ad_adx_id));
            mInterstitialAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(AdView adView) {
                    // The callback can arrive after onDestroy has destroyed and cleared the view,
                    // hence the null check.
                    if (mInterstitialAdView != null) {
                        mInterstitialAdView.show();
                    }
                }

                @Override
                public void onAdRequestFailed(AdView adView, ResultCode error) {
                }

                @Override
                public void onAdCollapsed(AdView adView) {

                }

                @Override
                public void onAdExpanded(AdView adView) {

                }

                @Override
                public void onAdClicked(AdView adView) {
                }
            });
        }
        // Loads again on every call, including reuse; the ad appears only when loading succeeds,
        // since request failures are ignored.
        mInterstitialAdView.loadAd();
    }

    private boolean validateInnerLink(String link) {
        // Accepts any non-null string of at least one character after the caller's trim; for
        // example "  " trims to "" and is rejected.
        return link != null && link.length() >= 1;
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    /**
     * Empty hook; subclasses override it to act on a link that passed validation.
     */
    protected void handleInnerLink(String link) {

    }

    protected void handleTextLinkClick(String link) {
        Log.e("xxx", "Click link: " + link);
        if (link != null) {
            link = link.trim();
        }
        if (validateInnerLink(link)) {
            handleInnerLink(link);
        }
    }

    @Override
    public void onClicked(View view, BaseViewHolder viewHolder) {
        // Parent handling runs first; a TextOnlyHolder then adds link handling with the link text
        // it reports as selected.
        super.onClicked(view, viewHolder);
        if (viewHolder instanceof TextOnlyHolder) {
            TextOnlyHolder holder = (TextOnlyHolder) viewHolder;
            handleTextLinkClick(holder.getSelectedTextLink());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInterstitialAdView != null) {
            mInterstitialAdView.destroy();
            mInterstitialAdView = null;
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // supportFullAds is checked first, so subclasses returning false never reach the manager's
        // condition check.
        if (supportFullAds() && InterstitialAdManager.getInstance().checkAdCondition()) {
            showInterstitialAd();
        }
    }

    protected void showImageViewer(List<ImageItem> items, int currentIndex) {
        // Nothing opens when the host activity is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openImageViewer(items, currentIndex);
        }
    }

    protected boolean supportFullAds() {
        return true;
    }
}
