/*
 * A WebView that loads a video page, reports the page's load, error and video play and end events,
 * and sizes itself from its width. loadVideo, loadData and reload clear the error and finished
 * flags; the WebViewClient set in init sets them as the page loads, injects a script that ties the
 * first video element's play and ended events to a JavaScript bridge, and after load sends other
 * links to an outside app when one can handle them. Fullscreen is run by a VideoWebChromeClient
 * that calls back into goFullScreen and exitFullScreen, and back navigation leaves fullscreen once
 * history runs out. onMeasure keeps the height between set fractions of the width.
 */
package vn.norvavan.support.view.video.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom WebView class with video support
 */
public class VideoWeb extends WebView implements VideoWebChromeClient.ToggledFullscreenCallback {

    private static final String TAG = "VideoWeb";
    int mFullscreenOrientationMode = VideoWebView.FULLSCREEN_ORIENTATION_DEFAULT;
    OnVideoEventListener mOnVideoEventListener;
    /**
     * Bounds on the measured height as fractions of the measured width; the defaults allow heights
     * from 9/16 of the width up to the full width.
     */
    private float maxHeightScale = 1f;
    private float minHeightScale = 9f / 16;
    private VideoWebChromeClient mWebChromeClient;
    private ToggleFullScreenListener mToggledFullscreenListener;
    /**
     * Set false in init and true after the first registration, so the bridge is added once per
     * view.
     */
    private boolean addedJavascriptInterface;
    private OnWebViewTouchListener mOnWebViewTouchListener;
    /**
     * Heights from the latest portrait measure and the one before it; onConfigurationChanged
     * restores the earlier one when the view is portrait again.
     */
    private int mPortraitHeight = 0;
    private int mPrePortraitHeight = 0;

    /**
     * mIsPageError collects errors seen during the current load and is read when the page
     * finishes; mIsPageFinished decides whether links are routed outside. Both are cleared
     * whenever a new load starts.
     */
    private boolean mIsPaused = false, mIsPageError = false, mIsPageFinished = false;
    /**
     * Last url asked for by loadVideo or loadData, replaced on finish by the url the page finished
     * on; used to skip repeated loads and to decide which links stay inside the view.
     */
    private String mVideoUrl;

    private OnPageErrorCallback mOnPageErrorCallback;
    private OnPageLoadedCallback mOnPageLoadedCallback;

    /**
     * All five constructors run init(), so settings and clients are in place whichever one is
     * used.
     */
    public VideoWeb(Context context) {
        super(context);
        init();
    }

