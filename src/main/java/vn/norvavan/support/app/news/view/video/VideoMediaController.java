package vn.norvavan.support.app.news.view.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Formatter;
import java.util.Locale;

import vn.norvavan.support.app.news.R;

/**
 * Playback control bar for a MediaPlayerControl, shown and hidden by touch, with a seek bar scaled
 * to 0..1000 and a text clock for elapsed and total time.
 */
public class VideoMediaController extends FrameLayout {

    public static final String TAG = VideoMediaController.class.getSimpleName();
    private MediaPlayerControl mPlayer;
    private Context mContext;
    public int sDefaultTimeout = 3000;
    private boolean mShowing;
    private boolean mDragging;
    private AppCompatSeekBar seekbar;
    private TextView tvCurrentTime, tvDurrationTime;
    private ToggleButton tbPlay, tbVolume, tbToggleScreen;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private View mRoot = this;
    private AudioManager am;
    private boolean isFullScreen = false;

    private ToggleScreenClickListener onToggleScreenClickListener;

    private PlayCallback playCallback;

    public interface ToggleScreenClickListener {
        void toggleScreen(boolean isFullScrenn);
    }

    public interface PlayCallback {
        void callback(boolean isPlay);
    }

    public VideoMediaController(Context context) {
        super(context);

        mContext = context;
        init();
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    public VideoMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        init();
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Widgets are looked up again and listeners reattached each time a player is set.
        initControllerView(mRoot);
        updatePausePlay();
    }

    private void init() {
        /*
            Make controller always present
         */
        View controller = makeControllerView();
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(controller, frameLayoutParams);
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params come only from init().
        mRoot = inflate.inflate(R.layout.layout_media_controller, null);

        initControllerView(mRoot);

        return mRoot;
    }

    @Override
    public void onFinishInflate() {
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    public void initControllerView(View view) {
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        tbPlay = view.findViewById(R.id.tbPlayPause);
        tbPlay.setOnClickListener(mPlayPauseClickListener);

        tbVolume = view.findViewById(R.id.tbVolume);
        tbVolume.setOnClickListener(onVolumeClickListener);

        tbToggleScreen = view.findViewById(R.id.tbToggleScreen);
        tbToggleScreen.setOnClickListener(onToggleScreenButtonClick);

        seekbar = view.findViewById(R.id.seekbar);

        seekbar.setMax(1000);
        seekbar.setOnSeekBarChangeListener(mSeekListener);

        tvCurrentTime = view.findViewById(R.id.tvCurrentTime);
        tvDurrationTime = view.findViewById(R.id.tvDuration);
    }

    /**
     * Show the controller on screen. While playing it will go away
     * automatically after sDefaultTimeout milliseconds.
     */
    public void show() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            show(sDefaultTimeout);
        } else {
            show(0);
        }
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hide() is called.
     */
    public void show(int timeout) {
        if (!mShowing) {
            updateVolumeButton();
            updatePausePlay();

            setProgress();

            setVisibility(VISIBLE);
            mShowing = true;
        }

        // Posted every time, so progress refreshes even when the bar was already showing.
        post(mShowProgress);

        // Clears any earlier fade-out so a new show() restarts the timer; timeout 0 keeps the bar
        // up until hide().
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return VideoMediaController.class.getName();
    }

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();

