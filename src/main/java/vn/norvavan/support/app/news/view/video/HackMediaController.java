/*
 * Draws a custom playback bar over a video and drives a player through the MediaPlayerControl
 * interface. Construction inflates the bar layout, finds the play, volume and full-screen buttons,
 * the seek bar and the time labels, and wires their listeners. Each show call removes and re-posts
 * a progress Runnable, which refreshes the seek bar and labels once a second while the player
 * plays. It can also post a fade-out Runnable that calls hide. Seek-bar drags set a flag that
 * pauses the refresh and seek the player directly. Play and full-screen clicks are reported out
 * through PlayCallback and ToggleScreenClickListener.
 */
package vn.norvavan.support.app.news.view.video;

import android.annotation.TargetApi;
import android.content.Context;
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

public class HackMediaController extends FrameLayout {
    public static final String TAG = HackMediaController.class.getSimpleName();
    private MediaPlayerControl mPlayer;
    private Context mContext;
    /**
     * Milliseconds the bar stays visible after show() when the player is actively playing.
     */
    public int sDefaultTimeout = 3000;
    private boolean mShowing;
    /**
     * True while the user drags the seek bar; setProgress then returns early and leaves the bar
     * untouched.
     */
    private boolean mDragging;
    /**
     * Starts as this view and is replaced by the inflated layout in makeControllerView, which runs
     * from init.
     */
    private View mRoot = this;
    private ToggleButton tbPlay;
    private ToggleButton tbVolume;
    private ToggleButton tbToggleScreen;
    private AppCompatSeekBar seekbar;
    /**
     * Shared builder that mFormatter writes into; stringForTime clears it before every format.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private boolean isFullScreen = false;
    private TextView tvCurrentTime, tvDurrationTime;
    private PlayCallback playCallback;
    private ToggleScreenClickListener onToggleScreenClickListener;

    public interface PlayCallback{
        void callback(boolean isPlaying);
    }

    public interface ToggleScreenClickListener{
        void toggleScreen(boolean isFullScreen);
    }

    /**
     * Player operations the bar needs; the host supplies the implementation through
     * setMediaPlayer.
     */
    public interface MediaPlayerControl{
        void    start();
        void    pause();
        void    tempPause();
        void    resume();
        void    seekTo(int pos);
        void    restart();
        boolean isPlaying();
        int     getBufferPercentage();
        void    release();
        int     getCurrentPosition();
        int     getDuration();
        int     getAudioSessionId();
        void    prepare();
        void    mute();
        void    unMute();
        int     getCurrentState();
    }

    public HackMediaController(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public HackMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HackMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HackMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init(){
        View v = makeControllerView();
        // The inflated bar fills this view in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(v, layoutParams);
        initControllerView(mRoot);
    }
    private int setProgress() {
        // Returns -1 with no player, during a drag, or when the duration is not positive.
        // Otherwise it returns the current position in milliseconds, which mShowProgress uses to
        // decide whether to keep polling.
        if (mPlayer == null || mDragging) {
            return -1;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // use long to avoid overflow
            if(seekbar != null){
                // Seek bar max is 1000, so progress is thousandths of the duration: 30000 ms of
                // 120000 ms gives 250. The long multiplication keeps 1000 times a large position
                // from overflowing int.
                long pos = 1000L * position / duration;
                // Buffer percentage, 0 to 100, is scaled by 10 into the same 0 to 1000 range.
                int percent = mPlayer.getBufferPercentage() * 10;
                seekbar.setProgress((int) pos);
                seekbar.setSecondaryProgress(percent - 1);
                seekbar.setSecondaryProgress(percent);
            }
            if(tvDurrationTime!=null)
                tvDurrationTime.setText(stringForTime(duration));
            if(tvCurrentTime!=null)
                tvCurrentTime.setText(stringForTime(position));
            return position;
        }

        return -1;
    }
    private String stringForTime(int timeMs) {
        // Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes, 5 seconds and the text 1:02:05.
        // 65000 ms has no hours and gives 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The formatter appends to the builder, so without clearing, each result would contain all
        // earlier ones.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    private void updatePausePlay() {
        if (mRoot == null || tbPlay == null || mPlayer == null)
            return;
        // The play toggle's checked state mirrors whether the player is playing.
        tbPlay.setChecked(mPlayer.isPlaying());
    }
    private void updateVolumeButton(){
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode ==  KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            updateVolumeButton();
        }
        return super.dispatchKeyEvent(event);
    }

