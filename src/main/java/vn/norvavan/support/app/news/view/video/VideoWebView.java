/*
 * Turns a WebView into a player for the first HTML video element on a loaded page, with JavaScript
 * and DOM storage turned on. After a page finishes loading, or after loadVideo, it registers a
 * JavaScript bridge and injects a script that adds 'ended', 'play' and 'pause' listeners to that
 * element. The bridge methods post the events to the main thread, for the OnVideoEventListener or
 * for pausing the WebView. onPause pauses only the video through script, unless the page reported
 * that it has no video. The view's height follows its width through a fixed ratio. Fullscreen
 * state is read from a VideoWebChromeClient when one is set.
 */
package vn.norvavan.support.app.news.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Must set VideoWebChromeClient to enable fullscreen
 *
 * @see VideoWebChromeClient
 */
public class VideoWebView extends WebView {

    private static final String TAG = "VideoWebView";
    /**
     * Guards the bridge so it is registered once per instance, since loadVideo and every
     * onPageFinished both call addJavascriptInterface.
     */
    private boolean addedJavascriptInterface;
    OnVideoEventListener mOnVideoEventListener;
    private OnWebViewTouchListener mOnWebViewTouchListener;

    private String videoUrl;
    /**
     * Height-to-width ratio used by onMeasure; a value of 0 keeps the height that WebView
     * measured.
     */
    private float videoScaleScreen = 9f / 16f; // height / width
    /**
     * Set by the bridge when the page has no video element; it decides what onPause does.
     */
    private boolean isVideoNotFound = false;
    private VideoWebChromeClient mVideoWebChromeClient;

    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr,
                        boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    public VideoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("AddJavascriptInterface")
    private void addJavascriptInterface() {
        if (!addedJavascriptInterface) {
            addJavascriptInterface(new OnVideoEventListenerJavascriptInterface(), "_OnVideoEventListener");
            addedJavascriptInterface = true;
        }
    }

