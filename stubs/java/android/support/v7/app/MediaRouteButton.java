/*
 * Stand-in for mediarouter-v7's MediaRouteButton (mediarouter-v7 is not served here): a tap looks
 * for cast devices and, as there are none on this host, opens no chooser.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MediaRouteButton extends ImageButton {

    private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;

    public MediaRouteButton(Context context) {
        super(context);
        setContentDescription("Cast");
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentDescription("Cast");
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        mSelector = selector;
    }

    /**
     * @return whether a route chooser was shown; never, since no device is found
     */
    public boolean showDialog() {
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return showDialog();
    }
}
