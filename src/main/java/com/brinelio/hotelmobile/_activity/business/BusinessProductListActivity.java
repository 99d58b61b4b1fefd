/*
 * Shows merchants for one category, whose id comes from the launching intent. On create it sends
 * two separate POST requests, one for sub-category tabs and one for banner images. The
 * sub-category reply is added after a locally built "whole" entry and drives the TabLayout titles,
 * one fragment per entry and the ViewPager adapter. The banner reply either fills the Banner or
 * hides it. Pull-to-refresh reloads the banner and posts a BusinessEvent on EventBus naming the
 * selected tab's sub-category, and the error view's retry reruns both requests.
 */
package com.brinelio.hotelmobile._activity.business;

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
import com.brinelio.hotelmobile._activity.map.MapBusinessListActivity;
import com.brinelio.hotelmobile._bean.BannerEntity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.BusinessEvent;
import com.brinelio.hotelmobile._fragment.business.BusinessProductListFragment;
import com.brinelio.hotelmobile.adapter.BusinessProductViewPagerAdapter;
import com.brinelio.hotelmobile.banner.Banner;
import com.brinelio.hotelmobile.banner.OnBannerListener;
import com.brinelio.hotelmobile.bean.BannerImageInfo;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.BusinessSubTitleBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.DefaultViewPager;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessProductListActivity extends BaseActionBarActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Toolbar mToolbar;
    private ImageView mBackBtn, mSearchBtn, mMapBtn;
    private DefaultViewPager mViewPager;
    private Banner mBanner;
    private BusinessProductViewPagerAdapter mViewPagerAdapter;
    private TabLayout mTabLayout;
    private TextView mTitle;
    private SwipeRefreshLayout mRefreshLayout;
    private ImmersionBar mImmersionBar;
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    /**
     * Category id read from the intent extras; stays null when there are no extras. It is sent
     * with both requests, picks the title, keys the analytics events and is handed to every
     * fragment.
     */
    private String mClassId;

    /**
     * Built once by initFragmentList; entry i is the page for title i and for sub-category i, so
     * the three lists must stay in the same order.
     */
    private List<Fragment> mFragmentList;
    private List<String> mFragmentTitle = new ArrayList<>();
    /**
     * Tab data for the current load: index 0 is always the locally added "whole" entry, and server
     * entries follow in reply order.
     */
    private List<BusinessSubTitleBean> mBusinessSubTitleLists = new ArrayList<>();

    public static final String KEY_BUNDLE_CLASS_ID = "class_id";
    public static final String KEY_BUNDLE_CLASS_NAME = "class_name";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context such as the application start this
     * screen. Only the class id is put into the extras.
     */
    public static void startBusinessProductListActivity(Context context, String classId) {
        Intent intent = new Intent();
        intent.setClass(context, BusinessProductListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_CLASS_ID, classId);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntentData must run before initUI, because initUI chooses the title from mClassId.
        // The loading view stays up until the sub-title request ends; the banner callbacks never
        // hide it.
        initIntentData();
        initUI();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        mCommonLoadingView.showLoadingView();
        requestSubTitleInfo();
        requestBannerInfo();
    }

    /**
     * Leaves mClassId null when there is no intent or the extras are missing or empty; initUI then
     * falls back to the fixed title.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null && !b.isEmpty()) {
                mClassId = b.getString(BusinessProductListActivity.KEY_BUNDLE_CLASS_ID);
            }
        }
    }

    /**
     * Binds every view that the request callbacks later touch, so it has to finish before
     * requestSubTitleInfo or requestBannerInfo run.
     */
    private void initUI() {
        mCommonLoadingView = findViewById(R.id.business_product_list_loading_view);
        mCommonErrorView = findViewById(R.id.business_product_list_error_view);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                // Retry repeats the same start-up sequence as onCreate: show loading, then fire
                // both requests.
                mCommonLoadingView.showLoadingView();
                requestSubTitleInfo();
                requestBannerInfo();
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        Resources resources = getResources();
        // The refresh spinner cycles through these three colours while it is refreshing.
        mRefreshLayout.setColorSchemeColors(resources.getColor(R.color.common_theme_dark_orange), resources.getColor(android.R.color.holo_red_dark), resources.getColor(android.R.color.holo_blue_dark));
        mRefreshLayout.setRefreshing(false);
        mToolbar = (Toolbar) findViewById(R.id.business_product_list_toolbar);
        mToolbar.setTitle("");

        mTitle = (TextView) findViewById(R.id.business_product_list_titlebar_title);
        mBackBtn = (ImageView) findViewById(R.id.business_product_list_titlebar_back);
        mSearchBtn = (ImageView) findViewById(R.id.business_product_list_titlebar_search);
        mMapBtn = (ImageView) findViewById(R.id.business_product_list_titlebar_map);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mMapBtn.setOnClickListener(this);
        // A non-empty id takes its title from the BusinessInfoBean lookup; a null or empty id
        // shows the fixed merchant text.
        if (!StringUtil.isEmpty(mClassId)) {
            mTitle.setText(BusinessInfoBean.getBusinessTypeByClassId(mClassId));
        } else {
            mTitle.setText("商家");
        }
        mTabLayout = (TabLayout) findViewById(R.id.business_product_list_tab_ly);
        mViewPager = (DefaultViewPager) findViewById(R.id.business_product_list_viewpager);
        mBanner = (Banner) findViewById(R.id.business_product_list_banner);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.business_product_list_appbar_ly);
        // verticalOffset is 0 when the app bar is fully expanded and turns negative as it
        // collapses. Refresh is enabled only when the offset equals the pager's vertical scroll:
        // offset 0 with scrollY 0 enables it, while offset -120 disables it. While a refresh is
        // running, the enabled state is left alone so the spinner is not cut off.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setEnabled((mViewPager.getScrollY() == verticalOffset) ? true : false);
                }
            }
        });
    }

    @Override
    protected String getActivityKey() {
        // The activity key is the activity field of the BusinessEvent looked up by this category
        // id.
        return BusinessEvent.getBusinessEvent(mClassId).activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_product_list;
    }

    /**
     * With no network, this shows the net error and returns without sending anything. Otherwise it
     * clears any earlier entries and adds the "whole" entry first, so the first tab always covers
     * the whole category.
     */
    private void requestSubTitleInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            mCommonErrorView.showNetErrorView();
            mCommonLoadingView.hideLoadingView();
            return;
        }
        if (mBusinessSubTitleLists != null && !mBusinessSubTitleLists.isEmpty()) {
            mBusinessSubTitleLists.clear();
        }

        BusinessSubTitleBean wholeBusinessTitle = new BusinessSubTitleBean();
        // This fixed id is what the first fragment receives as its sub-category id.
        wholeBusinessTitle.setId("666");
        wholeBusinessTitle.setTitle(getResources().getString(R.string.business_list_whole_desc));
        mBusinessSubTitleLists.add(wholeBusinessTitle);

        RequestParams params = new RequestParams();
        params.put("classid", mClassId);
        // Both failure callbacks stop the spinner, hide the loading view and show the server
        // error; existing tabs and pages are not touched.
        HotelClient.post("http://api.hotelservice.example/index/get_subclass", params, new HttpResponseListener<BusinessSubTitleBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mCommonLoadingView.hideLoadingView();
                mCommonErrorView.showServerErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<BusinessSubTitleBean> bean) {
                // handleRequestSubTitleInfo is called even when the reply holds no entries. The
                // list then holds only the "whole" entry, which gives a single page with the tab
                // strip hidden.
                List<BusinessSubTitleBean> businessSubTitleLists = bean.getDataList(BusinessSubTitleBean.class);
                if (businessSubTitleLists != null && !businessSubTitleLists.isEmpty()) {
                    mBusinessSubTitleLists.addAll(businessSubTitleLists);
                }
                handleRequestSubTitleInfo();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mCommonLoadingView.hideLoadingView();
                mCommonErrorView.showServerErrorView();
            }
        });
    }


    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses. One placeholder
     * drawable covers loading, an empty URI and failure, and images are cached in memory and on
     * disk.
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
     * There is no network check here; an offline call ends in onFailure. The city id comes from
     * the application, and the banner type is derived from the category id.
     */
    private void requestBannerInfo() {
        RequestParams params = new RequestParams();
        params.put("city_id", HotelApplication.getInstance().getCityId());
        params.put("typeid", BannerImageInfo.getBannerTypeByClassId(mClassId));
        HotelClient.post("http://api.hotelservice.example/index/banner", params, new HttpResponseListener<BannerEntity>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // On a transport failure the banner is hidden and a snackbar is anchored on the
                // map button.
                SnackbarUtil.showNetError(context, mMapBtn);
                mBanner.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<BannerEntity> bean) {
                final List<BannerEntity> bannerList = bean.getDataList(BannerEntity.class);
                // The spinner is stopped after the banner is filled. This is what ends a
                // pull-to-refresh, since onRefresh itself only reloads the banner.
                handleRequestBannerInfo(bannerList);
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                mBanner.setVisibility(View.GONE);
                SnackbarUtil.showServerError(context, mMapBtn);
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 填充子标题和子内容的视图
     */
    private void handleRequestSubTitleInfo() {
        // Each entry adds a tab and a title. The tab strip is shown only for more than one entry:
        // 2 server sub-classes plus "whole" gives 3 visible tabs, and none gives 1 hidden tab. An
        // empty list is treated as a server error.
        if (!mBusinessSubTitleLists.isEmpty()) {
            for (int i = 0; i < mBusinessSubTitleLists.size(); i++) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mBusinessSubTitleLists.get(i).getTitle()));
                mFragmentTitle.add(mBusinessSubTitleLists.get(i).getTitle());
            }
            // This links tab selection with page changes on the pager that receives the adapter
            // below.
            mTabLayout.setupWithViewPager(mViewPager);
            if (mBusinessSubTitleLists.size() > 1) {
                mTabLayout.setVisibility(View.VISIBLE);
            } else {
                mTabLayout.setVisibility(View.GONE);
            }
            initFragmentList();
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setScanScroll(false);
            mCommonErrorView.hideErrorView();
        } else {
            mCommonErrorView.showServerErrorView();
        }
        // The loading view is hidden on both branches, so the first screen never stays on the
        // spinner after a reply.
        mCommonLoadingView.hideLoadingView();
    }

    /**
     * 填充banner
     *
     * @param bannerList banner集合
     */
    private void handleRequestBannerInfo(final List<BannerEntity> bannerList) {
        // Image URLs are collected in reply order, so the click position indexes straight back
        // into bannerList. Slides advance every 3200 ms.
        if (bannerList != null && !bannerList.isEmpty()) {
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                imageUrls.add(bannerList.get(i).image);
            }
            mBanner.setImages(imageUrls).setImageOptions(mImageOpts).setDelayTime(3200).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A click first logs the category's banner analytics event, then dispatches
                    // that entry's BannerEvent by its type.
                    MobclickAgent.onEvent(context, BusinessEvent.getBusinessEvent(mClassId).bannner);
                    BannerEvent bannerEvent = bannerList.get(position).event;
                    EventHandleUtils.handleEvent(context, bannerEvent.type, bannerEvent);
                }
            }).start();
            mBanner.setVisibility(View.VISIBLE);
            // The toolbar is made visible only when banners loaded; an empty or null list hides
            // just the banner.
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化FragmentList
     */
    private void initFragmentList() {
        // Builds the pages only when the list or the adapter is still null; later calls keep the
        // existing fragments. Each fragment gets the category id and the sub-category id with the
        // same index as its title.
        if (null == mFragmentList || mViewPagerAdapter == null) {
            mFragmentList = new ArrayList<>();
            for (int i = 0; i < mFragmentTitle.size(); i++) {
                BusinessProductListFragment f = BusinessProductListFragment.newInstance(mClassId, mBusinessSubTitleLists.get(i).getId());
                mFragmentList.add(f);
            }
            // 设置适配器
            mViewPagerAdapter = new BusinessProductViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mFragmentTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen. Map opens the nearby-merchant map with the category id and logs
        // the map event. Any other id does nothing.
        switch (v.getId()) {
            case R.id.business_product_list_titlebar_back:
                finish();
                break;
            case R.id.business_product_list_titlebar_map:
                Bundle bundle = new Bundle();
                bundle.putString(KEY_BUNDLE_CLASS_ID, mClassId);
                MapBusinessListActivity.startMapNearbyBusinessActivity(context, bundle);
                MobclickAgent.onEvent(context, BusinessEvent.getBusinessEvent(mClassId).map);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the immersion bar state and the banner's resources when the activity is
        // destroyed.
        super.onDestroy();
        mImmersionBar.destroy();
        mBanner.releaseBanner();
    }

    @Override
    public void onRefresh() {
        // The banner is reloaded first, and its callbacks stop the spinner. getSelectedTabPosition
        // returns -1 before any tab exists, in which case only the banner reloads. Otherwise the
        // selected tab's sub-category id and title go out on EventBus so that listeners can reload
        // that list.
        requestBannerInfo();
        BusinessEvent event = new BusinessEvent();
        int position = mTabLayout.getSelectedTabPosition();
        if (position < 0) {
            return;
        }
        event.classSubId = mBusinessSubTitleLists.get(position).getId();
        event.classSubTitle = mBusinessSubTitleLists.get(position).getTitle();
        EventBus.getDefault().post(event);
    }
}
