package vn.norvavan.support.view.video.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Custom VideoWebChromeClient class with support for fullscreen videos
 */
public class VideoWebChromeClient extends WebChromeClient {
    public static final String TAG = VideoWebChromeClient.class.getSimpleName();
    // Flags used to hide the system bars while the video is fullscreen
    @SuppressWarnings("deprecation")
    private static final int VIDEO_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    // Stores the layout that holds the fullscreen video
    ViewGroup mFullScreenLayout;
    // Stores the previous screen orientation, so that it can be restored on exit fullscreen mode
    int savedScreenOrientation;
    // Stores the previous activity's system visibility flags, so they can be restored on exit fullscreen mode
    int savedSystemVisibilityFlag;
    // The listener to be notified about relevant user/UI interactions
    private ToggledFullscreenCallback mToggledFullscreenCallback;
    private CustomViewCallback mVideoViewCallback;
    private Context mContext;
    /**
     * 0 keeps the current orientation, 1 forces landscape and 2 forces portrait when entering
     * fullscreen.
     */
    int mFullscreenOrientationMode = VideoWebView.FULLSCREEN_ORIENTATION_DEFAULT;

    public int getFullscreenOrientationMode() {
        return mFullscreenOrientationMode;
    }

    public void setFullscreenOrientationMode(int fullscreenOrientationMode) {
        mFullscreenOrientationMode = fullscreenOrientationMode;
    }

    private boolean isVideoFullscreen = false;

    /**
     * Public constructor of the class
     *
     * @param context the Context (Activity)
     */
    public VideoWebChromeClient(Context context) {
        mContext = context;
        isVideoFullscreen = false;
    }

    /**
     * Creates a new full-screen layout to hold the HTML video contents
     *
     * @param context the current Context
     * @return the new full-screen layout
     */
    private ViewGroup createFullScreenLayout(Context context) {
        // Create fullscreen layout for the video
        RelativeLayout layout = new RelativeLayout(context);
        // Centres the video in the layout.
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }

    /**
     * Initializes the fullscreen video settings
     */
    @SuppressWarnings("deprecation")
    private void initFullScreenSettings() {
        // The context is cast to Activity here and elsewhere, so this client must be built with an
        // Activity context.
        savedScreenOrientation = ((Activity) mContext).getRequestedOrientation();
        savedSystemVisibilityFlag = ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility();

        // Mode 1 requests landscape, mode 2 requests portrait
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mFullscreenOrientationMode == VideoWebView.FULLSCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else if (mFullscreenOrientationMode == VideoWebView.FULLSCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        } else {
            if (mFullscreenOrientationMode == VideoWebView.FULLSCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (mFullscreenOrientationMode == VideoWebView.FULLSCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(VIDEO_FULLSCREEN_FLAGS);
    }

    /**
     * Removes the content view that's currently being used by the full-screen video
     */

    private void removeFullScreenLayout() {
        if (mFullScreenLayout != null) {
            WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Removed through the application context's window manager while it was added through
            // the Activity's; the layout reference is kept after removal.
            wm.removeView(mFullScreenLayout);
        }
    }

    /**
     * Restores the previous activity's screen settings
     */
    private void restoreScreenSettings() {
        Activity activity = (Activity) mContext;
        // The requested orientation saved on entry is put back as it was.
        activity.setRequestedOrientation(savedScreenOrientation);
        activity.getWindow().getDecorView().setSystemUiVisibility(savedSystemVisibilityFlag);
    }

    /**
     * Sets the callback listener to be notified about relevant user/UI interactions
     *
     * @param callback the callback to be used
     */
    public void setToggledFullscreenCallback(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public View getVideoLoadingProgressView() {
        View view = super.getVideoLoadingProgressView();
        // Returns an empty full-size frame when the platform gives none, so a placeholder view
        // exists while video loads.
        if(view == null){
            if(mContext != null){
                FrameLayout frameLayout = new FrameLayout(mContext);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
            return null;
        } else {
            return view;
        }
    }

    /**
     * Indicates if the video is being displayed using a custom view (typically full-screen)
     *
     * @return true it the video is being displayed using a custom view (typically full-screen)
     */
    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    /**
     * Notifies the class that the back key has been pressed by the user.
     * This must be called from the Activity's onBackPressed(), and if it returns false, the activity itself should handle it. Otherwise don't do anything.
     *
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (isVideoFullscreen) {
            onHideCustomView();
            result = true;
        }

        return result;
    }

    @Override
    public void onHideCustomView() {
        Log.d(TAG, "onHideCustomView: ");
        super.onHideCustomView();
        // Guarded so repeated hide calls from the page, back handling and leaveFullScreen undo
        // fullscreen only once.
        if (isVideoFullscreen) {
            isVideoFullscreen = false;
            // Remove the custom view
            removeFullScreenLayout();

            // Restores the previous activity's screen settings
            restoreScreenSettings();

            // Notifies about moving out of full-screen back to normal mode
            if (mVideoViewCallback != null) {
                // Tells WebView the custom view is gone so it can return the video inline; the
                // callback is cleared to prevent a second call.
                mVideoViewCallback.onCustomViewHidden();
                mVideoViewCallback = null;
            }

            if (mToggledFullscreenCallback != null) {
                mToggledFullscreenCallback.exitFullScreen();
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // Requested orientation is ignored; mFullscreenOrientationMode decides instead.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (view != null) {
            isVideoFullscreen = true;
            mVideoViewCallback = callback;

            if (view instanceof ViewGroup) {
                // Blackens the focused child so the loading area is not transparent over the
                // content behind it.
                View progress = ((ViewGroup) view).getFocusedChild();
                if (progress != null) {
                    progress.setBackgroundColor(Color.BLACK);
                }
            }

            // Save the current screen settings and switch to fullscreen
            initFullScreenSettings();

            showFullscreenLayout(view);

            // Notifies about moving from normal screen to full-screen mode
            if (mToggledFullscreenCallback != null) {
                mToggledFullscreenCallback.goFullScreen();
            }
        }
    }

    private void showFullscreenLayout(final View view) {
        if (null != view) {
            // Detach the view from its current parent before re-adding it
            if (view.getParent() != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
            }

            mFullScreenLayout = createFullScreenLayout(mContext);
            FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mFullScreenLayout.addView(view, f);

            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.CENTER;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // An application window type ties the overlay to the Activity's token, so it needs the
            // Activity context used here.
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(mFullScreenLayout, windowParams);
        }
    }

    /**
     * Interface for the listener that will be called when toggling between fullscreen and normal mode
     */
    public interface ToggledFullscreenCallback {

        // Called when the user moves from fullscreen to normal mode
        void exitFullScreen();

        // Called when the user moves from normal to fullscreen mode
        void goFullScreen();
    }
}