    private void init() {
        addedJavascriptInterface = false;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        // Attach and detach go straight to WebView's resume and pause, skipping this class's
        // onPause, so detaching pauses the whole WebView even when a video is present.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                VideoWebView.super.onResume();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                VideoWebView.super.onPause();
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: ");
                super.onPageFinished(view, url);
                // Runs after every finished page, so the listeners are added again to each newly
                // loaded document.
                addJavascriptInterface();
                loadVideoJavaScript();
            }
        });
    }

    private void loadVideoJavaScript() {
        // A javascript: URL runs the script in the current page. The script only looks at the
        // first video element, and it reports a page with no video through onVideoItemNotFound.
        super.loadUrl(
                "javascript:"
                        + "var _video = document.getElementsByTagName('video')[0];"
                        + "if(_video!=null && _video!=undefined){"
                        + "   function on_video_ended(){"
                        + "       _OnVideoEventListener.onVideoEnded();"
                        + "   }"
                        + "   function on_video_play(){"
                        + "       _OnVideoEventListener.onVideoPlay();"
                        + "   }"
                        + "   function on_video_pause(){"
                        + "       _OnVideoEventListener.onVideoPause();"
                        + "   }"
                        + "   _video.addEventListener('ended', on_video_ended);"
                        + "   _video.addEventListener('play', on_video_play);"
                        + "   _video.addEventListener('pause', on_video_pause);"
                        + "}else{"
                        + "   _OnVideoEventListener.onVideoItemNotFound();"
                        + "}"
        );
    }

    @Override
    public boolean canGoBack() {
        // Reports true while in fullscreen, even with no history, so a host that checks canGoBack
        // first will call goBack, which then leaves fullscreen.
        return super.canGoBack() | isFullScreen();
    }

    public float getVideoScaleScreen() {
        return videoScaleScreen;
    }

    @Override
    public void goBack() {
        // History comes first; fullscreen is left only when there is no page to go back to.
        if (super.canGoBack()) {
            super.goBack();
        } else {
            leaveFullScreen();
        }
    }

    public boolean isFullScreen() {
        if (mVideoWebChromeClient != null) {
            return mVideoWebChromeClient.isVideoFullscreen();
        }
        return false;
    }

    /**
     * Exits fullscreen if the VideoWebChromeClient is showing a custom view
     */
    public void leaveFullScreen() {
        if (isFullScreen()) {
            mVideoWebChromeClient.onHideCustomView();
        }
    }

    public void loadVideo(String videoUrl) {
        if (videoUrl != null && !videoUrl.equalsIgnoreCase(this.videoUrl)) {
            this.videoUrl = videoUrl;
            loadUrl(this.videoUrl);
            addJavascriptInterface();
            loadVideoJavaScript();

            // Cleared so that onPause goes back to pausing through script for the new page, until
            // the bridge reports otherwise.
            isVideoNotFound = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width comes from the parent, and the height is rounded from it: a width of 1080 with
        // a ratio of 9/16 gives 607.5, which becomes 608.
        if (videoScaleScreen != 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * videoScaleScreen));
        }
    }

    @Override
    public void onPause() {
        // With no video element, the whole WebView is paused; otherwise only the video element is
        // paused, and the WebView keeps running.
        if (isVideoNotFound) {
            super.onPause();
        } else {
            pauseVideoJavascript();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnWebViewTouchListener != null) {
            mOnWebViewTouchListener.onCustomTouch(event);
        }
        // A touch resumes the WebView, undoing an earlier pause made on detach or by the bridge,
        // and takes focus before the event is handled.
        onResume();
        requestFocus();
        return super.onTouchEvent(event);
    }

    public void pauseVideoJavascript() {
        // Uses the element's controller when one exists, and the element itself otherwise.
        super.loadUrl(
                "javascript:"
                        + "var _video = document.getElementsByTagName('video')[0];"
                        + "if(_video!=null && _video!=undefined){"
                        + "    if (_video.controller != undefined && _video.controller != null){"
                        + "      _video.controller.pause();"
                        + "    }else{"
                        + "      _video.pause();"
                        + "    }"
                        + "}"
        );
    }

    public void playVideoJavascript() {
        super.loadUrl(
                "javascript:"
                        + "var _video = document.getElementsByTagName('video')[0];"
                        + "if(_video!=null && _video!=undefined){"
                        + "    if (_video.controller != undefined && _video.controller != null){"
                        + "      _video.controller.play();"
                        + "    }else{"
                        + "      _video.play();"
                        + "    }"
                        + "}"
        );
    }

    public void setOnVideoEventListener(OnVideoEventListener onVideoEventListener) {
        this.mOnVideoEventListener = onVideoEventListener;
    }

    public void setOnWebViewTouchListener(OnWebViewTouchListener onWebViewTouchListener) {
        this.mOnWebViewTouchListener = onWebViewTouchListener;
    }

    /**
     * videoScaleScreen = height / width
     *
     * @param videoScaleScreen (can be 9 / 16)
     */
    public void setVideoScaleScreen(float videoScaleScreen) {
        this.videoScaleScreen = videoScaleScreen;
    }

    public interface OnVideoEventListener {
        void onVideoEnded();

        void onVideoPlay();
    }

    public interface OnWebViewTouchListener {
        void onCustomTouch(MotionEvent event);
    }

    /**
     * Object exposed to page script as _OnVideoEventListener. Its methods are called on the bridge
     * thread, so listener calls and WebView calls are posted to the main looper.
     * onVideoItemNotFound only sets a flag, and does so directly.
     */
    public class OnVideoEventListenerJavascriptInterface {

        @JavascriptInterface
        public void onVideoEnded() {
            if (mOnVideoEventListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WebViewJS callback", "video_end");
                        mOnVideoEventListener.onVideoEnded();
                    }
                });
            }
        }

        @JavascriptInterface
        public void onVideoItemNotFound() {
            Log.d("WebViewJS callback", "video_not_found");
            isVideoNotFound = true;
        }

        @JavascriptInterface
        public void onVideoPause() {
            Log.d("WebViewJS callback", "video_pause");
            // The bridge thread is not the main thread, so the pause is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Pauses the whole WebView whenever the video pauses; a later touch resumes it
                    // through onTouchEvent.
                    VideoWebView.super.onPause();
                }
            });
        }

        @JavascriptInterface
        public void onVideoPlay() {
            if (mOnVideoEventListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WebViewJS callback", "video_play");
                        mOnVideoEventListener.onVideoPlay();
                    }
                });
            }
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebChromeClient(WebChromeClient client) {
        // The client is kept for fullscreen queries only when it is a VideoWebChromeClient; any
        // other client is still installed, but isFullScreen stays false.
        if (client instanceof VideoWebChromeClient) {
            mVideoWebChromeClient = (VideoWebChromeClient) client;
        }
        super.setWebChromeClient(client);
    }
}
