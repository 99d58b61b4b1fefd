/*
 * Shows two grids of apps, a common group and a guide group, fetched from the app server, and lets
 * the user open or install each one. initView attaches an adapter to each grid before requesting
 * the data, so the response callback can fill both titles and adapters. Both grids share one
 * click-listener class, which reads the item from whichever grid raised the click. A click opens a
 * blank browser page when the item's package name matches the system browser, launches the app
 * when it is installed, and otherwise shows a download dialog.
 */
package com.brinelio.hotelmobile._activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brinelio.hotelmobile.BuildConfig;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.adapter.AppCenterAdapter;
import com.brinelio.hotelmobile.bean.AppBean;
import com.brinelio.hotelmobile.bean.HttpResult;
import com.brinelio.hotelmobile.downloadtools.AppDownloadUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.HotelResponseListener;

import cz.msebera.android.httpclient.Header;

public class AppCenterActivity extends BaseActionBarActivity{

    /**
     * Compared case-insensitively with each clicked item's package name; a match opens the browser
     * through a view intent instead of launching by package.
     */
    private final String BROWSER_PCKNAME = "com.android.browser";//浏览器包名

    private TextView mCommonAppTv;
    private AppCenterAdapter mCommonAppAdapter;

    private TextView mGuideAppTv;
    private AppCenterAdapter mGuideAppAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_center;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(R.string.str_app_center);

        mCommonAppTv = (TextView) findViewById(R.id.appcenter_common_tv);
        mGuideAppTv = (TextView) findViewById(R.id.appcenter_guide_tv);

        GridView common_gridview = (GridView) findViewById(R.id.appcenter_common_gv);
        mCommonAppAdapter = new AppCenterAdapter(this);
        common_gridview.setAdapter(mCommonAppAdapter);
        common_gridview.setOnItemClickListener(new OnAppItemClick());

        GridView guide_gridview = (GridView) findViewById(R.id.appcenter_guide_gv);
        mGuideAppAdapter = new AppCenterAdapter(this);
        guide_gridview.setAdapter(mGuideAppAdapter);
        guide_gridview.setOnItemClickListener(new OnAppItemClick());

        // Called last, after both adapters exist, because the success callback writes straight
        // into them.
        loadAppCenterData();
    }

    /**
     * 从服务器获取应用数据
     */
    private void loadAppCenterData(){
        // Server base plus a fixed path; the request below sends no parameters.
        String url = BuildConfig.HOTEL_SERVER+"/apptest/my_app";
        HotelClient.get(url, null, new HotelResponseListener() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // Only a response that carries data updates the screen; otherwise both grids keep
                // their current contents, which are empty on the first load.
                if(httpResult.data != null){
                    AppBean appBean = httpResult.getBean(AppBean.class);
                    //加载常用应用
                    mCommonAppTv.setText(appBean.getCommon_apk().getTitle() + "：");
                    mCommonAppAdapter.changeDataSource(appBean.getCommon_apk().getApks());
                    //加载导航必备
                    mGuideAppTv.setText(appBean.getViews_apk().getTitle() + "：");
                    mGuideAppAdapter.changeDataSource(appBean.getViews_apk().getApks());
                }
            }

            @Override
            public void onFailed(int score, HttpResult httpResult) {

            }

            @Override
            public void onFailure(int score, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * GridView选择回调
     */
    private class OnAppItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reading the adapter from the clicked grid lets one listener class serve both grids
            // without knowing which one it is attached to.
            Adapter adapter = parent.getAdapter();
            AppBean.ApkEntityBean.ApksBean item = (AppBean.ApkEntityBean.ApksBean) adapter.getItem(position);
            // A null item ends the click without doing anything.
            if(item != null){
                if(BROWSER_PCKNAME.equalsIgnoreCase(item.getPckname())){
                    openBrowser();
                }
                else{
                    openApp(item);
                }
            }
        }
    }

    /**
     * 打开系统浏览器
     */
    private void openBrowser(){
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        // A view intent with a blank page lets the system choose any app that can show web
        // content.
        Uri content_url = Uri.parse("about:blank");
        browserIntent.setData(content_url);
        startActivity(browserIntent);
    }

    /**
     * 打开应用
     */
    private void openApp(AppBean.ApkEntityBean.ApksBean item){
        PackageManager packageManager = getPackageManager();
        // Returns null when the package is not installed or has no launchable activity, and that
        // case leads to the download prompt.
        Intent intent = packageManager.getLaunchIntentForPackage(item.getPckname());
        if(null == intent){//没有安装此应用，提示安装
            AppDownloadUtils pDownloadUtils = new AppDownloadUtils(this);
            // The item name fills the format string's placeholder, and the item's apk URL is
            // passed for the download.
            pDownloadUtils.showDownLoadDialog(getString(R.string.str_tips_title),
                    String.format(getString(R.string.str_is_download), item.getName()),
                    item.getApkurl());
        }
        else{//应用已经安装，打开应用
            startActivity(intent);
        }
    }

}
