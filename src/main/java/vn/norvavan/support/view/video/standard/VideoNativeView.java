/*
 * A FrameLayout that plays one video URL through a texture-based player, with overlay layouts for
 * start, loading, buffering, pause, replay and error states, plus a cast hand-off path and a
 * window-level full-screen mode. init inflates the frame and looks up its children, setup attaches
 * player and controller listeners, and those listeners switch the overlays by hiding all of them
 * and then showing one. loadVideo resets the UI, hands the URL to the player, extracts a poster
 * frame in the background and may start playback at once. Full-screen mode moves the inflated
 * frame into an overlay added through WindowManager and later puts it back into this view, saving
 * and restoring orientation, system UI flags, scaling and layout params on the way. Casting builds
 * a MediaInfo from the URL and title fields and passes it to MediaCastManager, pausing local
 * playback.
 */
package vn.norvavan.support.view.video.standard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import vn.norvavan.support.R;
import vn.norvavan.support.util.Util;
import vn.norvavan.support.view.video.standard.cast.CustomMediaRouteButton;
import vn.norvavan.support.view.video.standard.cast.MediaCastManager;

/**
 * Lint suppression only; it has no effect at run time.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class VideoNativeView extends FrameLayout implements View.OnClickListener {

    /* Ratios for tuning the video aspect ratio.
       minRatio = 9/16 height/width
       maxRatio = 1.0 height/width */
    public static final float DEFAULT_MIN_HEIGHT_PER_WIDTH_RATIO = 9.0f / 16.0f;
    // With the defaults, a 16:9 video (ratio 0.5625) needs neither scaling nor a taller layout,
    // because neither bound is crossed.
    public static final float DEFAULT_MAX_HEIGHT_PER_WIDTH_RATIO = 1f;

    // The orientation modes used by initFullScreenSettings; with DEFAULT the activity's requested
    // orientation is left as it was when entering full screen.
    public static final int FULLSCREEN_ORIENTATION_DEFAULT = 0;
    public static final int FULLSCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int FULLSCREEN_ORIENTATION_PORTRAIT = 2;
    public static final String TAG = VideoNativeView.class.getSimpleName();

    // Applied to the activity's decor view in full screen, hiding status and navigation bars in
    // sticky immersive mode while keeping the layout stable under them.
    private static final int VIDEO_FULLSCREEN_FLAGS =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    // image to cover video
    private ImageView ivPoster;
    // block on the center
    private ImageView ivErrorRetryBtn;
    // Overlay layouts; callers keep at most one visible by calling hideExtraLayout before showing
    // one.
    private ImageView ivReplayBtn;

    private RelativeLayout layoutStarted;
    private RelativeLayout layoutLoading;
    private RelativeLayout layoutError;
    private RelativeLayout layoutReplay;
    private RelativeLayout layoutPaused;

    private TextView tvPlayInCastDevice;
    private TextView tvPlayInThisDevice;
    private TextView tvQueueAndPlay;
    private RelativeLayout layoutWaiting;
    private ImageView ivStart;
    private ViewGroup videoLayout;
    // Same object as mMediaPlayer; init assigns the view to both fields.
    private VideoTexturePlayer videoView;
    private IMediaController mMediaController;
    private String videoUrl;
    // Playback position saved in onError and applied, then cleared, in the next onPrepared, so a
    // retry resumes where the error happened.
    private int mSeekWhenPrepared;
    private PlayCallback playCallback;

    private ToggleScreenCallback mToggleScreenCallback;
    private Context mContext;
    // Set true in onPrepared and back to false by each new loadVideo.
    private boolean started = false;
    private IMediaPlayer mMediaPlayer;
    private ImageView ivPlayCast;
    private View layoutCastController;
    // Only ever set to DEFAULT, in setup.
    private PlaybackLocation mPlaybackLocation;
    private View layoutCastPlaySelection;
    private boolean mIsFullScreen = false;
    private boolean mAllowFullScreen = true;
    private boolean mAllowCast = true;
    // Root of the WindowManager overlay while in full screen, null otherwise;
    // removeFullScreenLayout detaches it and clears this field.
    private ViewGroup mFullScreenLayout;
    private int mFullscreenOrientationMode = FULLSCREEN_ORIENTATION_DEFAULT;

    private float mMinHeightPerWidthRatio = DEFAULT_MIN_HEIGHT_PER_WIDTH_RATIO;
    private float mMaxHeightPerWidthRatio = DEFAULT_MAX_HEIGHT_PER_WIDTH_RATIO;

    // Built lazily from videoUrl and the title fields, and cleared by loadVideo so a new URL gets
    // a fresh MediaInfo.
    private MediaInfo mMediaInfo;
    private String mMediaTitle;
    private String mMediaSubtitle;
    private String mMediaThumbnailUrl;
    private OnPreStartListener mOnPreStartListener;
    // Layout params of videoLayout saved by goFullScreen and reused once by exitFullScreen when
    // the frame is put back into this view.
    private ViewGroup.LayoutParams mSavedLayoutParams;
    private AsyncTask<Void, Void, Bitmap> mPosterLoader;
    // Values captured by initFullScreenSettings and written back by restoreScreenSettings; before
    // the first full-screen entry they hold field defaults.
    int savedScreenOrientation;
    int savedSystemVisibilityFlag;
    boolean savedEnableScale;

    public VideoNativeView(Context context) {
        this(context, null);
    }

    public VideoNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Every constructor runs init before setup, because setup attaches listeners to the views that
    // init looks up.
    public VideoNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
        setup();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoNativeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
        setup();
    }

    // Does nothing unless the cast session is active or a MediaInfo can be built; on success it
    // hides the cast choice overlay and pauses local playback.
    private void addToQueueRemote() {
        if (MediaCastManager.getInstance().isActive()) {

            if (mMediaInfo == null)
                mMediaInfo = buildMediaInfo();

            if (mMediaInfo != null) {
                MediaCastManager.getInstance().addToQueueCastDevice(mMediaInfo);
                layoutCastPlaySelection.setVisibility(GONE);
                pauseVideo();
            }
        }
    }

    // Returns null for a null or empty URL, and callers then skip the cast step. The content type
    // is fixed to MP4 and the stream type to buffered whatever the URL; the thumbnail is added
    // only when its URL is set.
    private MediaInfo buildMediaInfo() {
        if (videoUrl == null || videoUrl.isEmpty()) return null;

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, mMediaTitle);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mMediaSubtitle);
        if (mMediaThumbnailUrl != null)
            movieMetadata.addImage(new WebImage(Uri.parse(mMediaThumbnailUrl)));

        return new MediaInfo.Builder(videoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .build();
    }

    // Compares height per width against the two bounds. Example: 1080x1920 gives 1.78, above the
    // max of 1, so the scale size becomes 1080/1920 = 0.5625; 2560x1080 gives 0.42, below the
    // 0.5625 min, so with a measured width of 1000 the frame height becomes round(562.5) = 563.
    private void calculateAndScaleVideoLayout(int width, int height) {
        if (width != 0 && height != 0) {
            float ratio = (float) height / (float) width;

            if (ratio > mMaxHeightPerWidthRatio)
                mMediaPlayer.setScaleSize((float) width / height);

            if (ratio < mMinHeightPerWidthRatio)
            {
                // The frame is made taller than the video's own ratio, so very wide videos never
                // shrink the view below the min ratio.
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.height = Math.round(getMeasuredWidth() * mMinHeightPerWidthRatio);
                videoLayout.setLayoutParams(params);
            }
        } else {
            // With no video size the controller is shown with a timeout of 0 and its full-screen
            // toggle turned off.
            if (mMediaController != null) {
                mMediaController.setEnableFullScreenToggle(false);
                mMediaController.setTimeOut(0);
                mMediaController.show();
            }

            mMediaPlayer.setScaleSize(0);
            // Without a picture the layout spans the width and wraps its height.
            videoLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            videoLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            videoLayout.requestLayout();
        }
    }

    // The root spans the whole window; a click on it toggles the controller only while playing,
    // the same rule as onTouchEvent.
    private ViewGroup createFullScreenLayout(Context context) {
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer.isPlaying()) {
                    if (mMediaController.isShowing())
                        mMediaController.hide();
                    else
                        mMediaController.show();
                }
            }
        });
        rootLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        return rootLayout;
    }

    // Every overlay, including the cast selection and cast controller, is hidden here, so callers
    // only need to show the one they want afterwards.
    private void hideExtraLayout() {
        layoutStarted.setVisibility(GONE);
        layoutLoading.setVisibility(GONE);
        layoutWaiting.setVisibility(GONE);
        layoutReplay.setVisibility(GONE);
        layoutError.setVisibility(GONE);
        layoutPaused.setVisibility(GONE);
        layoutCastController.setVisibility(GONE);
        layoutCastPlaySelection.setVisibility(GONE);
    }

    // The frame is inflated with attachToRoot false and then added, so it becomes the only child;
    // this is why the lookups made on this view and on videoLayout find the same subtree.
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        videoLayout = (ViewGroup) inflater.inflate(R.layout.layout_video_native_frame, this, false);
        addView(videoLayout);

        videoView = videoLayout.findViewById(R.id.videoView);
        mMediaController = videoLayout.findViewById(R.id.controller);

        // All playback calls go through the IMediaPlayer interface, while layout-size calls go
        // through videoView.
        mMediaPlayer = videoView;

        layoutStarted = videoLayout.findViewById(R.id.layout_started);
        layoutLoading = videoLayout.findViewById(R.id.layout_loading);
        layoutWaiting = videoLayout.findViewById(R.id.layout_waiting);
        layoutError = videoLayout.findViewById(R.id.layout_error);
        layoutReplay = videoLayout.findViewById(R.id.layout_replay);
        layoutPaused = findViewById(R.id.layout_paused);
        layoutCastPlaySelection = videoLayout.findViewById(R.id.layout_cast_play_selection);
        layoutCastController = videoLayout.findViewById(R.id.layout_cast_controller);

        ivErrorRetryBtn = layoutError.findViewById(R.id.iv_retry_btn);
        ivReplayBtn = layoutReplay.findViewById(R.id.iv_replay_btn);
        ivPoster = findViewById(R.id.iv_poster);
        ivStart = findViewById(R.id.iv_start);

        tvPlayInCastDevice = layoutCastPlaySelection.findViewById(R.id.tvPlayInCastDevice);
        tvPlayInThisDevice = layoutCastPlaySelection.findViewById(R.id.tvPlayInThisDevice);
        tvQueueAndPlay = findViewById(R.id.tvQueueAndPlay);

        ivPlayCast = layoutCastController.findViewById(R.id.iv_play_cast);
    }

    // Requires mContext to be an Activity, because of the casts. Settings are saved before
    // anything is changed so restoreScreenSettings can undo them; scaling is turned off while in
    // full screen.
    private void initFullScreenSettings() {
        savedEnableScale = mMediaPlayer.isEnableScaleSize();
        savedScreenOrientation = ((Activity) mContext).getRequestedOrientation();
        savedSystemVisibilityFlag = ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility();

        mMediaPlayer.setEnableScaleSize(false);

        // User landscape and portrait let the sensor flip between the two variants; older API
        // levels only get the fixed orientations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mFullscreenOrientationMode == FULLSCREEN_ORIENTATION_LANDSCAPE)
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            else if (mFullscreenOrientationMode == FULLSCREEN_ORIENTATION_PORTRAIT)
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

        } else {
            if (mFullscreenOrientationMode == FULLSCREEN_ORIENTATION_LANDSCAPE)
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else if (mFullscreenOrientationMode == FULLSCREEN_ORIENTATION_PORTRAIT)
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(VIDEO_FULLSCREEN_FLAGS);
    }

    // No-op when the context is not an Activity; releaseScreenOn mirrors it.
    private void keepScreenOn() {
        if (getContext() instanceof Activity)
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // A pre-start listener can veto playback by returning true; with no listener, or when it
    // returns false, playback starts.
    private void loadVideoLocal() {
        if (!(mOnPreStartListener != null && mOnPreStartListener.onPreStart()))
            playVideo();
    }

    // Like addToQueueRemote, but loads the media on the cast device at the local player's current
    // position instead of queueing it.
    private void loadVideoRemote() {
        if (MediaCastManager.getInstance().isActive()) {

            if (mMediaInfo == null) {
                mMediaInfo = buildMediaInfo();
            }

            if (mMediaInfo != null) {
                MediaCastManager.getInstance().loadMedia(mMediaInfo, true, mMediaPlayer.getCurrentPosition());
                layoutCastPlaySelection.setVisibility(GONE);
                pauseVideo();
            }

        }


    }

    // Any poster extraction still pending is cancelled first, so a thumbnail for an older URL does
    // not land on the poster; a cancelled AsyncTask does not call onPostExecute.
    private void loadVideoThumbnail(String url) {

        if (mPosterLoader != null && !mPosterLoader.isCancelled())
            mPosterLoader.cancel(true);
        mPosterLoader = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs off the main thread; the lambda-like capture of url needs it to be
                // effectively final, which it is.
                return Util.retrieveVideoFrameFromVideo(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                ivPoster.setImageBitmap(bitmap != null ? bitmap : null);
                // The start button shows the start icon over a real frame and the poster drawable
                // when no frame was extracted.
                ivStart.setImageResource(bitmap != null ? R.drawable.ic_start : R.drawable.video_poster);
            }
        };

        mPosterLoader.execute();

    }

    private void releaseScreenOn() {
        if (getContext() instanceof Activity)
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Safe to call when not in full screen, since a null overlay is skipped.
    private void removeFullScreenLayout() {
        if (mFullScreenLayout != null) {
            WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mFullScreenLayout);
            mFullScreenLayout = null;
        }
    }

    // Posted to the main looper, so it may be called from any thread; when called on the main
    // thread it runs after the caller returns, which is after loadVideo has already handed the URL
    // to the player.
    private void resetUI(final boolean autoPlay) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    mMediaController.resetController();
                    mMediaController.setEnable(false);
                }

                // hide all extra layout
                hideExtraLayout();

                //show start layout
                layoutStarted.setVisibility((autoPlay ? GONE : VISIBLE));
                //show/hide loading layout
                layoutLoading.setVisibility((autoPlay ? VISIBLE : GONE));

                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                videoLayout.setLayoutParams(params);

                // Gives the view a placeholder size with the min ratio before the real size is
                // known; with the 9/16 default that is 1000 by ceil(562.5) = 563.
                if (mMinHeightPerWidthRatio > 0)
                    videoView.resetVideoSize(1000, (int) Math.ceil(1000 * mMinHeightPerWidthRatio));
                else
                    videoView.resetVideoSize(0, 0);

                requestLayout();
            }
        });

    }

    // Must follow initFullScreenSettings, since it writes back the values that method saved.
    private void restoreScreenSettings() {
        ((Activity) mContext).setRequestedOrientation(savedScreenOrientation);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(savedSystemVisibilityFlag);
        mMediaPlayer.setEnableScaleSize(savedEnableScale);
    }

    // Skipped in edit mode, so the layout preview gets the views without any player, controller or
    // cast wiring.
    private void setup() {
        if (!isInEditMode()) {

            setupMediaPlayer();

            setupMediaController();

            setupCast();

            // assign on click listener to other components
            layoutStarted.setOnClickListener(this);
            ivReplayBtn.setOnClickListener(this);
            ivErrorRetryBtn.setOnClickListener(this);
            layoutPaused.setOnClickListener(this);

            tvPlayInCastDevice.setOnClickListener(this);
            tvPlayInThisDevice.setOnClickListener(this);
            tvQueueAndPlay.setOnClickListener(this);
            ivPlayCast.setOnClickListener(this);

            mPlaybackLocation = PlaybackLocation.DEFAULT;
        }
    }

    // Casting is set up only when the context is a FragmentActivity and the cast manager reports
    // support; otherwise the controller gets no cast loader.
    private void setupCast() {
        // only setup cast loader if casting is supported
        if (mContext instanceof FragmentActivity && MediaCastManager.getInstance().isSupportCasting(mContext)) {

            if (!MediaCastManager.getInstance().isActive()) {
                // init media cast manager on main thread
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaCastManager.getInstance().init(getContext());
                    }
                });
            }

            // The controller's cast button pulls media through this loader; building the MediaInfo
            // also pauses local playback, and the start position comes from the local player, or 0
            // without one.
            mMediaController.setCastMediaLoader(new CustomMediaRouteButton.MediaLoader() {
                @Override
                public MediaInfo getMedia() {
                    if (mMediaInfo == null) {
                        mMediaInfo = buildMediaInfo();
                    }

                    pauseVideo();

                    return mMediaInfo;
                }

                @Override
                public long getStartPosition() {
                    return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
                }
            });
        }


    }

    // Passes the allow flags as they are at construction time; setAllowFullScreen later updates
    // the toggle again.
    private void setupMediaController() {
        mMediaController.setMediaPlayer(mMediaPlayer);
        mMediaController.setEnableFullScreenToggle(mAllowFullScreen);
        mMediaController.setEnableCastButton(mAllowCast);

        mMediaController.setOnAtionFullScreenListener(new IMediaController.OnActionFullScreenListener() {
            @Override
            public void onActionExitFullScreen() {
                exitFullScreen();
            }

            @Override
            public void onActionGoFullScreen() {
                goFullScreen();

            }
        });
    }

    // These listeners drive the overlays: each hides all of them and then shows the one that
    // matches the player state.
    private void setupMediaPlayer() {
        // setup all needed listeners for video view

        mMediaPlayer.addOnStartVideoListener(new IMediaPlayer.OnStartVideoListener() {
            @Override
            public void onStartVideo() {
                hideExtraLayout();

                // A start shows the loading overlay until onPrepared or an info event replaces it,
                // tells the play callback playback started, and keeps the screen on.
                if (mMediaPlayer != null) {
                    layoutLoading.setVisibility(VISIBLE);
                    if (playCallback != null)
                        playCallback.callback(true);
                    keepScreenOn();
                } else {
                    layoutError.setVisibility(VISIBLE);
                }
            }
        });

        mMediaPlayer.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "onPrepared");
                // Once the player is ready the background poster extraction is no longer waited
                // for, so it is cancelled and its bitmap is never applied.
                if (mPosterLoader != null && !mPosterLoader.isCancelled())
                    mPosterLoader.cancel(true);

                hideExtraLayout();
                started = true;

                // Only a positive saved position is applied; it is then cleared so a later prepare
                // starts from the beginning.
                if (mSeekWhenPrepared > 0) {
                    mMediaPlayer.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }

                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    layoutPaused.setVisibility(VISIBLE);
                }

                // The layout is fitted only now, when the player reports its real video size.
                calculateAndScaleVideoLayout(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
            }
        });

        mMediaPlayer.addOnMediaPlayBackListener(new IMediaPlayer.OnMediaPlayBackListener() {
            @Override
            public void onMediaPaused() {
                // Pausing shows the pause overlay, lets the screen turn off and reports false to
                // the play callback; resuming reverses each step.
                hideExtraLayout();
                layoutPaused.setVisibility(VISIBLE);
                releaseScreenOn();
                if (playCallback != null)
                    playCallback.callback(false);
            }

            @Override
            public void onMediaPlayed() {
                hideExtraLayout();
                keepScreenOn();
                if (playCallback != null)
                    playCallback.callback(true);
            }
        });

        mMediaPlayer.addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Full screen is left at the end so the replay overlay is shown in the normal
                // layout.
                hideExtraLayout();
                layoutReplay.setVisibility(VISIBLE);
                if (isFullScreen())
                    exitFullScreen();
                releaseScreenOn();
            }
        });

        mMediaPlayer.addOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError: what: " + what + " - extra: " + extra + "- position:" + videoView.getCurrentPosition());

                // The position is read before release so the retry button's restartVideo can
                // resume from it through onPrepared.
                if (mMediaPlayer != null)
                    mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();

                mMediaPlayer.release();

                releaseScreenOn();

                // The overlay change is posted to the main looper, so the UI update does not
                // depend on the thread that reports the error.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideExtraLayout();
                        layoutError.setVisibility(VISIBLE);
                        if (mMediaController != null)
                            mMediaController.hide();

                    }
                });

                boolean handledError;
                // these 6 errors are reported as handled
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_IO: // -1004 = file or network related operation errors.
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED: // 100 = media server died.
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:  // -110 = timeout
                    case MediaPlayer.MEDIA_ERROR_MALFORMED: // -1007 = ill formatted stream
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: // -1010 = unsupported file
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: // 200
                        handledError = true;
                        break;
                    default:
                        handledError = false;
                        break;
                }
                return handledError;
            }
        });

        mMediaPlayer.addOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onInfo what: " + what + " - extra: " + extra);
                // Rendering start only shows the waiting overlay when playback has not yet begun;
                // buffering start always shows it, and buffering end swaps it for the pause
                // overlay when the player is not playing.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        if (mMediaPlayer.isPlaying())
                            break;
                        hideExtraLayout();
                        layoutWaiting.setVisibility(VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        hideExtraLayout();
                        layoutWaiting.setVisibility(VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideExtraLayout();
                        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                            layoutPaused.setVisibility(VISIBLE);
                        }
                        break;
                }
                // Returns false for every info code, whether or not it was handled here.
                return false;
            }
        });
    }

    private void showCastPlaySelection() {
        layoutCastPlaySelection.setVisibility(VISIBLE);
    }

    // Adds a full-window application overlay that does not take key focus, then moves currentView
    // out of its parent into it; a view can only have one parent, so the removal must come before
    // addView. Returns null, adding nothing, for a null view.
    private View showFullscreenLayout(View currentView) {
        if (currentView != null) {
            mFullScreenLayout = createFullScreenLayout(getContext());
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.gravity = Gravity.CENTER;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(mFullScreenLayout, params);


            // remove video layout from it parent view
            if (currentView.getParent() != null && currentView.getParent() instanceof ViewGroup)
                ((ViewGroup) currentView.getParent()).removeView(currentView);
            mFullScreenLayout.addView(currentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            return mFullScreenLayout;

        }

        return null;
    }

    // Undoes goFullScreen in reverse: the frame leaves the overlay, screen settings are restored,
    // the overlay window is removed, and the frame is re-added to this view in a posted runnable.
    public void exitFullScreen() {
        if (isFullScreen()) {

            // Playing state is captured before the frame is moved so playback can be resumed
            // afterwards.
            final boolean isPlaying = mMediaPlayer != null && mMediaPlayer.isPlaying();
            mIsFullScreen = false;
            if (mMediaController != null)
                mMediaController.updateFullScreenState(false);

            // remove video layout from it current parent view
            if (videoLayout.getParent() != null)
                ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);

            restoreScreenSettings();
            removeFullScreenLayout();

            // update videoView layout size
            videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // add video layout to this video view holder
            post(new Runnable() {
                @Override
                public void run() {
                    // The saved params are used once and then cleared; without them the frame is
                    // added with default params.
                    if (mSavedLayoutParams != null) {
                        // add video view to container
                        addView(videoLayout, mSavedLayoutParams);
                        mSavedLayoutParams = null;
                    } else {
                        addView(videoLayout);
                    }

                    // The frame is refitted to the video ratio because its height was reset to
                    // wrap content above.
                    calculateAndScaleVideoLayout(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());

                    if (isPlaying) {
                        mMediaPlayer.play();
                    }

                    if (mToggleScreenCallback != null)
                        mToggleScreenCallback.leaveFullScreenCallback(VideoNativeView.this);
                }
            });
        }
    }

    // Returns 0 when there is no player, as getVideoDuration does.
    public int getCurrentVideoPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getFullscreenOrientationMode() {
        return mFullscreenOrientationMode;
    }

    public int getVideoDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    // Ignored when full screen is not allowed or already active. The frame's params are saved
    // before the video view height is switched to match parent, and screen settings are saved
    // before the overlay is shown.
    public void goFullScreen() {
        if (mAllowFullScreen && !isFullScreen()) {

            final boolean isPlaying = mMediaPlayer != null && mMediaPlayer.isPlaying();
            mIsFullScreen = true;
            if (mMediaController != null)
                mMediaController.updateFullScreenState(true);

            mSavedLayoutParams = videoLayout.getLayoutParams();
            videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;


            initFullScreenSettings();


            final View videoFullLayout = showFullscreenLayout(videoLayout);

            // Runs after the move into the overlay; playback resumes if it was running, and the
            // callback receives the overlay root.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying)
                        mMediaPlayer.play();

                    if (mToggleScreenCallback != null)
                        mToggleScreenCallback.goFullScreenCallback(videoFullLayout);
                }


            });


        }

    }

    public boolean isAllowCast() {
        return mAllowCast;
    }

    public boolean isAllowFullScreen() {
        return mAllowFullScreen;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void loadVideo(String url) {
        loadVideo(url, false);
    }

    // A URL equal to the current one, ignoring case, is ignored, so repeated calls do not reload
    // the player. Any other URL resets the UI, clears the cached MediaInfo, saved seek position
    // and started flag, and starts poster extraction.
    public void loadVideo(String url, boolean autoPlay) {
        if (mMediaPlayer != null && (this.videoUrl == null || !this.videoUrl.equalsIgnoreCase(url))) {

            //Reset UI
            resetUI(autoPlay);
            mMediaInfo = null;

            this.videoUrl = url;
            videoView.setScaleSize(0);
            // Scaling is cleared before loading so the previous video's scale does not carry over;
            // calculateAndScaleVideoLayout sets it again once onPrepared reports the new size.
            mMediaPlayer.loadVideo(url);
            loadVideoThumbnail(url);
            this.started = false;
            this.mSeekWhenPrepared = 0;

            if (autoPlay)
                loadVideoLocal();
        }

    }

    // Returns true only when it left full screen, so the caller knows the back press was used.
    public boolean onBackPress() {
        boolean handled = false;

        if (isFullScreen()) {
            exitFullScreen();
            handled = true;
        }

        return handled;

    }

    @Override
    public void onClick(View view) {
        // The start overlay offers a device choice when a cast device is available and this media
        // is not already playing there; otherwise playback starts locally, subject to the
        // pre-start listener.
        if (view == layoutStarted) {
            if (MediaCastManager.getInstance().hasCastDevice() && !MediaCastManager.getInstance().isInRemote(mMediaInfo))
                showCastPlaySelection();
            else
                loadVideoLocal();
        } else if (view == ivReplayBtn) {
            if (mMediaPlayer != null) {
                // Replay seeks to 1 ms and plays, restarting from the beginning.
                mMediaPlayer.seekTo(1);
                playVideo();
            } else {
                hideExtraLayout();
                layoutError.setVisibility(VISIBLE);
            }
        } else if (view == ivErrorRetryBtn) {
            hideExtraLayout();
            layoutLoading.setVisibility(VISIBLE);

            // Retry shows the loading overlay and restarts the player; the position saved in
            // onError is then applied in onPrepared.
            restartVideo();
        } else if (view == layoutPaused) {
            hideExtraLayout();
            playVideo();
        } else if (view == tvPlayInThisDevice) {
            loadVideoLocal();
        } else if (view == tvPlayInCastDevice) {
            loadVideoRemote();
        } else if (view == tvQueueAndPlay) {
            addToQueueRemote();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int videoWidth = getMeasuredWidth();
        int videoHeight = getMeasuredHeight();
    }

    // Toggles the controller only while playing. Returning false leaves the event unconsumed, so
    // the rest of the gesture is not delivered to this view.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onTouchEvent: ");
        if (mMediaPlayer.isPlaying()) {
            if (mMediaController.isShowing())
                mMediaController.hide();
            else
                mMediaController.show();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // priority: on touch > on trackball > on keydown
        if (mMediaPlayer.isPlaying()) {
            if (mMediaController.isShowing())
                mMediaController.hide();
            else
                mMediaController.show();
        }
        return false;
    }

    public void pauseVideo() {

        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            releaseScreenOn();
        }
    }

    // When play() reports false, the player is prepared instead; playback then goes on through the
    // prepared listener.
    public void playVideo() {
        if (mMediaPlayer != null && !mMediaPlayer.play()) {
            mMediaPlayer.prepare();
        }
    }

    // Also cancels poster extraction, so no bitmap is applied after release.
    public void releaseVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            releaseScreenOn();
        }

        if (mPosterLoader != null && !mPosterLoader.isCancelled())
            mPosterLoader.cancel(true);
    }

    // Lets the screen turn off until the start listener keeps it on again.
    public void restartVideo() {
        if (mMediaPlayer != null) {
            releaseScreenOn();
            mMediaPlayer.restart();
        }
    }

    // Stores the flag returned by isAllowCast; setupMediaController reads it during construction.
    public void setAllowCast(boolean mAllowCast) {
        this.mAllowCast = mAllowCast;
    }

    protected void setAllowFullScreen(boolean allowFullScreen) {
        this.mAllowFullScreen = allowFullScreen;
        if (mMediaController != null)
            mMediaController.setEnableFullScreenToggle(allowFullScreen);
    }

    public void setFullscreenOrientationMode(int mFullscreenOrientationMode) {
        this.mFullscreenOrientationMode = mFullscreenOrientationMode;
    }

    public void setMediaSubtitle(String mMediaSubtitle) {
        this.mMediaSubtitle = mMediaSubtitle;
    }

    public void setMediaThumbnailUrl(String mMediaThumbnailUrl) {
        this.mMediaThumbnailUrl = mMediaThumbnailUrl;
    }

    public void setMediaTitle(String mMediaTitle) {
        this.mMediaTitle = mMediaTitle;
    }

    public void setOnPreStartListener(OnPreStartListener prePlayListener) {
        this.mOnPreStartListener = prePlayListener;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setToggleScreenCallback(ToggleScreenCallback toggleScreenCallback) {
        this.mToggleScreenCallback = toggleScreenCallback;
    }

    // Ignores a non-positive bound or a min above the max. With no known video size, a placeholder
    // of 100 by (int) (100 * min) is set first, which is 100 by 56 for 9/16, and the layout is
    // then recomputed from the dimensions read again from the player.
    public void setVideoSizeRatio(float minRatio, float maxRatio) {
        if (minRatio <= 0 || maxRatio <= 0 || minRatio > maxRatio)
            return;

        mMinHeightPerWidthRatio = minRatio;
        mMaxHeightPerWidthRatio = maxRatio;

        // No scale until the recalculation below finds the video taller than the max ratio.
        mMediaPlayer.setScaleSize(0);

        int currentWidth = mMediaPlayer.getVideoWidth();
        int currentHeight = mMediaPlayer.getVideoHeight();

        if (currentWidth == 0 || currentHeight == 0)
            mMediaPlayer.resetVideoSize(100, (int) (100 * mMinHeightPerWidthRatio));

        calculateAndScaleVideoLayout(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
    }

    // Returning true from onPreStart stops loadVideoLocal from starting playback.
    public interface OnPreStartListener {
        boolean onPreStart();
    }

    // Receives true when playback starts or resumes and false when it pauses.
    public interface PlayCallback {
        void callback(boolean isPlaying);
    }

    // goFullScreenCallback gets the overlay root holding the frame; leaveFullScreenCallback gets
    // this view once the frame is back inside it.
    public interface ToggleScreenCallback {

        void goFullScreenCallback(View fullScreenLayout);

        void leaveFullScreenCallback(View startPlayLayout);
    }

    public enum PlaybackLocation {
        DEFAULT,
        LOCAL,
        REMOTE
    }
}
