/*
 * Wraps one MediaPlayer at a time around a stored path: prepare builds a fresh player. Calls made
 * before that player is ready are remembered in two pending fields, a start flag and a seek
 * position, and the prepared callback applies them. The numeric state field gates playback calls
 * through isInPlaybackState, which accepts any state except -1, 0 and 1 while a player exists.
 * prepare and surfaceCreated each attach the display when the other side already exists, so either
 * may come first. Once the video size is known, measurement keeps its aspect ratio.
 */
package vn.norvavan.support.app.news.view.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView video player in the manner of android.widget.VideoView, driven by a
 * {@link HackMediaController}. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed.
 */
public class HackVideoView extends SurfaceView implements HackMediaController.MediaPlayerControl, SurfaceHolder.Callback {

    private MediaPlayer mMediaPlayer;
    private String mPath;
    private SurfaceHolder mSurfaceHolder;
    private HackMediaController mMediaController;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private int mCurrentState;
    private int mBufferPercentage;
    /**
     * Position in milliseconds to seek to once the player is prepared; getCurrentPosition also
     * reports it while no player is ready.
     */
    private int mSeekWhenPrepared;
    private boolean mStartWhenPrepared;
    protected int mVideoWidth;
    protected int mVideoHeight;

    public HackVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public HackVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public HackVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public HackVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getHolder().addCallback(this);
    }

    public void setMediaController(HackMediaController controller) {
        mMediaController = controller;
        if (controller != null) controller.setMediaPlayer(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setVideoPath(String path) {
        mPath = path;
        // This only stores the path; playback needs a later prepare, start, resume or restart.
        mSeekWhenPrepared = 0;
    }

    @Override
    public void prepare() {
        if (mPath == null) return;
        // Any earlier player is reset and released first, so only one exists at a time and the
        // state goes back to 0.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mCurrentState = 2;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                // The outer listener sees the player before the pending seek and start are
                // applied.
                if (mSeekWhenPrepared > 0) mp.seekTo(mSeekWhenPrepared);
                // start clears the flag, so a pending start fires only once.
                if (mStartWhenPrepared) start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = 5;
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = -1;
                // Returning false leaves the error unhandled, which makes MediaPlayer call the
                // completion callback next and move the state to 5.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            if (mSurfaceHolder != null) mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentState = 1;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mCurrentState = -1;
            // A failure in setDataSource, setDisplay or prepareAsync lands here rather than in
            // onError, and is reported as an unknown error with extra 0.
            if (mOnErrorListener != null) mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = 3;
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
            // While a player is still preparing, only the flag is set and onPrepared will start
            // it.
            if (mMediaPlayer == null) prepare();
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = 4;
        }
        // The flag is cleared even when nothing was playing, so a start queued during preparation
        // is cancelled.
        mStartWhenPrepared = false;
    }

    /**
     * Pauses and keeps the position, so that {@link #resume()} goes on from it.
     */
    @Override
    public void tempPause() {
        // The position is read before pausing. A prepare after a release will seek to it, while
        // resume on a live player just continues from where it stopped.
        mSeekWhenPrepared = getCurrentPosition();
        pause();
    }

    @Override
    public void resume() {
        if (isInPlaybackState()) {
            start();
        } else {
            mStartWhenPrepared = true;
            prepare();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        } else {
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public void restart() {
        // Zeroed so that a player built by prepare starts from the beginning rather than from a
        // stored pause position.
        mSeekWhenPrepared = 0;
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(0);
            start();
        } else {
            mStartWhenPrepared = true;
            prepare();
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Returns 0 without a player; otherwise it is the latest percent from the buffering
        // callback.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = 0;
    }

    public void resetVideoView() {
        releasePlayer();
        // Zero sizes make onMeasure fall back to the default size taken from the measure specs.
        mVideoWidth = 0;
        mVideoHeight = 0;
        requestLayout();
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown duration while the view is preparing, idle or in error.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getAudioSessionId() {
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void mute() {
        if (mMediaPlayer != null) mMediaPlayer.setVolume(0, 0);
    }

    @Override
    public void unMute() {
        if (mMediaPlayer != null) mMediaPlayer.setVolume(1, 1);
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size only for an UNSPECIFIED spec and the parent's size
        // otherwise.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares aspect ratios without division. For example, a 1920x1080
            // video in 1000x1000 gives 1,920,000 > 1,080,000, so height becomes 1000*1080/1920 =
            // 562 and width stays 1000.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A player created before the surface existed gets its display here.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // Detaching stops the player from drawing to a surface that no longer exists; the player
        // itself is kept.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
    }
}
