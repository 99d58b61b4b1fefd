/*
 * Loads the page from the "url" extra in an in-app WebView, puts each page's title in the action
 * bar, and lets back step through the page history before it leaves the screen.
 */
package com.brinelio.hotelmobile._activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinelio.hotelmobile.R;

/**
 * A web page (extra "url") under the action bar, titled with the page's title.
 */
public class WebViewActivity extends BaseActionBarActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_webview;
    }

    @Override
    protected void initView() {
        setActionbarLeftDrawable(R.drawable.back);
        mWebView = findViewById(R.id.hotel_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setActionbarTitle(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing extra leaves the view blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
