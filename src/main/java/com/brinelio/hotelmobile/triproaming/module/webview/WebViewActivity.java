/*
 * Hosts a WebView page in the app: initView loads either inline HTML from the "html_data" extra or
 * the "url" extra, and loadUrl adds the logged-in user's token and the app language as query
 * parameters before loading. Two nested clients handle page events: the WebViewClient hands tel:
 * and weixin: links to the system, cancels loads on SSL errors and, after a back navigation,
 * pushes the current token into the page through window.webRefresh, while the chrome client drives
 * the progress bar and title. The flags mIsGoBack and mNeedBackReload are shared by goBack,
 * setNeedBackReload and the client callbacks. EventBus events can load new URLs, and finish
 * reopens MainActivity when no running task has it at its base.
 */
package com.brinelio.hotelmobile.triproaming.module.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.event.WebViewEvent;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.DeviceUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity implements BaseActivity.TitleBarItemClickListener {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * The URL as last passed to the WebView, with token and lang added; onPageStarted and onResume
     * check it to show or hide the loading indicator.
     */
    private String mUrl;
    private WebViewJsInterface mJSInterface;
    /**
     * True only between a history back step started by goBack and the next onPageFinished; a new
     * navigation through shouldOverrideUrlLoading clears it.
     */
    private boolean mIsGoBack;
    private boolean mLoginStateChange;
    /**
     * Once set it stays set, so every later back navigation makes onPageFinished push the token
     * into the page.
     */
    private boolean mNeedBackReload;
    /**
     * Name under which the JS bridge object is exposed to page scripts, so pages reach it as
     * window.hotelapp.
     */
    public static final String JS_INTERFCE_NAME = "hotelapp";
    /**
     * Matched in onActivityResult to pick out scan results, which are then passed to the page's
     * window.refreshSim.
     */
    public static final int REQUESTCODE_OPEN_SCAN = 0x59;

    @Override
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceUtils.setMIUIStatusDarkModeTextColor(this);
            Window window = getWindow();
            //View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR，状态栏字体是深色，不写默认为白色字体
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE); //设置状态栏的背景为白色
        }
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void deattachPresenter() {
    }

    @Override
    protected void initView() {
        // The cast assumes the title bar sits in a LinearLayout; the changed height takes effect
        // through the same params object at the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleBarView.getLayoutParams();
        mTitleBarView.setPadding(0, 0, 0, 0);
        layoutParams.height = DensityUtil.dip2px(this, 47);
        mUrl = getIntent().getStringExtra("url");
        String htmlDataStr = getIntent().getStringExtra("html_data");

        mProgressBar = findViewById(R.id.webview_progressbar);
        initWebView();

        // Inline HTML takes priority over the URL extra; it is loaded with no base URL, so it gets
        // neither the token nor the lang parameter.
        if (!TextUtils.isEmpty(htmlDataStr)) {
            mWebView.loadDataWithBaseURL(null, htmlDataStr, "text/html", "utf-8", null);
        } else {
            loadUrl(mUrl);
        }

        // Registered only after the first load, so WebViewEvent and UserStateEvent handlers run
        // once the WebView already exists.
        EventBus.getDefault().register(this);
    }

    public void loadUrl(String url) {
        // A null URL becomes empty, which then loads just the added parameters, for example
        // "?lang=" plus the language.
        if (url == null) url = "";
        StringBuilder stringBuilder = new StringBuilder(url);

        if (hasEmptyToken(url) && UserManager.getInstance().isLogin()) {
            int delStart = stringBuilder.indexOf("&token=");
            // The 7 characters are exactly "&token=", so only the key with its empty value goes; a
            // "?token=" right after the question mark is not matched here.
            if(delStart > 0) stringBuilder.delete(delStart, delStart + 7);
            UserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            appendSymbol(stringBuilder);
            stringBuilder.append("token=").append(userInfoBean.getToken());
        }

        // Tested on the original url, so any occurrence of "lang", even inside another parameter
        // or the path, skips adding the language.
        if (!url.contains("lang")) {
            appendSymbol(stringBuilder);
            stringBuilder.append("lang=").append(TriproamingApplication.getInstance().getLanguage());
        }

        mUrl = stringBuilder.toString();
        mWebView.loadUrl(mUrl);
        LogUtils.log("load web view url = " + mUrl);
    }

    public void refreshToken(String token) {
        // Runs the page's own window.webRefresh function with the token as a single-quoted JS
        // string.
        mWebView.loadUrl("javascript:window.webRefresh('" + token + "')");
    }

    /**
     * True when getParamValue returns null or "", which covers a missing token key, a missing
     * query string and "token=" with no value.
     */
    private boolean hasEmptyToken(String url) {
        String token = getParamValue(url, "token");
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    public void setNeedBackReload() {
        mNeedBackReload = true;
    }

    /**
     * Ensures the next parameter can be appended directly: "a" becomes "a?", "a?" and "a?x=1&"
     * stay as they are, and "a?x=1" becomes "a?x=1&".
     */
    private StringBuilder appendSymbol(StringBuilder stringBuilder) {
        int qIndex = stringBuilder.lastIndexOf("?");
        if (qIndex < 0) {
            stringBuilder.append("?");
        } else if (qIndex != stringBuilder.length() - 1 && stringBuilder.lastIndexOf("&") != stringBuilder.length() - 1) {
            stringBuilder.append("&");
        }
        return stringBuilder;
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        initWebViewSetting();

        // Clients are set before the JS interface and before any load so the first page's
        // callbacks reach them.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        initWebViewJSInterface();
    }

    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSaveFormData(true);

        // Network images stay blocked until onPageFinished lifts the block, so the page's text
        // renders before its images are fetched.
        webSettings.setBlockNetworkImage(true);
        // Appends an app marker and the app version name to the default user agent so the served
        // pages can detect they run inside the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " TripRoaming/" + AppUtils.getVerName(getApplicationContext()) + "  yyb");
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources instead of blocking all mixed
            // content.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initWebViewJSInterface() {
        mJSInterface = new WebViewJsInterface(this, mWebView);
        // onCreate is called before the object is added, and onDestroy calls the matching
        // onDestory.
        mJSInterface.onCreate();
        mWebView.addJavascriptInterface(mJSInterface, JS_INTERFCE_NAME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        switch (event.getType()) {
            // Type 6 asks this page to load a new URL; empty URLs are ignored, and loadUrl adds
            // the token and language as for the first load.
            case 6:
                if (!TextUtils.isEmpty(event.getUrl())) {
                    loadUrl(event.getUrl());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateChange(UserStateEvent event) {
        switch (event.type) {
            case "login_success":
                mLoginStateChange = true;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUESTCODE_OPEN_SCAN) {
                if (data != null) {
                    String scanResult = data.getStringExtra("data");
                    // 转义扫码内容，避免破坏JS字符串
                    if (scanResult != null) {
                        // Backslashes are doubled first so the backslashes added for quotes and
                        // line breaks are not doubled again; "it's" becomes "it\'s" inside the
                        // single-quoted JS argument.
                        scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    mWebView.loadUrl("javascript:window.refreshSim('" + scanResult + "')");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            dismissLoading();
            // Unregistered before the WebView is torn down so no event handler can call loadUrl on
            // a destroyed view.
            EventBus.getDefault().unregister(this);
            mJSInterface.onDestory();
            if (mWebView != null) {
                // The view is detached from its parent before destroy, and loading and JavaScript
                // are stopped first.
                ViewGroup mParent = (ViewGroup) mWebView.getParent();
                if (mParent != null) {
                    mParent.removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                try {
                    // Any Throwable from destroy is swallowed so the reference is still cleared
                    // and super.onDestroy still runs.
                    mWebView.destroy();
                } catch (Throwable ex) {
                }
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after the cleanup and outside the try, so it runs even if a cleanup step throws.
        super.onDestroy();
    }

    @Override
    public void onTitleBarRightClick(View view) {
    }

    @Override
    public void onTitleBarLeftTvClick(TextView tv) {
        finish();
    }

    @Override
    public void onTitleBarSecRightClick(View view) {

    }

    /**
     * Steps back through the WebView history while there is any and only closes the activity once
     * the history is empty.
     */
    private void goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mIsGoBack = true;
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every close, whether from the title bar or from back with no
        // history, goes through the MainActivity check.
        finishOrStartMainActivity();
    }

    private void finishOrStartMainActivity() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 20 running tasks; if none has MainActivity as its base, MainActivity
            // is started so closing this page does not leave the app without its main screen. Any
            // exception skips this and the page just closes.
            List<ActivityManager.RunningTaskInfo> appTask = manager.getRunningTasks(20);
            boolean contain = false;

            if (appTask != null && appTask.size() >= 1) {
                for (ActivityManager.RunningTaskInfo aTask : appTask) {
                    String baseActivity = aTask.baseActivity.getClassName();
                    if (MainActivity.class.getName().equals(baseActivity)) {
                        contain = true;
                        break;
                    }
                }
            }

            if (!contain) {
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageStarted, which shows the loading indicator for pages on this host; it
        // is hidden when the activity comes back to the foreground.
        if(mUrl!=null && mUrl.contains("work.weixin.qq.com")){
            dismissLoading();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            // Both dialog buttons call cancel, so a page with an SSL error is never loaded
            // whichever button is pressed.
            builder.setMessage("SSL认证失败，已停止访问");
            builder.setPositiveButton(getString(R.string.str_bt_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                        }
                    });
            builder.setNegativeButton(getString(R.string.str_bt_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            handler.cancel();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("WebViewActivity", "shouldOverrideUrlLoading   url:" + url);
            // Phone and WeChat links open in whatever app handles them; returning true keeps the
            // WebView from trying to load them itself.
            if (url.startsWith("tel:")|| url.startsWith("weixin:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Any other link is a forward navigation, so the back flag is cleared and no token
            // refresh follows.
            mIsGoBack = false;

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.log("WebViewActivity", "onPageStarted   url:" + url);
            super.onPageStarted(view, url, favicon);
            if(mUrl!=null && mUrl.contains("work.weixin.qq.com")){
                showLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in initWebViewSetting, letting the finished page fetch its
            // images.
            mWebView.getSettings().setBlockNetworkImage(false);
            LogUtils.log("WebViewActivity", "onPageFinished   url:" + url);
            super.onPageFinished(view, url);
            if (mIsGoBack && mNeedBackReload) {
                // When no user is logged in an empty token is sent, which lets the page handle a
                // logout.
                String token = UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getToken() : "";
                refreshToken(token);
            }
            // Cleared on every finished page so the refresh happens only once per back step.
            mIsGoBack = false;
        }
    }


    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Ignores progress updates while the activity is finishing so the progress bar is not
            // touched during teardown.
            if(isFinishing()){
                return;
            }
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else{
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's HTML title is passed to initActionBar each time the WebView reports one.
            initActionBar(title);
        }
    }

    /**
     * Reads only the part between the first and second "?" and returns the first match;
     * "a?token=x&b=1" gives "x" for "token". Keys with no value, or with an empty value, never
     * match, a value containing "=" is cut at its first "=", and a null URL or any exception gives
     * null.
     */
    public static String getParamValue(String mURLStr, String name) {
        try {
            String params[] = mURLStr.split("\\?");// 分割后的key=value值数组
            if (params.length >= 2) {
                String[] mparams = params[1].split("&");// 分隔各个参数
                for (String param : mparams) {
                    String mKV[] = param.split("=");// 获取参数的key与value
                    if (mKV.length >= 2 && name.equals(mKV[0])) {
                        return mKV[1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
