package vn.norvavan.support.view.video.standard.cast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;

/**
 * The cast button of the native video player. With a device connected, a tap sends the video to
 * it; without one, the route chooser opens and the video waits in the cast manager until a session
 * starts. Local playback is only touched once the media is asked for.
 */
public class CustomMediaRouteButton extends MediaRouteButton {

    private MediaLoader mMediaLoader;

    public CustomMediaRouteButton(Context context) {
        super(context);
    }

    public void setMediaLoader(MediaLoader mediaLoader) {
        mMediaLoader = mediaLoader;
    }

    @Override
    public boolean performClick() {
        MediaCastManager manager = MediaCastManager.getInstance();
        if (mMediaLoader != null && manager.hasCastDevice()) {
            MediaInfo media = mMediaLoader.getMedia();
            manager.loadMedia(media, true, mMediaLoader.getStartPosition());
            return true;
        }
        boolean chooserShown = super.performClick();
        if (chooserShown && mMediaLoader != null) {
            manager.queueMedia(mMediaLoader.getMedia(), true, mMediaLoader.getStartPosition());
        }
        return chooserShown;
    }

    /**
     * Gives the media to cast; asking for it pauses the local player.
     */
    public interface MediaLoader {
        MediaInfo getMedia();

        long getStartPosition();
    }
}
