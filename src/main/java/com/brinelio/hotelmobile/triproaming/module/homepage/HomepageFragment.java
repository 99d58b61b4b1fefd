/*
 * Builds the home tab. `initView` wires the views and registers with EventBus; `initData` then
 * shows the privacy dialog when the stored version name differs from the app's, and fetches the
 * home-page bean. A successful fetch stores the bean in the static `mHomePageBean` and passes it
 * to the banner, top-up card, search hint, continent pager and indicator, and the public statics.
 * It then checks for an app update and caches the splash image record. Pull-to-refresh and login
 * or logout events refetch without loading and post a data-plan refresh event, while the SIM-card
 * and top-up taps do nothing until some fetch has succeeded.
 */
package com.brinelio.hotelmobile.triproaming.module.homepage;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.AppVersionBean;
import com.brinelio.hotelmobile.triproaming.bean.FuncInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.commons.views.AppUpdateDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.AutoHeightViewPager;
import com.brinelio.hotelmobile.triproaming.commons.views.CustomCircleIndicator;
import com.brinelio.hotelmobile.triproaming.commons.views.WebViewDialog;
import com.brinelio.hotelmobile.triproaming.event.DataPlanEvent;
import com.brinelio.hotelmobile.triproaming.event.SimEvent;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.model.HomePageModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.quickrecharge.QuickRechargeActivity;
import com.brinelio.hotelmobile.triproaming.module.searchcountry.SearchCountryActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardIntroActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.updatedownload.AppDownloadUtils;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;
import com.umeng.commonsdk.UMConfigure;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnBannerListener<HomePageBean.BannerBean>, AppUpdateDialog.OnUpdateListener {
    /**
     * Public and static, so it outlives this fragment instance; it is replaced only when a
     * response carries a non-null list, so an earlier list survives a response without one.
     */
    public static List<HomePageBean.ContinentBean> CONTINENT_LIST;
    /**
     * Overwritten on every successful fetch, including with null when the response has no plan
     * explanation.
     */
    public static String DATAPLAN_INSTRUCTIONS;

    private SwipeRefreshLayout mRefreshView;
    private BannerImageAdapter mBannerAdapter;
    /**
     * Its height follows the selected page through `updateHeight` in the page listener, so pages
     * of different length do not leave blank space or get clipped.
     */
    public AutoHeightViewPager mAreaPager;
    private TextView mSearchBarTv, mTopupTitleTv, mTopupDescTv;
    private HomePageAreaPagerAdapter mPagerAdapter;
    private HomePageIndicatorAdapter mIndicatorAdapter;
    /**
     * Last successful response; it stays null until the first fetch returns and is read by the tap
     * handlers, the pager listener and the update flow.
     */
    public static HomePageBean mHomePageBean;
    /**
     * Only replaced with a non-empty search description, so the previous hint stays when a
     * response omits it.
     */
    public static String SEARCHBAR_HINTS;
    /**
     * Created lazily on the first update tap and reused afterwards.
     */
    private RxPermissions mPermission;
    private CustomCircleIndicator mBannerIndicator;
    /**
     * Built on the first update prompt and reused, so later prompts and download progress all go
     * to the same dialog.
     */
    private AppUpdateDialog mUpdateDialog;

    @Override
    protected void initView(View view) {
        // Registration must come first so events can reach this instance; `deattachPresenter`
        // undoes it.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.homepage_title_tv).setOnClickListener(this);
        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.homepage_refreshlayout);
        mRefreshView.setOnRefreshListener(this);
        mSearchBarTv = (TextView) view.findViewById(R.id.homepage_searchbar_tv);
        view.findViewById(R.id.header_searchbar).setOnClickListener(this);
        view.findViewById(R.id.homepage_simcard_rl).setOnClickListener(this);

        initHomePagePadding(view);
        initBanner(view);
        initTopupView(view);
        initAreaPager(view);
    }

    private void initTopupView(View rootView) {
        mTopupTitleTv = (TextView) rootView.findViewById(R.id.homepage_topup_title_tv);
        mTopupDescTv = (TextView) rootView.findViewById(R.id.homepage_topup_desc_tv);
        rootView.findViewById(R.id.homepage_topup_rl).setOnClickListener(this);
    }

    /**
     * 状态栏
     */
    private void initHomePagePadding(View rootView) {
        // The container is padded down by the status-bar height so its content starts below the
        // status bar instead of under it.
        int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(getActivity());
        LinearLayout mContainLl = (LinearLayout) rootView.findViewById(R.id.homepage_container);
        mContainLl.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * banner
     */
    private void initBanner(View rootView) {
        // 10 dp is converted to pixels once and captured by the adapter as the corner radius for
        // every banner image.
        final int cornor = DensityUtil.dip2px(getActivity(), 10);
        // Starts with no data; `bindHomePageData` supplies the list after each fetch.
        mBannerAdapter = new BannerImageAdapter<HomePageBean.BannerBean>(null) {
            @Override
            public void onBindView(BannerImageHolder holder, HomePageBean.BannerBean data, int position, int size) {
                // `FIT_XY` stretches each cover to the item bounds regardless of its aspect ratio.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoaderUtils.loadImage(HomepageFragment.this, data.getCover(), holder.imageView, cornor);
            }
        };

        Banner mBanner = (Banner) rootView.findViewById(R.id.homepage_banner);
        mBanner.setAdapter(mBannerAdapter);
        // The cast requires the host activity to be `MainActivity`; any other host throws
        // `ClassCastException` here.
        mBanner.addBannerLifecycleObserver((MainActivity) getActivity());
        mBanner.setOnBannerListener(this);
        //画廊效果
        mBanner.setBannerGalleryEffect(14, 14);

        mBannerIndicator = (CustomCircleIndicator) rootView.findViewById(R.id.indicator);
        // Passing false keeps the indicator where the layout places it instead of attaching it
        // inside the banner.
        mBanner.setIndicator(mBannerIndicator, false);
    }

    /**
     * 大洲
     */
    private void initAreaPager(View rootView) {
        mAreaPager = (AutoHeightViewPager) rootView.findViewById(R.id.homepage_area_vp);
        mPagerAdapter = new HomePageAreaPagerAdapter(getChildFragmentManager(), true);
        mAreaPager.setAdapter(mPagerAdapter);
        mAreaPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mAreaPager.updateHeight(position);

                // Logs the selected continent's name by indexing `mHomePageBean`, which relies on
                // pages only existing after a successful fetch has filled the adapter.
                MobClickUtils.onEventType("E0210", mHomePageBean.getContinent().get(position).getName());
            }
        });

        initPagerIndicator(rootView, mAreaPager);
    }

    private void initPagerIndicator(View rootView, ViewPager viewPager) {
        MagicIndicator indicator = (MagicIndicator) rootView.findViewById(R.id.homepage_area_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        mIndicatorAdapter = new HomePageIndicatorAdapter(viewPager);
        commonNavigator.setAdapter(mIndicatorAdapter);
        indicator.setNavigator(commonNavigator);
        // `bind` forwards the pager's scroll and selection callbacks to the indicator, while the
        // indicator adapter holds the pager for the reverse direction.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected void initData() {
        checkShowPrivacyPolicy();
        // The first load passes true; refresh and login or logout reloads pass false.
        loadHomePageData(true);
    }

    /**
     * Guarded so it is harmless before `initView` has run or when no refresh is in progress.
     */
    private void stopRefreshView() {
        if (mRefreshView != null && mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(false);
        }
    }

    /**
     * 首页数据接口
     */
    private void loadHomePageData(boolean needLoading) {
        // `needLoading` is handed to `MyObserver` and also decides whether a success posts the
        // data-plan refresh event.
        HomePageModel.homePageData(getActivity(), this, new MyObserver<HomePageBean>(getActivity(), needLoading) {
            @Override
            public void onSuccess(int code, String msg, HomePageBean data) {
                // The spinner is stopped on success, failure and error alike.
                mRefreshView.setRefreshing(false);
                // A null body leaves the previous bean and the bound views untouched.
                if (data != null) {
                    mHomePageBean = data;
                    bindHomePageData();
                    checkUpdate();
                    loadAdvImage();

                    // Only reloads that skip the loading state post the event, so data-plan
                    // listeners refresh after pull-to-refresh or a login change but not on first
                    // open.
                    if (!needLoading) {
                        EventBus.getDefault().post(new DataPlanEvent("homepage_dataplan_refresh"));
                    }
                }
            }

            // Writes the splash record only after Glide has fetched the image; `skipMemoryCache`
            // keeps that fetch out of the in-memory cache, and the empty `onLoadCleared` reflects
            // that the drawable itself is never kept.
            private void loadAdvImage() {
                FuncInfoBean bean = mHomePageBean.getLoading();
                if (bean != null && !TextUtils.isEmpty(bean.getImg_url())) {
                    Glide.with(HomepageFragment.this).load(bean.getImg_url()).skipMemoryCache(true).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The whole bean is stored as JSON; if the image fails to load,
                            // nothing is written and the previous record stays.
                            String json = new Gson().toJson(bean);
                            PreferencesUtils.putString(getActivity(), "splash_advertise", json);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                } else {
                    // With no usable image URL, null is written under the same key.
                    PreferencesUtils.putString(getActivity(), "splash_advertise", null);
                }

            }

            @Override
            public void onFail(int code, String msg, HomePageBean data) {
                // On failure or error the message is toasted and the old bean and views stay as
                // they were.
                mRefreshView.setRefreshing(false);
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                mRefreshView.setRefreshing(false);
                showToast(msg);
            }
        });
    }

    /**
     * Shows the dialog at most once per version name, because the current version is stored right
     * after `show()` whatever button is pressed. For example, stored "2.1.0" and app "2.1.0"
     * returns at once; after an upgrade to "2.2.0" the dialog appears once more, and a missing
     * stored value never matches.
     */
    private void checkShowPrivacyPolicy() {
        String localVersion = PreferencesUtils.getString(getActivity(), "show_privacy_version");
        boolean agreed = PreferencesUtils.getBoolean(getActivity(), "user_agree_privacy_policy");
        if (AppUtils.getVerName(getActivity()).equalsIgnoreCase(localVersion)) {
            // 老用户 不展示
            return;
        }

        WebViewDialog webViewDialog = new WebViewDialog(getActivity()).builder();
        webViewDialog.setOnWebViewDialogListener(new WebViewDialog.OnWebViewDialogListener() {
            // Only the agree path records consent and initialises the analytics SDK; the disagree
            // path just closes the dialog.
            @Override
            public void onPositiveBtnClick(WebViewDialog dialog, WebView webView) {
                TriproamingApplication.agreePrivacy();
                dialog.dismiss();
                // 确认已同意隐私条款后调用
                UMConfigure.init(getActivity(), UMConfigure.DEVICE_TYPE_PHONE, null);
            }

            @Override
            public void onNegativeBtnClick(WebViewDialog dialog) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only one of the two buttons can close it.
        webViewDialog.setCancelable(false).setPositiveButton(getString(R.string.str_agree)).setNegativeButton(getString(R.string.str_disagree))
                .setUrl("https://web.travelsim.example/pages/treaty/privacy/privacy").show();

        // Written immediately, not in the button callbacks, so leaving the app with the dialog
        // open still counts as shown.
        PreferencesUtils.putString(getActivity(), "show_privacy_version", AppUtils.getVerName(getActivity()));
    }

    /**
     * 绑定首页数据
     */
    private void bindHomePageData() {
        // The adapter receives the list even when null. Dot visibility only changes for a non-null
        // list: zero or one item hides the dots, and two or more show them.
        mBannerAdapter.setDatas(mHomePageBean.getBannerList());
        mBannerAdapter.notifyDataSetChanged();
        if (mHomePageBean.getBannerList() != null) {
            if (mHomePageBean.getBannerList().size() <= 1) {
                mBannerIndicator.setVisibility(View.GONE);
            } else {
                mBannerIndicator.setVisibility(View.VISIBLE);
            }
        }

        // The top-up texts are only replaced when the response includes the quick-charge block.
        if (mHomePageBean.getQuickCharge() != null) {
            mTopupTitleTv.setText(mHomePageBean.getQuickCharge().getTitle());
            mTopupDescTv.setText(mHomePageBean.getQuickCharge().getDesc());
        }

        if (!TextUtils.isEmpty(mHomePageBean.getSearchDesc())) {
            SEARCHBAR_HINTS = mHomePageBean.getSearchDesc();
            mSearchBarTv.setText(mHomePageBean.getSearchDesc());
        }

        if (mHomePageBean.getContinent() != null) {
            CONTINENT_LIST = mHomePageBean.getContinent();
        }

        DATAPLAN_INSTRUCTIONS = mHomePageBean.getSimplanExplain();

        // 大洲
        mPagerAdapter.changeDataSource(mHomePageBean.getContinent());
        // The indicator gets the same list as the pager, so tab i labels page i.
        mIndicatorAdapter.changeDataSource(mHomePageBean.getContinent());
    }

    /**
     * No thread mode is given, so this runs on the posting thread. Both logout and login success
     * reload without the loading state, and other types are ignored.
     */
    @Subscribe
    public void onUserEvent(UserStateEvent event) {
        switch (event.type) {
            case "logout":
            case "login_success":
                loadHomePageData(false);
                break;
        }
    }

    /**
     * Runs on the main thread because it starts an activity. The purchase screen opens only when
     * `checkLogin` returns true, with the plan passed as the "data" extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSimEvent(SimEvent event) {
        switch (event.type) {
            case "simcard_dataplan_purchase":
                if (UserManager.getInstance().checkLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), SimCardConfirmOrderActivity.class);
                    intent.putExtra("data", event.getDataPlan());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the tab again stops any spinner still running.
        if (!hidden) {
            stopRefreshView();
        }
    }

    @Override
    protected void deattachPresenter() {
        // Pairs with the registration in `initView`.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homepage_title_tv:
                UserManager.getInstance().logout(true);
                break;
            case R.id.header_searchbar:
                MobClickUtils.onEventType("E0204");
                Intent intent = new Intent(getActivity(), SearchCountryActivity.class);
                intent.putExtra("is_contain_card", true);
                startActivity(intent);
                break;
            case R.id.homepage_simcard_rl:
                MobClickUtils.onEventType("E0203");
                // The event is logged on every tap, but the intro screen opens only when a fetch
                // has succeeded and returned a SIM-card description.
                if (mHomePageBean != null && !TextUtils.isEmpty(mHomePageBean.getSimcard_desc())) {
                    intent = new Intent(getActivity(), SimCardIntroActivity.class);
                    intent.putExtra("data", mHomePageBean.getSimcard_desc());
                    startActivity(intent);
                }
                break;
            case R.id.homepage_topup_rl:
                // Unlike the SIM-card tap, the event here is logged only when the continent list
                // is present.
                if (mHomePageBean != null && mHomePageBean.getContinent() != null) {
                    MobClickUtils.onEventType("E0202");
                    startActivity(new Intent(getActivity(), QuickRechargeActivity.class));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh() {
        loadHomePageData(false);
    }

    @Override
    public void OnBannerClick(HomePageBean.BannerBean data, int i) {
        // Jump type 1 with path "login" prompts login, and other type-1 paths do nothing. Type 2
        // opens the path as a URL in `WebViewActivity`, and any other type is ignored.
        if (1 == data.getJumpType()) {
            if ("login".equals(data.getPath())) {
                // 引导登录
                UserManager.getInstance().checkLogin(getActivity());
            }
        } else if (2 == data.getJumpType()) {
            MobClickUtils.onEventType("E0201", data.getPath());
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", data.getPath());
            startActivity(intent);
        }
    }

    /**
     * App 版本检查
     */
    private void checkUpdate() {
        AppVersionBean versionBean = mHomePageBean.getVersion();
        if (AppDownloadUtils.checkNeedUpdate(getActivity(), versionBean.getVersion())) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String preUpdateTAG = PreferencesUtils.getString(getActivity(), "update_TAG");
            String newUpdateTAG = versionBean.getVersion() + "_" + today;
            if (!newUpdateTAG.equalsIgnoreCase(preUpdateTAG) || "1".equals(versionBean.getForce_update())) {
                PreferencesUtils.putString(getActivity(), "update_TAG", newUpdateTAG);

                if (mUpdateDialog == null) {
                    mUpdateDialog = (AppUpdateDialog) new AppUpdateDialog(getActivity()).builder();
                }

                String title = getString(R.string.str_discover_update, versionBean.getVersion());
                String desc = versionBean.getDescription();
                mUpdateDialog.setUpdateInfo(title, desc);
                // Not cancelable; the force flag decides how the dialog behaves on top of that.
                mUpdateDialog.setCancelable(false);
                mUpdateDialog.setForceUpdate("1".equals(versionBean.getForce_update()));
                mUpdateDialog.setOnUpdateListener(this);
                mUpdateDialog.show();
            }
        }
    }

    @Override
    public void onUpdateClick(AppUpdateDialog dialog) {
        AppVersionBean versionBean = mHomePageBean.getVersion();

        AppDownloadUtils appDownloadUtils = new AppDownloadUtils(getActivity());
        if (!appDownloadUtils.isGooglePlay()) {
            if (mPermission == null) {
                mPermission = new RxPermissions(this);
            }

            mPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(grant -> {
                if (grant) {
                    // 下载
                    appDownloadUtils.downloadApk(versionBean.getUrl(), versionBean.getForce_update());
                    boolean force = "1".equals(versionBean.getForce_update());
                    // 下载进度
                    appDownloadUtils.setOnDownloadProgressListener(new AppDownloadUtils.OnDownloadProgressListener() {
                        @Override
                        public void onDownloadProgressUpdate(int progress) {
                            if (mUpdateDialog != null) {
                                mUpdateDialog.setUpdateProgress(progress);
                            }
                        }
                    });
                } else {
                    // A denial only shows a toast and leaves the dialog as it was.
                    showToast(R.string.str_write_storage_permission);
                }
            });
        }
    }
}
