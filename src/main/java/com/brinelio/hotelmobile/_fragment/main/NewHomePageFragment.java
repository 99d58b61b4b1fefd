/*
 * Shows the home screen: a pull-to-refresh RecyclerView filled from a home-page bean, a top
 * toolbar of up to five tool icons, and a guide panel that expands and collapses. When the
 * activity is created, it binds the cached bean at once and then requests fresh data for the
 * current city, adding coordinates when they are known. On success the bean is cached, a coupon
 * event is posted, and the screen is rebound with an animated guide expansion. Pull-to-refresh can
 * first offer a city change, at most once a day. EventBus events drive reloads, guide content and
 * status, city changes and the wifi icon; the fragment registers in onViewCreated and unregisters
 * in onDestroyView.
 */
package com.brinelio.hotelmobile._fragment.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.city.CityListActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.CouponEvent;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._event.SubscribeEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile._fragment.message.ChatFragment;
import com.brinelio.hotelmobile._utils.AppUtils;
import com.brinelio.hotelmobile._utils.DateUtil;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.brinelio.hotelmobile.adapter.HomePageRecyclerAdapter;
import com.brinelio.hotelmobile.bean.CityBean;
import com.brinelio.hotelmobile.bean.CityListBean;
import com.brinelio.hotelmobile.bean.ConfigItem;
import com.brinelio.hotelmobile.bean.NewHomePageBean;
import com.brinelio.hotelmobile.bean.ToolBean;
import com.brinelio.hotelmobile.bean.Weather;
import com.brinelio.hotelmobile.downloadtools.AppDownloadUtils;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.CacheFileManagerUtils;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetworkUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.triproaming.utils.WifiManageUtils;
import com.brinelio.hotelmobile.view.common.CommonConfirmViewDialog;
import com.brinelio.hotelmobile.view.common.CommonErrorView;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the refresh listener for the swipe layout and as the single click listener for the
 * title bar and guide panel views; onClick dispatches on the view id.
 */
