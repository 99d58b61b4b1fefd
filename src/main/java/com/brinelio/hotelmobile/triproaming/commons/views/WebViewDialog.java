/*
 * Shows a web page inside a fixed-size dialog with a title and cancel and confirm buttons.
 * builder() inflates the layout, configures the WebView and sizes the panel. setUrl() stores the
 * address, adding a lang parameter when absent, and show() loads that address each time before
 * displaying. The page's own title replaces the title text when it arrives, and button taps are
 * forwarded to the registered listener, which decides whether to dismiss. Dismissing detaches and
 * destroys the WebView, after which its field is null.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;

/**
 * 带webView的自定义Dialog
 *
 */

public class WebViewDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private TextView mTitleTv;
    private WebView mWebView;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    /**
     * Address loaded by show(); null until setUrl receives a non-null value.
     */
    private String url;

    /**
     * Neither button dismisses the dialog by itself, so implementations call dismiss() when
     * wanted; the positive callback also receives the WebView so the caller can act on the loaded
     * page.
     */
    public interface OnWebViewDialogListener {
        void onPositiveBtnClick(WebViewDialog dialog, WebView webView);

        void onNegativeBtnClick(WebViewDialog dialog);
    }

    private OnWebViewDialogListener onWebViewDialogListener;

    public WebViewDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before any setter that touches views or the dialog.
     */
    public WebViewDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.dialog_webview_parent);
        mTitleTv = (TextView) view.findViewById(R.id.dialog_webview_title_tv);
        mWebView = (WebView) parent.findViewById(R.id.dialog_webview);
        mCancelBtn = (Button) parent.findViewById(R.id.dialog_webview_cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn = (Button) parent.findViewById(R.id.dialog_webview_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        initWebView();
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // This class is its own dismiss listener, so the WebView is torn down on every dismissal
        // path.
        dialog.setOnDismissListener(this);
        dialog.setContentView(view);
        // The panel is 86% of width and 72% of height, truncated; e.g. 1080x1920 gives 928x1382.
        int width = (int) (display.getWidth() * 0.86);
        int height = (int) (display.getHeight() * 0.72);
        //通过layoutParam设置宽高
        parent.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return this;
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Wide viewport plus overview mode fit the page width to the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSaveFormData(true);
        // Keeps the default agent string and appends an app tag plus the version name.
        settings.setUserAgentString(settings.getUserAgentString() + " TraveleSIM/Android_"
                + AppUtils.getVerName(context.getApplicationContext()));
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Overwrites any title given through setTitle once the page reports its own.
                setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
                // Delegates to the default WebViewClient handling.
                super.onReceivedSslError(webView, handler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning false lets this WebView load each navigation itself instead of handing
                // it to another app.
                return false;
            }

        });
    }

    public WebViewDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public WebViewDialog setPositiveButton(String text) {
        mConfirmBtn.setText(text);
        return this;
    }

    public WebViewDialog setNegativeButton(String text) {
        mCancelBtn.setText(text);
        return this;
    }

    public WebViewDialog setUrl(String url) {
        // A null url leaves the previous value unchanged.
        if (url != null) {
            StringBuilder builder = new StringBuilder(url);
            // Any URL containing the text "lang" anywhere is kept as is; otherwise the app's
            // current language is appended as a query parameter.
            if (!url.contains("lang")) {
                appendSymbol(builder).append("lang=")
                        .append(TriproamingApplication.getInstance().getLanguage());
            }
            this.url = builder.toString();
        }
        return this;
    }

    /**
     * Leaves the builder ready for a new parameter: e.g. "a/p" gains "?", "a/p?" and "a/p?x=1&"
     * stay unchanged, and "a/p?x=1" gains "&".
     */
    private StringBuilder appendSymbol(StringBuilder builder) {
        int index = builder.lastIndexOf("?");
        if (index < 0) {
            builder.append("?");
        } else {
            if (index != builder.length() - 1) {
                // Once a '?' is present but not last, only a trailing '&' prevents adding another
                // separator.
                index = builder.lastIndexOf("&");
                if (index != (builder.length() - 1)) {
                    builder.append("&");
                }
            }
        }
        return builder;
    }

    public WebViewDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            // The URL is loaded again on every show.
            mWebView.loadUrl(url);
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_webview_cancel_btn:
                if (onWebViewDialogListener != null) {
                    onWebViewDialogListener.onNegativeBtnClick(this);
                }
                break;
            case R.id.dialog_webview_confirm_btn:
                if (onWebViewDialogListener != null) {
                    onWebViewDialogListener.onPositiveBtnClick(this, mWebView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Teardown order: detach from the parent, stop loading, turn off JavaScript, clear state
        // and child views, then destroy.
        try {
            if (mWebView != null) {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ViewGroup webParent = (ViewGroup) parent;
                    webParent.removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                // destroy() has its own catch, so a failure there still lets the field be cleared.
                try {
                    mWebView.destroy();
                } catch (Throwable ex) {

                }
                // Nulling the field makes a later dismissal skip the teardown.
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnWebViewDialogListener getOnWebViewDialogListener() {
        return onWebViewDialogListener;
    }

    public void setOnWebViewDialogListener(OnWebViewDialogListener onWebViewDialogListener) {
        this.onWebViewDialogListener = onWebViewDialogListener;
    }
}
