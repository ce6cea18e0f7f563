/*
 * Implements a video control bar: play, mute and full-screen buttons, a seek bar, time labels and
 * an optional cast button. The bar binds to an IMediaPlayer and listens for play, pause, prepare,
 * error and completion events, and on each one it refreshes icons and shows itself. User taps go
 * through the on*Action methods, which drive the player and then notify optional listeners. Two
 * self-posted runnables hide the bar after mShowTime and redraw progress once a second while it is
 * visible and playing. mDragging and the mirrored state flags are shared between the click, seek
 * and refresh paths.
 */
package vn.norvavan.support.view.video.standard;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;

import java.util.Formatter;
import java.util.Locale;

import vn.norvavan.support.R;
import vn.norvavan.support.util.Converter;
import vn.norvavan.support.view.video.standard.cast.CustomMediaRouteButton;
import vn.norvavan.support.view.video.standard.cast.MediaCastManager;

public class MediaController extends FrameLayout implements View.OnClickListener, IMediaController {

    public static final String TAG = MediaController.class.getSimpleName();
    /**
     * Default auto-hide delay in milliseconds; resetController restores it.
     */
    private static final long DEFAULT_CONTROLLER_SHOW_TIME = 2000;

    /**
     * Read when show(true) schedules the fade-out; zero or a negative value means the bar never
     * hides itself.
     */
    public long mShowTime = DEFAULT_CONTROLLER_SHOW_TIME;

    private IMediaPlayer mMediaPlayer;
    private ImageButton ibPlay;
    private ImageButton ibMute;
    private ImageButton ibFullScreen;
    private SeekBar seekbar;
    private TextView tvDurrationTime;
    private TextView tvCurrentTime;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private CustomMediaRouteButton mMediaRouteButton;
    private CustomMediaRouteButton.MediaLoader mCastMediaLoader;
    private Context mContext;
    private ViewGroup layoutContainer;

    /**
     * Mirrors of what the icons show, written only by the update*State methods; onClick reads them
     * to decide which action a tap means.
     */
    private boolean mIsFullScreen = false;
    private boolean mIsPlaying = false;
    private boolean mIsMute = false;

    /**
     * True while the user drags the seek bar, so the refresh runnable does not pull the thumb back
     * to the playing position.
     */
    private boolean mDragging;

    public MediaController(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * The layout is inflated unattached and then added at full width and wrapped height. In edit
     * mode it stops there, so the layout preview never looks up child views or touches cast.
     * initViews must run before setupViews, because setupViews dereferences the found buttons.
     */
    private void init() {
        layoutContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_native_media_controller, this, false);
        addView(layoutContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isInEditMode())
            return;
        initViews();
        setupViews();
    }


