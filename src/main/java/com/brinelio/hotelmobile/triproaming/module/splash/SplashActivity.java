/*
 * Splash screen that either shows a cached advertisement with a countdown or waits briefly, then
 * moves on. The ad is read as JSON from the "splash_advertise" preference; if it has an image URL
 * it is loaded with Glide and a one-second countdown runs, otherwise a single two-second timer
 * fires. The countdown's last tick, the skip button and the plain timer all lead to
 * goNextActivity, which opens the new-feature screen when the stored version code is below the
 * app's and the main screen otherwise. Tapping the ad opens its target URL in the web view
 * instead. Each of the two Disposables is disposed before it could navigate twice.
 */
package com.brinelio.hotelmobile.triproaming.module.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.FuncInfoBean;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.newfeature.NewFeatureActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏页面，用于打开应用时展示
 * 主要功能包括：启动页面闪屏功能；广告闪屏，点击展示广告；
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    //进入主页的倒数计时，广告的倒数计时，默认显示5秒
    private int mSkipTimes = 5;

    //显示进入主页文字的tv
    private TextView mSkipTimerTv;
    /**
     * Launch logo, hidden when an ad image is shown.
     */
    private ImageView mLogoIv;
    /**
     * Countdown subscription from startAdvertiseTimer, set only on the ad path.
     */
    private Disposable mAdvDisposable;
    /**
     * Two-second subscription from sendGoMainPageTimer, set only when no ad image is available.
     */
    private Disposable mGoMainDisposable;

    /**
     * Parsed ad; stays null when the preference is empty or its JSON fails to parse.
     */
    private FuncInfoBean mSplashImage;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Below API 21 the title is removed and the window is forced full screen.
        if (Build.VERSION.SDK_INT < 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void initView() {
        //初始化闪屏的view
        mSkipTimerTv = findViewById(R.id.splash_skip_tv);
        mLogoIv = findViewById(R.id.splash_launch_iv);

        //检查是否是崩溃后重启，是则直接进入主页
        if (getIntent().getBooleanExtra("crash", false)) {
            // After a crash restart the ad and the new-feature check are both skipped.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            initSplashImage();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void deattachPresenter() {
        // Disposes both timers so neither can call goNextActivity afterwards; each dispose method
        // skips a null or already disposed subscription.
        disposeAdvTimer();
        disposeMainTimer();
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_splash;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_skip_tv:
                //点击跳过,进入下个页面
                MobClickUtilsOld.onEvent("A012303");
                // Only the ad timer needs stopping: the skip button is shown only on the ad path,
                // where the two-second timer is never started.
                disposeAdvTimer();
                goNextActivity();
                break;
            case R.id.splash_advertise_iv:
                //点击广告，进入广告详情页面
                startAdvertiseActivity();
                break;
            default:
                break;
        }
    }

    private void startAdvertiseActivity() {
        // An ad with no target URL ignores taps and its countdown keeps running.
        if (mSplashImage != null
                && !TextUtils.isEmpty(mSplashImage.getTarget_url())) {
            MobClickUtilsOld.onEvent("A0112", mSplashImage.getTarget_url());
            disposeAdvTimer();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", mSplashImage.getTarget_url());
            startActivity(intent);
            finish();
        }
    }

    private void initSplashImage() {
        //先展示广告页面
        ImageView advertiseIv = findViewById(R.id.splash_advertise_iv);
        String advImageJson = PreferencesUtils.getString(this, "splash_advertise");
        if (!TextUtils.isEmpty(advImageJson)) {
            try {
                Gson gson = new Gson();
                // A parse exception is printed and leaves mSplashImage null, which falls back to
                // the plain two-second timer.
                mSplashImage = gson.fromJson(advImageJson, FuncInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An ad without an image URL is treated as no ad; its target URL is not checked here.
        if (mSplashImage == null || TextUtils.isEmpty(mSplashImage.getImg_url())) {
            sendGoMainPageTimer();
        } else {
            //展示广告图片
            mLogoIv.setVisibility(View.GONE);
            findViewById(R.id.splash_bottom_logo_frame).setVisibility(View.VISIBLE);
            advertiseIv.setVisibility(View.VISIBLE);
            Glide.with(this).load(mSplashImage.getImg_url())
                    .skipMemoryCache(true)//不使用内存缓存
                    .into(advertiseIv);
            advertiseIv.setOnClickListener(this);

            mSkipTimerTv.setVisibility(View.VISIBLE);
            mSkipTimerTv.setOnClickListener(this);
            // The label starts at the full count, 5 seconds.
            mSkipTimerTv.setText(String.format(getString(R.string.str_skip_timer), mSkipTimes));
            startAdvertiseTimer();
        }
    }

    private void disposeAdvTimer() {
        if (mAdvDisposable != null && !mAdvDisposable.isDisposed()) {
            mAdvDisposable.dispose();
        }
    }

    private void disposeMainTimer() {
        if (mGoMainDisposable != null && !mGoMainDisposable.isDisposed()) {
            mGoMainDisposable.dispose();
        }
    }

    //检查是否是第一次使用或者更新后第一次使用一次新功能页面
    private boolean checkShowNewFeature() {
        int lastUseVerCode = PreferencesUtils.getInt(this, "newfeature_version");
        // For example, stored code 12 and current code 13 give true, so the new-feature screen
        // opens once after an update.
        return lastUseVerCode < AppUtils.getVerCode(this);
    }

    private void startAdvertiseTimer() {
        // interval emits 0, 1, 2, … one second apart and take stops after mSkipTimes ticks; with
        // 5, ticks 0 to 3 show 4, 3, 2, 1 and tick 4, five seconds in, calls goNextActivity.
        mAdvDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(mSkipTimes)
                .compose(RxHelper.observableIO2Main((Context) this))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong >= mSkipTimes - 1) {
                            goNextActivity();
                        } else {
                            mSkipTimerTv.setText(String.format(getString(R.string.str_skip_timer), mSkipTimes - aLong - 1));
                        }
                    }
                });
    }

    private void sendGoMainPageTimer() {
        // Emits once after two seconds and then navigates.
        mGoMainDisposable = Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(RxHelper.observableIO2Main((Context) this))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        goNextActivity();
                    }
                });
    }

    private void goNextActivity() {
        if (checkShowNewFeature()) {
            startActivity(new Intent(this, NewFeatureActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash, so back from the next screen does not return here.
        finish();
    }
}
