/*
 * Binds a web-based video player view inside a list row, mapping the base holder's play and pause
 * calls to resuming and pausing the web view. It reports fullscreen changes and playback starts
 * back to the base class through listeners attached in initCustomView. setUrl remembers the last
 * loaded URL so that rebinding the same address does not reload the page.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.view.video.web.VideoWeb;
import vn.norvavan.support.view.video.web.VideoWebView;

public class VideoWebViewHolder extends VideoHolder {
    private VideoWebView mVideoWebView;

    /**
     * Last URL handed to the web view; setUrl compares against it to skip redundant loads.
     */
    String url = null;
    int savedScreenOrientation;

    /**
     * Routes the web player's fullscreen enter and exit events to the base holder's fullscreen
     * handling.
     */
    VideoWeb.ToggleFullScreenListener toggleFullscreenCallback = new VideoWeb.ToggleFullScreenListener() {
        @Override
        public void onExitFullScreen() {
            onVideoFullScreen(false);
        }

        @Override
        public void onGoFullScreen() {
            onVideoFullScreen(true);
        }
    };

    public VideoWebViewHolder(View itemView) {
        super(itemView);
    }

    public VideoWebViewHolder(BaseViewHolder.OnHolderClickedListener clickedEvent, View itemView) {
        super(clickedEvent, itemView);
    }

    private void initLandscapeScreen() {
        savedScreenOrientation = ((Activity) getContext()).getRequestedOrientation();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((Activity) getContext()).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) getContext()).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private void restoreScreenSettings() {
        ((Activity) getContext()).setRequestedOrientation(
                savedScreenOrientation);
        ((Activity) getContext()).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) getContext()).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void callPause() {
        if (mVideoWebView != null) {
            mVideoWebView.pause();
        }
    }

    @Override
    protected void callPlayVideo() {
        // Playing is done by resuming the web view, the same call resume() uses.
        if (mVideoWebView != null) {
            mVideoWebView.resume();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mVideoWebView != null) {
            mVideoWebView.destroy();
        }
    }

    @Override
    protected boolean hasVideoAds() {
        // Reads a separate resource flag from the native holder, so ads can be toggled per player
        // kind.
        return getContext().getResources().getBoolean(R.bool.enable_video_ad_for_web_video);
    }

    @Override
    protected void initCustomView() {
        mVideoWebView.setFullscreenOrientationMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Fullscreen toggling is wired only when a fullscreen container exists; without one, the
        // web player's toggle events are not forwarded.
        if (getVideoFullScreenContainer() != null) {
            mVideoWebView.setToggleFullScreenListener(toggleFullscreenCallback);
        }

        mVideoWebView.setOnVideoEventListener(new VideoWeb.OnVideoEventListener() {
            @Override
            public void onVideoEnded() {
                // The end of a video also leaves fullscreen, so the row returns to normal layout.
                onVideoFullScreen(false);
            }

            @Override
            public void onVideoPlay() {
                handlePlaybackChanged(true);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mVideoWebView = findViewById(R.id.video_web_view);
    }

    @Override
    public boolean onBackPress() {
        if (mVideoWebView != null) {
            // Unlike the native holder, this delegates whether or not fullscreen is active.
            return mVideoWebView.onBackPress();
        }
        return false;
    }

    @Override
    protected void onVideoFullScreen(boolean isFullScreen) {
        super.onVideoFullScreen(isFullScreen);
    }

    @Override
    public void pause() {
        super.pause();
        if (mVideoWebView != null) {
            mVideoWebView.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mVideoWebView != null) {
            mVideoWebView.resume();
        }
    }

    @Override
    public void setUrl(String url) {
        if (mVideoWebView != null) {
            // Because a null URL clears the stored URL, a later non-null URL, even the previous
            // one, fails the comparison below and is loaded again.
            if (url == null) {
                mVideoWebView.destroy();
                this.url = null;
            }

            // The URL is compared without regard to case, so a URL differing only in letter case
            // is not reloaded; a null URL destroys the web view and forgets the stored URL.
            if (url != null && !url.equalsIgnoreCase(this.url)) {
                this.url = url;
                mVideoWebView.setUrl(url);
            }
        }
    }
}
