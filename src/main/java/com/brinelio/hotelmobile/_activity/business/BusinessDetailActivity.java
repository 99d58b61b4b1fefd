/*
 * Shows one business's detail page. It reads class id, item id, name and share user id from the
 * launch extras, posts them to the detail endpoint, and on success fills the banner, base info,
 * HTML detail, coupons, nearby businesses and bottom control bar from one
 * RequestBusinessDetailInfoBean. That bean also marks the page state: while it is null, network
 * and server errors replace the whole page with the error view, and once it is set they only show
 * a snackbar. The favourite button flips its icon first and then posts an add or a delete, putting
 * the icon back if the call fails. The popup menu fetches trip groups, shows a picker, can create
 * a new group, and then adds the business to the chosen group. Login and friend-share screens are
 * started for a result, and onActivityResult either repeats the click that needed login or logs
 * the share.
 */
package com.brinelio.hotelmobile._activity.business;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.UserFeedBackActivity;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessListActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessLocationActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.BusinessEvent;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile._utils.map.MapRoutePlanUtil;
import com.brinelio.hotelmobile.adapter.BusinessDetailDiscountListAdapter;
import com.brinelio.hotelmobile.banner.Banner;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.bean.RequestAddTripBean;
import com.brinelio.hotelmobile.bean.RequestBusinessDetailInfoBean;
import com.brinelio.hotelmobile.bean.RequestNearbyBusinessInfo;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.WebViewUtil;
import com.brinelio.hotelmobile.view.DefaultListView;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.brinelio.hotelmobile.view.observablescrollview.ObservableScrollView;
import com.brinelio.hotelmobile.view.observablescrollview.ObservableScrollViewCallbacks;
import com.brinelio.hotelmobile.view.observablescrollview.ScrollState;
import com.brinelio.hotelmobile.view.observablescrollview.ScrollUtils;
import com.brinelio.hotelmobile.widget.CommonCreateTripDialog;
import com.brinelio.hotelmobile.widget.CommonScheduleFavListDialog;
import com.brinelio.hotelmobile.widget.CommonShareDialog;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the scroll callback and as the click listener for the views wired in initUI;
 * onClick dispatches on their ids.
 */
public class BusinessDetailActivity extends BaseActionBarActivity implements ObservableScrollViewCallbacks, View.OnClickListener {

    /**
     * Request code for the friend-list share screen. onActivityResult does not compare against it
     * and treats any OK result that is not one of the two login codes as a finished share.
     */
    public static final int BUSINESS_DETAIL_REQUEST_CODE = 0x1C;

    /**
     * Request codes for the login screen opened from the trip button and from the favourite
     * button. On an OK result, onActivityResult clicks the matching button again so the action
     * continues after login.
     */
    public static final int REQUESTCODE_TRIP_LOGIN = 0x42;//一起去
    public static final int REQUESTCODE_FAV_LOGIN = 0x4C;//添加收藏

    /**
     * Extra keys written by startBusinessDetailActivity and read by initIntentData. The share uid
     * defaults to an empty string and is sent as share_uid in the detail request.
     */
    public static final String KEY_BUNDLE_CLASS_ID = "class_id";
    public static final String KEY_BUNDLE_ITEM_ID = "item_id";
    public static final String KEY_BUNDLE_ITEM_NAME = "item_name";
    public static final String KEY_BUNDLE_SHARE_UID = "share_uid";
    //控制条主按钮
    public static final int TYPE_CONTROL_GO = 0x59;
    /**
     * Values for mControlMainBtnType. BUY opens the buy link in a web page and GO starts route
     * planning; initControlData picks one.
     */
    public static final int TYPE_CONTROL_BUY = 0x62;


    /**
     * Image options for the banner. RGB_565 uses two bytes per pixel instead of the four used by
     * ARGB_8888. The same hotel drawable is shown while loading, for an empty address and on
     * failure. Images are cached in memory and on disk.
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


    private ImageView mBackBtn, mShareBtn, mMoreBtn;
    private TextView mTitleBarText;
    private ObservableScrollView mScrollView;
    private View mToolbarView;
    private Banner mBanner;
    /**
     * Banner height in pixels. onScrollChanged divides the scroll offset by it to get the title
     * bar's opacity.
     */
    private int mParallaxImageHeight;

    private TextView mBusinessName, mBusinessType, mBusinessPrice, mBusinessTime, mBusinessLocText;
    private RatingBar mBusinessRating;
    private ImageView mBusinessLocIc, mBusinessCall;
    private RelativeLayout mBusinessTimeRy, mBusinessPriceRy;
    private LinearLayout mBusinessLocLy;
    private View mGabLine;

    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;

    private WebView mWebView;

    private DefaultListView mDiscountContent;
    private LinearLayout mDiscountMore;
    private BusinessDetailDiscountListAdapter mAdapter;

    private RelativeLayout mNearbyMap;
    private TextView mNearbyBusinessAmount;
    private LinearLayout mNearbyContent;

    private LinearLayout mDetailLy, mDiscountLy, mNearbyLy, mControlBarLy;

    private TextView mControlTrip, mControlFav, mControlBook, mControlSubGo, mControlMain;
    /**
     * Popup for the more button, built on first use in showPopView and then reused; its two item
     * TextViews are kept in the next field line.
     */
    private PopupWindow mPopWindowLy;
    private TextView mPopWindowWrong, mPopWindowReport;
    /**
     * Share dialog built on the first share click; the picker is rebuilt every time a trip-group
     * list arrives.
     */
    private CommonShareDialog mShareDialog;
    private CommonScheduleFavListDialog mAddTripDialog;

    private String mItemName = "";
    /**
     * In this declaration only mItemShareUid gets the "" initializer, so mClassId and mItemId stay
     * null until initIntentData fills them.
     */
    private String mClassId, mItemId, mItemShareUid = "";
    /**
     * Buy link copied from the detail response. When it is empty, the book and sub-go buttons are
     * hidden.
     */
    private String mBuyLink;
    /**
     * Favourite entry id. A value of -1 or 0 means not favourited; any other value is the id sent
     * to the delete endpoint. It starts at -1, is replaced by is_like from the detail response,
     * and is replaced again by the id returned when a trip is added.
     */
    private int mIsLikeId = -1;
    /**
     * Set in initControlData. It stays GO unless the business has a buy link and class id "205".
     */
    private int mControlMainBtnType = TYPE_CONTROL_GO;