            if (!mDragging
                    && isShowing()
                    && mPlayer != null
                    && mPlayer.isPlaying()) {
                // Reschedules on the next whole-second boundary of playback, e.g. pos 4300 ms
                // gives a 700 ms delay, so the clock text changes close to each second tick. It
                // stops rescheduling once dragging starts, the bar hides, or playback stops.
                postDelayed(mShowProgress, 1000 - pos % 1000);
            }
        }
    };

    /**
     * Formats as m:ss with zero padding, or h:mm:ss from one hour on, e.g. 3725000 ms gives
     * "1:02:05". The shared builder is cleared first, so the returned string must be copied before
     * the next call.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private int setProgress() {
        if (mPlayer == null || mDragging) {
            // Returning 0 makes the caller's reschedule delay a full second.
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (seekbar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekbar.setProgress((int) pos);
            }
            // Buffer percentage 0..100 is scaled by 10 to match the 0..1000 range.
            seekbar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }

        if (tvDurrationTime != null) {
            tvDurrationTime.setText(stringForTime(duration));
        }
        if (tvCurrentTime != null) {
            tvCurrentTime.setText(stringForTime(position));
        }

        return position;
    }

    private final View.OnClickListener mPlayPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.requestFocus();
            doPauseResume();
            show();
        }
    };

    OnClickListener onVolumeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean mute = tbVolume.isChecked();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the stream is driven to its minimum or maximum by a large step;
                // below that, the stream mute flag is used.
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? -100 : 100, 0);
            } else {
                am.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            }
        }
    };

    public void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }

        updatePausePlay();
        if (playCallback != null) {
            // Reports the state read back from the player after the toggle, not the state that was
            // requested.
            playCallback.callback(mPlayer.isPlaying());
        }
    }

    /**
     * Update the play/pause button according to the state of the MediaPlayer
     */
    private void updatePausePlay() {
        if (mRoot == null || tbPlay == null || mPlayer == null) {
            return;
        }

        tbPlay.setChecked(mPlayer.isPlaying());
    }

    /**
     * Update the volume button according to the music stream volume
     */
    private void updateVolumeButton() {
        // A volume of 0 shows as muted.
        if (mRoot == null || tbVolume == null) {
            return;
        }

        int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        tbVolume.setChecked(vol == 0);
    }

    // There are two scenarios that can trigger the seekbar listener to trigger:
    //
    // The first is the user using the touchpad to adjust the posititon of the
    // seekbar's thumb. In this case onStartTrackingTouch is called followed by
    // a number of onProgressChanged notifications, concluded by onStopTrackingTouch.
    // We're setting the field "mDragging" to true for the duration of the dragging
    // session to avoid jumps in the posititon in case of ongoing playback.
    //
    // The second scenario involves the user operating the scroll ball, in this
    // case there WON'T BE onStartTrackingTouch/onStopTrackingTouch notifications,
    // we will simply apply the updated position without suspending regular updates.
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            show(0);
            mDragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            removeCallbacks(mShowProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser || (mPlayer == null)) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps progress back to milliseconds, e.g. progress 250 on a 360000 ms video gives
            // 90000. The long multiply keeps large durations from overflowing int.
            final long newposition = ((long) mPlayer.getDuration() * progress) / 1000L;
            mPlayer.seekTo((int) newposition);

            if (tvCurrentTime != null) {
                tvCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            setProgress();
            updatePausePlay();
            show();

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            post(mShowProgress);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (tbPlay != null) {
            tbPlay.setEnabled(enabled);
        }
        if (seekbar != null) {
            seekbar.setEnabled(enabled);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys change the stream outside this view, so the button is resynced here before
        // normal dispatch.
        if (keyCode ==  KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode ==  KeyEvent.KEYCODE_VOLUME_UP
                || keyCode ==  KeyEvent.KEYCODE_VOLUME_MUTE) {
            updateVolumeButton();
        }
        return super.dispatchKeyEvent(event);
    }

    public void showVolumeToggle(boolean isShow) {
        if (tbVolume != null) {
            if (isShow) {
                tbVolume.setVisibility(VISIBLE);
            } else {
                tbVolume.setVisibility(GONE);
            }
        }
    }

    public void showFullScreenToggle(boolean isShow) {
        if (tbToggleScreen != null) {
            if (isShow) {
                tbToggleScreen.setVisibility(VISIBLE);
            } else {
                tbToggleScreen.setVisibility(GONE);
            }
        }
    }

    OnClickListener onToggleScreenButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onToggleScreenClickListener != null) {
                onToggleScreenClickListener.toggleScreen(tbToggleScreen.isChecked());
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                // Touching down keeps the bar up indefinitely; lifting the finger restarts the
                // normal timeout.
                show(0);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                show();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent: ACTION_CANCEL");
                hide();
                break;
            default:
                break;
        }
        // Always consumes the touch so it does not reach views beneath the bar.
        return true;
    }


    public void hide() {
        if (mShowing) {
            try {
                removeCallbacks(mShowProgress);
                setVisibility(GONE);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            // Cleared even if hiding threw, so a later show() runs its full refresh.
            mShowing = false;
        }
    }

    public interface MediaPlayerControl {
        void start();

        void pause();

        void tempPause();

        void resume();

        void prepared();

        void release();

        void restart();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getAudioSessionId();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setOnToggleScreenListener(ToggleScreenClickListener listener) {
        this.onToggleScreenClickListener = listener;
    }

    public void setCheckedFullScreenButton(boolean isChecked) {
        if (tbToggleScreen != null) {
            tbToggleScreen.setChecked(isChecked);
        }
    }

    public void setCheckedPlayPauseButton(boolean isChecked) {
        // Unlike the other setters, this assumes the controller view has already been initialised.
        tbPlay.setChecked(isChecked);
    }

    public void reset() {
        if (seekbar != null) {
            seekbar.setProgress(0);
        }
        if (tbPlay != null) {
            tbPlay.setChecked(false);
        }

        if (tbToggleScreen != null) {
            tbToggleScreen.setChecked(false);
        }

        if (tvCurrentTime != null) {
            tvCurrentTime.setText("--");
        }
        if (tvDurrationTime != null) {
            tvDurrationTime.setText("--");
        }
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }
}
