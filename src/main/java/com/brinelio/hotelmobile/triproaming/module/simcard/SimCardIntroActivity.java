/*
 * Shows a SIM card introduction page in a WebView, using HTML passed in the launching Intent's
 * "data" extra, with a go-to-top icon and a help icon above it. initView picks language-specific
 * icon images and wires both icons to onClick. It then configures the WebView through
 * initWebViewSetting before loading the HTML, so the settings and client apply from the first
 * load. onClick either scrolls the page back to its top or opens the usage instructions screen.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.module.useinstructions.UseIntructionsActivity;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;

public class SimCardIntroActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Assigned in initView from the layout; onClick and initWebViewSetting both rely on it already
     * being set.
     */
    private WebView mWebView;

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_simcard_intro;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_travelmate_simcard));
        int topIconRid, helpIconRid;
        // English switches both icons to their _en variants together; any other language uses the
        // default images.
        if (TriproamingApplication.getInstance().isEnglishLanguage()){
            topIconRid = R.mipmap.details_icon_top_en;
            helpIconRid = R.mipmap.details_icon_help_en;
        }else{
            topIconRid = R.mipmap.details_icon_top;
            helpIconRid = R.mipmap.details_icon_help;
        }
        ImageView gotopIconIv = findViewById(R.id.scintro_gotop_iv);
        gotopIconIv.setImageResource(topIconRid);
        gotopIconIv.setOnClickListener(this);

        ImageView helpIconIv = findViewById(R.id.scintro_help_iv);
        helpIconIv.setImageResource(helpIconRid);
        helpIconIv.setOnClickListener(this);


        mWebView = findViewById(R.id.scintro_webview);
        // Must run before the load below, or the first page would render without JavaScript, DOM
        // storage or the custom client.
        initWebViewSetting();
        String htmlStr = getIntent().getStringExtra("data");
        // A missing or empty extra skips loading entirely, leaving the WebView blank.
        if (!TextUtils.isEmpty(htmlStr)){
            // The HTML is passed as a string with a null base URL and null history URL, so the
            // page is treated as about:blank rather than coming from a real address.
            mWebView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initData() {

    }

    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");  //设置编码格式
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);  //设置可与javascript 交互
        webSettings.setBuiltInZoomControls(true); //启用内置的缩放功能
        webSettings.setSaveFormData(true);//保存表单数据
        String userAgent = webSettings.getUserAgentString();
        String verName = AppUtils.getVerName(getApplicationContext());
        // Appends to the stock user agent. With version name V, the result ends in " TripRoaming/V
        // yyb", with two spaces before the last token.
        userAgent = userAgent + " TripRoaming/" + verName + "  yyb";
        webSettings.setUserAgentString(userAgent);
        webSettings.setDisplayZoomControls(false);  //不显示默认的缩放控件
        // setMixedContentMode only exists from API 21, so older devices skip it and keep their
        // default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load tapped links itself instead of passing
                // them to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL认证失败时停止访问
                //handler.proceed() : 接受证书
                //handler.cancel() : 取消访问
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SimCardIntroActivity.this);
                // Both buttons call cancel, so whichever the user taps, loading does not go on
                // with the failed certificate.
                alertDialog.setMessage("SSL认证失败，已停止访问");
                alertDialog.setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                alertDialog.create().show();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.scintro_gotop_iv:
                // Scrolls the WebView content back to its top-left corner.
                mWebView.scrollTo(0, 0);
                break;
            case R.id.scintro_help_iv:
                startActivity(new Intent(this, UseIntructionsActivity.class));
                break;
        }
    }
}
