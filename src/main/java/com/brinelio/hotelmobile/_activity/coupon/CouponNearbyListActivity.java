/*
 * Lists nearby coupons grouped into category tabs. onCreate reads an optional category id, builds
 * the views, shows the loading view and requests the category list for the current city. The
 * result fills mBusinessSubTitleLists: a locally made entry first, then the server's categories.
 * That list drives the tab labels, the titles in mFragmentTitle, and one CouponNearbyListFragment
 * per category inside the pager. The same response can also supply images for a clickable banner.
 * The error view's retry repeats the request. Pull-to-refresh does not refetch categories; it
 * posts a BusinessEvent on EventBus for the selected tab's category.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._bean.BannerEntity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.BusinessEvent;
import com.brinelio.hotelmobile._fragment.coupon.CouponNearbyListFragment;
import com.brinelio.hotelmobile.adapter.BusinessProductViewPagerAdapter;
import com.brinelio.hotelmobile.banner.Banner;
import com.brinelio.hotelmobile.banner.OnBannerListener;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.BusinessSubTitleBean;
import com.brinelio.hotelmobile.bean.RequestCouponSubTitleData;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.DefaultViewPager;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponNearbyListActivity extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mBackBtn;

    private TabLayout mTabLayout;
    private DefaultViewPager mViewPager;
    private BusinessProductViewPagerAdapter mViewPagerAdapter;

    private SwipeRefreshLayout mRefreshLayout;

    private Banner mBanner;

    private boolean isRefresh = false;
    private int mlastCount = 0;

    private CommonLoadingView mCommonLoadingView;
    private CommonErrorView mCommonErrorView;

    /**
     * Extras key for the category id. When it is present, the title comes from
     * BusinessInfoBean.getBusinessTypeByClassId, and banner clicks are reported to analytics under
     * an event derived from it.
     */
    public static final String KEY_BUNDLE_CLASS_ID = "class_id";
    public static final String KEY_BUNDLE_CLASS_NAME = "class_name";

    private String mClassId;

    /**
     * initFragmentList walks this list by index and reads the category id at the same index in
     * mBusinessSubTitleLists. This list is appended to and never cleared in this class.
     */
    private List<String> mFragmentTitle = new ArrayList<>();
    /**
     * Null until the first successful response. It is created together with mViewPagerAdapter in
     * initFragmentList.
     */
    private List<Fragment> mFragmentList;
    private List<BusinessSubTitleBean> mBusinessSubTitleLists = new ArrayList<>();

    private ImmersionBar mImmersionBar;

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. The same hotel placeholder
     * appears while loading, for an empty URI and on failure, and images are cached both in memory
     * and on disk.
     */
    DisplayImageOptions mImageOpts = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.icon670_hotel)
            .showImageForEmptyUri(R.drawable.icon670_hotel)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.icon670_hotel)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Static launcher, built the same way as the other coupon screens: FLAG_ACTIVITY_NEW_TASK,
     * with the extras copied only when a bundle is given.
     */
    public static void startCouponNearbyListActivity(Context sourceActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(sourceActivity, CouponNearbyListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        sourceActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntentData();
        initUI();

        // Set up after the views exist, and released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

        //进行HTTP请求
        mCommonLoadingView.showLoadingView();
        // The loading view stays up until handleRequestSubTitleInfo or one of the failure paths
        // hides it.
        requestSubTitleInfo();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // An empty bundle leaves mClassId null, so the generic nearby title is used.
                if (!bundle.isEmpty()) {
                    mClassId = bundle.getString(KEY_BUNDLE_CLASS_ID);
                }
            }
        }
    }

    private void initUI() {
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.business_product_list_loading_view);
        mCommonErrorView = (CommonErrorView) findViewById(R.id.business_product_list_error_view);
        // Retry shows the loading view again and repeats the whole category request.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                requestSubTitleInfo();
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        Resources res = getResources();
        // The refresh spinner cycles through these three colours.
        mRefreshLayout.setColorSchemeColors(res.getColor(R.color.common_theme_dark_orange),
                res.getColor(android.R.color.holo_red_dark),
                res.getColor(android.R.color.holo_blue_dark));
        mRefreshLayout.setRefreshing(false);

        mToolbar = (Toolbar) findViewById(R.id.business_product_list_toolbar);
        mToolbar.setTitle("");
        mTitle = (TextView) findViewById(R.id.business_product_list_titlebar_title);
        mBackBtn = (ImageView) findViewById(R.id.business_product_list_titlebar_back);
        mBackBtn.setOnClickListener(this);
        // The map button in this layout is hidden on this screen.
        findViewById(R.id.business_product_list_titlebar_map).setVisibility(View.GONE);

        if (!StringUtil.isEmpty(mClassId)) {
            mTitle.setText(BusinessInfoBean.getBusinessTypeByClassId(mClassId));
        } else {
            mTitle.setText(getResources().getString(R.string.coupon_nearby_desc));
        }

        mTabLayout = (TabLayout) findViewById(R.id.business_product_list_tab_ly);
        mViewPager = (DefaultViewPager) findViewById(R.id.business_product_list_viewpager);
        mBanner = (Banner) findViewById(R.id.business_product_list_banner);

        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.business_product_list_appbar_ly);
        // Pull-to-refresh is enabled only while the pager's scrollY equals the app bar offset.
        // AppBarLayout reports 0 when fully expanded and negative values as it collapses. With
        // scrollY 0, an offset of 0 enables refresh, and an offset of -120 disables it. The check
        // is skipped while a refresh is running, so a spinner already in progress is never
        // disabled.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (!mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setEnabled(mViewPager.getScrollY() == i);
                }
            }
        });
    }

    /**
     * The no-network path returns before touching the category list, leaving only the network
     * error view visible.
     */
    private void requestSubTitleInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            mCommonErrorView.showNetErrorView();
            mCommonLoadingView.hideLoadingView();
            return;
        }

        // Clears the previous categories so a retry does not add them twice.
        if (mBusinessSubTitleLists!= null && !mBusinessSubTitleLists.isEmpty()) {
            mlastCount = mBusinessSubTitleLists.size();
            mBusinessSubTitleLists.clear();
        }

        BusinessSubTitleBean whole = new BusinessSubTitleBean();
        // The local entry always sits at index 0, ahead of the server categories. Its fixed id
        // reaches its fragment exactly like any server category id.
        whole.setId("666");
        whole.setName(getResources().getString(R.string.business_list_whole_desc));
        mBusinessSubTitleLists.add(whole);

        RequestParams params = new RequestParams();
        // Categories are requested for the city held by the application instance.
        params.put("city_id", HotelApplication.getInstance().getCityId());
        HotelClient.post("http://api3.travelapp.example/index/get_coupon_class", params, new HttpResponseListener<RequestCouponSubTitleData>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mCommonLoadingView.hideLoadingView();
                mCommonErrorView.showServerErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestCouponSubTitleData> responseBean) {
                RequestCouponSubTitleData responseData = responseBean.getDataObj(RequestCouponSubTitleData.class);
                if (responseData != null) {
                    // With a null or empty server list, only the local entry remains, and
                    // handleRequestSubTitleInfo then hides the tab strip.
                    if (responseData.getList() != null && !responseData.getList().isEmpty()) {
                        mBusinessSubTitleLists.addAll(responseData.getList());
                    }

                    //处理Banner
                    handleRequestBannerInfo(responseData.getBanner());
                }

                //处理Tab
                handleRequestSubTitleInfo();

                // The loading view is hidden inside handleRequestSubTitleInfo, so this callback
                // only has to stop the refresh spinner.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                mCommonLoadingView.hideLoadingView();
                mCommonErrorView.showServerErrorView();
            }
        });
    }

    /**
     * Builds one tab and one title per list entry, in list order. For example, the local entry
     * plus 3 server categories give 4 tabs and a visible tab strip; the local entry alone gives 1
     * tab with the strip hidden. An empty list shows the server error view instead.
     */
    private void handleRequestSubTitleInfo() {
        if (!mBusinessSubTitleLists.isEmpty()) {
            //初始化ViewPager
            for (int i = 0; i < mBusinessSubTitleLists.size(); i++) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mBusinessSubTitleLists.get(i).getName()));
                mFragmentTitle.add(mBusinessSubTitleLists.get(i).getName());
            }
            mTabLayout.setupWithViewPager(mViewPager);
            if (mBusinessSubTitleLists.size() > 1) {
                mTabLayout.setVisibility(View.VISIBLE);
            } else {
                mTabLayout.setVisibility(View.GONE);
            }
            // Must run before setAdapter, because on the first call it is what creates
            // mViewPagerAdapter.
            initFragmentList();
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setScanScroll(false);

            mCommonErrorView.hideErrorView();
        } else {
            mCommonErrorView.showServerErrorView();
        }
        mCommonLoadingView.hideLoadingView();
    }

    /**
     * Image URLs are collected in bannerList order, so the position passed to a banner click
     * indexes straight back into bannerList to find that slide's event. The toolbar is made
     * visible together with the banner, and a null or empty list hides the banner.
     */
    private void handleRequestBannerInfo(final List<BannerEntity> bannerList) {
        if (bannerList != null && !bannerList.isEmpty()) {
            List<String> images = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                images.add(bannerList.get(i).image);
            }

            mBanner.setImages(images)
                    .setImageOptions(mImageOpts)
                    .setDelayTime(3200)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The analytics event is looked up from mClassId. The banner's event
                            // is then dispatched by its type through EventHandleUtils.
                            MobclickAgent.onEvent(context, BusinessEvent.getBusinessEvent(mClassId).bannner);
                            BannerEvent eventObj = bannerList.get(position).event;
                            EventHandleUtils.handleEvent(context, eventObj.type, eventObj);
                        }
                    })
                    .start();
            mBanner.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mBanner.setVisibility(View.GONE);
        }
    }

    private void initFragmentList() {
        // The fragments and adapter are built only when either one is missing. Later calls keep
        // the existing fragments and adapter.
        if (mFragmentList == null || mViewPagerAdapter == null) {
            mFragmentList = new ArrayList<>();
            for (int i = 0; i < mFragmentTitle.size(); i++) {
                // Each fragment receives the category id at the same index, so the fragment at
                // index 0 gets the local entry's fixed id.
                CouponNearbyListFragment fragment = CouponNearbyListFragment.newInstance(mBusinessSubTitleLists.get(i).getId());
                mFragmentList.add(fragment);
            }
            mViewPagerAdapter = new BusinessProductViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mFragmentTitle);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.business_product_list_titlebar_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_product_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the status bar helper and the banner so neither outlives the activity.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        if (mBanner != null) {
            mBanner.releaseBanner();
        }
    }

    @Override
    public void onRefresh() {
        // Ask the fragment of the selected tab to reload
        BusinessEvent businessEvent = new BusinessEvent();
        // With no selected tab nothing is posted; otherwise its position indexes mBusinessSubTitleLists. The reload runs
        // in whichever fragment handles BusinessEvent, so the spinner here is stopped right after
        // posting.
        int selectedPosition = mTabLayout.getSelectedTabPosition();
        if (selectedPosition < 0) {
            mRefreshLayout.setRefreshing(false);
            return;
        }
        // The id and the name are read from the same entry. The fragment that handles the event
        // receives both.
        businessEvent.classSubId = mBusinessSubTitleLists.get(selectedPosition).getId();
        businessEvent.classSubTitle = mBusinessSubTitleLists.get(selectedPosition).getName();
        EventBus.getDefault().post(businessEvent);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