    public void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        // isPlaying is read again after the switch, so the button and callback get the new state.
        updatePausePlay();
        if(playCallback!=null){
            playCallback.callback(mPlayer.isPlaying());
        }
    }
    @Override
    public CharSequence getAccessibilityClassName() {
        return HackMediaController.class.getName();
    }
    public void hide() {
        if (mShowing) {
            try {
                // Stops the once-a-second refresh while hidden; show posts it again.
                removeCallbacks(mShowProgress);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }
    /**
     * Creates the time formatter with the default locale, looks up each child by id and attaches
     * listeners. The ids must exist in the given view, as each button and the seek bar is
     * dereferenced right away.
     */
    public void initControllerView(View v) {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        tbPlay = v.findViewById(R.id.tbPlayPause);
        tbPlay.setOnClickListener(mPlayPauseClickListener);
        tbVolume = v.findViewById(R.id.tbVolume);
        tbVolume.setOnClickListener(onVolumeClickListener);

        tbToggleScreen = v.findViewById(R.id.tbToggleScreen);
        tbToggleScreen.setOnClickListener(onToggleScreenButtonClick);

        seekbar = v.findViewById(R.id.seekbar);
        // 1000 steps let setProgress and the seek listener convert between progress and
        // milliseconds as thousandths of the duration.
        seekbar.setMax(1000);
        seekbar.setOnSeekBarChangeListener(mSeekListener);

        tvCurrentTime = v.findViewById(R.id.tvCurrentTime);
        tvDurrationTime = v.findViewById(R.id.tvDuration);

    }

    public boolean isFullScreen() {
        return isFullScreen;
    }
    @Override
    public boolean isInEditMode() {
        return true;
    }
    public boolean isShowing() {
        return mShowing;
    }

    View.OnClickListener onVolumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mPlayer!=null){
                // The toggle has already flipped when the click arrives, so checked means the user
                // asked to mute.
                if(tbVolume.isChecked()){
                    mPlayer.mute();
                }else{
                    mPlayer.unMute();
                }
            }
        }
    };
    View.OnClickListener onToggleScreenButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(onToggleScreenClickListener!=null){
                // Passes the button's new checked state; the listener decides what to do with it.
                onToggleScreenClickListener.toggleScreen(tbToggleScreen.isChecked());
            }
        }
    };
    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; init adds it to this view with full-size layout params.
        mRoot = inflater.inflate(R.layout.layout_media_controller, null);
        initControllerView(mRoot);
        return mRoot;
    }
    @Override
    public void onFinishInflate() {
        // Binds the children again after XML inflation finishes.
        if (mRoot != null)
            initControllerView(mRoot);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Holding a finger down keeps the bar shown with no timeout; lifting or cancelling
        // restarts the usual timeout through show(). Returning true consumes the gesture, so its
        // later events reach this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                show(0);//show forever!!!
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                show();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent: ACTION_CANCEL");
                show();
                break;
            default:
                break;
        }
        return true;
    }
    private final OnClickListener mPlayPauseClickListener = new OnClickListener() {
        public void onClick(View v) {
            v.requestFocus();
            doPauseResume();
            // The bar is shown again after the toggle, so its timeout restarts from the click.
            show();
        }
    };
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // Keeps the bar visible and halts progress polling, so the periodic refresh does not
            // move the thumb during the drag.
            show(0);
            mDragging = true;
            removeCallbacks(mShowProgress);
        }
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores changes made by setProgress itself, so only user drags seek the player.
            if (!fromuser) {
                return;
            }

            if (mPlayer == null) {
                return;
            }
            long duration = mPlayer.getDuration();
            // Example: progress 250 of a 120000 ms video seeks to 30000 ms. The long math avoids
            // overflow for long videos.
            long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo( (int) newposition);
            if (tvCurrentTime != null)
                tvCurrentTime.setText(stringForTime( (int) newposition));
        }
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing the flag before show lets the posted refresh run again and restarts the
            // fade-out timer.
            mDragging = false;
            show();
        }
    };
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
            // Reschedules itself every second only while the bar is shown, no drag is in progress
            // and the player plays. Otherwise the loop stops until the next show.
            if (pos >= 0 && !mDragging && isShowing() && mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(mShowProgress, 1000L);
            }
        }
    };

    /**
     * Puts the controls back to their stopped look: empty seek bar, unchecked toggles and
     * placeholder times.
     */
    public void resetUI(){
        if(seekbar!=null)
            seekbar.setProgress(0);
        if(tbPlay!=null)
            tbPlay.setChecked(false);
        if(tbToggleScreen!=null)
            tbToggleScreen.setChecked(false);
        if(tbVolume!=null)
            tbVolume.setChecked(false);
        if(tvCurrentTime!=null)
            tvCurrentTime.setText("--");
        if(tvDurrationTime!=null)
            tvDurrationTime.setText("--");
    }

    /**
     * Shows the controller and schedules a fade out after a delay; any pending fade out is removed.
     * @param delayMs (0 keeps it shown)
     */
    public void show(int delayMs) {
        // Buttons are refreshed only on the change from hidden to shown.
        if(!mShowing){
            updateVolumeButton();
            updatePausePlay();
            setVisibility(View.VISIBLE);
            mShowing = true;
        }

        // Removing before posting keeps a single progress loop running even when show is called
        // repeatedly.
        removeCallbacks(mShowProgress);
        post(mShowProgress);
        removeCallbacks(mFadeOut);
        if (delayMs != 0) {
            postDelayed(mFadeOut, delayMs);
        }
    }

    public void setCheckedFullScreenButton(boolean checked){
        if(tbToggleScreen!=null)
            tbToggleScreen.setChecked(checked);
    }

    public void setCheckedPlayPauseButton(boolean checked){
        tbPlay.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the play button and the seek bar follow the enabled state; the volume and
        // full-screen toggles keep theirs.
        if (tbPlay != null)
            tbPlay.setEnabled(enabled);
        if(seekbar!=null)
            seekbar.setEnabled(enabled);
    }

    public void setFullScreen(boolean fullScreen) {
        // Only stored and reported by isFullScreen; nothing else in this class reads it.
        isFullScreen = fullScreen;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Syncs the play button with the new player at once.
        updatePausePlay();
    }

    public void setOnToggleScreenListener(ToggleScreenClickListener onToggleScreenClickListener){
        this.onToggleScreenClickListener = onToggleScreenClickListener;
    }

    public void setPlayCallback(PlayCallback playCallback){
        this.playCallback = playCallback;
    }

    public void show() {
        // A timed fade is used only when the player is playing and reports state 3. In any other
        // case the bar stays shown until hidden.
        if (mPlayer != null && mPlayer.isPlaying() && mPlayer.getCurrentState()==3 && mPlayer.isPlaying()) {
            show(sDefaultTimeout);
        }else{
            show(0);
        }
    }
    public void showFullScreenToggle(boolean visible){
        if(tbToggleScreen!=null){
            // GONE removes the button from layout, so it takes no space.
            if(visible) tbToggleScreen.setVisibility(View.VISIBLE);
            else tbToggleScreen.setVisibility(View.GONE);
        }
    }

    public void showVolumeToggle(boolean visible){
        if(tbVolume!=null){
            if(visible) tbVolume.setVisibility(View.VISIBLE);
            else tbVolume.setVisibility(View.GONE);
        }
    }
}
