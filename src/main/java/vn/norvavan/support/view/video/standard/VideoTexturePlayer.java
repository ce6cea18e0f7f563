/*
 * Plays one video at a time from a Uri onto this view's texture. loadVideo drops any player and
 * keeps the Uri; prepare builds a new MediaPlayer whose callbacks update mCurrentState and pass
 * each event to the matching listener list, and the player starts by itself once prepared. The
 * texture's Surface and the player can appear in either order, and whichever comes second gets
 * attached to the other. Seeking, playing and timing calls act only in the prepared, playing,
 * paused or completed states. Measuring keeps the video's aspect ratio once its size is known.
 */
package vn.norvavan.support.view.video.standard;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IMediaPlayer} on a TextureView and an android MediaPlayer. States follow VideoView:
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class VideoTexturePlayer extends TextureView implements IMediaPlayer, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Each event has its own list; callbacks iterate over a copy, so a listener may add or remove
     * itself while being notified.
     */
    private final List<OnStartVideoListener> mStartListeners = new ArrayList<>();
    private final List<OnMediaPlayBackListener> mPlayBackListeners = new ArrayList<>();
    private final List<MediaPlayer.OnPreparedListener> mPreparedListeners = new ArrayList<>();
    private final List<MediaPlayer.OnCompletionListener> mCompletionListeners = new ArrayList<>();
    private final List<MediaPlayer.OnErrorListener> mErrorListeners = new ArrayList<>();
    private final List<MediaPlayer.OnInfoListener> mInfoListeners = new ArrayList<>();
    private final List<MediaPlayer.OnSeekCompleteListener> mSeekListeners = new ArrayList<>();
    private final List<MediaPlayer.OnBufferingUpdateListener> mBufferingListeners = new ArrayList<>();

    /**
     * Null until prepare, and null again after releasePlayer.
     */
    private MediaPlayer mMediaPlayer;
    private Uri mUri;
    private Surface mSurface;
    private int mCurrentState = STATE_IDLE;
    /**
     * Last percent reported by the player's buffering callback.
     */
    private int mBufferPercentage;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mEnableScaleSize;
    /**
     * Width factor, used by onMeasure only while mEnableScaleSize is set and the value is above 0.
     */
    private float mScaleSize;
    /**
     * Kept so a player built later by prepare starts silent too.
     */
    private boolean mMute;

    public VideoTexturePlayer(Context context) {
        this(context, null);
    }

    public VideoTexturePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own texture so it can attach or detach the player's Surface.
        setSurfaceTextureListener(this);
    }

    @Override
    public void addOnStartVideoListener(OnStartVideoListener listener) { mStartListeners.add(listener); }

    @Override
    public void removeOnStartVideoListener(OnStartVideoListener listener) { mStartListeners.remove(listener); }

    @Override
    public void addOnMediaPlayBackListener(OnMediaPlayBackListener listener) { mPlayBackListeners.add(listener); }

    @Override
    public void removeOnMediaPlayBackListener(OnMediaPlayBackListener listener) { mPlayBackListeners.remove(listener); }

    @Override
    public void addOnPreparedListener(MediaPlayer.OnPreparedListener listener) { mPreparedListeners.add(listener); }

    @Override
    public void removeOnPreparedListener(MediaPlayer.OnPreparedListener listener) { mPreparedListeners.remove(listener); }

    @Override
    public void addOnCompletionListener(MediaPlayer.OnCompletionListener listener) { mCompletionListeners.add(listener); }

    @Override
    public void removeOnCompletionListener(MediaPlayer.OnCompletionListener listener) { mCompletionListeners.remove(listener); }

    @Override
    public void addOnErrorListener(MediaPlayer.OnErrorListener listener) { mErrorListeners.add(listener); }

    @Override
    public void removeOnErrorListener(MediaPlayer.OnErrorListener listener) { mErrorListeners.remove(listener); }

    @Override
    public void addOnInfoListener(MediaPlayer.OnInfoListener listener) { mInfoListeners.add(listener); }

    @Override
    public void removeOnInfoListener(MediaPlayer.OnInfoListener listener) { mInfoListeners.remove(listener); }

    @Override
    public void addOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) { mSeekListeners.add(listener); }

    @Override
    public void removeOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) { mSeekListeners.remove(listener); }

    @Override
    public void addOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) { mBufferingListeners.add(listener); }

    @Override
    public void removeOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) { mBufferingListeners.remove(listener); }

    @Override
    public void loadVideo(Uri path) {
        // The previous player and Uri are dropped; nothing plays until prepare or restart is
        // called.
        release();
        mUri = path;
    }

    @Override
    public void loadVideo(String path) {
        // A null path clears the Uri, so a later prepare does nothing.
        loadVideo(path == null ? null : Uri.parse(path));
    }

    @Override
    public void restart() {
        // A ready player rewinds and plays again; otherwise a fresh prepare starts from the
        // beginning and plays once prepared.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(0);
            play();
        } else {
            prepare();
        }
    }

    /**
     * Prepares asynchronously and starts playing once prepared.
     */
    @Override
    public void prepare() {
        // Without a Uri nothing is prepared, and the current player and state are kept.
        if (mUri == null) return;
        // Any earlier player is released first, so only one MediaPlayer exists at a time.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
                // The video size is known only now; storing it triggers a new layout at the right
                // ratio.
                resetVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                for (MediaPlayer.OnPreparedListener l : new ArrayList<>(mPreparedListeners)) l.onPrepared(mp);
                // Every successful prepare ends in play(), which fires the start listeners.
                play();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                for (MediaPlayer.OnCompletionListener l : new ArrayList<>(mCompletionListeners)) l.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                for (MediaPlayer.OnErrorListener l : new ArrayList<>(mErrorListeners)) l.onError(mp, what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                for (MediaPlayer.OnInfoListener l : new ArrayList<>(mInfoListeners)) l.onInfo(mp, what, extra);
                // The info event stays unhandled; the listeners' own return values are ignored.
                return false;
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                for (MediaPlayer.OnSeekCompleteListener l : new ArrayList<>(mSeekListeners)) l.onSeekComplete(mp);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
                for (MediaPlayer.OnBufferingUpdateListener l : new ArrayList<>(mBufferingListeners)) l.onBufferingUpdate(mp, percent);
            }
        });
        try {
            // setDataSource can throw for an unreadable Uri; the catch below turns that into
            // STATE_ERROR.
            mMediaPlayer.setDataSource(getContext(), mUri);
            // With no texture yet, onSurfaceTextureAvailable attaches the Surface later.
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            if (mMute) mMediaPlayer.setVolume(0, 0);
            // Set before prepareAsync, so isInPlaybackState stays false until onPrepared.
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            // Listeners get the same callback as for a player error, with MEDIA_ERROR_UNKNOWN and
            // extra 0.
            for (MediaPlayer.OnErrorListener l : new ArrayList<>(mErrorListeners)) l.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // -1 means no duration is known yet.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) mMediaPlayer.seekTo(position);
    }

    @Override
    public void release() {
        releasePlayer();
        mUri = null;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The state goes back to idle even when there was no player.
        mCurrentState = STATE_IDLE;
    }

    /**
     * @return false when nothing is prepared yet, so the caller prepares first
     */
    @Override
    public boolean play() {
        if (!isInPlaybackState()) return false;
        mMediaPlayer.start();
        // Resuming from pause doesn't count as a start: start listeners fire when playing from
        // prepared, completed or an already playing state, while playback listeners fire on every
        // successful call.
        boolean started = mCurrentState != STATE_PAUSED;
        mCurrentState = STATE_PLAYING;
        if (started) {
            for (OnStartVideoListener l : new ArrayList<>(mStartListeners)) l.onStartVideo();
        }
        for (OnMediaPlayBackListener l : new ArrayList<>(mPlayBackListeners)) l.onMediaPlayed();
        return true;
    }

    @Override
    public boolean pause() {
        // Only a player that is actually playing can be paused; a prepared or completed one
        // returns false.
        if (!isPlaying()) return false;
        mMediaPlayer.pause();
        mCurrentState = STATE_PAUSED;
        for (OnMediaPlayBackListener l : new ArrayList<>(mPlayBackListeners)) l.onMediaPaused();
        return true;
    }

    @Override
    public void setEnableScaleSize(boolean flag) {
        mEnableScaleSize = flag;
    }

    @Override
    public boolean isEnableScaleSize() {
        return mEnableScaleSize;
    }

    /**
     * @param scaleSize 0 for no scaling, else the width scale
     */
    @Override
    public void setScaleSize(float scaleSize) {
        mScaleSize = scaleSize;
        requestLayout();
    }

    @Override
    public boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed, and only while a player exists.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void resetVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        requestLayout();
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getBufferPercentage() {
        // With no player this is 0 instead of the last reported value.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void mute() {
        mMute = true;
        if (mMediaPlayer != null) mMediaPlayer.setVolume(0, 0);
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public void unMute() {
        mMute = false;
        if (mMediaPlayer != null) mMediaPlayer.setVolume(1, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the parent's size for AT_MOST and EXACTLY specs, and the video size
        // (0 until prepared) for UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Keep the video's ratio inside the given box.
            if (mVideoWidth * height > width * mVideoHeight) {
                // The video is wider than the box: width kept, height cut; a 1920x1080 video in a
                // 1000x1000 box gets 1000x562.
                height = width * mVideoHeight / mVideoWidth;
            } else {
                // The video is taller than or as wide as the box: height kept, width cut;
                // 1080x1920 in 1000x1000 gives 562x1000.
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        if (mEnableScaleSize && mScaleSize > 0) {
            // Only the width scales, so a factor of 1.5 turns 1000x562 into 1500x562 and stretches
            // the picture sideways.
            width = (int) (width * mScaleSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the new texture in a Surface; a player that already exists starts drawing into it
        // at once.
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is detached before the texture goes; returning true lets the view release the
        // texture.
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
