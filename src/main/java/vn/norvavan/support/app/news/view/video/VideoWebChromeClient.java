/*
 * Moves the page's fullscreen view into a container supplied by the host, and takes it out again
 * when fullscreen ends. onShowCustomView empties the container, adds the view at full size, makes
 * the container visible and keeps the WebView's CustomViewCallback. onHideCustomView empties and
 * hides the container, tells the WebView through that callback and clears the saved state. Both
 * methods then report the new state to the optional ToggledFullscreenCallback. onBackPressed lets
 * a host's back handling leave fullscreen before anything else.
 */
package vn.norvavan.support.app.news.view.video;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class VideoWebChromeClient extends WebChromeClient {

	public static final String TAG = VideoWebChromeClient.class.getSimpleName();
	private ToggledFullscreenCallback mToggledFullscreenCallback;
	private ViewGroup mFullScreenVideoContainer;
	private View mFullScreenVideoSavedLayout;
	private CustomViewCallback mVideoViewCallback;

	private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)

	public VideoWebChromeClient(ViewGroup fullScreenVideoContainer){
		this.mFullScreenVideoContainer = fullScreenVideoContainer;
		isVideoFullscreen = false;
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	/**
	 * Returns true only when the press was used to leave fullscreen, so the caller should handle
	 * back itself when this returns false.
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onHideCustomView() {
		Log.d(TAG, "onHideCustomView: ");
		super.onHideCustomView();
		// The flag makes repeated hide calls harmless: after the first call, later calls skip the
		// cleanup and the callbacks.
		if (isVideoFullscreen) {
			mFullScreenVideoContainer.removeAllViews();
			mFullScreenVideoContainer.setVisibility(View.GONE);

			if (mVideoViewCallback != null) {
				mVideoViewCallback.onCustomViewHidden();
			}

			isVideoFullscreen = false;
			mFullScreenVideoSavedLayout = null;
			mVideoViewCallback = null;

			if (mToggledFullscreenCallback != null) {
				mToggledFullscreenCallback.toggledFullscreen(false);
			}
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation,
								 CustomViewCallback callback) {
		// The requested orientation is ignored, and the view is shown the same way as in the
		// two-argument form.
		onShowCustomView(view, callback);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		Log.d(TAG, "onShowCustomView() called with: view = [" + view + "], callback = [" + callback + "]");
		super.onShowCustomView(view, callback);
		isVideoFullscreen = true;
		mFullScreenVideoSavedLayout = view;
		mVideoViewCallback = callback;

		mFullScreenVideoContainer.removeAllViews();
		mFullScreenVideoContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mFullScreenVideoContainer.setVisibility(View.VISIBLE);

		// set black background for the focused child of the custom view
		if (view instanceof ViewGroup) {
			View focused = ((ViewGroup) view).getFocusedChild();
			if (focused != null) {
				focused.setBackgroundColor(Color.BLACK);
			}
		}

		if (mToggledFullscreenCallback != null) {
			mToggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	public void setToggledFullscreenCallback(ToggledFullscreenCallback callback) {
		this.mToggledFullscreenCallback = callback;
	}

}