public class NewHomePageFragment extends BaseFragment implements
      SwipeRefreshLayout.OnRefreshListener,
      View.OnClickListener
{
   /**
    * Duration in milliseconds for both the expand and close animators; the update listeners also
    * divide the elapsed play time by it to get a 0..1 fraction.
    */
   private final int GuideAnimationDuration = 400;
   /**
    * Collapsed panel height in dp, converted to pixels through DensityUtil.dip2px wherever it is
    * applied.
    */
   private final int GuidePopViewCloseHeight = 90;
   /**
    * Expand target in dp, used only when the panel has no measured height stored in its tag.
    */
   private final int DefaultGuidePopViewExpandHeight = 216;
   /**
    * Scroll offset, as returned by getRecyclerViewScrollY, beyond which further downward scrolling
    * collapses the guide panel.
    */
   private final int SCROLL_CLOSE_GUIDEPOP_DISCTANCE = 106;

   private SwipeRefreshLayout mSwipeRefreshLayout;

   private CommonErrorView mErrorView;

   private TextView mActionBarCityTv;

   private TextView mWeatherTv;

   private FrameLayout mGuidePopView;

   private ImageView mGuidePopCloseIv;

   private ImageView mGuideAvatarIv;

   private TextView mGuidePopContentTv;

   private TextView mGuideTipsTv;

   private SimpleDateFormat mDateFormat;

   private HomePageRecyclerAdapter mHomePageAdapter;

   /**
    * Set to true before the expand animator starts, so a second expand request during or after the
    * animation only updates the text and re-measures.
    */
   private boolean mIsGuidePopExpand = false;
   /**
    * Stays false while the expand animation runs, so close taps in that window are ignored; set
    * back to true only after the expanded height has been re-measured.
    */
   private boolean mGuidePopCloseEnable = true;
   /**
    * Once pushed text has been shown, later expansions without pushed text no longer replace it
    * with the home tips.
    */
   private boolean mIsPushGuidePopContent;

   private RecyclerView mRecyclerView;

   private NewHomePageBean mHomePageBean;
   /**
    * Static, so it outlives this fragment and is visible to other classes. It is filled from the
    * cached bean or the server config, and a successful city change patches its city id and map
    * type.
    */
   public static ConfigItem configItem;

   /**
    * Toolbar alpha below this value makes tool taps return early and city-title taps do nothing.
    */
   private static final float TOPTOOLBAR_ALPHA_ENABLE = 0.6f;

   /**
    * Pixel offset that getScollYDistance reports once the first list item has scrolled completely
    * out of view.
    */
   private int mBannerHeight;

   /**
    * Built once, then reused; its button listener is replaced on every show so the callbacks
    * capture the city offered this time.
    */
   private CommonConfirmViewDialog mChangeCityDialog;

   /**
    * Takes precedence over the app's stored city in loadDefaultCityId. It is set when a city
    * change starts and cleared when home data next loads successfully.
    */
   private String mChangeCityId;// 缓存上次切换城市数据

   /**
    * Read only to pick the on or off icon for a wifi tool slot during binding.
    */
   private WifiManageUtils mWifiManager;

   // region topToolBar component --------------------

   private List<ImageView> mTopToolIvList;

   /**
    * Its alpha gates clicks on the tools and the city title; the scroll listener toggles its
    * visibility.
    */
   private View mTopToolBar;

   // endregion ---------------------------------------

   /**
    * 创建 fragment
    */
   public static NewHomePageFragment newInstance()
   {
      // No arguments bundle is attached; every piece of state comes from the cache and the server
      // after the view exists.
      NewHomePageFragment fragment = new NewHomePageFragment();
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View view = inflater.inflate(R.layout.fragment_new_homepage, container, false);
      return view;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      mWifiManager = new WifiManageUtils(getActivity(), "", "");
      // Banner height minus the status/action bar height, halved, then passed through dip2px; for
      // example, 300 and 100 give 100 before conversion.
      float bannerHeight = getResources().getDimension(R.dimen.homepage_banner_height) - getResources().getDimension(R.dimen.status_actionbar_height);
      mBannerHeight = DisplayUtil.dip2px(getActivity(), bannerHeight / 2);
      // The toolbar views are looked up first, because the scroll listener added in
      // initRecyclerView and the binding code both read them.
      initTopToolBar(view);
      initSwipeRefreshLayout(view);
      initRecyclerView(view);
      initErrorView(view);
      initGuidePopView(view);
      // EventBus throws if a subscriber registers twice, so the check protects against the view
      // being created again before an unregister.
      if (!EventBus.getDefault().isRegistered(this))
      {
         EventBus.getDefault().register(this);
      }
   }

   private void initTopToolBar(View view)
   {
      mTopToolBar = view.findViewById(R.id.homepage_topbar_view);

      mActionBarCityTv = view.findViewById(R.id.homepage_titlebar_city_tv);
      mActionBarCityTv.setOnClickListener(this);
      mWeatherTv = view.findViewById(R.id.homepage_titlebar_weather_tv);
      mWeatherTv.setOnClickListener(this);

      View moreView = view.findViewById(R.id.homepage_titlebar_arrow_iv);
      moreView.setOnClickListener(this);

      // List order sets the slot index that bindTopToolList matches against the server's top_list,
      // so at most five tools are shown.
      mTopToolIvList = new ArrayList<>();
      mTopToolIvList.add((ImageView) mTopToolBar.findViewById(R.id.homepage_tool_1));
      mTopToolIvList.add((ImageView) mTopToolBar.findViewById(R.id.homepage_tool_2));
      mTopToolIvList.add((ImageView) mTopToolBar.findViewById(R.id.homepage_tool_3));
      mTopToolIvList.add((ImageView) mTopToolBar.findViewById(R.id.homepage_tool_4));
      mTopToolIvList.add((ImageView) mTopToolBar.findViewById(R.id.homepage_tool_5));
   }

   private void initGuidePopView(View view)
   {
      mGuidePopView = view.findViewById(R.id.homepage_guide_pop_view);
      mGuidePopCloseIv = view.findViewById(R.id.homepage_guide_pop_close_iv);
      mGuidePopCloseIv.setOnClickListener(this);
      TextView guideName = view.findViewById(R.id.homepage_guide_name_tv);
      guideName.setOnClickListener(this);

      mGuidePopContentTv = view.findViewById(R.id.homepage_guide_content_tv);
      mGuidePopContentTv.setOnClickListener(this);
      mGuideTipsTv = view.findViewById(R.id.homepage_guide_tips_tv);
      mGuideTipsTv.setOnClickListener(this);
      mGuideAvatarIv = view.findViewById(R.id.homepage_guide_avatar_iv);
      mGuideAvatarIv.setOnClickListener(this);

      // Posting defers the work until after layout, when the panel's full wrap-content height is
      // measured. That height is stored in the tag as the expand target before the panel is forced
      // to its collapsed height.
      mGuideTipsTv.post(new Runnable()
      {
         @Override
         public void run()
         {
            mGuidePopView.setTag(mGuidePopView.getMeasuredHeight());
            setGuidePopClose();
         }
      });
   }

   /**
    * 初始化自定义的错误view
    */
   private void initErrorView(View view)
   {
      mErrorView = view.findViewById(R.id.homepage_error_view);
      // Retry hides the error view, shows the spinner and reloads; the load callbacks decide
      // whether the error view reappears.
      mErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener()
      {
         @Override
         public void onClick()
         {
            mErrorView.hideErrorView();
            refreshViewStartRefreshing();
            loadData();
         }
      });

      // Offline at creation shows the network error view; onActivityCreated hides it again if
      // cached data exists.
      if (!NetworkUtils.isConnected())
      {
         // 显示网络错误view
         mErrorView.showNetErrorView();
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      // 页面创建完，加载缓存数据
      restoreCacheHomePageData();
      // With cached content available, the error view is hidden so the cached page shows while
      // offline.
      if (mHomePageBean != null)
      {
         // 隐藏error 错误view
         mErrorView.hideErrorView();
      }

      // 请求最新数据
      loadData();
      // Binds the cached bean right away with isNewData false, so the guide panel does not
      // animate; the asynchronous load rebinds with true when it succeeds.
      bindHomePageData(false);
   }

   //region 布局初始化 -------------------------------

   private void initSwipeRefreshLayout(View view)
   {
      mSwipeRefreshLayout = view.findViewById(R.id.homepage_refreshlayout);
      mSwipeRefreshLayout.setOnRefreshListener(this);
      // SwipeRefreshLayout reads this drag distance in pixels before it calls onRefresh.
      mSwipeRefreshLayout.setDistanceToTriggerSync(160);
      Resources resource = getResources();
      mSwipeRefreshLayout.setColorSchemeColors(
            resource.getColor(R.color.common_theme_dark_orange),
            resource.getColor(android.R.color.holo_red_dark),
            resource.getColor(android.R.color.holo_blue_dark));
   }

   private void initRecyclerView(View view)
   {
      mRecyclerView = view.findViewById(R.id.homepage_recyclerview);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      mHomePageAdapter = new HomePageRecyclerAdapter(getActivity());
      mRecyclerView.setAdapter(mHomePageAdapter);

      // The scroll listener handles toolbar visibility and auto-collapsing the guide panel.
      mRecyclerView.addOnScrollListener(new OnHomePageScrollListener());
   }

   //endregion ----------------------------------

   /*** 加载数据*/
   private void loadData()
   {
      Log.i("devlog", "load home page data ------------------");
      // A pending city change id wins over the app's stored city.
      String cityId = loadDefaultCityId();
      // With no city, no request is sent. The spinner is started and the city list is opened with
      // type 6; the spinner keeps running until a later load stops it.
      if (TextUtils.isEmpty(cityId))
      {
         // 没有城市id，打开城市列表选择城市
         refreshViewStartRefreshing();
         addClickedEvent("city_home");
         Intent intent = new Intent(getActivity(), CityListActivity.class);
         intent.putExtra("type", 6);
         startActivity(intent);
         return;
      }

      RequestParams params = new RequestParams();
      params.put("city_id", cityId);
      double latitude = HotelApplication.getInstance().getLatitude();
      double longitude = HotelApplication.getInstance().getLongitude();
      // Coordinates are sent only when both are greater than zero; for example, 0,0 is treated as
      // no fix and omitted.
      if (latitude > 0 && longitude > 0)
      {
         // 有定位数据
         params.put("lat", String.valueOf(latitude));
         params.put("lng", String.valueOf(longitude));
      }
      // Posts to the home index endpoint. All three callbacks stop the spinner and choose between
      // the error view and cached content.
      HotelClient.post("https://api.example/Index/index_new4", params, new HttpResponseListener<NewHomePageBean>()
      {
         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable)
         {
            Log.i("devlog", "on failure   " + statusCode);
            // onDestroyView nulls mRecyclerView, so a response that arrives after the view is gone
            // exits here.
            if (getActivity() == null || mRecyclerView == null)
                return;
            SnackbarUtil.showNetError(getActivity(), mRecyclerView);
            refreshViewStopRefreshing();
            // If any bean exists, cached or earlier, the page keeps showing it and only the
            // snackbar reports the failure.
            if (mHomePageBean == null)
            {
               mErrorView.showNetErrorView();
            } else
            {
               mErrorView.hideErrorView();
            }
         }

         @Override
         public void onSuccess(int statusCode, BaseResponseBean<NewHomePageBean> baseResponseBean)
         {
            // Assigned before the lifecycle check, so the field holds the newest result even when
            // the view has already been destroyed.
            mHomePageBean = baseResponseBean.getDataObj(NewHomePageBean.class);
            // 缓存的 cityId 字段失去作用；更新完数据后，需要删除，防止因为一个过期数据的字段而无法加载正确的数据
            mChangeCityId = null;
            refreshViewStopRefreshing();
            if (getActivity() == null || mRecyclerView == null)
               return;

            // A response without data shows the server error view, and the cache is left
            // untouched.
            if (mHomePageBean == null)
            {
               mErrorView.showServerErrorView();
               return;
            }
            mErrorView.hideErrorView();
            // The cache is written before rebinding, so the next time the screen is created it
            // starts from this result.
            CacheFileManagerUtils.saveHomePageData(getActivity(), mHomePageBean);
            sendCouponEvent();
            // true lets the binding step animate the guide panel open when tips are present.
            bindHomePageData(true);
         }

         @Override
         public void onFailed(int statusCode, String errorMessage)
         {
            if (getActivity() == null || mRecyclerView == null)
               return;
            // Shows the message passed to the callback; cached content stays visible when present,
            // otherwise the server error view appears.
            SnackbarUtil.show(getActivity(), mRecyclerView, errorMessage);
            refreshViewStopRefreshing();
            if (mHomePageBean == null)
            {
               mErrorView.showServerErrorView();
            } else
            {
               mErrorView.hideErrorView();
            }
         }
      });
   }

   /**
    * 发送消息，刷新优惠券；
    */
   private void sendCouponEvent()
   {
      CouponEvent couponEvent = new CouponEvent();
      // Subscribers to CouponEvent read this type string.
      couponEvent.type = "coupon_red_point";
      EventBus.getDefault().post(couponEvent);
   }

   /**
    * swipeRefresh 刷新
    */
   private void refreshViewStartRefreshing()
   {
      // The null check covers calls after onDestroyView; the isRefreshing check avoids setting the
      // same state again.
      if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing())
      {
         mSwipeRefreshLayout.setRefreshing(true);
      }
   }

   private void refreshViewStopRefreshing()
   {
      if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
      {
         mSwipeRefreshLayout.setRefreshing(false);
      }
   }

   /// region homepage data bind ------------------------------------------------------

   /*** 绑定homepage 页面需要展示的数据*/
   private void bindHomePageData(boolean isNewData)
   {
      // A null bean leaves every view as it is.
      if (mHomePageBean != null)
      {
         // Binding order: adapter, then toolbar icons, then config (city label and update check),
         // then weather, then the guide panel.
         mHomePageAdapter.changeDataSource(mHomePageBean);
         bindTopToolList();
         handleSettingConfig();

         Weather weather = mHomePageBean.getWeather();
         if (weather != null)
         {
            // Condition and temperature joined by two spaces, for example "Sunny" and "25" give
            // "Sunny  25".
            String temp = weather.getWeather() + "  " + weather.getTemp();
            mWeatherTv.setText(temp);
         }

         // 如果是在线刷新数据，需要动画执行展示引导信息
         if (!TextUtils.isEmpty(mHomePageBean.getTips()) && isNewData)
         {
            mGuidePopView.post(new Runnable()
            {
               @Override
               public void run()
               {
                  startGuidePopViewExpandAnim(null);
               }
            });
         }
      }
   }

   /*** 展示首页顶部工具栏的 iconItem*/
   private void bindTopToolList()
   {
      List<ToolBean> topBeanList = mHomePageBean.getTop_list();
      if (topBeanList == null || mTopToolIvList == null)
         return;

      ToolBean item;
      ImageView toolView;
      // Bounded by both lists, so server items beyond the fifth slot are ignored and missing ones
      // leave slots to be hidden below.
      for (int i = 0; i < topBeanList.size() && i < mTopToolIvList.size(); i++)
      {
         item = topBeanList.get(i);
         toolView = mTopToolIvList.get(i);
         toolView.setVisibility(View.VISIBLE);

         // A wifi slot is tagged so refreshTopToolWifiState can find it later; other slots get
         // their tag cleared, because the same views are reused on every bind.
         if ("wifi".equalsIgnoreCase(item.getType()))
         {
            toolView.setTag("wifi");
            toolView.setImageResource(mWifiManager.isWifiApEnabled() ? R.drawable.wifi_on_top : R.drawable.wifi_off_top);
         } else
         {
            toolView.setTag(null);
            ImageLoader.getInstance().displayImage(item.getIcon2(), toolView);
         }

         // A final copy lets each anonymous listener keep its own item while the loop variable
         // moves on.
         final ToolBean bindItem = item;

         toolView.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // Taps are ignored while the toolbar is still mostly transparent.
               if (mTopToolBar.getAlpha() < TOPTOOLBAR_ALPHA_ENABLE)
                  return;

               BannerEvent bannerEvent = new BannerEvent();
               bannerEvent.url = bindItem.getUrl();
               bannerEvent.type = bindItem.getType();
               bannerEvent.sourceId = "homepage_guide_im_login";
               EventHandleUtils.handleEvent(getActivity(), bindItem.getType(), bannerEvent);
            }
         });
      }

      // 多余的tool view 隐藏掉
      int startIndex = topBeanList.size();
      // Slots without data are hidden and untagged; for example, three tools leave slots 3 and 4
      // gone.
      if (startIndex < mTopToolIvList.size())
      {
         for (int i = startIndex; i < mTopToolIvList.size(); i++)
         {
            toolView = mTopToolIvList.get(i);
            toolView.setTag(null);
            toolView.setVisibility(View.GONE);
         }
      }
   }

   /*** 首页数据绑定完成；对设置信息进行处理。主要是信息的存储和检测更新*/
   private void handleSettingConfig()
   {
      // 检测更新
      if (mHomePageBean.getConfig() != null)
      {
         // Replaced only when the response has a config, so the previous static config remains
         // otherwise.
         configItem = mHomePageBean.getConfig();
      }
      if (mHomePageBean.getHx() != null)
      {
         EMManagerUtils.getInstance().setDeviceHXAccount(mHomePageBean.getHx());
      }
      // Runs with whatever config is in place, including one from the cache or an earlier
      // response.
      if (configItem != null)
      {
         mActionBarCityTv.setText(configItem.city);
         checkUpdate();
      }
   }

   /*** 检测更新。每天只检测一次*/
   private void checkUpdate()
   {
      String currentVersionName = AppUtils.getVerName(getActivity());
      // Requires an attached activity, a server version and a local version name before anything
      // is compared.
      boolean newVersion = getActivity() != null && !TextUtils.isEmpty(configItem.version) && !TextUtils.isEmpty(currentVersionName);
      if (newVersion)
      {
         String lastShowTime = SharedPreferencesUtils.getString(getActivity(), "sp_key_update_dialog");
         String todayTime = DateUtil.getDate("yyyy-MM-dd");
         // Once per day: the stored yyyy-MM-dd string is compared with today's date.
         boolean isNewDay = StringUtil.isEmpty(lastShowTime) || !todayTime.equals(lastShowTime);
         // Today's date is saved only when the dialog is actually shown, so a day without a newer
         // version does not use up the day's check.
         if (isNewDay && AppDownloadUtils.checkNeedUpdate(currentVersionName, configItem.version))
         {
            // 表示是新的一天，需要展示更新dialog 并记录当前日期
            SharedPreferencesUtils.saveString(getActivity(), "sp_key_update_dialog", todayTime);
            AppDownloadUtils appDownloader = new AppDownloadUtils(getActivity());
            appDownloader.showUpdateDialog(configItem.app_url, configItem.force_update);
         }
      }
   }

   ///endregion -----------------------------------------------------------

   /*** 加载默认/定位城市*/
   public String loadDefaultCityId()
   {
      // An empty or null pending id falls through to the application's stored city.
      if (!TextUtils.isEmpty(mChangeCityId))
         return mChangeCityId;

      String cityId = HotelApplication.getInstance().getCityId(false);
      return cityId;
   }

   /*** 刷新监听*/
   @Override
   public void onRefresh()
   {
      // 1. 定位，刷新时会检测定位城市
      if (getActivity() == null)
      {
         // Without an activity nothing can be shown, so the spinner is stopped before returning.
         refreshViewStopRefreshing();
         return;
      }

      // Created lazily here; the dialog callbacks reuse it, and that is fine because the dialog is
      // only shown from this method.
      if (mDateFormat == null)
      {
         mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      }

      // Holds the date on which the user last answered the city change dialog.
      String preMatchCity = SharedPreferencesUtils.getString(getActivity(), "check_city_match", "");
      String currentDay = mDateFormat.format(new Date());
      // 不是当天日期的，需要提示用户城市发生变化
      String locateCity = HotelApplication.getInstance().getCity();
      // The check runs only when a located city is known and the user has not answered today;
      // otherwise the data is reloaded directly.
      if (!TextUtils.isEmpty(locateCity) && !currentDay.equals(preMatchCity))
      {
         // 2. checkCity
         // 2.1 每天首次加载检测一次城市是否有变化
         // 2.2 当前用户定位的城市在服务城市列表中，且不是当前选择的城市，予以提示
         CityBean matchCity = checkCityInService(locateCity);
         // A match that differs from the stored city shows the dialog instead of reloading; the
         // spinner stops because no request is made.
         if (matchCity != null && !matchCity.id.equals(HotelApplication.getInstance().getCityId()))
         {
            // 弹出弹窗
            refreshViewStopRefreshing();
            showChangeCityDialog(matchCity);
            return;
         }
      }

      loadData();
   }

   /*** 定位到的城市是否在服务城市列表中,返回匹配的城市*/
   private CityBean checkCityInService(String location)
   {
      // Delegates to checkMatchCity, which searches the cached city list.
      return checkMatchCity(location);
   }

   private void showChangeCityDialog(final CityBean city)
   {
      if (mChangeCityDialog == null)
      {
         mChangeCityDialog = new CommonConfirmViewDialog(getActivity());
         mChangeCityDialog.setmTitle(getString(R.string.str_tips_title));
         mChangeCityDialog.setmRightTv(getString(R.string.str_change_city_now));
         mChangeCityDialog.setLeftTv(getString(R.string.str_next_time));
         mChangeCityDialog.setCancelable(false);
      }
      // Replaced on each call so the callbacks act on this city rather than on the one from an
      // earlier dialog.
      mChangeCityDialog.setOnRefreshClickListener(new CommonConfirmViewDialog.OnButtonClickListener()
      {
         @Override
         public void onRightTvClick()
         {
            // 切换城市；并保存当前时间，防止当天继续询问
            String currentTime = mDateFormat.format(new Date());
            SharedPreferencesUtils.saveString(getActivity(), "check_city_match", currentTime);
            changeCity(city);
         }

         @Override
         public void onLeftTvClick()
         {
            // 不更换城市，保存当前时间，防止当天继续询问
            String currentTime = mDateFormat.format(new Date());
            SharedPreferencesUtils.saveString(getActivity(), "check_city_match", currentTime);
         }
      });
      // The subtitle is the tip string formatted with the matched city's name.
      mChangeCityDialog.setmSubTitle(String.format(getString(R.string.str_change_city_tips), city.cityname));
      mChangeCityDialog.show();
   }

   /*** 在缓存的城市列表中，check城市是否在我们服务城市列表中，返回匹配的城市*/
   private CityBean checkMatchCity(String location)
   {
      try
      {
         List<CityListBean> cityListBeans = CacheFileManagerUtils.getCacheCityData(getActivity());
         if (cityListBeans != null && !cityListBeans.isEmpty())
         {
            for (CityListBean cityListBean : cityListBeans)
            {
               for (CityBean city : cityListBean.getCitys())
               {
                  // Substring match: the located name must contain the served city's name, for
                  // example "Westford District" contains "Westford". The first match in cached
                  // list order wins.
                  if (location.contains(city.cityname))
                  {
                     return city;
                  }
               }
            }
         }
      } catch (Exception e)
      {
         e.printStackTrace();
         return null;
      }
      return null;

   }

   //region ------------  处理tips 信息展示/收起 ----------------------

   /*** 点击事件*/
   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
         case R.id.homepage_guide_pop_close_iv:
            // 关闭引导信息展示
            startGuidePopViewCloseAnim();
            break;
         case R.id.homepage_guide_name_tv:
         case R.id.homepage_guide_avatar_iv:
         case R.id.homepage_guide_content_tv:
         case R.id.homepage_guide_tips_tv:
            BannerEvent bannerEvent = new BannerEvent();
            bannerEvent.sourceId = "homepage_guide_im_login";
            EventHandleUtils.handleEvent(getActivity(), "guide_service", bannerEvent);
            break;
         case R.id.homepage_titlebar_city_tv:
         case R.id.homepage_titlebar_weather_tv:
         case R.id.homepage_titlebar_arrow_iv:
            // The city title, weather and arrow open the city list only when the toolbar is at
            // least 0.6 opaque.
            if (mTopToolBar.getAlpha() >= TOPTOOLBAR_ALPHA_ENABLE)
            {
               addClickedEvent("city_home");// 添加点击事件
               // Started without the type extra that loadData adds.
               startActivity(new Intent(getActivity(), CityListActivity.class));
            }
            break;
      }
   }

   private void setGuidePopClose()
   {
      mIsGuidePopExpand = false;
      // Applied instantly, with no animation; the icon translations are left as they are.
      mGuidePopView.getLayoutParams().height = DensityUtil.dip2px(getActivity(), GuidePopViewCloseHeight);
      mGuidePopView.requestLayout();
   }

   /*** 设置展开动画*/
   private void startGuidePopViewExpandAnim(String sourceData)
   {
      // 1.先设置内容信息
      // 1.1 存在推送消息，优先展示推送消息；不存在，则展示首页自身的提示内容
      if (!TextUtils.isEmpty(sourceData))
      {
         mGuidePopContentTv.setText(sourceData);
         mIsPushGuidePopContent = true;
      } else
      {
         if (!mIsPushGuidePopContent && !TextUtils.isEmpty(mHomePageBean.getTips()))
         {
            mGuidePopContentTv.setText(mHomePageBean.getTips());
         }
      }

      // 2. 执行动画
      if (mIsGuidePopExpand)
      {
         // 用于无动画时的改变文字内容，重置高度 和设置 tag
         mGuidePopView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
         mGuidePopView.requestLayout();

         mGuidePopView.post(new Runnable()
         {
            @Override
            public void run()
            {
               mGuidePopView.setTag(mGuidePopView.getMeasuredHeight());
               mGuidePopCloseEnable = true;
            }
         });
         return;
      }
      // Marked expanded before the animator runs, so repeated calls during the animation only
      // change the text.
      mIsGuidePopExpand = true;
      int firstValue = DensityUtil.dip2px(getActivity(), GuidePopViewCloseHeight);
      // Target height is the last measured expanded height from the tag, or the default height
      // converted from dp.
      int secondValue = mGuidePopView.getTag() == null ? DensityUtil.dip2px(getActivity(), DefaultGuidePopViewExpandHeight) : (int) mGuidePopView.getTag();
      ValueAnimator animator = ValueAnimator.ofInt(firstValue, secondValue);
      animator.setDuration(GuideAnimationDuration);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
         @Override
         public void onAnimationUpdate(ValueAnimator animation)
         {
            long currentPlayTime = animation.getCurrentPlayTime();
            // Fraction from the elapsed time; for example, 200 ms of 400 gives 0.5.
            float fraction = currentPlayTime / (float) GuideAnimationDuration;// 百分比
            int value = (int) animation.getAnimatedValue();
            mGuidePopView.getLayoutParams().height = value;
            mGuidePopView.requestLayout();

            // Each frame reads the translation currently on the icon (left by the close animation)
            // and replaces it with its negation scaled by the fraction.
            float delta = mGuidePopCloseIv.getTranslationY();
            mGuidePopCloseIv.setTranslationY(-delta * fraction);

            float avatarDelta = mGuideAvatarIv.getTranslationY();
            mGuideAvatarIv.setTranslationY(-avatarDelta * fraction);
         }
      });
      animator.addListener(new AnimatorListenerAdapter()
      {
         @Override
         public void onAnimationStart(Animator animation)
         {
            super.onAnimationStart(animation);
            // Close requests are blocked until the expanded height has been re-measured at the
            // end.
            mGuidePopCloseEnable = false;
         }

         @Override
         public void onAnimationEnd(Animator animation)
         {
            // Returning to wrap content lets later text changes resize the panel without
            // animation.
            mGuidePopView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mGuidePopView.requestLayout();

            mGuidePopView.post(new Runnable()
            {
               @Override
               public void run()
               {
                  // 放在动画结束之后获取[防止切换宽度产生的变化]
                  mGuidePopView.setTag(mGuidePopView.getMeasuredHeight());
                  mGuidePopCloseEnable = true;
               }
            });
         }
      });

      animator.start();
   }

   private void startGuidePopViewCloseAnim()
   {
      // Does nothing when the panel is already collapsed or an expansion is still being measured.
      if (!mIsGuidePopExpand)
         return;
      if (!mGuidePopCloseEnable)
         return;

      mIsGuidePopExpand = false;
      // Starts from the current measured height, falling back to the stored tag when nothing has
      // been measured yet.
      int firstValue = mGuidePopView.getMeasuredHeight() > 0 ?
            mGuidePopView.getMeasuredHeight() : (int) mGuidePopView.getTag();
      int secondValue = DensityUtil.dip2px(getActivity(), GuidePopViewCloseHeight);
      ValueAnimator animator = ValueAnimator.ofInt(firstValue, secondValue);
      animator.setDuration(GuideAnimationDuration);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
         @Override
         public void onAnimationUpdate(ValueAnimator animation)
         {
            long currentPlayTime = animation.getCurrentPlayTime();
            int value = (int) animation.getAnimatedValue();
            float fraction = currentPlayTime / (float) GuideAnimationDuration;// 百分比

            mGuidePopView.getLayoutParams().height = value;
            mGuidePopView.requestLayout();

            // Moves the close icon and avatar toward the tips view's vertical center. For example,
            // tips center 120 and icon center 40 give a delta of 80, so the icon sits at 40 at
            // fraction 0.5.
            int guidePopTipCenterY = (mGuideTipsTv.getTop() + mGuideTipsTv.getBottom()) / 2;
            int delta = guidePopTipCenterY - (mGuidePopCloseIv.getTop() + mGuidePopCloseIv.getBottom()) / 2;
            mGuidePopCloseIv.setTranslationY(delta * fraction);

            delta = guidePopTipCenterY - (mGuideAvatarIv.getTop() + mGuideAvatarIv.getBottom()) / 2;
            mGuideAvatarIv.setTranslationY(delta * fraction);
         }
      });
      animator.start();
   }

   //endregion

   /*** 获取recycler 滑动距离*/
   private int getRecyclerViewScrollY(RecyclerView recyclerView)
   {
      // Assumes every item is as tall as the first visible one. For example, position 2, height
      // 300 and top -50 give 650.
      LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
      int firstItemPosition = manager.findFirstVisibleItemPosition();
      View itemView = manager.findViewByPosition(firstItemPosition);
      int itemHeight = itemView.getHeight();
      int scollYDistance = firstItemPosition * itemHeight - itemView.getTop();
      return scollYDistance;
   }

   // region ---------- 顶部工具条渐变设置 ----------------------------------

   /*** 获取滑动距离；首个item滑出后返回banner高度*/
   public int getScollYDistance()
   {
      int scrollY = 0;
      LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
      int firstItemPosition = manager.findFirstVisibleItemPosition();
      // Once the first item is gone, the fixed banner offset is returned instead of an estimate.
      if (firstItemPosition >= 1)
      {
         // 首个item已滑出时，y轴滑动距离=一个banner高度；避免判断错误,所以用准确的 高度判断；
         return mBannerHeight;
      }
      View itemView = manager.findViewByPosition(firstItemPosition);
      int itemHeight = itemView.getHeight();
      scrollY = firstItemPosition * itemHeight - itemView.getTop();
      return scrollY;
   }

   /*** 根据 scrollY / itemHeight 渐变 toolBar.alpha*/
   private void setActionBarAlpha(int itemHeight, float alpha)
   {
      // Returns early when the toolbar is already fully opaque and the request is also fully
      // opaque.
      if (alpha >= 1 && mTopToolBar.getAlpha() >= 1)
         return;

      // alpha >= 0.6 时，触摸区域才生效
      for (ImageView toolView : mTopToolIvList)
      {
         // Below the threshold the tools, city title and toolbar stop taking clicks at all, in
         // addition to the alpha checks in their handlers.
         toolView.setClickable(alpha >= TOPTOOLBAR_ALPHA_ENABLE);
      }
      mActionBarCityTv.setClickable(alpha >= TOPTOOLBAR_ALPHA_ENABLE);
      mTopToolBar.setClickable(alpha >= TOPTOOLBAR_ALPHA_ENABLE);

      mTopToolBar.setAlpha(alpha);
   }

   // endregion ------------------------------------------------------

   //region ------ event bus 数据接收处理 ---------------------------------------------

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onHomePageEventListener(HomePageEvent event)
   {
      // Dispatches on the event's type string; unknown types are ignored.
      switch (event.type)
      {
         case "refresh_index":
            loadData();
            break;
         case "pop_guide_window":
            //首页弹出引导界面
            startGuidePopViewExpandAnim(event.data);
            break;
         case "guide_service_free":
         case "guide_service_start":
         case "guide_service_serving":
            // 设置 Im 在线按钮的状态
            setGuidePopStatus(16, event);
            break;
         case "guide_service_ending_soon":
            setGuidePopStatus(26, event);
            break;
         case "guide_service_end":
            setGuidePopStatus(36, event);
            break;
         case "change_city":
            // 定位切换城市
            changeCity(event.city);
            break;
      }
   }

   private void setGuidePopStatus(int status, HomePageEvent event)
   {
      // Stored in ChatFragment's static field before the tips button is restyled.
      ChatFragment.GuideServiceStatus = status;
      switch (status)
      {
         case 16:
         case 36:
            mGuideTipsTv.setBackgroundResource(R.drawable.shape_gray_corner_30);
            mGuideTipsTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
            mGuideTipsTv.setText(R.string.str_guide_button_txt);
            break;
         case 26:
            mGuideTipsTv.setBackgroundResource(R.drawable.shape_red_corner_30);
            mGuideTipsTv.setTextColor(getResources().getColor(R.color.btn_account_color_press));
            String aboutToEndTips = getString(R.string.str_guide_service_end_soon);
            // timeExpire is multiplied by 1000 and added to now; for example, 600 gives a time ten
            // minutes ahead, formatted as HH:mm.
            if (event.timeExpire > 0)
            {
               // 计算服务结束的时间点
               long endTime = System.currentTimeMillis() + (event.timeExpire * 1000);
               SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
               String endTimeStr = sdf.format(new Date(endTime));
               aboutToEndTips = String.format(getString(R.string.str_guide_service_end_tips), endTimeStr);
            }
            mGuideTipsTv.setText(aboutToEndTips);
            break;
      }
   }
   //endregion

   //region 切换城市 --------------------------------

   private void changeCity(final CityBean city)
   {
      // A null city, for example from a change_city event without one, is ignored.
      if (city == null)
         return;

      // Set before the request, so any load during or after it uses the new city until a home load
      // succeeds.
      mChangeCityId = city.id;
      refreshViewStartRefreshing();
      // 切换城市
      RequestParams params = new RequestParams();
      params.put("city_id", city.id);
      HotelClient.post("http://api.example/Index/change_city", params, new HttpResponseListener<String>()
      {
         @Override
         public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable)
         {
            if (getActivity() == null)
               return;

            refreshViewStopRefreshing();
            SnackbarUtil.showNetError(getActivity(), mActionBarCityTv);
         }

         @Override
         public void onSuccess(int statusCode, BaseResponseBean<String> baseResponseBean)
         {
            if (getActivity() == null)
               return;

            SnackbarUtil.show(getActivity(), mActionBarCityTv, R.string.str_tips_title, R.string.str_change_city_success);
            // On success the city is saved, the static config is patched, the list scrolls to the
            // top, the home data reloads and a refresh_discover event is posted.
            HotelApplication.getInstance().saveCityId(city.id);
            if (configItem != null)
            {
               configItem.cityid = city.id;
               configItem.maptype = city.maptype;
            }
            // Scrolling to the top resets the toolbar and guide panel state that the scroll
            // listener derives.
            mRecyclerView.scrollToPosition(0);
            loadData();

            EventBus.getDefault().post(new HomePageEvent("refresh_discover"));
         }

         @Override
         public void onFailed(int statusCode, String errorMessage)
         {
            if (getActivity() == null)
               return;

            refreshViewStopRefreshing();
            SnackbarUtil.showServerError(getActivity(), mActionBarCityTv);
         }
      });
   }

   //endregion ------------------------------------------------------

   //region  ---------------监听WIFI 图标的状态 --------------------------

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void receiveSubcribeEvent(SubscribeEvent event)
   {
      switch (event.type)
      {
         case 80:
            // Type 80 refreshes adapter position 1 and shows the wifi-off icon; type 77 does the
            // same with the wifi-on icon.
            mHomePageAdapter.notifyItemChanged(1);// 目前仅需要刷新 banner：注意检测位置
            refreshTopToolWifiState(false);
            break;
         case 77:
            mHomePageAdapter.notifyItemChanged(1);// 只需要刷新 banner：注意检测位置
            refreshTopToolWifiState(true);
            break;
      }
   }

   private void refreshTopToolWifiState(boolean isWifiOn)
   {
      for (ImageView itemView : mTopToolIvList)
      {
         // Only the first slot tagged wifi is updated; untagged slots compare against null and are
         // skipped.
         if ("wifi".equalsIgnoreCase((String) itemView.getTag()))
         {
            itemView.setImageResource(isWifiOn ? R.drawable.wifi_on_top : R.drawable.wifi_off_top);
            break;
         }
      }
   }
   //endregion

   //region 缓存首页数据 ----------------------------------

   /*** 加载缓存的首页数据，用于快速展示*/
   private void restoreCacheHomePageData()
   {
      // Reads the cached bean so the screen can show content before the network responds.
      mHomePageBean = CacheFileManagerUtils.getHomePageData(getActivity());

      // A cached config seeds the static configItem, so the city label and update check work
      // offline.
      if (mHomePageBean != null && mHomePageBean.getConfig() != null)
      {
         configItem = mHomePageBean.getConfig();
      }
   }

   //endregion ------------------------------------------

   // region --------- on destory  配置释放--------------------------------------------

   @Override
   public void onDestroyView()
   {
      // Stops the spinner, unregisters from EventBus and nulls the views, so late HTTP callbacks
      // see a null recycler and exit.
      refreshViewStopRefreshing();
      EventBus.getDefault().unregister(this);
      mRecyclerView = null;
      mSwipeRefreshLayout = null;
      super.onDestroyView();
   }

   // endregion

   /*** 首页滑动监听,用于处理顶部工具条显示和收起引导信息*/
   private class OnHomePageScrollListener extends RecyclerView.OnScrollListener
   {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
         RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
         if (layoutManager instanceof LinearLayoutManager)
         {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = manager.findFirstVisibleItemPosition();
            int visibility = mTopToolBar.getVisibility();
            // The toolbar shows once the first item has scrolled out and hides when it returns;
            // the visibility check avoids redundant updates.
            if (firstItemPosition >= 1 && visibility == View.GONE)
            {
               mTopToolBar.setVisibility(View.VISIBLE);
            } else if (firstItemPosition < 1 && visibility == View.VISIBLE)
            {
               mTopToolBar.setVisibility(View.GONE);
            }
         }

         int scrollY = getRecyclerViewScrollY(recyclerView);
         // Collapses only past the offset while moving down by more than 2 pixels;
         // startGuidePopViewCloseAnim itself ignores panels that are already collapsed.
         if (scrollY > SCROLL_CLOSE_GUIDEPOP_DISCTANCE && dy > 2)
         {
            // 表示没有滑动时，不自动收缩guidePop
            // 滑动距离达到一定之后，收缩引导数据
            startGuidePopViewCloseAnim();
         }
      }

   }
}
