/*
 * Wraps a VideoWeb in a frame and stacks a loading overlay and an error overlay above it, toggling
 * them from VideoWeb's page-loaded and page-error callbacks. Each view starts with the loading
 * overlay shown and the error overlay hidden. A load shows the content, and an error shows the
 * retry overlay. Tapping retry goes back to loading and reloads the page after a short delay. Most
 * public methods forward to VideoWeb. setUrl and setData share the last loaded string so that a
 * repeated value does not reload the page.
 */
package vn.norvavan.support.view.video.web;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vn.norvavan.support.R;

public class VideoWebView extends FrameLayout {

    /**
     * Passed straight through to VideoWeb; DEFAULT is also what getFullscreenOrientationMode
     * reports when no VideoWeb exists.
     */
    public static final int FULLSCREEN_ORIENTATION_DEFAULT = 0;
    public static final int FULLSCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int FULLSCREEN_ORIENTATION_PORTRAIT = 2;

    private RelativeLayout mLayoutError;

    private RelativeLayout mLayoutLoading;

    private VideoWeb.OnPageErrorCallback mOnPageErrorCallback;

    private VideoWeb.OnPageLoadedCallback mOnPageLoadedCallback;

    private TextView tvRetryBtn;

    /**
     * The last string given to setUrl or setData, compared without regard to case; both setters
     * skip loading when the new value matches it.
     */
    private String mUrl = null;

    private VideoWeb mVideoWeb;

    public VideoWebView(Context context) {
        super(context);
        init();
    }

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here. The overlays are added after mVideoWeb so they are drawn on top
     * of it, and the retry listener is wired before initVideoWebView sets the first overlay state.
     */
    private void init() {
        mVideoWeb = new VideoWeb(getContext());
        mLayoutLoading = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_web_loading, null, false);
        mLayoutError = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_web_error, null, false);

        addView(mVideoWeb);
        if (mLayoutLoading != null)
            addView(mLayoutLoading);
        if (mLayoutError != null) {
            addView(mLayoutError);
            tvRetryBtn = mLayoutError.findViewById(R.id.tvRetryBtn);
            tvRetryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows loading before the reload starts so the user sees progress instead of
                    // a blank frame; the page callbacks later hide it again.
                    if (mLayoutLoading != null)
                        mLayoutLoading.setVisibility(VISIBLE);
                    if (mLayoutError != null)
                        mLayoutError.setVisibility(GONE);

                    // The Handler binds to the looper of the thread running onClick, which is the
                    // UI thread, so reload runs there about 1000 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoWeb.reload();
                        }
                    }, 1000);
                }
            });
        }

        initVideoWebView();
    }

    /**
     * The internal callbacks read mOnPageLoadedCallback and mOnPageErrorCallback when they fire,
     * not when they are set, so callers may register their own callbacks at any time and still
     * receive later page events.
     */
    private void initVideoWebView() {
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(VISIBLE);
        }

        if (mLayoutError != null) {
            mLayoutError.setVisibility(GONE);
        }

        mVideoWeb.setOnPageLoadedCallback(new VideoWeb.OnPageLoadedCallback() {
            @Override
            public void onPageLoaded() {
                // A successful load hides both overlays, including an error left over from an
                // earlier attempt, before notifying the caller.
                if (mLayoutLoading != null) {
                    mLayoutLoading.setVisibility(GONE);
                }

                if (mLayoutError != null) {
                    mLayoutError.setVisibility(GONE);
                }

                if (mOnPageLoadedCallback != null) {
                    mOnPageLoadedCallback.onPageLoaded();
                }
            }
        });

        mVideoWeb.setOnPageErrorCallback(new VideoWeb.OnPageErrorCallback() {
            @Override
            public void onPageError() {
                // On error the retry overlay replaces the loading overlay, and the caller is
                // notified after the overlays have changed.
                if (mLayoutError != null) {
                    mLayoutError.setVisibility(VISIBLE);
                }

                if (mLayoutLoading != null) {
                    mLayoutLoading.setVisibility(GONE);
                }

                if (mOnPageErrorCallback != null) {
                    mOnPageErrorCallback.onPageError();
                }
            }
        });
    }

    public void destroy() {
        if (mVideoWeb != null) {
            mVideoWeb.destroy();
        }
    }

    public int getFullscreenOrientationMode() {
        return mVideoWeb != null ? mVideoWeb.getFullscreenOrientationMode() : FULLSCREEN_ORIENTATION_DEFAULT;
    }

    public boolean isFullScreen() {
        if (mVideoWeb != null) {
            return mVideoWeb.isFullScreen();
        }
        return false;
    }

    public boolean isInEditMode() {
        return true;
    }

    /**
     * Returns true only when VideoWeb had history and stepped back, so the host handles back
     * itself when this returns false.
     */
    public boolean onBackPress() {
        boolean rs = false;
        if (mVideoWeb != null && mVideoWeb.canGoBack()) {
            mVideoWeb.goBack();
            rs = true;
        }
        return rs;
    }

    public void pause() {
        if (mVideoWeb != null) {
            mVideoWeb.onPause();
        }
    }

    public void resume() {
        if (mVideoWeb != null) {
            mVideoWeb.onResume();
        }
    }

    public void setData(String data) {
        // Loads raw data through VideoWeb.loadData. For example, setData("x") followed by
        // setData("X") loads only once. The overlays are not reset to loading here, so their state
        // from the previous page remains.
        if (mVideoWeb != null && (mUrl == null || !mUrl.equalsIgnoreCase(data))) {
            mUrl = data;
            mVideoWeb.loadData(data);
        }
    }

    public void setFullscreenOrientationMode(int fullscreenOrientationMode) {
        if (mVideoWeb != null) {
            mVideoWeb.setFullscreenOrientationMode(fullscreenOrientationMode);
        }
    }

    public void setMaxHeightScaleScreen(float maxHeightScale) {
        if (mVideoWeb != null) {
            mVideoWeb.setMaxHeightScale(maxHeightScale);
        }
    }

    public void setMinHeightScaleScreen(float minHeightScale) {
        if (mVideoWeb != null) {
            mVideoWeb.setMinHeightScale(minHeightScale);
        }
    }

    public void setOnPageErrorCallback(VideoWeb.OnPageErrorCallback onPageErrorCallback) {
        mOnPageErrorCallback = onPageErrorCallback;
    }

    public void setOnPageLoadedCallback(VideoWeb.OnPageLoadedCallback onPageLoadedCallback) {
        mOnPageLoadedCallback = onPageLoadedCallback;
    }

    public void setOnVideoEventListener(VideoWeb.OnVideoEventListener onVideoEventListener) {
        if (mVideoWeb != null) {
            mVideoWeb.setOnVideoEventListener(onVideoEventListener);
        }
    }

    public void setToggleFullScreenListener(VideoWeb.ToggleFullScreenListener toggleFullScreenListener) {
        if (mVideoWeb != null) {
            mVideoWeb.setToggledFullscreenListener(toggleFullScreenListener);
        }
    }

    public void setUrl(String url) {
        // This is the same dedupe check as setData but loads through VideoWeb.loadVideo, so a URL
        // equal to earlier data, ignoring case, is also skipped.
        if (mVideoWeb != null && (mUrl == null || !mUrl.equalsIgnoreCase(url))) {
            mUrl = url;
            mVideoWeb.loadVideo(url);
        }
    }
}
