/*
 * Shows one web page in a WebView inside the app, with a title bar and a progress bar. The URL
 * comes from the "data.url" intent extra. initViews binds the views, and setupViews loads the page
 * and hooks callbacks that hide the progress bar on load and copy the page title into the title
 * view. The lifecycle overrides forward pause, resume and destroy to the WebView. Back first walks
 * the WebView history, and both opening and closing use fade transitions.
 */
package com.landavan.android.screen.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.falversaaba.burmese.R;

import vn.norvavan.support.app.news.BaseActivity;

public class InAppBrowserActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;

    protected String getUrl() {
        // Falls back to an empty string only when there is no intent; a missing extra still yields
        // null from getStringExtra.
        return getIntent() == null ? "" : getIntent().getStringExtra("data.url");
    }

    @Override
    public void finish() {
        // The transition is set before super.finish, so the fade also applies when the screen
        // closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inapp_browser;
    }

    @Override
    protected void initExtraStuffs() {
        super.initExtraStuffs();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views are bound here, and setupViews uses them without null checks, so it must run after
        // initViews.
        bindViews();
    }

    private void bindViews() {
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
        }
        // This progress bar id comes from the support library's resources, not the app's R.
        progressBar = findViewById(vn.norvavan.support.R.id.progressBar);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and leaves the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void setupViews() {
        // The progress bar is shown before loading and is hidden only by onPageFinished below.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(getUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
