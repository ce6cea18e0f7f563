/*
 * Declares the contract for an on-screen playback control bar. The bar is bound to an IMediaPlayer
 * and hands user actions to it. It also notifies optional action listeners, and it accepts state
 * pushes that only redraw its buttons.
 */
package vn.norvavan.support.view.video.standard;

import vn.norvavan.support.view.video.standard.cast.CustomMediaRouteButton;

public interface IMediaController {

    /**
     * Receives play and pause taps after the controller has forwarded them to the player.
     */
    interface OnActionPlayListener {
        void onActionPlay();

        void onActionPause();

    }

    interface OnActionFullScreenListener {
        void onActionExitFullScreen();

        void onActionGoFullScreen();
    }

    interface OnActionSeekListener {
        void onActionSeek(int pos);
    }

    interface OnActionMuteListener {
        void onActionMute();

        void onActionUnMute();
    }


    /**
     * The shown implementation registers its playback, error, prepared and completion listeners on
     * this player at binding time.
     */
    void setMediaPlayer(IMediaPlayer player);
    void setOnActionPlayListener(OnActionPlayListener onActionPlayListener);
    void setOnAtionFullScreenListener(OnActionFullScreenListener onActionFullScreenListener);
    void setOnActionSeekListener(OnActionSeekListener onActionSeekListener);
    void setOnActionMuteListener(OnActionMuteListener onActionMuteListener);
    void setTimeOut(long time);
    void show();
    void show(boolean isAutoHide);
    void hide();
    /**
     * These only record a flag and swap an icon; they do not drive the player or notify listeners.
     */
    void updatePlaybackState(boolean isPlaying);
    void updateFullScreenState(boolean isFullScreen);
    void updateMuteState(boolean isMute);
    void setEnable(boolean flag);
    void resetController();
    boolean isShowing();
    void setEnableMuteButton(boolean flag);
    void setEnableFullScreenToggle(boolean flag);
    void setCastMediaLoader(CustomMediaRouteButton.MediaLoader castMediaLoader);
    void setEnableCastButton(boolean flag);

    /**
     * These drive the bound player first, then notify the matching listener, so a listener hears
     * of the action even when no player is bound.
     */
    void onStartAction();

    void onPauseAction();

    void onMuteAction();

    void onUnMuteAction();

    void onFullScreenAction();

    void onExitFullScreenAction();

    void onSeekAction(int position);

}