    /**
     * Null until a detail response parses. requestBusinessDetailInfo clears it before each
     * request, and both error helpers check it to choose between the full-page error and a
     * snackbar.
     */
    private RequestBusinessDetailInfoBean mBusinessDetailInfo = null;
    /**
     * Nearby block taken from the detail response in initNearbyData.
     */
    private RequestNearbyBusinessInfo mNearByInfo = null;
    private ImmersionBar mImmersionBar;

    /**
     * Tracks the favourite icon. setFavStatus flips it before the request returns, and
     * showFavStatus sets it back when the request fails.
     */
    private boolean isFav = false;
    /**
     * Data for the trip-group picker. Index 0 always holds an extra entry with id "0", added by
     * handleRequestScheduleInfo, which the picker handles as "create a new group".
     */
    private List<ScheduleListItemBean> mTripFavLists = new ArrayList<>();

    /**
     * Backing list of the coupon adapter. It holds either the first two coupons or all of them.
     */
    private List<HomePageCouponBean> mCouponLists = new ArrayList<>();

    /**
     * 商户详情页
     *
     * @param context
     * @param classId
     * @param id
     * @param name
     */
    public static void startBusinessDetailActivity(Context context, String classId, String id, String name) {
        // Delegates with an empty share uid.
        startBusinessDetailActivity(context,classId, id, name, "");
    }

    /**
     * Builds the launch intent carrying the four extras that initIntentData reads.
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context. Nearby rows call this same
     * method, which opens another business page on top of this one.
     */
    public static void startBusinessDetailActivity(Context context, String classId, String id, String name, String share_uid) {
        Intent intent = new Intent();
        intent.setClass(context, BusinessDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_CLASS_ID, classId);
        bundle.putString(KEY_BUNDLE_ITEM_ID, id);
        bundle.putString(KEY_BUNDLE_ITEM_NAME, name);
        bundle.putString(KEY_BUNDLE_SHARE_UID, share_uid);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntentData runs before initUI because the title uses mItemName. Both run before the
        // request because its callbacks write into the views found in initUI.
        setContentView(R.layout.activity_business_detail);
        initIntentData();
        initUI();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // The control bar stays hidden until initControlData shows it after a successful load.
        mControlBarLy.setVisibility(View.GONE);
        mCommonLoadingView.showLoadingView();
        requestBusinessDetailInfo();
        // Passes the detail entry that BusinessEvent returns for this class id to addClickedEvent.
        addClickedEvent(BusinessEvent.getBusinessEvent(mClassId).detail);
    }

