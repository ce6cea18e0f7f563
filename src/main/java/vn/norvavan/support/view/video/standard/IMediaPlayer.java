/*
 * Declares the playback contract a controller drives. It covers loading a source, preparing, play,
 * pause, seek, mute, video scaling and size, and state queries. Each callback type has an add and
 * remove pair, so several observers can listen at once. MediaController relies on the play and
 * pause callbacks, the prepared, error and completion callbacks, and the position and duration
 * queries.
 */
package vn.norvavan.support.view.video.standard;

import android.media.MediaPlayer;
import android.net.Uri;

public interface IMediaPlayer {

    // Callback
    interface OnMediaPlayBackListener {
        /**
         * MediaController listens here to flip its play icon and reshow itself, so both calls must
         * fire when playback actually starts or stops.
         */
        void onMediaPlayed();

        void onMediaPaused();
    }

    interface OnStartVideoListener {
        void onStartVideo();
    }

    // Bind Listener
    void addOnStartVideoListener(OnStartVideoListener listener);

    void removeOnStartVideoListener(OnStartVideoListener listener);

    void addOnMediaPlayBackListener(OnMediaPlayBackListener listener);

    void removeOnMediaPlayBackListener(OnMediaPlayBackListener listener);

    /**
     * These take the platform MediaPlayer callback types, so observers get the same signatures as
     * the platform callbacks.
     */
    void addOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void removeOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void addOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void removeOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void addOnErrorListener(MediaPlayer.OnErrorListener listener);

    void removeOnErrorListener(MediaPlayer.OnErrorListener listener);

    void addOnInfoListener(MediaPlayer.OnInfoListener listener);

    void removeOnInfoListener(MediaPlayer.OnInfoListener listener);

    void addOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    void removeOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    void addOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void removeOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    // Set video source
    void loadVideo(Uri path);

    void loadVideo(String path);

    void restart();

    // Media control
    void prepare();

    boolean isPlaying();

    /**
     * MediaController treats both values as milliseconds; its time label divides them by 1000, and
     * a duration of zero or less stops progress updates.
     */
    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    void release();

    /**
     * A false result from play makes MediaController's start action call prepare instead.
     */
    boolean play();

    boolean pause();

    void setEnableScaleSize(boolean flag);

    boolean isEnableScaleSize();

    void setScaleSize(float scaleSize);

    boolean isInPlaybackState();

    void resetVideoSize(int videoWidth, int videoHeight);

    int getVideoWidth();

    int getVideoHeight();

    /**
     * MediaController multiplies this by 10 for its 0–1000 seek bar, so a value of 100 fills the
     * secondary progress.
     */
    int getBufferPercentage();

    int getCurrentState();

    /**
     * MediaController rereads isMute after calling mute or unMute to choose its icon.
     */
    void mute();

    boolean isMute();

    void unMute();


}
