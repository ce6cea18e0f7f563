/*
 * Hosts a video player inside a FrameLayout and switches its overlay layers (start, loading,
 * buffering, error, replay) in response to button clicks and the player's prepared, info, error
 * and completion events. initView inflates the layout, wires the CustomVideoView to its
 * HackMediaController, and registers this class as the view's four listeners. setVideoPath loads a
 * source and resets the overlays to the start layer. Full screen works only after
 * setFullScreenVideoLayout supplies a host container. Going full screen moves the inflated layout
 * into that container and forces landscape; leaving moves it back and restores the saved window
 * settings. The full-screen paths cast the Context to Activity, so they fail with any other
 * Context.
 */
package vn.norvavan.support.app.news.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;

public class VideoFrame extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {


    public final static String TAG = VideoFrame.class.getSimpleName();
    Context mContext;
    /**
     * Set only through setAllowFullScreen. goFullScreen checks it before moving the layout.
     */
    boolean allowFullScreen = false; //true is enable FullScreen
    View videoLayout;
    /**
     * Container that receives the inflated layout in full screen. Passing null to
     * setFullScreenVideoLayout turns full screen off.
     */
    ViewGroup layoutFullscreen;
    CustomVideoView videoView;
    HackMediaController controller;
    RelativeLayout layoutVideo;
    RelativeLayout layoutStarted;
    RelativeLayout layoutLoading;
    RelativeLayout layoutWaiting;
    RelativeLayout layoutError;
    RelativeLayout layoutReplay;

    ImageButton ibStarted;
    TextView tvReplayBtn;
    TextView tvErrorRetryBtn;

    String videoUrl;

    ToggleScreenCallback mToggleScreenCallback;

    /**
     * Outside listener. It is told true when playback is started from the start, replay or retry
     * buttons, or when the controller reports play; the controller's false is never passed on.
     */
    HackMediaController.PlayCallback playCallback;

    /**
     * Position passed to seekTo once the player is prepared. Zero or a negative value skips the
     * seek.
     */
    int mSeekWhenPrepared;
    /**
     * Filled by initLandscapeScreen and read by restoreScreenSettings, so it only holds a real
     * value after a full-screen entry.
     */
    int savedScreenOrientation;