    public VideoWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoWeb(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public VideoWeb(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    /**
     * Registers the JavaScript bridge that receives video events, only once
     */
    @SuppressLint("AddJavascriptInterface")
    private void addJavascriptInterface() {
        if (!addedJavascriptInterface) {
            addJavascriptInterface(new OnVideoEventListenerJavascriptInterface(), "_OnVideoEventListener");
            addedJavascriptInterface = true;
        }
    }

    /**
     * JavaScript must be on for the injected video scripts and the bridge to run; the chrome
     * client is created here and told to report fullscreen changes back to this view.
     */
    private void init() {
        addedJavascriptInterface = false;

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setBackgroundColor(Color.TRANSPARENT);

        mWebChromeClient = new VideoWebChromeClient(getContext());
        mWebChromeClient.setToggledFullscreenCallback(this);
        setWebChromeClient(mWebChromeClient);

        // The client's callbacks share the page flags with the load methods: errors set
        // mIsPageError during a load, and onPageFinished reads it.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: ");
                super.onPageFinished(view, url);
                // Injected after every finished page, since each new page has a fresh DOM without
                // the listeners.
                loadVideoJavaScript();
                if (mOnPageLoadedCallback != null) {
                    mOnPageLoadedCallback.onPageLoaded();
                }

                // The loaded callback fires for every finished page, even a failed one; the error
                // callback follows it only when an error was flagged since the load started.
                if (mIsPageError && mOnPageErrorCallback != null) {
                    mOnPageErrorCallback.onPageError();
                }
                // Set last, so link handling during the callbacks above still treats the page as
                // loading; mVideoUrl then takes the url the page finished on, which may differ
                // from the one requested.
                mIsPageFinished = true;
                mVideoUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "onReceivedError: ");
                // Older error callback with no request to check, so any error it reports marks the
                // page as failed.
                mIsPageError = true;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "onReceivedError: ");
                // Only the page itself failing is a page error, not one of its resources.
                if (request.isForMainFrame()) {
                    mIsPageError = true;
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.d(TAG, "onReceivedError: ");
                // A 404 of the page itself marks it as failed; other status codes count only when
                // they hit the video url itself.
                if ((errorResponse.getStatusCode() == 404 && request.isForMainFrame()) || request.getUrl().toString().equals(mVideoUrl)) {
                    mIsPageError = true;
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldOverrideUrlLoading() called with:  url = [" + request.getUrl().toString() + "]");
                boolean result = false;
                // After the page has loaded, other links are opened outside the view
                if (mIsPageFinished && !request.getUrl().toString().equalsIgnoreCase(mVideoUrl)) {
                    // An outside activity is used only when one resolves the intent; returning
                    // true then keeps the WebView from loading the link. Example: after the page
                    // at mVideoUrl finishes, a link to another site opens in that activity, while
                    // a link to the same url in any letter case loads in place.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                        result = true;
                    } else {
                        // With no activity to handle it, the default handling decides, which lets
                        // the WebView load the link.
                        result = super.shouldOverrideUrlLoading(view, request);
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(view, request);
                }
                return result;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older string form, with the same rules as the request-based overload above.
                Log.d(TAG, "shouldOverrideUrlLoading() called with:  url = [" + url + "]");
                boolean result = false;
                if (mIsPageFinished && !url.equalsIgnoreCase(mVideoUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                        result = true;
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
    }

    private void loadVideoJavaScript() {
        // Adds 'ended' and 'play' listeners to the first video element that call the bridge
        // registered as _OnVideoEventListener; a page without a video element runs nothing.
        String javascript = "javascript:"
                + "var _video = document.getElementsByTagName('video')[0];"
                + "if(_video!=null && _video!=undefined){"
                + "   function on_video_ended(){"
                + "       _OnVideoEventListener.onVideoEnded();"
                + "   }"
                + "   function on_video_play(){"
                + "       _OnVideoEventListener.onVideoPlay();"
                + "   }"
                + "   _video.addEventListener('ended', on_video_ended);"
                + "   _video.addEventListener('play', on_video_play);"
                + "}";

        super.loadUrl(javascript);
    }

    /**
     * Caps the measured height at the given maximum
     *
     * @return the resulting view height
     */
    private int updateDimensionByMaxScale(int mayHeight, int width, int height) {
        int viewHeight = height;

        // Only shrinks: a height already within the cap is returned unchanged and the measured
        // size is left alone.
        if (height > mayHeight) {
            setMeasuredDimension(width, mayHeight);
            viewHeight = mayHeight;
        }

        return viewHeight;
    }

    private int updateDimensionByMinScale(int minHeight, int width, int height) {
        // A non-positive minimum, as from a min scale of 0, skips this step; otherwise the minimum
        // also becomes the view's minimum height for later layouts.
        if (minHeight > 0) {
            setMinimumHeight(minHeight);
            if (height < minHeight) {
                height = minHeight;
                setMeasuredDimension(width, minHeight);
            }
        }
        return height;
    }

    @Override
    public boolean canGoBack() {
        // True while fullscreen even without history, so a back press reaches goBack() and can
        // leave fullscreen; the non-short-circuit | evaluates both sides.
        return super.canGoBack() | isFullScreen();
    }

    /**
     * Called by the chrome client after it has removed the fullscreen layout and restored the
     * screen settings; only forwards to the listener.
     */
    @Override
    public void exitFullScreen() {
        if (mToggledFullscreenListener != null) {
            mToggledFullscreenListener.onExitFullScreen();
        }
    }

    public int getFullscreenOrientationMode() {
        // Gives 0 when there is no chrome client; otherwise the client's stored mode.
        return (mWebChromeClient != null) ? mWebChromeClient.getFullscreenOrientationMode() : 0;
    }

    @Override
    public void goBack() {
        // History wins over fullscreen: while there are pages to go back to, the fullscreen video
        // stays up.
        if (super.canGoBack()) {
            super.goBack();
        } else {
            leaveFullScreen();
        }
    }

    /**
     * Called by the chrome client once the video's custom view is shown in its own window.
     */
    @Override
    public void goFullScreen() {
        if (mToggledFullscreenListener != null) {
            mToggledFullscreenListener.onGoFullScreen();
        }
    }

    public boolean isFullScreen() {
        return (mWebChromeClient != null) ? mWebChromeClient.isVideoFullscreen() : false;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    public void leaveFullScreen() {
        // The client's onHideCustomView removes the fullscreen window, restores orientation and
        // system bars, and calls exitFullScreen back on this view.
        if (isFullScreen() && (mWebChromeClient != null)) {
            mWebChromeClient.onHideCustomView();
        }
    }

    /**
     * Unlike loadVideo, the string goes to WebView.loadData as the page's HTML content; a null
     * string, or one equal to the current mVideoUrl ignoring case, is ignored.
     */
    public void loadData(String videoUrl) {
        if (videoUrl != null && !videoUrl.equalsIgnoreCase(mVideoUrl)) {
            mVideoUrl = videoUrl;

            mIsPageError = false;
            mIsPageFinished = false;
            loadData(mVideoUrl, "text/html", "UTF-8");
            addJavascriptInterface();
        }
    }

    /**
     * Reload the webview with the video url passed as an argument
     *
     * @param videoUrl the url of the video to be loaded
     */
    public void loadVideo(String videoUrl) {
        // A request for the current url is dropped, so reload() is the way to load the same url
        // again; flags are cleared first so only errors of this load count.
        if (videoUrl != null && !videoUrl.equalsIgnoreCase(mVideoUrl)) {
            mVideoUrl = videoUrl;

            mIsPageError = false;
            mIsPageFinished = false;

            loadUrl(mVideoUrl);
            // Runs at most once per view because of the addedJavascriptInterface flag.
            addJavascriptInterface();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow() called");
        // Resumes only if onPause had paused the view, since onResume checks mIsPaused.
        onResume();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");

        // When the current configuration is portrait, the layout height is set back to the height
        // from the portrait measure before the latest one; onAttachedToWindow is then reused to
        // resume the view.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getLayoutParams().height = mPrePortraitHeight;
        }

        super.onConfigurationChanged(newConfig);

        onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow() called");
        // While fullscreen, detaching does not pause, so the fullscreen video keeps playing.
        if (!isFullScreen()) {
            onPause();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Example with the default scales and a measured width of 1080: minHeight = round(1080 ×
        // 9/16) = round(607.5) = 608 and maxHeight = 1080, so a height of 400 becomes 608 and one
        // of 1500 becomes 1080. The minimum is applied first, so if the max scale is below the min
        // scale the cap wins.
        int minHeight = Math.round(width * minHeightScale);
        height = updateDimensionByMinScale(minHeight, width, height);

        int maxHeight = Math.round(width * maxHeightScale);
        height = updateDimensionByMaxScale(maxHeight, width, height);

        // Only portrait measures are recorded, keeping the last two so onConfigurationChanged can
        // restore a portrait height.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPrePortraitHeight = mPortraitHeight;
            mPortraitHeight = height;
            Log.d(TAG, "onMeasure() called with: mPortraitHeight = [" + mPortraitHeight + "]");
        }
    }

    @Override
    public void onPause() {
        // mIsPaused makes repeated calls no-ops, and onResume calls the WebView's resume only
        // after a real pause.
        if (!mIsPaused) {
            Log.d(TAG, "onPause: ");
            mIsPaused = true;
            super.onPause();
            // Posted to the main looper: requests transient audio focus on the music stream with
            // no listener, so an app holding focus gets a transient loss.
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        if (mIsPaused) {
            Log.d(TAG, "onResume: ");
            super.onResume();
            mIsPaused = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The touch listener sees every event before the WebView handles it, and any touch resumes
        // a paused view.
        if (mOnWebViewTouchListener != null) {
            mOnWebViewTouchListener.onCustomTouch(ev);
        }
        onResume();
        return super.onTouchEvent(ev);
    }

    /**
     * Pauses the first video element on the page, if any
     */
    public void pauseVideoJavascript() {
        // Goes through the element's controller object when it has one, otherwise pauses the
        // element directly.
        String javascript = "javascript:"
                + "var _video = document.getElementsByTagName('video')[0];"
                + "if(_video!=null && _video!=undefined){"
                + "    if (_video.controller != undefined && _video.controller != null){"
                + "      _video.controller.pause();"
                + "    }else{"
                + "      _video.pause();"
                + "    }"
                + "}";

        super.loadUrl(javascript);
    }

    /**
     * Starts playing the first video element on the page, if any
     */
    public void playVideoJavascript() {
        // Same lookup as pauseVideoJavascript, calling play instead.
        String javascript = "javascript:"
                + "var _video = document.getElementsByTagName('video')[0];"
                + "if(_video!=null && _video!=undefined){"
                + "    if (_video.controller != undefined && _video.controller != null){"
                + "      _video.controller.play();"
                + "    }else{"
                + "      _video.play();"
                + "    }"
                + "}";

        super.loadUrl(javascript);
    }

    @Override
    public void reload() {
        super.reload();
        // Flags are cleared after the reload starts, and the bridge registration is made sure of
        // as in the load methods.
        mIsPageError = false;
        mIsPageFinished = false;
        addJavascriptInterface();
    }

    public void setFullscreenOrientationMode(int fullscreenOrientationMode) {
        // Ignored when no chrome client exists; the client reads the mode only when a video enters
        // fullscreen, so a video already fullscreen keeps its orientation.
        if (mWebChromeClient != null) {
            mWebChromeClient.setFullscreenOrientationMode(fullscreenOrientationMode);
        }
    }

    /**
     * Nothing here triggers a new layout, so the new cap applies from the next measure.
     */
    public void setMaxHeightScale(float scale) {
        maxHeightScale = scale;
    }

    /**
     * Like the max scale, the new minimum applies from the next measure.
     */
    public void setMinHeightScale(float scale) {
        minHeightScale = scale;
    }

    public void setOnPageErrorCallback(OnPageErrorCallback onPageError) {
        mOnPageErrorCallback = onPageError;
    }

    public void setOnPageLoadedCallback(OnPageLoadedCallback onPageLoadedCallback) {
        mOnPageLoadedCallback = onPageLoadedCallback;
    }

    /**
     * A single listener; the bridge methods drop events while it is null.
     */
    public void setOnVideoEventListener(OnVideoEventListener onVideoEventListener) {
        mOnVideoEventListener = onVideoEventListener;
    }

    public void setOnWebViewTouchListener(OnWebViewTouchListener onWebViewTouchListener) {
        mOnWebViewTouchListener = onWebViewTouchListener;
    }

    public void setToggledFullscreenListener(ToggleFullScreenListener callback) {
        mToggledFullscreenListener = callback;
    }

    /**
     * Receives each touch event before the WebView handles it; it cannot consume the event.
     */
    public interface OnWebViewTouchListener {

        void onCustomTouch(MotionEvent ev);
    }

    /**
     * Called from onPageFinished, after OnPageLoadedCallback, when an error was flagged during
     * that load.
     */
    public interface OnPageErrorCallback {

        void onPageError();
    }

    /**
     * Called on every finished page, failed or not.
     */
    public interface OnPageLoadedCallback {

        void onPageLoaded();
    }

    /**
     * Fed by the page script through the JavaScript bridge; calls arrive on the main thread.
     */
    public interface OnVideoEventListener {

        void onVideoEnded();

        void onVideoPlay();
    }

    /**
     * Receives the chrome client's fullscreen changes, forwarded by goFullScreen and
     * exitFullScreen.
     */
    public interface ToggleFullScreenListener {

        void onExitFullScreen();

        void onGoFullScreen();
    }

    /**
     * Registered under the name _OnVideoEventListener that the injected script calls; the WebView
     * runs these methods off the main thread, so each posts the listener call to the main looper.
     */
    public class OnVideoEventListenerJavascriptInterface {

        @JavascriptInterface
        public void onVideoEnded() {
            if (mOnVideoEventListener != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WebViewJS callback", "video_end");
                        mOnVideoEventListener.onVideoEnded();
                    }
                });
            }
        }

        @JavascriptInterface
        public void onVideoPlay() {
            if (mOnVideoEventListener != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WebViewJS callback", "video_play");
                        mOnVideoEventListener.onVideoPlay();
                    }
                });
            }
        }
    }
}