    /**
     * Binds the cast button to the cast framework's route selector and hands it the media loader.
     * The lifecycle registration casts mContext to FragmentActivity, which is safe only because
     * setupCastButton checks that before calling.
     */
    private void initCast() {
        if(!MediaCastManager.getInstance().isActive()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MediaCastManager.getInstance().init(getContext());
                    CastContext castContext = CastContext.getSharedInstance(getContext());

                    mMediaRouteButton.setRouteSelector(castContext.getMergedSelector());
                }
            });
        } else {
            CastContext castContext = CastContext.getSharedInstance(getContext());
            mMediaRouteButton.setRouteSelector(castContext.getMergedSelector());
        }
        CastContext castContext = CastContext.getSharedInstance(getContext());


        mMediaRouteButton.setRouteSelector(castContext.getMergedSelector());
        mMediaRouteButton.setMediaLoader(mCastMediaLoader);
        castContext.registerLifecycleCallbacksBeforeIceCreamSandwich((FragmentActivity) mContext, null);
    }

    /**
     * The cast button is shown only with a loader, a created button, a FragmentActivity context
     * and casting support; otherwise it is hidden. During construction mCastMediaLoader is still
     * null, so the button starts hidden until setCastMediaLoader is called.
     */
    private void setupCastButton() {
        if (mCastMediaLoader != null
                && mMediaRouteButton != null
                && mContext instanceof FragmentActivity
                && MediaCastManager.getInstance().isSupportCasting(mContext)) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
            initCast();
        } else if (mMediaRouteButton != null) {
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }



    private void setupViews() {

        ibPlay.setOnClickListener(this);
        ibFullScreen.setOnClickListener(this);
        ibMute.setOnClickListener(this);
        // Progress is in thousandths of the duration: 30 s into a 120 s video gives 250.
        seekbar.setMax(1000);
        seekbar.setOnSeekBarChangeListener(mSeekListener);
        // During construction no player is bound yet, so this does nothing; setMediaPlayer
        // performs the real binding.
        syncWithMediaPlayer();

        setupCastButton();
    }


    /**
     * Turns milliseconds into m:s or h:m:s text. For example, 65000 gives "01:05" and 3725000
     * gives 3725 s, which is "1:02:05". The shared builder is cleared first so earlier output does
     * not accumulate.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Each call adds another set of listeners to the current player; this class never removes
     * them. After completion the player is not playing, so show() keeps the bar up without
     * auto-hide.
     */
    private void syncWithMediaPlayer() {

        if (mMediaPlayer != null) {
            mMediaPlayer.addOnMediaPlayBackListener(new IMediaPlayer.OnMediaPlayBackListener() {
                @Override
                public void onMediaPlayed() {
                    updatePlaybackState(true);
                    setEnable(true);
                    show();
                }

                @Override
                public void onMediaPaused() {
                    updatePlaybackState(false);
                    show();
                }
            });

            // Returns false so the error is not reported as consumed.
            mMediaPlayer.addOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    updatePlaybackState(false);
                    setEnable(false);
                    return false;
                }
            });

            mMediaPlayer.addOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setEnable(true);
                    show();
                    updateControllerState();

                }
            });


            mMediaPlayer.addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    updatePlaybackState(false);
                    setEnable(false);
                    show();
                }
            });
        }
    }

    /**
     * The seek only happens on release; while dragging, only the current-time label follows the
     * thumb. actionFromUser keeps the source of the last change, so a release after a programmatic
     * change does not seek.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        boolean actionFromUser;

        // Keeps the bar up indefinitely and stops the once-a-second refresh while the finger is
        // down.
        public void onStartTrackingTouch(SeekBar bar) {
            show(false);
            mDragging = true;
            removeCallbacks(mUpdateProgressRunnable);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            actionFromUser = fromuser;
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            if (mMediaPlayer != null) {

                // Widened to long because duration times progress can pass the int range: one hour
                // gives 3600000 × 1000. With a 200000 ms duration and progress 250 this gives
                // 50000, shown as "00:50".
                long newPosition = (long) mMediaPlayer.getDuration() * progress / 1000L;

                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(stringForTime((int) newPosition));
                }

            }
        }

        public void onStopTrackingTouch(SeekBar bar) {

            mDragging = false;

            if (mMediaPlayer != null && actionFromUser) {

                long newPosition = (long) mMediaPlayer.getDuration() * bar.getProgress() / 1000L;

                // Through onSeekAction, so a registered seek listener hears of it too.
                onSeekAction((int) newPosition);

            }
            // Restores auto-hide if playing, and restarts the progress refresh that
            // onStartTrackingTouch removed.
            show();

        }
    };

    /**
     * Posted by show(true) after mShowTime; show removes any earlier copy first.
     */
    private final Runnable mFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Reschedules itself every second only while nothing is being dragged, the duration is known,
     * the bar is visible and the player is playing. Once any of these fails, the chain stops until
     * the next show() posts it again.
     */
    private final Runnable mUpdateProgressRunnable = new Runnable() {
        public void run() {
            if (!mDragging) {
                int pos = updateProgress();
                if (pos >= 0) {
                    if (isShowing() && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        postDelayed(mUpdateProgressRunnable, 1000);
                    }
                }
            }
        }
    };

    /**
     * Returns -1 when there is no player, a drag is in progress or the duration is not positive;
     * otherwise it returns the current position. With 45000 of 180000 ms the bar gets 250, and a
     * 60 percent buffer gives a secondary progress of 600.
     */
    private int updateProgress() {
        int position = -1;
        if (mMediaPlayer == null || mDragging) {
            return position;
        }
        int currentPosition = mMediaPlayer.getCurrentPosition();
        int duration = mMediaPlayer.getDuration();
        if (duration > 0) {
            long pos = 1000L * currentPosition / duration;
            if (seekbar != null) {
                int percent = mMediaPlayer.getBufferPercentage() * 10;
                seekbar.setProgress((int) pos);
                seekbar.setSecondaryProgress(percent);
            }
            if (tvDurrationTime != null) {
                tvDurrationTime.setText(stringForTime(duration));
            }
            if (tvCurrentTime != null) {
                tvCurrentTime.setText(stringForTime(currentPosition));
            }
            position = currentPosition;
        }
        return position;
    }


    /**
     * With no player bound, the icon shows sound on.
     */
    private void updateVolumeButton() {

        boolean isVolumeMute = mMediaPlayer != null && mMediaPlayer.isMute();
        updateMuteState(isVolumeMute);

    }

    /**
     * The volume keys only refresh the mute icon here; the event still goes to the superclass, so
     * volume handling is unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode ==  KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            updateVolumeButton();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MediaController.class.getName();
    }

    public CustomMediaRouteButton getMediaRouteButton() {
        return mMediaRouteButton;
    }

    /**
     * Acts only when visible, and stops the progress loop so it does not keep running while the
     * bar is hidden.
     */
    @Override
    public void hide() {

        if (getVisibility() == VISIBLE) {
            try {
                removeCallbacks(mUpdateProgressRunnable);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }

        }
    }

    /**
     * Public, so it may run again; the null check then stops a second cast button from being
     * added. The cast button goes just before the container's last child, 36 dp wide with 4 dp
     * padding, and it is created only where casting is supported. Otherwise it stays null, and
     * every cast method skips it.
     */
    public void initViews() {

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());


        ibPlay = findViewById(R.id.ib_play);
        ibMute = findViewById(R.id.ib_mute);
        ibFullScreen = findViewById(R.id.ib_fullscreen);
        seekbar = findViewById(R.id.seekbar);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvDurrationTime = findViewById(R.id.tvDuration);

        if (mMediaRouteButton == null && MediaCastManager.getInstance().isSupportCasting(mContext)) {
            mMediaRouteButton = new CustomMediaRouteButton(mContext);
            int sidePadding = (int) Converter.dpToPx(getContext(), 4);
            mMediaRouteButton.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
            layoutContainer.addView(mMediaRouteButton, layoutContainer.getChildCount() - 1, new ViewGroup.LayoutParams((int) Converter.dpToPx(getContext(), 36), ViewGroup.LayoutParams.MATCH_PARENT));

        }

    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The tapped button's action is chosen from the mirrored flags, not by asking the player.
     */
    @Override
    public void onClick(View v) {

        if (v == ibPlay) {
            if (mIsPlaying) {
                onPauseAction();
            } else {
                onStartAction();
            }
        }

        if (v == ibMute) {
            if (mIsMute) {
                onUnMuteAction();
            } else {
                onMuteAction();
            }
        }

        if (v == ibFullScreen) {
            if (mIsFullScreen) {
                onExitFullScreenAction();
            } else {
                onFullScreenAction();
            }
        }

    }

    /**
     * One listener of each kind; each setter replaces the previous one, and null stops the
     * notifications.
     */
    private OnActionFullScreenListener mOnActionFullScreenListener;
    private OnActionPlayListener mOnActionPlayListener;
    private OnActionSeekListener mOnActionSeekListener;
    private OnActionMuteListener mOnActionMuteListener;

    @Override
    public void onExitFullScreenAction() {

        if (mOnActionFullScreenListener != null) {
            mOnActionFullScreenListener.onActionExitFullScreen();
        }

    }

    @Override
    public void onFullScreenAction() {

        if (mOnActionFullScreenListener != null) {
            mOnActionFullScreenListener.onActionGoFullScreen();
        }

    }

    /**
     * The icon is reread from the player after muting, so it shows what the player reports rather
     * than what was requested.
     */
    @Override
    public void onMuteAction() {

        if (mMediaPlayer != null) {
            mMediaPlayer.mute();
        }

        if (mOnActionMuteListener != null) {
            mOnActionMuteListener.onActionMute();
        }
        updateVolumeButton();
    }

    /**
     * The play icon is not changed here; it flips when the player reports the pause through the
     * listener added in syncWithMediaPlayer.
     */
    @Override
    public void onPauseAction() {

        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mOnActionPlayListener != null) {
            mOnActionPlayListener.onActionPause();
        }

    }

    @Override
    public void onSeekAction(int position) {

        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
        if (mOnActionSeekListener != null) {
            mOnActionSeekListener.onActionSeek(position);
        }

    }

    @Override
    public void onStartAction() {

        // Prepare the player again when it cannot start playing right away
        if (mMediaPlayer != null && !mMediaPlayer.play()) {
            mMediaPlayer.prepare();
        }

        // The listener is told of the start whether play succeeded or prepare was called instead.
        if (mOnActionPlayListener != null) {
            mOnActionPlayListener.onActionPlay();
        }

    }

    /**
     * A press keeps the bar up indefinitely, and a release or cancel reapplies the auto-hide rule
     * through show(). Returning true consumes every touch, so the rest of the gesture keeps coming
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                show(false);
                break;

            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                show();
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent: ACTION_CANCEL");
                show();
                break;

        }

        return true;
    }

    @Override
    public void onUnMuteAction() {

        if (mMediaPlayer != null) {
            mMediaPlayer.unMute();
        }

        if (mOnActionMuteListener != null) {
            mOnActionMuteListener.onActionUnMute();
        }
        updateVolumeButton();
    }

    /**
     * Restores the timeout, progress and icons and puts "--" in both labels. The mute icon is
     * still read from any bound player. It dereferences the found views, so it needs initViews to
     * have run.
     */
    @Override
    public void resetController() {
        mShowTime = DEFAULT_CONTROLLER_SHOW_TIME;
        seekbar.setMax(1000);
        seekbar.setProgress(0);
        updatePlaybackState(false);
        updateFullScreenState(false);
        updateVolumeButton();
        tvCurrentTime.setText("--");
        tvDurrationTime.setText("--");
    }

    @Override
    public void setCastMediaLoader(CustomMediaRouteButton.MediaLoader castMediaLoader) {
        mCastMediaLoader = castMediaLoader;
        setupCastButton();
    }

    /**
     * Only the seek bar is toggled; the buttons stay clickable.
     */
    @Override
    public void setEnable(boolean flag) {
        seekbar.setEnabled(flag);
    }

    @Override
    public void setEnableCastButton(boolean flag) {
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    @Override
    public void setEnableFullScreenToggle(boolean flag) {
        ibFullScreen.setVisibility(flag ? VISIBLE : GONE);
    }

    @Override
    public void setEnableMuteButton(boolean flag) {
        ibMute.setVisibility(flag ? VISIBLE : GONE);
    }

    /**
     * Binding null leads updateControllerState into resetController. Listeners added to a
     * previously bound player stay registered.
     */
    @Override
    public void setMediaPlayer(IMediaPlayer player) {
        mMediaPlayer = player;
        syncWithMediaPlayer();
        updateControllerState();
    }

    @Override
    public void setOnActionMuteListener(OnActionMuteListener onActionMuteListener) {
        mOnActionMuteListener = onActionMuteListener;
    }

    @Override
    public void setOnActionPlayListener(OnActionPlayListener onActionPlayListener) {
        mOnActionPlayListener = onActionPlayListener;
    }

    @Override
    public void setOnActionSeekListener(OnActionSeekListener onActionSeekListener) {
        mOnActionSeekListener = onActionSeekListener;
    }

    @Override
    public void setOnAtionFullScreenListener(OnActionFullScreenListener onActionFullScreenListener) {
        mOnActionFullScreenListener = onActionFullScreenListener;
    }

    /**
     * Takes effect at the next show(true); an already scheduled fade-out keeps its old delay.
     */
    @Override
    public void setTimeOut(long time) {
        mShowTime = time;
    }

    /**
     * A playing video gets the timed fade-out; otherwise the bar stays until hidden.
     */
    @Override
    public void show() {

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            show(true);
        } else {
            show(false);
        }
    }

    /**
     * Removing before posting leaves at most one pending copy of each runnable. The progress
     * refresh runs on the next pass of the message loop. Showing without auto-hide cancels any
     * pending fade-out, so the bar stays up.
     */
    @Override
    public void show(boolean isAutoHide) {

        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        removeCallbacks(mUpdateProgressRunnable);
        post(mUpdateProgressRunnable);

        removeCallbacks(mFadeOutRunnable);
        if (isAutoHide && mShowTime > 0) {
            postDelayed(mFadeOutRunnable, mShowTime);
        }
    }


    /**
     * Full refresh from the player. Full-screen keeps its mirrored flag because the player has no
     * full-screen query. The closing updateProgress sets the scaled bar position and the labels
     * whenever the duration is known.
     */
    public void updateControllerState() {
        if (mMediaPlayer != null) {
            seekbar.setMax(1000);
            seekbar.setProgress(mMediaPlayer.getCurrentPosition());
            updatePlaybackState(mMediaPlayer.isPlaying());
            updateFullScreenState(mIsFullScreen);
            updateVolumeButton();
            updateProgress();
        } else {
            resetController();
        }
    }

    /**
     * Records the flag that onClick reads and swaps the icon; the player and listeners are not
     * touched.
     */
    @Override
    public void updateFullScreenState(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (isFullScreen) {
            ibFullScreen.setImageResource(R.drawable.ic_toggle_fullscreen_exit);
        } else {
            ibFullScreen.setImageResource(R.drawable.ic_toggle_fullscreen);
        }
    }

    @Override
    public void updateMuteState(boolean isMute) {
        mIsMute = isMute;
        if (isMute) {
            ibMute.setImageResource(R.drawable.ic_volume_off);
        } else {
            ibMute.setImageResource(R.drawable.ic_volume_on);
        }
    }

    @Override
    public void updatePlaybackState(boolean isPlaying) {
        mIsPlaying = isPlaying;
        if (isPlaying) {
            ibPlay.setImageResource(R.drawable.ic_pause);
        } else {
            ibPlay.setImageResource(R.drawable.ic_play);
        }

    }

}
