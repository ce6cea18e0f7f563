/*
 * Shows the Facebook comments plugin for one NewsComment inside a WebView, serving as a drawer
 * menu of the detail screen. The comment object arrives through the arguments or setDataObject.
 * loadComments sets the title and loads a small HTML page, using the news source base URL, that
 * pulls in the Facebook JavaScript SDK with the app id from resources and points the comments box
 * at the object's string value. A page change clears the WebView and forgets the object, so the
 * next setDataObject loads again. The WebView client toggles the loading view and reloads the
 * plugin when Facebook's close-popup page finishes.
 */
package vn.norvavan.support.app.news.screen.detail.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseFragment;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.comment.NewsComment;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.screen.detail.DetailActivity;
import vn.norvavan.support.app.news.screen.interfaces.IDrawerMenu;

public class FBCommentFragment extends BaseFragment implements IDrawerMenu {

    private NewsComment mNewsComment;
    /**
     * Set once comment HTML has been loaded; destroy resets it.
     */
    private boolean mInitialized;

    private View mLoadingView;
    private TextView mTvCommentTitle;
    private WebView mWebViewComment;

    private void clearContent() {
        // clearView is used below Android 4.3; newer versions load about:blank instead to empty
        // the view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebViewComment.clearView();
        } else {
            mWebViewComment.loadUrl("about:blank");
        }
        // Forgetting the object makes the next setDataObject load again, even for an equal comment
        // object.
        mNewsComment = null;
    }

    private void destroy() {

        if (mWebViewComment != null) {
            mWebViewComment.destroy();
        }
        mInitialized = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        mLoadingView = findViewById(R.id.layout_loading);
        mTvCommentTitle = (TextView) findViewById(R.id.tv_comment_title);
        mWebViewComment = (WebView) findViewById(R.id.web_view_comment);
        // JavaScript runs the SDK script embedded by loadComments.
        mWebViewComment.getSettings().setJavaScriptEnabled(true);
        mWebViewComment.getSettings().setAppCacheEnabled(true);
        mWebViewComment.getSettings().setDomStorageEnabled(true);
        // With popups and multiple windows refused, pages the plugin tries to open in a new window
        // load in this same WebView.
        mWebViewComment.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebViewComment.getSettings().setSupportMultipleWindows(false);
        mWebViewComment.getSettings().setSupportZoom(false);
        mWebViewComment.getSettings().setBuiltInZoomControls(false);

        // From Lollipop on, WebView refuses third-party cookies by default, so they are enabled
        // for this view explicitly.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is refused, so http resources on an https page are blocked.
            mWebViewComment.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebViewComment, true);
        }
        mWebViewComment.setWebViewClient(new MyWebViewClient());
        mWebViewComment.setWebChromeClient(new MyWebChromeClient());
    }

    private void loadComments() {
        if (mNewsComment == null) {
            showPinnedSnackBar("Source link not found. You must pass this value");
            return;
        }

        mTvCommentTitle.setText(mNewsComment.getTitle());

        String fbAppId = getString(R.string.fb_app_id);
        if (fbAppId != null) {
            String baseUrl = getString(R.string.news_source_base_url);
            if (baseUrl != null) {
                // The SDK src is protocol-relative and takes its scheme from the base URL;
                // data-href is the HTML-escaped string form of the comment object, and
                // data-numposts shows 10 comments at first.
                String html = "<div id=\"fb-root\"></div>\n"
                        + "<script>(function(d, s, id) {\n"
                        + "  var js, fjs = d.getElementsByTagName(s)[0];\n"
                        + "  if (d.getElementById(id)) return;\n"
                        + "  js = d.createElement(s); js.id = id;\n"
                        + "  js.src = \"//connect.facebook.net/vi_VN/sdk.js#xfbml=1&version=v2.8&appId=" + fbAppId + "\";\n"
                        + "  fjs.parentNode.insertBefore(js, fjs);\n"
                        + "}(document, 'script', 'facebook-jssdk'));</script>"

                        + "<div class=\"fb-comments\" data-href=\"" + TextUtils.htmlEncode(String.valueOf(mNewsComment.getObject())) + "\" data-width=\"100%\" data-numposts=\"10\"></div>";
                // The base URL gives the inline page an origin and the scheme for the
                // protocol-relative script.
                mWebViewComment.loadDataWithBaseURL(baseUrl, html, "text/html", null, null);
                mInitialized = true;
            } else {
                showPinnedSnackBar("news_source_base_url not found. You must defined this string");
            }
        } else {
            showPinnedSnackBar("fb_app_id not found. You must defined this string");
        }

    }

    private void pause() {
        if (mWebViewComment != null) {
            mWebViewComment.onPause();
        }
    }

    private void setLoading(boolean show) {
        if (mLoadingView != null) {
            if (show) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    private void setupViews() {
        findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof DetailActivity) {
                    ((DetailActivity) getActivity()).closeMenuBox();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may carry the comment object; onCreateView loads it once the views exist.
        Bundle data = getArguments();
        if (data != null) {
            mNewsComment = data.getParcelable(Constant.INTENT_DATA_STRING);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_news_fragment_comment, container, false);
        initViews();
        setupViews();
        // A comment object given before the view existed, in the arguments or through
        // setDataObject, is loaded now.
        if (mNewsComment != null) {
            loadComments();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSliding(View drawerView, float slideOffset) {

    }

    @Override
    public void onPageChanged(Object tagObject) {
        // Each page change discards the shown comments; the next setDataObject supplies the new
        // page's object.
        clearContent();
    }

    @Override
    public void setDataObject(Object tagObject) {
        // null only clears the field and leaves the WebView as it is; an object equal to the
        // current one causes no reload.
        if (tagObject == null) {
            mNewsComment = null;
        } else if (!tagObject.equals(mNewsComment)) {
            mNewsComment = (NewsComment) tagObject;
            // Before the fragment is added the object is only stored, and onCreateView loads it
            // later.
            if (isAdded()) {
                loadComments();
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoading(false);
            // After the plugin's popup closes, the WebView lands on Facebook's close_popup page;
            // its reload variant causes a fresh load of the comments HTML.
            if (url.contains("facebook.com/plugins/close_popup.php?reload")) {
                loadComments();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            setLoading(false);
        }
    }

}