    /**
     * 初始化页面传值
     */
    private void initIntentData() {
        Intent intent = getIntent();
        // With no extras, both ids stay null, the name stays "", and the request still runs.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                mClassId = bundle.getString(KEY_BUNDLE_CLASS_ID);
                mItemId = bundle.getString(KEY_BUNDLE_ITEM_ID);
                mItemName = bundle.getString(KEY_BUNDLE_ITEM_NAME);
                mItemShareUid = bundle.getString(KEY_BUNDLE_SHARE_UID, "");
            }
        }
    }

    /**
     * 初始化View
     */
    private void initUI() {
        //错误页
        mCommonErrorView = (CommonErrorView) findViewById(R.id.business_detail_error_view);
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.business_detail_loading_view);
        // The retry button shows the loader again and repeats the whole detail request.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                requestBusinessDetailInfo();
            }
        });

        //标题栏
        mToolbarView = findViewById(R.id.business_detail_titlebar);
        mTitleBarText = (TextView) findViewById(R.id.business_detail_titlebar_title);
        // An offset of 0 makes the title bar background and the title text fully transparent, so
        // the banner shows through. onScrollChanged raises the alpha as the user scrolls.
        int scrollOffset = 0;
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(scrollOffset, getResources().getColor(R.color.common_bg_color_theme)));
        mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(scrollOffset, getResources().getColor(R.color.white)));
        if (!StringUtil.isEmpty(mItemName)) {
            mTitleBarText.setText(mItemName);
        }
        // Scroll distance over which the title bar fades in completely.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);
        //ScrollView
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        //Banner
        mBanner = (Banner) findViewById(R.id.business_detail_banner);
        //标题栏按钮设定
        mBackBtn = (ImageView) findViewById(R.id.business_detail_titlebar_back);
        mShareBtn = (ImageView) findViewById(R.id.business_detail_titlebar_share);
        mMoreBtn = (ImageView) findViewById(R.id.business_detail_titlebar_more);

        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        //基本信息
        mBusinessName = (TextView) findViewById(R.id.business_detail_base_info_name);
        mBusinessType = (TextView) findViewById(R.id.business_detail_base_info_type);
        mBusinessRating = (RatingBar) findViewById(R.id.business_detail_base_info_rating);
        mBusinessPrice = (TextView) findViewById(R.id.business_detail_base_info_price_text);
        mBusinessTime = (TextView) findViewById(R.id.business_detail_base_info_time_text);
        mBusinessLocText = (TextView) findViewById(R.id.business_detail_base_info_loc_text);
        mBusinessLocIc = (ImageView) findViewById(R.id.business_detail_base_info_map);
        mGabLine = findViewById(R.id.business_detail_base_info_gap_line);
        mBusinessCall = (ImageView) findViewById(R.id.business_detail_base_info_call);

        mBusinessPriceRy = (RelativeLayout) findViewById(R.id.business_detail_base_info_price_ry);
        mBusinessTimeRy = (RelativeLayout) findViewById(R.id.business_detail_base_info_time_ry);
        mBusinessLocLy = (LinearLayout) findViewById(R.id.business_detail_base_info_loc_ly);

        mBusinessLocText.setOnClickListener(this);
        mBusinessLocIc.setOnClickListener(this);
        mBusinessCall.setOnClickListener(this);

        //详情
        mWebView = (WebView) findViewById(R.id.business_detail_detail_webview);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled so the HTML detail can call the object registered below.
        settings.setJavaScriptEnabled(true);
        // Exposes an object to page scripts under the name "hotelapp". A script that calls
        // hotelapp.startWebActivity(url) opens that url in WebViewActivity and logs an analytics
        // event. From API 17, only methods marked @JavascriptInterface can be called from scripts.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void startWebActivity(String url) {
                // 点击事件：
                startWebViewActivity(url);
                //友盟统计
                MobclickAgent.onEvent(context, "subject_shopdetails");
            }
        }, "hotelapp");
        //优惠
        mDiscountContent = (DefaultListView) findViewById(R.id.business_detail_discount_info_content);
        mDiscountMore = (LinearLayout) findViewById(R.id.business_detail_discount_info_more);
        // initDiscountData and handleDiscountMoreClick change mCouponLists and then call
        // notifyDataSetChanged on this adapter.
        mAdapter = new BusinessDetailDiscountListAdapter(context, mCouponLists);
        mDiscountContent.setAdapter(mAdapter);
        // A coupon row click opens the coupon detail page for that coupon's pid and logs an
        // analytics event.
        mAdapter.setOnCouponListItemClickListener(new BusinessDetailDiscountListAdapter.OnCouponListItemClickListener() {
            @Override
            public void OnItemClick(HomePageCouponBean bean) {
                //跳转优惠
                CouponDetailActivity.startCouponDetailActivity(context, bean.getPid());
                MobclickAgent.onEvent(context, "coupon_shopdetails");
            }
        });

        mDiscountMore.setOnClickListener(this);
        //附近商户
        mNearbyMap = (RelativeLayout) findViewById(R.id.business_detail_nearby_info_map);
        mNearbyBusinessAmount = (TextView) findViewById(R.id.business_detail_nearby_info_amount);
        mNearbyContent = (LinearLayout) findViewById(R.id.business_detail_nearby_info_content);

        mNearbyMap.setOnClickListener(this);

        //按钮
        mControlTrip = (TextView) findViewById(R.id.business_detail_controlbar_trip);
        mControlFav = (TextView) findViewById(R.id.business_detail_controlbar_fav);
        mControlBook = (TextView) findViewById(R.id.business_detail_controlbar_book);
        mControlSubGo = (TextView) findViewById(R.id.business_detail_controlbar_go_sub);
        mControlMain = (TextView) findViewById(R.id.business_detail_controlbar_go);

        mControlTrip.setOnClickListener(this);
        mControlFav.setOnClickListener(this);
        mControlBook.setOnClickListener(this);
        mControlSubGo.setOnClickListener(this);
        mControlMain.setOnClickListener(this);

        //各区块布局
        mDetailLy = (LinearLayout) findViewById(R.id.business_detail_detail_info_ly);
        mDiscountLy = (LinearLayout) findViewById(R.id.business_detail_discount_info_ly);
        mNearbyLy = (LinearLayout) findViewById(R.id.business_detail_nearby_info_ly);
        mControlBarLy = (LinearLayout) findViewById(R.id.business_detail_control_bar_ly);
    }

    /**
     * 获取商户详情
     */
    private void requestBusinessDetailInfo() {
        // When offline, shows the network error (full page on a first load, snackbar otherwise)
        // and sends nothing.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        // With the bean cleared before posting, the error helpers treat a failure of this request
        // as a failed page load and show the full-page error view.
        mBusinessDetailInfo = null;
        RequestParams params = new RequestParams();
        params.put("classid", mClassId);
        params.put("id", mItemId);
        params.put("share_uid", mItemShareUid);
        HotelClient.post("http://api.hotelapp.example/index/partner_detail_new", params, new HttpResponseListener<RequestBusinessDetailInfoBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestBusinessDetailInfoBean> response) {
                // A successful status with no parseable data object counts as a server error. The
                // response's info text is shown with the refresh button visible.
                mBusinessDetailInfo = response.getDataObj(RequestBusinessDetailInfoBean.class);
                if (mBusinessDetailInfo == null) {
                    showServerErrorView(response.getInfo(), true);
                    return;
                }
                handleRequestBusinessDetailInfo();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // onFailure carries the HTTP failure and shows the network error; onFailed carries
                // a message string, which goes to the server error view.
                showNetErrorView();
            }

            @Override
            public void onFailed(int statusCode, String failed) {
                showServerErrorView(failed, true);
            }
        });
    }

    /**
     * 添加日程/收藏
     * 加一起去
     */
    private void requestAddTripInfo(String mDefaultGroupId) {
        // Adds this business as a trip entry. A null group id comes from the favourite button and
        // sends no groupid. A non-null id comes from the trip-group picker or from a newly created
        // group. Only the null case touches the favourite icon on failure, because only that path
        // changed it beforehand.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        if (!StringUtil.isEmpty(mDefaultGroupId)) {
            params.put("groupid", mDefaultGroupId);
        }
        params.put("classid", mClassId);
        params.put("partnerid", mBusinessDetailInfo.getId());
        HotelClient.post("http://api.hotelapp.example/mine/add_trip", params, new HttpResponseListener<RequestAddTripBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestAddTripBean> response) {
                RequestAddTripBean data = response.getDataObj(RequestAddTripBean.class);
                if (data != null) {
                    // Storing the returned id lets a later unfavourite click send it to the delete
                    // endpoint. If the data object is missing, the previous id is kept.
                    mIsLikeId = data.id;
                }
                // The same confirmation snackbar appears for both the picker path and the
                // favourite-button path.
                SnackbarUtil.show(context, mToolbarView, getString(R.string.schedule_fav_wanna));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Puts the favourite icon back only on the favourite-button path, where the group
                // id is null.
                if (mDefaultGroupId == null) {
                    showFavStatus(false);
                }
                showNetErrorView();
            }

            @Override
            public void onFailed(int statusCode, String failed) {
                if (mDefaultGroupId == null) {
                    showFavStatus(false);
                }
                SnackbarUtil.show(context, mToolbarView, failed);
            }
        });
    }

    /**
     * 删除日程/收藏
     */
    private void requestDeleteTripInfo() {
        // Removes the entry whose id is in mIsLikeId. setFavStatus has already switched the icon
        // to "not favourite".
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        // The int id is sent as text; for example, 37 becomes "37".
        params.put("id", mIsLikeId + "");
        HotelClient.post("http://api.hotelapp.example/mine/delete_trip", params, new HttpResponseListener<RequestBusinessDetailInfoBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestBusinessDetailInfoBean> response) {
                SnackbarUtil.show(context, mToolbarView, getString(R.string.schedule_fav_cancel));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the icon and flag go back to favourite, since the entry still exists.
                showFavStatus(true);
                showNetErrorView();
            }

            @Override
            public void onFailed(int statusCode, String failed) {
                showFavStatus(true);
                showServerErrorView(failed, true);
            }
        });
    }

    /**
     * 分享成功记录
     */
    private void requestShareSuccessful(String userIds, String groupIds) {
        // Logs a finished share of this item. All three callbacks are empty, so the user sees no
        // result.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        // Sends stype "1" with the item id as stext. The user ids come from the friend-list
        // result, and onActivityResult passes "" for the group ids.
        params.put("stype", "1");
        params.put("stext", mItemId);
        params.put("userids", userIds);
        params.put("groudids", groupIds);

        HotelClient.post("http://api.hotelapp.example/Pub/share_log", params, new HttpResponseListener<RequestBusinessDetailInfoBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestBusinessDetailInfoBean> response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onFailed(int statusCode, String failed) {
            }
        });
    }

    private void handleRequestBusinessDetailInfo() {
        // initData dereferences the bean throughout, so it runs only when the bean is loaded.
        if (mBusinessDetailInfo != null) {
            initData();
        }
    }

    /**
     * 填充页面
     */
    private void initData() {
        // The share and more buttons are enabled here because showServerErrorView disables them
        // when a first load fails.
        mShareBtn.setEnabled(true);
        mMoreBtn.setEnabled(true);
        // Each init method below reads mBusinessDetailInfo and sets its own section's visibility.
        // The loading and error views are hidden after all of them have run.
        initWebViewData();
        initBannerData();
        initBaseData();
        initDiscountData();
        initNearbyData();
        initControlData();
        mCommonLoadingView.hideLoadingView();
        mCommonErrorView.hideErrorView();
    }

    private void initWebViewData() {
        // An empty H5 detail hides the detail section, both the container and the WebView.
        if (!StringUtil.isEmpty(mBusinessDetailInfo.getH5_detail())) {
            WebViewUtil.loadDataWithUtf8(mWebView, mBusinessDetailInfo.getH5_detail());
            mDetailLy.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        } else {
            mDetailLy.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
        }
    }

    private void initBannerData() {
        // Without images the banner is never started. With images it rotates every 3200 ms using
        // mImageOpts and has no click listener.
        if (mBusinessDetailInfo.getImg() != null && !mBusinessDetailInfo.getImg().isEmpty()) {
            mBanner.setImages(mBusinessDetailInfo.getImg())
                    .setImageOptions(mImageOpts)
                    .setDelayTime(3200)
                    .setOnBannerListener(null).start();
        }
    }

    private void initBaseData() {
        // A missing sub type falls back to the desc_other_desc string. The nearby rows use the
        // same fallback.
        mBusinessName.setText(mBusinessDetailInfo.getName_cn());
        if (!StringUtil.isEmpty(mBusinessDetailInfo.getSub_type())) {
            mBusinessType.setText(mBusinessDetailInfo.getSub_type());
        } else {
            mBusinessType.setText(getResources().getString(R.string.desc_other_desc));
        }

        // The score string is parsed as a float. For example, "4.5" gives 4.5 stars, and a score
        // of 0 gives an empty bar.
        if (Float.parseFloat(mBusinessDetailInfo.getScore()) == 0) {
            mBusinessRating.setRating(0);
        } else {
            mBusinessRating.setRating(Float.parseFloat(mBusinessDetailInfo.getScore()));
        }

        // The price, hours and address rows are each hidden when their text is empty, so the card
        // shows only what the response contains.
        if (!StringUtil.isEmpty(mBusinessDetailInfo.getPrice_info())) {
            mBusinessPrice.setText(mBusinessDetailInfo.getPrice_info());
            mBusinessPriceRy.setVisibility(View.VISIBLE);
        } else {
            mBusinessPriceRy.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(mBusinessDetailInfo.getHours())) {
            mBusinessTime.setText(mBusinessDetailInfo.getHours());
            mBusinessTimeRy.setVisibility(View.VISIBLE);
        } else {
            mBusinessTimeRy.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(mBusinessDetailInfo.getAddress_cn())) {
            mBusinessLocText.setText(mBusinessDetailInfo.getAddress_cn());
            mBusinessLocLy.setVisibility(View.VISIBLE);
        } else {
            mBusinessLocLy.setVisibility(View.GONE);
        }
        // The call icon and mGabLine are shown or hidden together, and only when a phone number
        // exists. handleCallClick dials that number.
        if (!StringUtil.isEmpty(mBusinessDetailInfo.getTel())) {
            mBusinessCall.setVisibility(View.VISIBLE);
            mGabLine.setVisibility(View.VISIBLE);
        } else {
            mBusinessCall.setVisibility(View.GONE);
            mGabLine.setVisibility(View.GONE);
        }

    }

    private void initDiscountData() {
        // With more than two coupons, the first two are shown together with the "more" row. With
        // two or fewer, all are shown and the row is hidden. For example, 5 coupons show indices 0
        // and 1 until handleDiscountMoreClick puts all 5 in the list.
        if (mBusinessDetailInfo.getDiscount_list() != null && !mBusinessDetailInfo.getDiscount_list().isEmpty()) {
            if (mBusinessDetailInfo.getDiscount_list().size() > 2) {
                mCouponLists.add(mBusinessDetailInfo.getDiscount_list().get(0));
                mCouponLists.add(mBusinessDetailInfo.getDiscount_list().get(1));
                mDiscountMore.setVisibility(View.VISIBLE);
            } else {
                mCouponLists.addAll(mBusinessDetailInfo.getDiscount_list());
                mDiscountMore.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
            mDiscountLy.setVisibility(View.VISIBLE);
        } else {
            mDiscountLy.setVisibility(View.GONE);
        }

    }

    private void initNearbyData() {
        // A missing nearby object hides the section. An object with no items still sets the count
        // text, but the section is hidden.
        if (mBusinessDetailInfo.getNearby_list() != null) {
            mNearByInfo = mBusinessDetailInfo.getNearby_list();
            // The count text is the count placed between two string resources; for example, a
            // count of 12 gives desc1 + "12" + desc2.
            mNearbyBusinessAmount.setText(getResources().getString(R.string.business_detail_nearby_count_desc1) + mNearByInfo.getCount() +
                    getResources().getString(R.string.business_detail_nearby_count_desc2));
            if (mNearByInfo.getItems() != null && !mNearByInfo.getItems().isEmpty()) {
                View mView = null;
                RoundedImageView mNearbyBusinessImg = null;
                TextView mNearbyBusinessName, mNearbyBusinessDistance, mNearbyBusinessType;
                RatingBar mNearbyBusinessRating = null;
                // One row is inflated for each nearby business and appended to mNearbyContent in
                // list order.
                for (int i = 0; i < mNearByInfo.getItems().size(); i++) {
                    final BusinessInfoBean bean = mNearByInfo.getItems().get(i);
                    // Because the row is inflated with a null parent, its root layout params are
                    // ignored and addView supplies default ones.
                    mView = LayoutInflater.from(context).inflate(R.layout.item_business_detail_nearby_business, null);
                    mNearbyBusinessImg = (RoundedImageView) mView.findViewById(R.id.item_business_detail_nearby_img);
                    mNearbyBusinessName = (TextView) mView.findViewById(R.id.item_business_detail_nearby_name);
                    mNearbyBusinessDistance = (TextView) mView.findViewById(R.id.item_business_detail_nearby_distance);
                    mNearbyBusinessType = (TextView) mView.findViewById(R.id.item_business_detail_nearby_type);
                    mNearbyBusinessRating = (RatingBar) mView.findViewById(R.id.item_business_detail_nearby_rating);
                    // An empty thumb still goes to the image loader, with an empty string as the
                    // address.
                    if (!StringUtil.isEmpty(bean.getThumb())) {
                        ImageLoaderUtil.displayImg(bean.getThumb(), mNearbyBusinessImg);
                    } else {
                        ImageLoaderUtil.displayImg("", mNearbyBusinessImg);
                    }
                    mNearbyBusinessName.setText(bean.getName());
                    // The distance is shown as given; concatenating "" turns it into text.
                    mNearbyBusinessDistance.setText(bean.getDistance() + "");

                    if (!StringUtil.isEmpty(bean.getSub_type())) {
                        mNearbyBusinessType.setText(bean.getSub_type());
                    } else {
                        mNearbyBusinessType.setText(getResources().getString(R.string.desc_other_desc));
                    }

                    if (Float.parseFloat(bean.getScore()) == 0) {
                        mNearbyBusinessRating.setRating(0);
                    } else {
                        mNearbyBusinessRating.setRating(Float.parseFloat(bean.getScore()));
                    }

                    // The bean is final so the anonymous listener can capture it. A click opens
                    // that business's own detail page using its class id, id and name.
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startBusinessDetailActivity(context, bean.getClassid(), bean.getId(), bean.getName());
                        }
                    });

                    mNearbyContent.addView(mView);
                }
                mNearbyLy.setVisibility(View.VISIBLE);
            } else {
                mNearbyLy.setVisibility(View.GONE);
            }
        } else {
            mNearbyLy.setVisibility(View.GONE);
        }
    }

    private void initControlData() {
        // Shows the bottom bar that has been hidden since onCreate.
        mControlBarLy.setVisibility(View.VISIBLE);
        mBuyLink = mBusinessDetailInfo.getBuy_link();
        // An is_like of -1 or 0 means not favourited. Any other value is the id of an existing
        // entry and selects the highlighted icon.
        mIsLikeId = mBusinessDetailInfo.getIs_like();
        if (mIsLikeId == -1 || mIsLikeId == 0) {
            isFav = false;
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.business_detail_ic_fav), null, null);
        } else {
            isFav = true;
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.business_detail_ic_fav_select), null, null);
        }
        if (!StringUtil.isEmpty(mBuyLink)) {//有购买链接
            // With a buy link, class id "205" turns the main button into a buy button and shows
            // the separate go button. Other classes keep the main button as go and show a book
            // button that opens the same buy link.
            if (mClassId.equals("205")) {//主按钮显示购票，隐藏预订按钮
                mControlBook.setVisibility(View.GONE);
                mControlSubGo.setVisibility(View.VISIBLE);
                mControlMain.setText(getResources().getString(R.string.business_detail_control_buy_desc));
                mControlMainBtnType = TYPE_CONTROL_BUY;
            } else {
                mControlBook.setVisibility(View.VISIBLE);
                mControlSubGo.setVisibility(View.GONE);
                mControlMain.setText(getResources().getString(R.string.business_detail_control_go_desc));
                mControlMainBtnType = TYPE_CONTROL_GO;
            }
        } else {
            // Without a buy link, only the main go button remains. mControlMainBtnType is not
            // reset here, so it keeps its earlier value, which is GO on a first load.
            mControlMain.setText(getResources().getString(R.string.business_detail_control_go_desc));
            mControlBook.setVisibility(View.GONE);
            mControlSubGo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The title bar colour changes only in scroll callbacks, so it is recomputed here for the
        // restored scroll position.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The alpha grows linearly with scroll and is capped at 1. For example, with a 300px
        // banner, scrollY 150 gives 0.5 and scrollY 450 gives 1. The banner is shifted down by
        // half the scroll, using integer division (151 gives 75), so it moves up at half speed
        // behind the content.
        float flexibleRange = mParallaxImageHeight;

        int baseColor = getResources().getColor(R.color.common_bg_color_theme);
        int titleColor = getResources().getColor(R.color.white);
        float alpha = Math.min(1, (float) scrollY / flexibleRange);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(alpha, titleColor));
        mBanner.setTranslationY(scrollY / 2);
    }

    /**
     * Required by ObservableScrollViewCallbacks; touch down and release need no action.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears the WebView down in order: hide it, stop loading, detach it from its parent, clear
        // its children, then destroy it after it has left the view hierarchy.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.setVisibility(View.GONE);
            mWebView.stopLoading();
            ViewGroup mRoot = (ViewGroup) mWebView.getParent();
            if (mRoot != null) {
                mRoot.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Releases the immersion bar set up in onCreate.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each id belongs to a view given this listener in initUI. The map,
        // book, go, sub-go and call cases read fields of mBusinessDetailInfo.
        switch (v.getId()) {
            case R.id.business_detail_base_info_loc_text:
            case R.id.business_detail_base_info_map:
                // Both the address text and the map icon open the location map with the
                // coordinates and the whole bean.
                Bundle bundle = new Bundle();
                bundle.putString("lng", mBusinessDetailInfo.getBmap_lng());
                bundle.putString("lat", mBusinessDetailInfo.getBmap_lat());
                bundle.putSerializable("business_info", mBusinessDetailInfo);
                MapBusinessLocationActivity.startMapBusinessLocationActivity(context, bundle);
                MobclickAgent.onEvent(context, "map-businessdetail");
                break;
            case R.id.business_detail_base_info_call:
                handleCallClick();
                break;
            case R.id.business_detail_discount_info_more:
                handleDiscountMoreClick();
                break;
            case R.id.business_detail_nearby_info_map:
                Bundle bundle2 = new Bundle();
                bundle2.putString("lng", mBusinessDetailInfo.getBmap_lng());
                bundle2.putString("lat", mBusinessDetailInfo.getBmap_lat());
                bundle2.putSerializable("business_info", mBusinessDetailInfo);
                MapBusinessListActivity.startMapNearbyBusinessActivity(context, bundle2);
                MobclickAgent.onEvent(context, "maparoundshop_shopdetails");
                break;
            case R.id.business_detail_controlbar_book:
                startWebViewActivity(mBusinessDetailInfo.getBuy_link());
                MobclickAgent.onEvent(context, "booktable_shopdetails");
                break;
            case R.id.business_detail_controlbar_fav:
                handleFavClick();
                MobclickAgent.onEvent(context, "collect_shopdetails");
                break;
            case R.id.business_detail_controlbar_go:
                handleControlBarMainBtnClick();
                break;
            case R.id.business_detail_controlbar_go_sub:
                startRoutePlan();
                MobclickAgent.onEvent(context, "startoff_shopdetails");
                break;
            case R.id.business_detail_controlbar_trip:
                // Logged-in users go straight to the schedule list. Others log in first, and
                // onActivityResult clicks this button again when login succeeds.
                if (HotelApplication.getInstance().isLogin()) {
                    ScheduleListActivity.startScheduleListActivity(context, null);
                } else {
                    LoginActivity.startLoginActivityForResult(BusinessDetailActivity.this, REQUESTCODE_TRIP_LOGIN, null);
                }
                MobclickAgent.onEvent(context, "mytrip_shopdetails");
                break;
            case R.id.business_detail_titlebar_back:
                finish();
                break;
            case R.id.business_detail_titlebar_more:
                handleTitleMoreClick();
                break;
            case R.id.business_detail_titlebar_share:
                handleShareClick();
                MobclickAgent.onEvent(context, "share_shopdetails");
                break;
        }
    }

    /**
     * 优惠更多按钮
     */
    private void handleDiscountMoreClick() {
        // Replaces the two-item preview with the whole discount list. The list is cleared first so
        // the first two coupons do not appear twice.
        mCouponLists.clear();
        mCouponLists.addAll(mBusinessDetailInfo.getDiscount_list());
        mAdapter.notifyDataSetChanged();
        mDiscountMore.setVisibility(View.GONE);
    }

    /**
     * 顶部分享按钮
     */
    private void handleShareClick() {
        // The share dialog and its single friend item are built on first use and reused
        // afterwards.
        if (mShareDialog == null) {
            mShareDialog = new CommonShareDialog(context).builder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            mShareDialog.addItemView(mInflater, getString(R.string.share_dialog_to_frieng), R.drawable.share_dialog_friend,
                    new CommonShareDialog.OnShareClickListener() {
                        @Override
                        public void onShareItemClick() {
                            mShareDialog.dismiss();
                            // Sharing to a friend needs both the app login and a logged-in chat
                            // client. Otherwise the login screen opens without a request code, so
                            // the share does not continue after login.
                            if (HotelApplication.getInstance().isLogin() && EMClient.getInstance().isLoggedInBefore()) {
                                ShareBean bean = new ShareBean();
                                bean.setType("business");
                                bean.setBusinessInfoBean(mBusinessDetailInfo);
                                bean.setTitle(mBusinessDetailInfo.getName_cn());
                                bean.setContent(mBusinessDetailInfo.getText());
                                bean.setTag(mBusinessDetailInfo.getSub_type());
                                bean.setShareFromUserId(HotelApplication.getInstance().getUserInfo().getId());
                                // The first banner image, if there is one, becomes the share
                                // image.
                                if (mBusinessDetailInfo.getImg() != null && !mBusinessDetailInfo.getImg().isEmpty()) {
                                    bean.setImg(mBusinessDetailInfo.getImg().get(0));
                                }
                                Intent intent = new Intent(BusinessDetailActivity.this, FriendListActivity.class);
                                // FriendListActivity is started for a result. Its "data" extra is
                                // later passed to requestShareSuccessful as the user ids.
                                intent.putExtra("type", 27);
                                intent.putExtra("share_data", bean);
                                startActivityForResult(intent, BUSINESS_DETAIL_REQUEST_CODE);
                            } else {
                                LoginActivity.startLoginActivity(BusinessDetailActivity.this);
                            }
                        }
                    });

        }
        mShareDialog.show();
    }

    /**
     * 去电话
     */
    private void handleCallClick() {
        // Asks for confirmation, with the number shown in the message, before dialling. The
        // positive button places a direct call.
        showMessageOKCancel(getResources().getString(R.string.call_desc_string, mBusinessDetailInfo.getTel()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //普通拨打
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mBusinessDetailInfo.getTel());
                intent.setData(data);
                // ACTION_CALL needs the CALL_PHONE permission. When it is not granted, confirming
                // does nothing.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 提示确认框
     *
     * @param message
     * @param okListener
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The positive button runs okListener. The negative button has no listener and simply
        // closes the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setMessage(message)
                .setPositiveButton(R.string.location_share_call, okListener)
                .setNegativeButton(R.string.str_bt_cancel, null)
                .create()
                .show();
    }

    /**
     * 右上角更多按钮
     */
    private void handleTitleMoreClick() {
        showPopView();
    }

    /**
     * 添加收藏
     */
    private void handleFavClick() {
        // When logged out, the login screen opens with REQUESTCODE_FAV_LOGIN, and onActivityResult
        // clicks this button again afterwards. When offline, the network error shows and the
        // favourite state stays unchanged.
        if (HotelApplication.getInstance().isLogin()) {
            if (!NetHelper.isNetworkAvailable(context)) {
                showNetErrorView();
                return;
            }
            setFavStatus();
        } else {
            LoginActivity.startLoginActivityForResult(BusinessDetailActivity.this, REQUESTCODE_FAV_LOGIN, null);
        }
    }

    /**
     * 收藏状态
     */
    private void setFavStatus() {
        // Optimistic toggle: the icon and flag change before the request is sent.
        // requestAddTripInfo(null) or requestDeleteTripInfo puts them back if the call fails.
        if (!isFav) {
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.business_detail_ic_fav_select), null, null);
            isFav = true;
            requestAddTripInfo(null);
        } else {
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.business_detail_ic_fav), null, null);
            isFav = false;
            requestDeleteTripInfo();
        }
    }

    private void showFavStatus(boolean fav) {
        // Sets the flag and the icon together so they always match.
        isFav = fav;
        mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                fav ? R.drawable.business_detail_ic_fav_select : R.drawable.business_detail_ic_fav), null, null);
    }

    /**
     * 控制条主按钮
     */
    private void handleControlBarMainBtnClick() {
        // BUY opens the buy link in a web page; any other value plans a route.
        if (mControlMainBtnType == TYPE_CONTROL_BUY) {
            startWebViewActivity(mBusinessDetailInfo.getBuy_link());
            MobclickAgent.onEvent(context, "bookticket_shopdetails");
        } else {
            MobclickAgent.onEvent(context, "startoff_shopdetails");
            startRoutePlan();
        }
    }

    private void startWebViewActivity(String url) {
        // Opens WebViewActivity with the url and type 7, started from the plain context.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }

    private void startRoutePlan() {
        // Passes both coordinate pairs from the bean (bmap and gmap) and the name to
        // MapRoutePlanUtil.
        MapRoutePlanUtil.startRoutePlan(context,
                mBusinessDetailInfo.getBmap_lat(), mBusinessDetailInfo.getBmap_lng(), mBusinessDetailInfo.getGmap_lat(),
                mBusinessDetailInfo.getGmap_lng(), mBusinessDetailInfo.getName_cn());
    }

    /**
     * 显示PopView
     */
    private void showPopView() {
        // The popup and its two item listeners are built once and reused.
        if (mPopWindowLy == null) {
            LinearLayout mInflatereLy = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popview_business_detail, null);
            mPopWindowWrong = (TextView) mInflatereLy.findViewById(R.id.popwindow_business_detail_wrong);
            mPopWindowReport = (TextView) mInflatereLy.findViewById(R.id.popwindow_business_detail_report);

            // The first item opens UserFeedBackActivity with type 2 and the item id, then closes
            // the popup.
            mPopWindowWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserFeedBackActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("id", mItemId);
                    startActivity(intent);
                    dismissPopWindow();
                    //友盟统计
                    MobclickAgent.onEvent(context, "feedback_shopdetails");
                }
            });

            // The second item starts the add-to-trip flow. If checkLogin passes, the trip groups
            // are fetched, and the picker opens when they arrive.
            mPopWindowReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickedEvent("addtotrip_shopdetails");
                    if (HotelApplication.getInstance().checkLogin(context)) {
                        //弹窗选择行程
                        requestScheduleInfo();
                    }
                    dismissPopWindow();
                }
            });
            mPopWindowLy = new PopupWindow(mInflatereLy, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopWindowLy.setAnimationStyle(R.style.CommonPopupWindowTopAnim);
            // A transparent background drawable together with outside touch lets a tap outside the
            // popup close it.
            mPopWindowLy.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopWindowLy.setFocusable(true);
            mPopWindowLy.setOutsideTouchable(true);
        }
        if (!mPopWindowLy.isShowing()) {
            // The popup is placed below the more button, shifted left by offsetX and down by
            // offsetY. For example, a button 40dp wide and 30dp tall gives offsetX 80dp and
            // offsetY (50 - 30) / 2 + 2 = 12dp, so a popup 120dp wide ends at the button's right
            // edge.
            int offsetX = DisplayUtil.dip2px(context, 120) - mMoreBtn.getWidth();
            int offsetY = (DisplayUtil.dip2px(context, 50) - mMoreBtn.getHeight()) / 2 + DisplayUtil.dip2px(context, 2);
            if (context != null) {
                try {
                    // IllegalStateException and IllegalArgumentException from showing the popup
                    // are caught and only printed.
                    mPopWindowLy.showAsDropDown(mMoreBtn, -offsetX, offsetY);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // The dismiss listener is set on every call. It restores full window opacity when the
        // popup closes, undoing the 0.7 dim applied just below.
        mPopWindowLy.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Dims the activity window to 70% while the popup is open. This line runs even when the
        // popup was already showing.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    /**
     * dismis PopView
     */
    private boolean dismissPopWindow() {
        // Returns true when the popup was showing and a dismiss was attempted, false otherwise.
        if (mPopWindowLy != null && mPopWindowLy.isShowing()) {
            if (context != null) {
                try {
                    mPopWindowLy.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 显示添加行程弹窗
     */
    private void showAddTripDialog() {
        // Builds a new picker over mTripFavLists on each call. Position 0 opens the create dialog;
        // any other position adds this business to that group's id.
        mAddTripDialog = new CommonScheduleFavListDialog(context, mTripFavLists).builder();
        mAddTripDialog.setOnContentClickListener(new CommonScheduleFavListDialog.OnContentClickListener() {
            @Override
            public void onItemClick(ScheduleListItemBean item, int position) {
                if (position == 0) {//创建一个行程(收藏夹)
                    final CommonCreateTripDialog dialog = new CommonCreateTripDialog(context).builder();
                    dialog.setOnConfirmClickListener(new CommonCreateTripDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(CommonCreateTripDialog dialog, String name, String description) {
                            // An empty name leaves the create dialog open. A non-empty name shows
                            // progress, posts the new group and closes the dialog.
                            if (!StringUtil.isEmpty(name)) {
                                showProgressDialog(null);
                                requestCreateScheduleInfo(name, description);
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else {//选择某个分组
                    requestAddTripInfo(item.getId());
                }
                // The picker closes after either choice.
                mAddTripDialog.dismiss();
            }
        });
        mAddTripDialog.show();
    }

    /**
     * 请求日程列表
     */
    private void requestScheduleInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        // The group list request is sent with default "1".
        params.put("default", "1");
        HotelClient.post("http://api.hotelapp.example/mine/trip_group_list", params, new HttpResponseListener<ScheduleListItemBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleListItemBean> response) {
                // The list is passed on even if it is null; handleRequestScheduleInfo still opens
                // the picker with only the create entry.
                List<ScheduleListItemBean> mLists = response.getDataList(ScheduleListItemBean.class);
                handleRequestScheduleInfo(mLists);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                showNetErrorView();
            }

            @Override
            public void onFailed(int statusCode, String failed) {
                SnackbarUtil.show(context, mToolbarView, failed);
            }

        });
    }

    /**
     * 处理添加行程数据
     *
     * @param items
     */
    private void handleRequestScheduleInfo(List<ScheduleListItemBean> items) {
        // Rebuilds the picker list with an entry with id "0" first, then the fetched groups. For
        // example, 3 groups give 4 entries, and positions 1 to 3 map to the groups.
        mTripFavLists.clear();
        ScheduleListItemBean bean = new ScheduleListItemBean();
        bean.setId("0");
        mTripFavLists.add(bean);
        if (items != null && !items.isEmpty()) {
            mTripFavLists.addAll(items);
        }
        showAddTripDialog();
    }

    /**
     * 创建新的收藏夹
     *
     * @param name
     * @param description
     */
    private void requestCreateScheduleInfo(String name, String description) {
        // Creates a group with the given name and description. On success, the business is added
        // to the new group through requestAddTripInfo with the returned id.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("desc", description);
        HotelClient.post("http://api.hotelapp.example/mine/add_trip_group", params, new HttpResponseListener<ScheduleListItemBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleListItemBean> response) {
                // Closes the progress dialog opened in the create dialog's confirm handler before
                // starting the add request.
                closeProgressDialog();
                ScheduleListItemBean data = response.getDataObj(ScheduleListItemBean.class);
                // The new group's id from the response becomes the group id for the add request.
                requestAddTripInfo(data.getId());
                SnackbarUtil.show(context, mBackBtn, response.getInfo());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                showNetErrorView();
            }

            @Override
            public void onFailed(int statusCode, String failed) {
                closeProgressDialog();
                SnackbarUtil.show(context, mBackBtn, failed);
            }
        });
    }

    /***
     * 网络错误
     */
    private void showNetErrorView() {
        // Closes any progress dialog first. Without a loaded bean, the whole page becomes the
        // network error view, the loader hides, the title bar turns fully opaque, and the control
        // bar hides. With a loaded bean, only a snackbar appears.
        closeProgressDialog();
        if (mBusinessDetailInfo == null) {
            mCommonErrorView.showNetErrorView();
            mCommonLoadingView.hideLoadingView();
            int baseColor = getResources().getColor(R.color.common_bg_color_theme);
            int titleColor = getResources().getColor(R.color.white);
            // An alpha of 1 matches the fully scrolled state in onScrollChanged.
            float alpha = 1;
            mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
            mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(alpha, titleColor));
            mControlBarLy.setVisibility(View.GONE);
        } else {
            SnackbarUtil.showNetError(context, mToolbarView);
        }

    }

    /***
     * 服务器数据错误
     */
    private void showServerErrorView(String error, boolean isRefreshBtnVisible) {
        // Follows the same split as showNetErrorView. On a failed first load it also disables the
        // share and more buttons until initData enables them again.
        closeProgressDialog();
        if (mBusinessDetailInfo == null) {
            mShareBtn.setEnabled(false);
            mMoreBtn.setEnabled(false);
            mCommonErrorView.showServerErrorView(error, isRefreshBtnVisible);
            mCommonLoadingView.hideLoadingView();
            int baseColor = getResources().getColor(R.color.common_bg_color_theme);
            int titleColor = getResources().getColor(R.color.white);
            float alpha = 1;
            mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
            mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(alpha, titleColor));
            mControlBarLy.setVisibility(View.GONE);
        } else {
            SnackbarUtil.showServerError(context, mToolbarView);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. The two login codes repeat the button that needed login.
        // Any other code leads to logging a share with the returned "data" extra; within this
        // class, the only other code used is BUSINESS_DETAIL_REQUEST_CODE from the share flow.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_TRIP_LOGIN) {//一起去
                mControlTrip.performClick();
            } else if (requestCode == REQUESTCODE_FAV_LOGIN) {//收藏
                mControlFav.performClick();
            } else {
                if (data != null) {
                    requestShareSuccessful(data.getStringExtra("data"), "");
                }
            }
        }
    }
}