    public VideoFrame(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public VideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public VideoFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initLandscapeScreen(){
        // The current orientation is saved before landscape is forced. Entering twice without
        // leaving would overwrite the saved value with landscape.
        savedScreenOrientation = ((Activity)mContext).getRequestedOrientation();
        ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private void initView(){
        // Inflated without a parent, so the same view can later be detached and re-added to the
        // full-screen container or back to this frame.
        videoLayout = LayoutInflater.from(mContext).inflate(R.layout.video_frame, null, false);
        addView(this.videoLayout);
        layoutVideo = videoLayout.findViewById(R.id.layout_video);
        videoView = videoLayout.findViewById(R.id.videoView);
        controller = videoLayout.findViewById(R.id.controller);
        layoutStarted = videoLayout.findViewById(R.id.layout_started);
        layoutLoading = videoLayout.findViewById(R.id.layout_loading_video);
        layoutWaiting = videoLayout.findViewById(R.id.layout_waiting);
        layoutError = videoLayout.findViewById(R.id.layout_error);
        layoutReplay = videoLayout.findViewById(R.id.layout_replay);

        tvErrorRetryBtn = layoutError.findViewById(R.id.tvRetryBtn);

        // Only a true report hides the loading and start layers and is passed on. A false report
        // changes nothing here.
        controller.setPlayCallback(new HackMediaController.PlayCallback() {
            @Override
            public void callback(boolean isPlayVideo) {
                if(isPlayVideo){
                    layoutLoading.setVisibility(GONE);
                    layoutStarted.setVisibility(GONE);

                    if(playCallback != null){
                        playCallback.callback(isPlayVideo);
                    }
                }
            }
        });
        // The prepared, completion, error and info events of the view are all handled by the
        // overrides below.
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);

        ibStarted = videoLayout.findViewById(R.id.ib_start);
        ibStarted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(videoView != null){
                    // Preparing shows the loading layer, and onPrepared or onError clears it
                    // later.
                    videoView.prepare();
                    layoutLoading.setVisibility(View.VISIBLE);
                    if(playCallback != null){
                        playCallback.callback(true);
                    }
                } else{
                    layoutError.setVisibility(View.VISIBLE);
                }

                layoutStarted.setVisibility(View.GONE);
            }
        });

        tvReplayBtn = layoutReplay.findViewById(R.id.tv_replay_btn);
        tvReplayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {

                    // Rewinds to position 1 and plays again after completion, without preparing
                    // the source again.
                    videoView.seekTo(1);
                    videoView.start();

                    if(playCallback != null){
                        playCallback.callback(true);
                    }
                } else {
                    layoutError.setVisibility(View.VISIBLE);
                }
                layoutReplay.setVisibility(View.GONE);
            }
        });

        // Retry swaps the error layer for the loading layer and restarts the view. onPrepared or
        // onError then decides which layer ends up visible.
        tvErrorRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutError.setVisibility(View.GONE);
                layoutLoading.setVisibility(View.VISIBLE);

                if(videoView != null){
                    videoView.restart();
                }

                if(playCallback != null){
                    playCallback.callback(true);
                }

            }
        });

    }

    /**
     * Returns the frame to its initial state for a new source. The controller is reset and
     * disabled, every overlay is hidden, and then only the start layer is shown.
     */
    private void resetUI(){

        if(controller != null){
            controller.resetUI();
            // Puts back the 3000 timeout, which onPrepared sets to 0 for a source with no picture.
            controller.sDefaultTimeout = 3000;

            controller.setEnabled(false);
        }
        layoutStarted.setVisibility(GONE);
        layoutLoading.setVisibility(GONE);
        layoutError.setVisibility(GONE);
        layoutWaiting.setVisibility(GONE);
        layoutReplay.setVisibility(GONE);

        if(videoView != null){
            videoView.resetVideoView();
            requestLayout();
        }
        layoutStarted.setVisibility(View.VISIBLE);

    }

    private void restoreScreenSettings() {
        ((Activity)mContext).setRequestedOrientation(savedScreenOrientation);
        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }



    public int getCurrentVideoPosition() {
        // Gives 0 when no video view exists.
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public boolean isFullScreen(){
        return videoView != null ? videoView.isFullScreen() : false;
    }

    /**
     * Reports whatever the video view returns for the back key.
     */
    public boolean onBackPress(){
        return videoView.onBackPress();
    }

    /**
     * After playback ends, the replay layer replaces the other overlays. If the view is full
     * screen, it is asked to toggle back.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");

        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        layoutWaiting.setVisibility(View.GONE);
        layoutReplay.setVisibility(View.VISIBLE);

        if(videoView != null && isFullScreen()){
            videoView.toggleScreen();
        }
    }

    /**
     * The player is released and only the error layer stays visible. The return value reports
     * whether the cause is one of the listed kinds.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean isProcessError = false;
        Log.d(TAG, "onError: what: " + what + " - extra: " + extra);
        videoView.release();
        layoutStarted.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        layoutWaiting.setVisibility(View.GONE);
        if (controller != null){
            controller.hide();
        }
        // An unknown error names its cause in extra; other errors name it in what.
        switch (what == MediaPlayer.MEDIA_ERROR_UNKNOWN ? extra : what) {
            // Example: what = MEDIA_ERROR_UNKNOWN with extra = MEDIA_ERROR_IO switches on extra
            // and returns true. what = MEDIA_ERROR_SERVER_DIED switches on what and also returns
            // true. Any other cause returns false.
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
            case MediaPlayer.MEDIA_ERROR_IO:
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                isProcessError = true;
                break;
        }

        return isProcessError;
    }
    /**
     * Shows the waiting layer while buffering and hides it when buffering ends. Always returns
     * false.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo what: " + what + " - extra: " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                layoutWaiting.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                layoutWaiting.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        // The prepared player replaces the start, loading and error layers.
        layoutStarted.setVisibility(GONE);
        layoutLoading.setVisibility(GONE);
        layoutError.setVisibility(GONE);

        if (mSeekWhenPrepared > 0)
            videoView.seekTo(mSeekWhenPrepared);

        int videoWidth = videoView.getmVideoWidth();
        int videoHeight = videoView.getmVideoHeight();

        if (videoWidth != 0 && videoHeight != 0) {
            // Only portrait sources change the ratio. Example: 720 by 1280 gives 0.5625, which is
            // applied, and the layout is requested again. 1920 by 1080 gives 1.78, which is left
            // alone, so the ratio stays at the 1.0 set by setVideoPath.
            float videoAdjustRatio = (float) videoWidth / (float) videoHeight;
            if (0.0f < videoAdjustRatio && videoAdjustRatio < 1.0f) {
                videoView.setVideoAdjustRatio(videoAdjustRatio);
                requestLayout();
            }
            controller.showFullScreenToggle(true);
            controller.sDefaultTimeout = 3000;
        } else {
            // A zero width or height is treated as a source with no picture. The full-screen
            // toggle is hidden and the controller stays shown, because its timeout is 0.
            if (controller != null) {
                controller.showFullScreenToggle(false);
                controller.show();
                controller.sDefaultTimeout = 0;

            }
            // Without a picture the view spans the width and wraps its height.
            videoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            videoView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            videoView.requestLayout();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void releaseVideo() {
        if (videoView != null) {
            videoView.release();
        }
    }

    public void restartVideo() {
        if (videoView != null) {
            videoView.restart();
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Keeps this frame and the video view in agreement about whether full screen is allowed.
     */
    public void setAllowFullScreen(boolean b) {
        this.allowFullScreen = b;
        if (videoView != null){
            videoView.setAllowFullScreen(b);
        }
    }

    /**
     * A non-null container enables full screen and installs the handler that moves the layout
     * between this frame and the container.
     */
    public void setFullScreenVideoLayout(ViewGroup viewGroup) {
        this.layoutFullscreen = viewGroup;
        if (viewGroup == null) {
            setAllowFullScreen(false);
        } else {
            setAllowFullScreen(true);
            videoView.setOnToggleScreen(new CustomVideoView.ToggleScreen() {
                @Override
                public void goFullScreen() {
                    Log.d(TAG, "goFullScreen");
                    if (allowFullScreen && layoutFullscreen != null) {

                        // Window settings change before the layout is detached from its current
                        // parent and added to the container.
                        initLandscapeScreen();

                        ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
                        // Fills the container and is centred horizontally.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                        layoutFullscreen.addView(videoLayout, layoutParams);
                        layoutFullscreen.setVisibility(VISIBLE);
                        if (mToggleScreenCallback != null){
                            mToggleScreenCallback.goFullScreenCallback();
                        }
                    }
                }

                @Override
                public void leaveFullScreen() {
                    Log.d(TAG, "leaveFullScreen");
                    // The layout is detached from whichever parent holds it. The container is
                    // hidden, the saved window settings are restored, and the layout is added back
                    // to this frame filling it.
                    ViewGroup viewGroup = (ViewGroup) videoLayout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(videoLayout);
                    }

                    layoutFullscreen.setVisibility(GONE);

                    restoreScreenSettings();
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    addView(videoLayout, layoutParams);

                    // The outside callback runs only after the layout is back in this frame.
                    if (mToggleScreenCallback != null){
                        mToggleScreenCallback.leaveFullScreenCallback();
                    }
                }
            });
        }
    }

    public void setPlayCallback(HackMediaController.PlayCallback playCallback){
        this.playCallback = playCallback;
    }

    public void setToggleScreenCallback(ToggleScreenCallback callback){
        mToggleScreenCallback = callback;
    }

    /**
     * The path is compared ignoring case, so "A.mp4" followed by "a.mp4" is ignored and the
     * current playback and overlays stay as they are. A new path resets the ratio to 1.0 and the
     * overlays.
     */
    public void setVideoPath(String contentPath) {
        if (videoUrl == null || !videoUrl.equalsIgnoreCase(contentPath)) {
            videoUrl = contentPath;
            videoView.setVideoPath(contentPath);
            videoView.setVideoAdjustRatio(1.0f);
            resetUI();
        }
    }

    /**
     * Takes effect at the next onPrepared.
     */
    public void setmSeekWhenPrepared(int mSeekWhenPrepared) {
        this.mSeekWhenPrepared = mSeekWhenPrepared;
    }

    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void tempPauseVideo() {
        if (videoView != null) {
            videoView.tempPause();
        }
    }

    /**
     * Told after the layout has been moved into the full-screen container or back into this frame.
     */
    public interface ToggleScreenCallback{
        void goFullScreenCallback();
        void leaveFullScreenCallback();
    }

}
