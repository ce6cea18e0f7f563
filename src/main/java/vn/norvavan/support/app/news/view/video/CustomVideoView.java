/*
 * Wraps a video view so an attached media controller and an optional full-screen switch work
 * together. The view registers itself as the prepared listener. On prepare it shows the controller
 * without a timeout, then forwards to any listener the caller set. Full-screen changes all go
 * through toggleScreen, which both back presses and the controller's button reach. It asks the
 * host callback to switch layout, records the state and keeps the controller's toggle checked to
 * match. Outside full screen the measured width can be scaled by an adjustment ratio.
 */
package vn.norvavan.support.app.news.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;

public class CustomVideoView extends HackVideoView implements MediaPlayer.OnPreparedListener {
    public static final String TAG = CustomVideoView.class.getSimpleName();
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private Context mContext;
    /**
     * Gates entering full screen only; leaving does not check it. Changing it also updates the
     * controller's toggle visibility.
     */
    private boolean mAllowFullScreen = false;
    private HackMediaController controller;
    private ToggleScreen onToggleScreen;
    private boolean isFullScreen = false;
    /**
     * Width multiplier applied in onMeasure only when not full screen; 1 means no change.
     */
    private float videoAdjustRatio = 1f;

    public interface ToggleScreen{
        void goFullScreen();
        void leaveFullScreen();
    }

    public CustomVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init(){
        // Calls the superclass directly because the override below only stores the caller's
        // listener. This view stays the real listener, so onPrepared can show the controller
        // before forwarding.
        super.setOnPreparedListener(this);
    }

    public HackMediaController getController() {
        return controller;
    }

    public boolean isFullScreen(){
        return isFullScreen;
    }
    /**
     * Returns true when the press was used to leave full screen, so the caller should not handle
     * it further.
     */
    public boolean onBackPress(){
        boolean result = false;
        if(isFullScreen){
            toggleScreen();
            result = true;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured width of 1080 with a ratio of 0.5 becomes 540, while the height
        // stays as measured.
        if(!isFullScreen && videoAdjustRatio!=1f){
            int sWidth = getMeasuredWidth();
            int sHeight = getMeasuredHeight();
            setMeasuredDimension(Math.round(sWidth * videoAdjustRatio), sHeight);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        // show(0) keeps the controller visible until a later show or hide call changes that.
        if(controller!=null)
            controller.show(0);
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    public void setAllowFullScreen(boolean visible){
        mAllowFullScreen = visible;
        if(controller!=null)
            controller.showFullScreenToggle(visible);
    }

    @Override
    public void setMediaController(HackMediaController controller) {
        super.setMediaController(controller);
        this.controller = controller;

        // The controller must not be null here. Its toggle click ignores the button's checked
        // value and lets toggleScreen decide from this view's own state.
        if(!mAllowFullScreen){
            controller.showFullScreenToggle(false);
        }
        controller.setOnToggleScreenListener(new HackMediaController.ToggleScreenClickListener() {
            @Override
            public void toggleScreen(boolean checked) {
                CustomVideoView.this.toggleScreen();
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnToggleScreen(ToggleScreen onToggleScreen) {
        this.onToggleScreen = onToggleScreen;
    }

    public void setVideoAdjustRatio(float videoAdjustRatio) {
        this.videoAdjustRatio = videoAdjustRatio;
    }

    /**
     * Does nothing without a host callback. Expects a controller to be set, since the button state
     * is synced after the host switches layout. Entering also needs mAllowFullScreen.
     */
    public void toggleScreen(){
        if(onToggleScreen!=null){
            if(isFullScreen){
                onToggleScreen.leaveFullScreen();
                isFullScreen = false;
                controller.setCheckedFullScreenButton(false);
            }else{
                if(mAllowFullScreen){
                    onToggleScreen.goFullScreen();
                    isFullScreen = true;
                    controller.setCheckedFullScreenButton(true);
                }
            }
        }
    }
}
