/*
 * Binds a video item to a native video player inside a list row and hands the base holder's play,
 * pause, back-press and destroy calls to that player. It also wires the player's fullscreen
 * toggles, a pre-start ad gate and its playback callbacks back into the base class. A loading-ads
 * label is shown while an ad preloads and hidden when the ad finishes loading, plays or is
 * clicked. initCustomView uses the player without a null check, so it relies on initView having
 * already found it.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.VideoItem;
import vn.norvavan.support.view.video.standard.VideoNativeView;

public class VideoNativeHolder extends VideoHolder {
    private static final String TAG = "VideoNativeHolder";

    /**
     * Shown only between onPreloadAd and the next post-load, played or clicked ad event.
     */
    private TextView mTvLoadingAds;
    private VideoNativeView mVideoNativeView;

    public VideoNativeHolder(BaseViewHolder.OnHolderClickedListener clickedEvent, View itemView) {
        super(clickedEvent, itemView);
    }

    @Override
    protected void callPause() {
        if (mVideoNativeView != null) {
            mVideoNativeView.pauseVideo();
        }
    }

    @Override
    protected void callPlayVideo() {
        if (mVideoNativeView != null) {
            mVideoNativeView.playVideo();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mVideoNativeView != null) {
            mVideoNativeView.releaseVideo();
        }
    }

    /**
     * Returns 0 when no player view was found, so callers always get a usable position.
     */
    public int getVideoPosition() {
        if (mVideoNativeView != null) {
            return mVideoNativeView.getCurrentVideoPosition();
        }
        return 0;
    }

    @Override
    protected boolean hasVideoAds() {
        // Whether video ads run for this row comes from a boolean resource, not from the item
        // data.
        return getContext().getResources().getBoolean(R.bool.enable_video_ad_for_native_video);
    }

    @Override
    protected void initCustomView() {
        super.initCustomView();
        mVideoNativeView.setToggleScreenCallback(new VideoNativeView.ToggleScreenCallback() {
            // Both toggle directions go through the base onVideoFullScreen with the view that
            // triggered them, so the base class tracks the fullscreen state.
            @Override
            public void goFullScreenCallback(View v) {
                Log.d(TAG, "goFullScreen");
                onVideoFullScreen(v, true);
            }

            @Override
            public void leaveFullScreenCallback(View v) {
                Log.d(TAG, "leaveFullScreen");
                onVideoFullScreen(v, false);
            }
        });
        mVideoNativeView.setOnPreStartListener(new VideoNativeView.OnPreStartListener() {
            @Override
            public boolean onPreStart() {
                // Playback may start unless no ad is loading and no video ad can be played
                if (!isLoadingAd()) {
                    // When an ad can play, it is set up here and playback is still allowed by the
                    // return of true below.
                    if (canPlayVideoAds()) {
                        setupVideoAds();
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });
        mVideoNativeView.setPlayCallback(new VideoNativeView.PlayCallback() {
            @Override
            public void callback(boolean isPlaying) {
                // Reports each play or pause change from the player to the base class.
                handlePlaybackChanged(isPlaying);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mTvLoadingAds = itemView.findViewById(R.id.tv_loading_ads);
        mVideoNativeView = itemView.findViewById(R.id.video_native_view);

        // Fullscreen stays in portrait orientation instead of rotating to landscape.
        mVideoNativeView.setFullscreenOrientationMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onBackPress() {
        // Outside fullscreen the press is not consumed, returning false so the caller handles it.
        if (mVideoNativeView != null && isFullScreen) {
            return mVideoNativeView.onBackPress();
        }
        return false;
    }

    @Override
    protected void onClickedAd() {
        super.onClickedAd();
        mTvLoadingAds.setVisibility(View.GONE);
    }

    @Override
    protected void onPlayedAd() {
        super.onPlayedAd();
        mTvLoadingAds.setVisibility(View.GONE);
    }

    @Override
    protected void onPostLoadAd(boolean success) {
        super.onPostLoadAd(success);
        // The label is hidden whether the load succeeded or failed.
        mTvLoadingAds.setVisibility(View.GONE);
    }

    @Override
    protected void onPreloadAd() {
        super.onPreloadAd();
        mTvLoadingAds.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Before the row is reused, the player's current position is stored on the VideoItem;
        // other item types are left untouched.
        if (getItemData() instanceof VideoItem) {
            if (mVideoNativeView != null) {
                ((VideoItem) getItemData()).setLastPosition(mVideoNativeView.getCurrentVideoPosition());
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mVideoNativeView != null) {
            mVideoNativeView.pauseVideo();
        }
    }

    public void requestPlayVideo() {
        if (mVideoNativeView != null) {
            mVideoNativeView.playVideo();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mVideoNativeView != null) {

        }
    }

    @Override
    public void seekAfterPrepared(long milis) {
        setVideoPosition((int) milis);
    }

    @Override
    public void setExtra(IFlexItem extra) {
        super.setExtra(extra);
        // A null extra leaves the current title, subtitle and thumbnail as they are; the
        // description becomes the subtitle and the big thumbnail is used.
        if (mVideoNativeView != null && extra != null) {
            mVideoNativeView.setMediaTitle(extra.getTitle());

            mVideoNativeView.setMediaSubtitle(extra.getDesc());
            mVideoNativeView.setMediaThumbnailUrl(extra.getThumbBig());
        }
    }

    @Override
    public void setUrl(String url) {
        if (mVideoNativeView != null) {
            boolean autoPlay = false;
            // Size ratio and autoplay come only from a VideoItem; any other item loads without
            // autoplay and without a ratio update.
            if (getItemData() instanceof VideoItem) {
                VideoItem item = (VideoItem) getItemData();
                mVideoNativeView.setVideoSizeRatio(item.getMinHeightRatio(), item.getMaxHeightRatio());
                // Example: with AUTO_PLAY_IF_FIRST_ITEM, a row at adapter position 0 autoplays
                // while the same item at position 3 does not; AUTO_PLAY_ALWAYS autoplays at any
                // position.
                autoPlay = item.getAutoPlayFlag() == VideoItem.AUTO_PLAY_ALWAYS || (item.getAutoPlayFlag() == VideoItem.AUTO_PLAY_IF_FIRST_ITEM && getAdapterPosition() == 0);
            }
            mVideoNativeView.loadVideo(url, autoPlay);
        }
    }

    public void setVideoPosition(int position) {
    }
}
