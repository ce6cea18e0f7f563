/*
 * Base for video rows that can run one in-stream ad around the content video, with subclasses
 * driving the real player through callPause, callPlayVideo and the empty hooks. setupVideoAds
 * builds the ad in whichever container matches the current fullscreen state, and the ad's load and
 * playback callbacks pause or resume the content and set the loading and completion flags.
 * mVideoAdSetup and mVideoAdComplete together decide, through canPlayVideoAds, whether another ad
 * may be set up: pause keeps a finished ad marked, while destroy clears both. Playback and
 * fullscreen changes reach mOnCustomActionListener when it is an OnVideoPlaybackListener.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.norvavan.sdk.adx.InStreamVideoAd;
import vn.norvavan.sdk.adx.Quartile;
import vn.norvavan.sdk.adx.ResultCode;
import vn.norvavan.sdk.adx.VideoAdLoadListener;
import vn.norvavan.sdk.adx.VideoAdPlaybackListener;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.VideoItem;
import vn.norvavan.support.app.news.view.share.IPagerScreen;

public abstract class VideoHolder extends BaseViewHolder implements IMultiMediaHolder {

    public static final String TAG = "VideoHolder";

    private TextView tvVideoTitle;
    private InStreamVideoAd mInStreamVideoAd;
    private ViewGroup mLoVideoAdContainer;
    private ViewGroup mLoFullScreenVideoAdContainer;
    private IPagerScreen mPagerScreen;
    /**
     * Set only through handlePlaybackChanged.
     */
    private boolean mPlaying;
    /**
     * True once setupVideoAds has started a load; keeps canPlayVideoAds false until resetAdConfig
     * clears it.
     */
    private boolean mVideoAdSetup;
    /**
     * Set when the ad is clicked or finishes; lets the setup mark survive a pause.
     */
    private boolean mVideoAdComplete;
    /**
     * True from loadAd until the load or failure callback, and cleared by destroyVideoAd.
     */
    private boolean mLoadingAd;
    private ViewGroup mVideoFullScreenContainer;

    public VideoHolder(View itemView) {
        super(itemView);
    }

    public VideoHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    /**
     * Releases the current ad, if any, through activityOnDestroy, then clears the loading flag and
     * the setup state; reset also forgets completion. The ad object stays in mInStreamVideoAd
     * until setupVideoAds replaces it.
     */
    private void destroyVideoAd(boolean reset) {
        if (mInStreamVideoAd != null) {
            Log.d(TAG, "destroyVideoAd() called with: temp = [" + reset + "]. " + mInStreamVideoAd);
            mInStreamVideoAd.activityOnDestroy();
        }
        mLoadingAd = false;
        resetAdConfig(reset);
    }

    //Mark the ad as set up.
    private void markAdConfig() {
        mVideoAdSetup = true;
    }

    //Clear the ad-complete flag when resetting, then keep the ad marked as set up only if it completed
    private void resetAdConfig(boolean reset) {
        if (reset) {
            mVideoAdComplete = false;
        }
        // Example: the ad finished, then pause passes false, so complete stays true, setup stays
        // true and canPlayVideoAds returns false; destroy passes true, so both become false and a
        // new ad may load.
        mVideoAdSetup = mVideoAdComplete;
    }

    protected abstract void callPause();

    protected abstract void callPlayVideo();

    /**
     * False unless a subclass overrides hasVideoAds, and also false after a setup until
     * resetAdConfig clears the mark.
     */
    protected boolean canPlayVideoAds() {
        return hasVideoAds() && !mVideoAdSetup;
    }

    @CallSuper
    @Override
    public void destroy() {
        destroyVideoAd(true);
    }

    /**
     * Picks the fullscreen container only while isFullScreen is set; that container is null if
     * onVideoFullScreen got no view.
     */
    protected ViewGroup getVideoAdContainerLayout() {
        return isFullScreen ? mLoFullScreenVideoAdContainer : mLoVideoAdContainer;
    }

    public ViewGroup getVideoFullScreenContainer() {
        return mVideoFullScreenContainer;
    }

    /**
     * Subclasses call this when the player starts or stops; the listener is told only if it
     * implements OnVideoPlaybackListener.
     */
    protected void handlePlaybackChanged(boolean playing) {
        mPlaying = playing;
        if (mOnCustomActionListener instanceof OnVideoPlaybackListener) {
            ((OnVideoPlaybackListener) mOnCustomActionListener).onPlaybackChanged(this, playing);
        }
    }

    protected boolean hasVideoAds() {
        return false;
    }

    protected void initCustomView() {

    }

    @Override
    protected void initView() {
        super.initView();
        tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
        mLoVideoAdContainer = (FrameLayout) itemView.findViewById(R.id.lo_video_container);
    }

    /**
     * Resolves the pager and fullscreen container from the constraint map before initCustomView
     * runs, so the hook can use them; entries of another type are ignored.
     */
    @Override
    public void initWithConstrainObjects() {
        super.initWithConstrainObjects();
        if (mConstrainObjectsMap != null) {
            Object object = mConstrainObjectsMap.get(CONSTRAIN_PAGER);
            if (object instanceof IPagerScreen) {
                mPagerScreen = (IPagerScreen) object;
            }
            object = mConstrainObjectsMap.get(CONSTRAIN_FULLSCREEN_CONTAINER);
            if (object instanceof ViewGroup) {
                mVideoFullScreenContainer = (ViewGroup) object;
            }
        }
        initCustomView();
    }

    public boolean isLoadingAd() {
        return mLoadingAd;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Fullscreen flag read by getVideoAdContainerLayout, set in onVideoFullScreen right after the
     * container.
     */
    boolean isFullScreen = false;

    protected void onClickedAd() {

    }

    protected void onPlayedAd() {

    }

    protected void onPostLoadAd(boolean success) {

    }

    protected void onPreloadAd() {

    }

    protected void onVideoFullScreen(View contentView, boolean fullscreen) {
        // A content view that is neither a FrameLayout nor a RelativeLayout leaves the previous
        // container in place.
        setFullScreenVideoAdContainerLayout(fullscreen ? contentView : null);
        isFullScreen = fullscreen;
        if (mPagerScreen != null) {
            // Disables the pager's view while fullscreen and enables it again on exit.
            mPagerScreen.getPager().setEnabled(!fullscreen);
        }
        if (mOnCustomActionListener instanceof OnVideoPlaybackListener) {
            ((OnVideoPlaybackListener) mOnCustomActionListener).onVideoFullScreenModeChanged(this, fullscreen);
        }
    }

    protected void onVideoFullScreen(boolean fullscreen) {
        onVideoFullScreen(null, fullscreen);
    }

    /**
     * Drops the running ad but keeps a completed or clicked one marked as set up, so
     * canPlayVideoAds stays false afterwards.
     */
    @CallSuper
    @Override
    public void pause() {
        destroyVideoAd(false);
    }

    @CallSuper
    @Override
    public void resume() {

    }

    public void seekAfterPrepared(long lastPosition) {

    }

    /**
     * Binds only VideoItem data: URL, title, the setExtra hook, then the stored playback position
     * for the subclass to seek to once prepared.
     */
    @Override
    public void setData(IFlexItem itemData) {
        super.setData(itemData);
        if (itemData instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) itemData;
            setUrl(videoItem.getLink());
            setVideoTitle(videoItem.getTitle());
            setExtra(itemData);
            seekAfterPrepared(videoItem.getLastPosition());
        }
    }

    public void setExtra(IFlexItem itemData) {

    }

    /**
     * Accepts only FrameLayout or RelativeLayout, the two types setupVideoAds attaches an ad to;
     * any other view leaves the current value unchanged.
     */
    public void setFullScreenVideoAdContainerLayout(View layout) {
        if (layout == null) {
            mLoFullScreenVideoAdContainer = null;
        } else if (layout instanceof FrameLayout) {
            mLoFullScreenVideoAdContainer = (FrameLayout) layout;
        } else if (layout instanceof RelativeLayout) {
            mLoFullScreenVideoAdContainer = (RelativeLayout) layout;
        }
    }

    /**
     * The title view is optional in the layout; a null or empty title hides it.
     */
    public void setVideoTitle(String title) {
        if (tvVideoTitle != null) {
            tvVideoTitle.setText(title);
            if (TextUtils.isEmpty(title)) {
                tvVideoTitle.setVisibility(View.GONE);
            } else {
                tvVideoTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setupVideoAds() {
        ViewGroup videoAdContainer = getVideoAdContainerLayout();
        // The ad is attached through setAdView with one of these two layout types; any other
        // container, including null, is skipped with a log message.
        if (videoAdContainer instanceof FrameLayout || videoAdContainer instanceof RelativeLayout) {
            String videoAdId = getContext().getResources().getString(R.string.video_ad_adx_id);
            String videoAdUrl = getContext().getString(R.string.video_ad_adx_url);
            // Missing ad ID or URL resources end setup before any flag changes, so canPlayVideoAds
            // still returns true next time.
            if (TextUtils.isEmpty(videoAdId) || TextUtils.isEmpty(videoAdUrl)) {
                Log.d(TAG, "setupVideoAds() called but ignored. Video ID or URL is invalid");
                return;
            }
            mInStreamVideoAd = new InStreamVideoAd(getContext(), videoAdId, videoAdUrl);
            if (videoAdContainer instanceof RelativeLayout) {
                mInStreamVideoAd.setAdView((RelativeLayout) videoAdContainer);
            } else {
                mInStreamVideoAd.setAdView((FrameLayout) videoAdContainer);
            }
            // A loaded ad pauses the content video; a failed request resumes the content instead.
            // Both clear the loading flag before the hook runs.
            mInStreamVideoAd.setAdLoadListener(new VideoAdLoadListener() {

                @Override
                public void onAdLoaded(InStreamVideoAd inStreamVideoAd) {
                    Log.d(TAG, "onAdLoaded() called with: inStreamVideoAd = [" + inStreamVideoAd + "]");
                    mLoadingAd = false;
                    callPause();
                    onPostLoadAd(true);
                }

                @Override
                public void onAdRequestFailed(InStreamVideoAd inStreamVideoAd, ResultCode resultCode) {
                    Log.d(TAG, "onAdRequestFailed() called with: inStreamVideoAd = [" + inStreamVideoAd + "], resultCode = [" + resultCode + "]");
                    mLoadingAd = false;
                    callPlayVideo();
                    onPostLoadAd(false);
                }
            });
            // Clicking or finishing the ad marks it complete, so a later pause keeps it from being
            // set up again; a click pauses the content while completion resumes it. Quartile
            // events are only logged.
            mInStreamVideoAd.setVideoPlaybackListener(new VideoAdPlaybackListener() {

                @Override
                public void onAdClicked(InStreamVideoAd inStreamVideoAd) {
                    Log.d(TAG, "onAdClicked() called with: inStreamVideoAd = [" + inStreamVideoAd + "]");
                    callPause();
                    mVideoAdComplete = true;
                    onClickedAd();
                }

                @Override
                public void onAdCompleted(InStreamVideoAd inStreamVideoAd, PlaybackCompletionState playbackCompletionState) {
                    Log.d(TAG, "onAdCompleted() called with: inStreamVideoAd = [" + inStreamVideoAd + "], playbackCompletionState = [" + playbackCompletionState + "]");
                    callPlayVideo();
                    mVideoAdComplete = true;
                    onPlayedAd();
                }

                @Override
                public void onQuartile(InStreamVideoAd inStreamVideoAd, Quartile quartile) {
                    Log.d(TAG, "onQuartile() called with: inStreamVideoAd = [" + inStreamVideoAd + "], quartile = [" + quartile + "]");
                }
            });
            // onPreloadAd runs before the request; the loading and setup marks are set right after
            // loadAd is called.
            onPreloadAd();
            mInStreamVideoAd.loadAd();
            mLoadingAd = true;
            markAdConfig();
        } else {
            Log.d(TAG, "setupVideoAds() called but ignored. No suitable video ad container found. Found container: " + videoAdContainer);
        }
    }

    /**
     * Optional listener type for mOnCustomActionListener that receives playback and fullscreen
     * changes together with the holder that caused them.
     */
    public interface OnVideoPlaybackListener extends BaseViewHolder.OnCustomActionListener {
        void onPlaybackChanged(VideoHolder videoHolder, boolean playing);

        void onVideoFullScreenModeChanged(VideoHolder videoHolder, boolean full);
    }
}
