/*
 * Shows a centered dialog holding an auto-playing image banner built from a list of FuncInfoBean
 * entries, and turns a banner tap into navigation. Call order matters: setActivityList must run
 * before builder(), because builder() configures the banner only when a list is already present,
 * and builder() must precede setCancelable. show() starts the banner before showing and dismiss()
 * stops it before closing, so playback follows visibility. A banner tap always closes the dialog,
 * then opens a web page when the tapped entry is of type "webview" and carries a URL.
 * updateActivityList swaps in new images later.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.FuncInfoBean;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class HomepageActivityDialog implements View.OnClickListener, OnBannerListener {

    private Context context;
    private LifecycleOwner mLifecycleOwner;
    private Dialog dialog;
    private Display display;
    private Banner mActivityBanner;
    private List<FuncInfoBean> mActivityList;
    private View mCloseView;

    private final float DIALOG_WIDTH_PERCENTAGE = 0.76f;//Dialog宽度占屏幕百分比
    private final int BANNER_PAGE_TIME = 3600;

    public HomepageActivityDialog(Context context, LifecycleOwner owner) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mLifecycleOwner = owner;
    }

    @SuppressLint("InflateParams")
    public HomepageActivityDialog builder() {
        dialog = new Dialog(context, R.style.PushMessageDialogStyle);
        dialog.setCancelable(true);
        // Back can close the dialog, but a tap outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_homepage_activity, null);
        initContentView(layout);

        initActivityBanner();

        dialog.setContentView(layout);
        // The layout was inflated with no parent, so it has layout params only once setContentView
        // attaches it; reading them before that would give null.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Width is 76% of the display; on a 1080-pixel-wide display that is 820 pixels (1080 *
        // 0.76 = 820.8, truncated).
        layoutParams.width = (int) (display.getWidth() * DIALOG_WIDTH_PERCENTAGE);
        layout.setLayoutParams(layoutParams);
        return this;
    }

    private void initContentView(View layout) {
        mActivityBanner = layout.findViewById(R.id.activity_banner);
        mCloseView = layout.findViewById(R.id.activity_close_iv);
        mCloseView.setOnClickListener(this);
    }

    /**
     * set dialog activity list
     */
    public HomepageActivityDialog setActivityList(List<FuncInfoBean> infoBeans) {
        // A null list is ignored and the previous one is kept. The list is only stored here, so it
        // reaches the banner only if builder() runs afterwards.
        if (null != infoBeans) {
            this.mActivityList = infoBeans;
        }
        return this;
    }

    public HomepageActivityDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * show dialog
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            if (mActivityBanner != null) {
                mActivityBanner.start();
            }
            dialog.show();
        }
    }

    /**
     * Banner
     */
    private void initActivityBanner() {
        // Without a list at build time the banner gets no adapter, indicator or click listener, so
        // banner taps never reach OnBannerClick.
        if (null == mActivityList) {
            return;
        }
        DisplayImageOptions options;
        // One option set serves every slide: RGB_565 decoding; the loading_bg placeholder while
        // loading, for an empty URI and on failure; power-of-two downsampling; and memory and disk
        // caching.
        options = new DisplayImageOptions.Builder()//
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.loading_bg)
                .showImageForEmptyUri(R.mipmap.loading_bg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnFail(R.mipmap.loading_bg).cacheInMemory(true)
                .cacheOnDisk(true).build();

        List<String> activityList = FuncInfoBean.getImageList(mActivityList);

        mActivityBanner.setAdapter(new BannerImageAdapter<String>(activityList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // Each string from the image list is loaded as a URI into the slide's image view.
                ImageLoader.getInstance().displayImage(data, holder.imageView, options);
            }
        }).addBannerLifecycleObserver(mLifecycleOwner).setIndicator(new CircleIndicator(context))
                .setOnBannerListener(this);
    }

    public void dismiss() {
        if (isShowing()) {
            if (mActivityBanner != null) {
                mActivityBanner.stop();
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_close_iv) {
            dismiss();
        }
    }

    /**
     * Null is ignored. Otherwise both the stored list and the banner's data are replaced, which
     * keeps tap positions in OnBannerClick aligned with the slides shown.
     */
    public void updateActivityList(List<FuncInfoBean> infoBeans) {
        if (null != infoBeans) {
            this.mActivityList = infoBeans;
            if (mActivityBanner != null) {
                List<String> activityList = FuncInfoBean.getImageList(mActivityList);
                mActivityBanner.setDatas(activityList);
            }
        }
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // The dialog closes before any checks, so a tap on an entry with an unknown type or no URL
        // only closes it.
        dismiss();
        // Stops a position beyond the stored list from reaching get() below.
        if (mActivityList == null || position >= mActivityList.size()) {
            return;
        }

        FuncInfoBean infoBean = mActivityList.get(position);
        String type = infoBean.getType();
        FuncInfoBean.ExtraBean extra = infoBean.getExtra();
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "webview": {
                    // A "webview" entry needs an extra with a non-empty URL. That URL is logged
                    // with the event and passed to WebViewActivity under the "url" key.
                    if (null == extra || TextUtils.isEmpty(extra.getUrl())) {
                        return;
                    }
                    MobClickUtilsOld.onEvent("A0111", extra.getUrl());
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", extra.getUrl());
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }
}
