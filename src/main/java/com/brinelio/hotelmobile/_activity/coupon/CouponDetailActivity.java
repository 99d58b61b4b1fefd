/*
 * Shows one coupon product, loaded from the server by the product id and optional sharer id passed
 * in the launch intent. It lets the user claim or buy it, share it with chat friends, add it to a
 * trip group, or send feedback. Control runs onCreate → initIntentData → initUI →
 * requestBusinessDetailInfo; on success, initData fills the banner, HTML detail, base info, store
 * list and bottom control bar. The field mCouponDetailInfo stays null until a load succeeds, and
 * the error helpers check it. With no data they show a full-screen error view; with data they show
 * only a snackbar. Scroll callbacks fade the title bar in as the banner scrolls away.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.UserFeedBackActivity;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessLocationActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile.adapter.CouponStoreListAdapter;
import com.brinelio.hotelmobile.banner.Banner;
import com.brinelio.hotelmobile.bean.CouponDetailStoreBean;
import com.brinelio.hotelmobile.bean.RequestAddTripBean;
import com.brinelio.hotelmobile.bean.RequestBusinessDetailInfoBean;
import com.brinelio.hotelmobile.bean.RequestCouponDetailInfoBean;
import com.brinelio.hotelmobile.bean.RequestNearbyBusinessInfo;
import com.brinelio.hotelmobile.bean.RequestPayResultBean;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.PayUtil;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.WebViewUtil;
import com.brinelio.hotelmobile.view.AmountView;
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Description    优惠券详情页
 */
public class CouponDetailActivity extends BaseActionBarActivity implements ObservableScrollViewCallbacks,
        View.OnClickListener {

    /**
     * Bundle keys written by startCouponDetailActivity and read back in initIntentData; both
     * values are strings.
     */
    public static final String KEY_BUNDLE_PRODUCT_ID = "product_id";
    public static final String KEY_BUNDLE_SHARE_UID = "share_uid";

    /**
     * Request code for the login screen opened from the pay button; onActivityResult uses it to
     * repeat the pay click once login returns RESULT_OK.
     */
    public static final int REQUESTCODE_LOGIN = 0x42;

    /**
     * Banner height in pixels, filled in initUI; onScrollChanged divides the scroll offset by it,
     * so the title bar becomes fully opaque once the scroll reaches this height.
     */
    private int mParallaxImageHeight;

    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;

    private ObservableScrollView mScrollView;
    private Banner mBanner;
    private ImageView mBackBtn;
    private ImageView mShareBtn;
    private ImageView mMoreBtn;
    private View mToolbarView;
    private TextView mTitleBarText;
    private TextView mBusinessName;
    private TextView mBusinessType;
    private TextView mBusinessPrice;
    private TextView mBusinessPriceOrifinal;
    private LinearLayout mAmountViewLy;
    private AmountView mAmountView;

    private WebView mWebView;
    private DefaultListView mDiscountContent;
    private LinearLayout mDiscountMore;

    private TextView mControlFinish;
    private TextView mControlDesc;
    private TextView mControlAmount;
    private TextView mControlPay;

    private ImmersionBar mImmersionBar;

    private PopupWindow mPopWindowLy;
    private TextView mPopWindowWrong;
    private TextView mPopWindowReport;
    private CommonShareDialog mShareDialog;

    /**
     * Product id from the intent; sent as "id" when loading detail, "stext" in the share log,
     * "goods_id" when paying and "productid" when adding to a trip.
     */
    private String mProductId;
    //分享者的用户id
    private String mShareUserId;
    private String mBuyLink;


    /**
     * Banner image options: RGB_565 bitmaps, the same placeholder drawable for loading, empty URI
     * and failure, and caching in memory and on disk.
     */
    DisplayImageOptions mImageOpts = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon670_hotel)
            .showImageForEmptyUri(R.drawable.icon670_hotel).imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.icon670_hotel).cacheInMemory(true).cacheOnDisk(true).build();


    /**
     * Wraps mStoreLists, so changes to that list show only after notifyDataSetChanged.
     */
    private CouponStoreListAdapter mAdapter;

    /**
     * Read only in initUI, before any data has loaded; the real title comes from the product name
     * in initBaseData.
     */
    private String mItemName = "";
    private LinearLayout mDetailLy;
    private LinearLayout mDiscountLy;
    private LinearLayout mControlBarLy;
    /**
     * Set to true in initControlData when the unit price parses to zero; onClick uses it to choose
     * a direct claim over the order confirmation screen.
     */
    private boolean isFree;

    /**
     * Required by ObservableScrollViewCallbacks; only onScrollChanged reacts to scrolling here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Passes an empty sharer id, so the detail request sends an empty share_uid.
     */
    public static void startCouponDetailActivity(Context context, String id) {
        startCouponDetailActivity(context, id, "");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as an
     * application context.
     */
    public static void startCouponDetailActivity(Context context, String id, String shareId) {
        Intent intent = new Intent();
        intent.setClass(context, CouponDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putString(KEY_BUNDLE_PRODUCT_ID, id);
        mBundle.putString(KEY_BUNDLE_SHARE_UID, shareId);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    public static final int TYPE_CONTROL_GO = 0x59;
    public static final int TYPE_CONTROL_BUY = 0x62;
    private int mControlMainBtnType = TYPE_CONTROL_GO;
    /**
     * Quantity to claim or buy; starts at 1 and changes only when the amount view reports a count
     * that stock can cover. It is sent as "num" and "count".
     */
    private int mCouponAmount = 1;


    /**
     * initUI must run before the loading view and control bar are used, because it looks them up.
     * The control bar stays hidden until initControlData decides what it shows. The loading view
     * stays up until initData or an error helper hides it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        initIntentData();
        initUI();

        // The immersion bar is set up after setContentView and released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        mControlBarLy.setVisibility(View.GONE);
        mCommonLoadingView.showLoadingView();
        requestBusinessDetailInfo();
    }

    /**
     * If the intent has no extras, or empty extras, both ids stay null and the detail request
     * still goes out with them.
     */
    private void initIntentData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle == null || mBundle.isEmpty()) {

            } else {
                mProductId = mBundle.getString(KEY_BUNDLE_PRODUCT_ID);
                mShareUserId = mBundle.getString(KEY_BUNDLE_SHARE_UID);
            }
        }

    }

    private void initUI() {
        mCommonErrorView = (CommonErrorView) findViewById(R.id.coupon_detail_error_view);
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.coupon_detail_loading_view);
        // Retry from the error view shows the loading view again and repeats the whole detail
        // request.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                requestBusinessDetailInfo();
            }
        });

        mToolbarView = findViewById(R.id.coupon_detail_titlebar);
        mTitleBarText = (TextView) findViewById(R.id.coupon_detail_titlebar_title);
        // The title bar and its text start at alpha 0, so they are invisible over the banner until
        // onScrollChanged raises the alpha.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.common_bg_color_theme)));
        mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.white)));
        if (!StringUtil.isEmpty(mItemName)) {
            mTitleBarText.setText(mItemName);
        }


        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mBanner = (Banner) findViewById(R.id.coupon_detail_banner);
        mBackBtn = (ImageView) findViewById(R.id.coupon_detail_titlebar_back);
        mShareBtn = (ImageView) findViewById(R.id.coupon_detail_titlebar_share);
        mMoreBtn = (ImageView) findViewById(R.id.coupon_detail_titlebar_more);
        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);



        mBusinessName = (TextView) findViewById(R.id.coupon_detail_base_info_name);
        mBusinessType = (TextView) findViewById(R.id.coupon_detail_base_info_type);
        mBusinessPrice = (TextView) findViewById(R.id.coupon_detail_base_info_price);
        mBusinessPriceOrifinal = (TextView) findViewById(R.id.coupon_detail_base_info_price_original);
        mAmountViewLy = (LinearLayout) findViewById(R.id.coupon_amount_view_ly);
        mAmountView = (AmountView) findViewById(R.id.coupon_amount_view);
        // A new count is accepted only when detail has loaded and stock parses to at least that
        // count; otherwise a "not enough" snackbar shows and mCouponAmount keeps its old value.
        // The total is amount times unit price: for example, 3 × "12.5" gives 37.5, formatted to
        // two decimals plus the unit text. A zero total shows the free label instead.
        // Integer.parseInt and Double.parseDouble throw on text that is not a number.
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                if (mCouponDetailInfo != null &&
                        (mCouponDetailInfo == null || Integer.parseInt(mCouponDetailInfo.getNstock()) >= amount)) {
                    mCouponAmount = amount;
                    double mTotalPrice =  amount * Double.parseDouble(mCouponDetailInfo.getPrice());
                    if (mTotalPrice == 0) {
                        mControlAmount.setText(getString(R.string.trip_list_coupon_free));
                    } else {
                        mControlAmount.setText(StringUtil.get2Decimal(mTotalPrice + "") + getResources().getString(R.string.coupon_detail_price_unit));
                    }
                } else {
                    SnackbarUtil.show(context, mToolbarView, getResources().getString(R.string.coupon_detail_status_not_enough));
                }
            }
        });


        //WebView加载web资源
        mWebView = (WebView) findViewById(R.id.coupon_detail_detail_webview);
        // JavaScript is enabled for the HTML fragment that initWebViewData loads from the coupon
        // detail.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mDiscountContent = (DefaultListView) findViewById(R.id.coupon_detail_discount_info_content);
        mDiscountMore = (LinearLayout) findViewById(R.id.coupon_detail_discount_info_more);


        mAdapter = new CouponStoreListAdapter(context, mStoreLists);
        mDiscountContent.setAdapter(mAdapter);
        // A store whose fid is empty or "0" has no detail page, so its coordinates are needed to
        // open the map. Without both lng and lat a snackbar shows and nothing opens. For the map,
        // the store fields are copied into a RequestBusinessDetailInfoBean and passed with lng and
        // lat in the bundle. A store with a real fid opens the business detail screen with its
        // class id, fid and name.
        mAdapter.setOnCouponListItemClickListener(new CouponStoreListAdapter.OnCouponListItemClickListener() {
            @Override
            public void OnItemClick(CouponDetailStoreBean info) {
                String id = info.getFid();
                if (StringUtil.isEmpty(id) || "0".equals(id)) {
                    if (StringUtil.isEmpty(info.getBmap_lng()) || StringUtil.isEmpty(info.getBmap_lat())) {
                        SnackbarUtil.show(context, mBackBtn, getString(R.string.coupon_business_store_latlng_empty));
                        return;
                    }

                    //经纬度
                    Bundle mBundle = new Bundle();
                    RequestBusinessDetailInfoBean mInfo = new RequestBusinessDetailInfoBean();
                    mInfo.setId(info.getFid());
                    mInfo.setName_cn(info.getFname());
                    mInfo.setClass_name(info.getClass_name());
                    mInfo.setClassid(info.getClassid());
                    mInfo.setBmap_lat(info.getBmap_lat());
                    mInfo.setBmap_lng(info.getBmap_lng());
                    mBundle.putString("lng", info.getBmap_lng());
                    mBundle.putString("lat", info.getBmap_lat());
                    mBundle.putSerializable("business_info", mInfo);
                    MapBusinessLocationActivity.startMapBusinessLocationActivity(context, mBundle);
                } else {
                    //跳转到商家详情
                    BusinessDetailActivity.startBusinessDetailActivity(context, info.getClassid(), info.getFid(), info.getFname());
                }
            }
        });
        // The "more" row expands the store list to every store; see handleDiscountMoreClick.
        mDiscountMore.setOnClickListener(this);


        mControlFinish = (TextView) findViewById(R.id.coupon_detail_controlbar_finish_tip);
        mControlDesc = (TextView) findViewById(R.id.coupon_detail_controlbar_desc);
        mControlAmount = (TextView) findViewById(R.id.coupon_detail_controlbar_amount);
        mControlPay = (TextView) findViewById(R.id.coupon_detail_controlbar_get);
        // One button serves both claim and pay; onClick picks the path using the login state and
        // isFree.
        mControlPay.setOnClickListener(this);


        mDetailLy = (LinearLayout) findViewById(R.id.coupon_detail_detail_info_ly);
        mDiscountLy = (LinearLayout) findViewById(R.id.coupon_detail_discount_info_ly);
        mControlBarLy = (LinearLayout) findViewById(R.id.coupon_detail_control_bar_ly);

    }


    /**
     * Null until a detail load succeeds; reset at the start of each detail request.
     * showNetErrorView and showServerErrorView branch on it.
     */
    private RequestCouponDetailInfoBean mCouponDetailInfo = null;
    private RequestNearbyBusinessInfo mNearByInfo = null;

    /**
     * When offline, the error view shows and no request is made.
     */
    private void requestBusinessDetailInfo() {

        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        // Clearing the old data first makes any failure of this request show the full-screen error
        // view rather than a snackbar.
        mCouponDetailInfo = null;
        RequestParams mParams = new RequestParams();
        mParams.put("id", mProductId);
        mParams.put("share_uid", mShareUserId);
        HotelClient.post("http://api.example/index/discount_detail_new", mParams,
                new HttpResponseListener<RequestCouponDetailInfoBean>() {

                    @Override
                    public void onFailed(int code, String message) {
                        // onFailed carries a server-reported message, shown with the retry option
                        // enabled.
                        showServerErrorView(message, true);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<RequestCouponDetailInfoBean> baseResponseBean) {

                        // A success response with no parsable data object is treated as a server
                        // error, using the response's info text.
                        mCouponDetailInfo = baseResponseBean.getDataObj(RequestCouponDetailInfoBean.class);
                        if (mCouponDetailInfo == null) {
                            showServerErrorView(baseResponseBean.getInfo(), true);
                            return;
                        }
                        handleRequestBusinessDetailInfo();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // onFailure means the transport failed, so the network error view is shown
                        // instead of a server message.
                        showNetErrorView();
                    }


                });
    }


    /**
     * Logs a completed share of this coupon to the user ids and group ids given. onActivityResult
     * calls it with friend ids and an empty group string. All three callbacks are empty, so the
     * result is not checked and nothing shows. Offline, showNetErrorView shows only a snackbar,
     * because detail has already loaded by then.
     */
    private void requestShareSuccessful(String userIds , String groupIds) {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        RequestParams mParams = new RequestParams();
        mParams.put("stype", "2");//业务类型(2-优惠券详情)
        mParams.put("stext", mProductId);//业务详情id
        mParams.put("userids", userIds);//分享的会员id
        mParams.put("groudids", groupIds);//分享的群id
        HotelClient.post("http://api.example/Pub/share_log", mParams,
                new HttpResponseListener<RequestBusinessDetailInfoBean>() {

                    @Override
                    public void onFailed(int code, String message) {
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<RequestBusinessDetailInfoBean> baseResponseBean) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }


                });
    }


    private void handleRequestBusinessDetailInfo() {
        if (null != mCouponDetailInfo) {
            initData();
        }

    }

    /**
     * Share and more are re-enabled here because showServerErrorView disables them. The loading
     * and error views are hidden only after every section has been filled.
     */
    private void initData() {
        mShareBtn.setEnabled(true);
        mMoreBtn.setEnabled(true);
        initWebViewData();
        initBannerData();
        initBaseData();
        initDiscountData();
        initControlData();

        mCommonLoadingView.hideLoadingView();
        mCommonErrorView.hideErrorView();
    }

    /**
     * An empty detail string hides both the section and the WebView; otherwise the HTML loads
     * through WebViewUtil as UTF-8.
     */
    private void initWebViewData() {
        if (!StringUtil.isEmpty(mCouponDetailInfo.getDetail())) {
            WebViewUtil.loadDataWithUtf8(mWebView, mCouponDetailInfo.getDetail());
            mDetailLy.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        } else {
            mDetailLy.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
        }
    }

    /**
     * The banner gets a one-item list holding the coupon image, a 3200 ms delay and no click
     * listener.
     */
    private void initBannerData() {
        List<String> mImages = new ArrayList<>();
        mImages.add(mCouponDetailInfo.getImg());
        mBanner.setImages(mImages)
                .setImageOptions(mImageOpts)
                .setDelayTime(3200)
                .setOnBannerListener(null)
                .start();
    }

    /**
     * The product name goes to both the title bar text and the name field. setFlags replaces every
     * paint flag with strike-through, so anti-aliasing has to be switched back on right after.
     */
    private void initBaseData() {
        mTitleBarText.setText(mCouponDetailInfo.getPname());
        mBusinessName.setText(mCouponDetailInfo.getPname());
        mBusinessType.setText(mCouponDetailInfo.getDesc());
        mBusinessPrice.setText(mCouponDetailInfo.getPrice_info());
        mBusinessPriceOrifinal.setText(mCouponDetailInfo.getNprice());
        mBusinessPriceOrifinal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mBusinessPriceOrifinal.getPaint().setAntiAlias(true);
    }


    /**
     * The same list object backs mAdapter, so it must be changed in place, never reassigned.
     */
    private List<CouponDetailStoreBean> mStoreLists = new ArrayList<>();

    /**
     * A null or empty store list hides the whole store section.
     */
    private void initDiscountData() {
        if (null == mCouponDetailInfo.getSh_list() || mCouponDetailInfo.getSh_list().isEmpty()) {
            mDiscountLy.setVisibility(View.GONE);
        } else {
            // More than two stores shows only the first two plus the "more" row. For example, five
            // stores show two at first, and handleDiscountMoreClick later shows all five. Two or
            // fewer are all shown, with no "more" row. This adds to whatever is already in
            // mStoreLists.
            if (mCouponDetailInfo.getSh_list().size() > 2) {
                mStoreLists.add(mCouponDetailInfo.getSh_list().get(0));
                mStoreLists.add(mCouponDetailInfo.getSh_list().get(1));
                mDiscountMore.setVisibility(View.VISIBLE);
            } else {
                mStoreLists.addAll(mCouponDetailInfo.getSh_list());
                mDiscountMore.setVisibility(View.GONE);
            }

            mAdapter.notifyDataSetChanged();
            mDiscountLy.setVisibility(View.VISIBLE);
        }


    }

    /**
     * When stock or price is empty, the method returns early and the control bar keeps its earlier
     * visibility, which is hidden on first load. A price below zero matches no branch and has the
     * same effect.
     */
    private void initControlData() {
        if (StringUtil.isEmpty(mCouponDetailInfo.getNstock())
                || StringUtil.isEmpty(mCouponDetailInfo.getPrice())) {
            return;
        }
        // Stock below 1 shows only the sold-out label; the amount picker, price, description and
        // button are hidden.
        if (Integer.parseInt(mCouponDetailInfo.getNstock()) < 1) {
            mAmountViewLy.setVisibility(View.GONE);
            mControlBarLy.setVisibility(View.VISIBLE);
            mControlAmount.setVisibility(View.GONE);
            mControlDesc.setVisibility(View.GONE);
            mControlPay.setVisibility(View.GONE);
            mControlFinish.setVisibility(View.VISIBLE);
            mControlFinish.setText(getResources().getString(R.string.coupon_detail_status_none));
        } else if (Double.parseDouble(mCouponDetailInfo.getPrice()) == 0) {
            // The amount picker's upper limit is set to the stock count before the picker is
            // shown.
            mAmountView.setGoods_storage(Integer.parseInt(mCouponDetailInfo.getNstock()));
            mAmountViewLy.setVisibility(View.VISIBLE);
            mControlBarLy.setVisibility(View.VISIBLE);
            mControlAmount.setVisibility(View.VISIBLE);
            mControlDesc.setVisibility(View.VISIBLE);
            mControlPay.setVisibility(View.VISIBLE);
            mControlFinish.setVisibility(View.GONE);
            mControlAmount.setText(getResources().getString(R.string.trip_list_coupon_free));
            mControlPay.setText(getResources().getString(R.string.coupon_detail_control_bar_get));
            isFree = true;
        } else if (Double.parseDouble(mCouponDetailInfo.getPrice()) > 0) {
            mAmountView.setGoods_storage(Integer.parseInt(mCouponDetailInfo.getNstock()));
            mAmountViewLy.setVisibility(View.VISIBLE);
            mControlBarLy.setVisibility(View.VISIBLE);
            mControlAmount.setVisibility(View.VISIBLE);
            mControlDesc.setVisibility(View.VISIBLE);
            mControlPay.setVisibility(View.VISIBLE);
            mControlFinish.setVisibility(View.GONE);
            // The paid path shows the raw unit price string plus the unit text, while the amount
            // listener later shows the formatted total.
            mControlAmount.setText(mCouponDetailInfo.getPrice() + getResources().getString(R.string.coupon_detail_price_unit));
            mControlPay.setText(getResources().getString(R.string.coupon_detail_control_bar_pay));
        }
    }


    /**
     * After a restore, the title bar alpha and banner offset are re-applied for the restored
     * scroll position, since no scroll event fires.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Alpha is the scroll offset over the banner height, capped at 1. For example, with a 600
        // px banner, a scrollY of 300 gives 0.5, and 900 gives 1.
        float mAlpha = Math.min(1, (float) scrollY / mParallaxImageHeight);

        int mColorBg = getResources().getColor(R.color.common_bg_color_theme);
        int mColorText = getResources().getColor(R.color.white);

        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(mAlpha, mColorBg));
        mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(mAlpha, mColorText));
        // Moving the banner down by half the scroll makes it scroll at half speed; integer
        // division rounds down, so a scrollY of 301 moves it 150 px.
        mBanner.setTranslationY(scrollY / 2);
    }


    /**
     * 方便内存回收
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and taken out of its parent before destroy() is called; zoom
        // controls are switched off first.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.setVisibility(View.GONE);
            mWebView.stopLoading();
            ViewGroup webParent = (ViewGroup) mWebView.getParent();
            if (webParent != null) {
                webParent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

    }



    @Override
    public void onClick(View v) {
        // Dispatches clicks for the back, share and more buttons in the title bar, the store
        // "more" row and the claim/pay button.
        switch (v.getId()) {
            case R.id.coupon_detail_titlebar_back:
                finish();
                break;
            case R.id.coupon_detail_titlebar_share:
                addClickedEvent("share_discountsdetails");
                handleShareClick();
                break;
            case R.id.coupon_detail_titlebar_more:
                handleTitleMoreClick();
                break;
            case R.id.coupon_detail_discount_info_more:
                handleDiscountMoreClick();
                break;
            case R.id.coupon_detail_controlbar_get:
                addClickedEvent("buy_discountsdetails");
                // Not logged in opens login for result; after RESULT_OK, onActivityResult clicks
                // this button again and the check runs once more.
                if (HotelApplication.getInstance().isLogin()) {
                    if (isFree) {
                        requestBuyInfo();
                    } else {
                        // The order screen gets every value as a string, including the count built
                        // from mCouponAmount and the unit price.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("img", mCouponDetailInfo.getImg());
                        mBundle.putString("id", mProductId);
                        mBundle.putString("name", mCouponDetailInfo.getPname());
                        mBundle.putString("unit", mCouponDetailInfo.getPrice_info());
                        mBundle.putString("count", mCouponAmount + "");
                        mBundle.putString("per", mCouponDetailInfo.getPrice());
                        mBundle.putString("remark_desc", mCouponDetailInfo.getRemark_desc());
                        CouponOrderConfirmActivity.startCouponOrderConfirmActivity(context, mBundle);
                    }

                } else {
                    LoginActivity.startLoginActivityForResult(CouponDetailActivity.this, REQUESTCODE_LOGIN, null);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Free claim: posts a pay request built by initRequestParams. When offline, a network snackbar
     * shows at the pay button.
     */
    private void requestBuyInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            SnackbarUtil.showNetError(context, mControlPay);
            return;
        }

        RequestParams mParams = initRequestParams();
        HotelClient.post("http://api.example/Pay/pay", mParams,
                new HttpResponseListener<RequestPayResultBean>() {

                    @Override
                    public void onFailed(int code, String message) {
                        // A server-side refusal still opens the pay result screen, with an empty
                        // order id, the server message and false.
                        PayUtil.startPayResultActivity(context, "", mCouponDetailInfo.getPname(), mCouponAmount + "",
                                mCouponDetailInfo.getImg(), message, false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // A transport failure closes any progress dialog, shows a snackbar and
                        // re-enables the pay button.
                        closeProgressDialog();
                        SnackbarUtil.showNetError(context, mControlPay);
                        mControlPay.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<RequestPayResultBean> baseResponseBean) {
                        RequestPayResultBean mOrderInfo = baseResponseBean.getDataObj(RequestPayResultBean.class);
                        // Success opens the pay result screen with the returned order id and true.
                        PayUtil.startPayResultActivity(context, mOrderInfo.getOrder_id(), mCouponDetailInfo.getPname(), mCouponAmount + "",
                                mCouponDetailInfo.getImg(), "", true);
                    }

                });
    }

    /**
     * Builds the pay request from the current product id and mCouponAmount; every value is sent as
     * a string.
     */
    private RequestParams initRequestParams() {
        RequestParams mParams = new RequestParams();
        /*
        支付渠道
         */
        mParams.put("payment", "");
        /*
        支付类型
         */
        mParams.put("order_type", "coupon");
        /*
        商品id
         */
        mParams.put("goods_id", mProductId);
        /*
        商品数量
         */
        mParams.put("num", mCouponAmount + "");
        /*
        使用积分
         */
        mParams.put("used_score", "0");

        return mParams;
    }

    /**
     * The share dialog is built on first use and reused; it has one item, share to friends.
     */
    private void handleShareClick() {
        if (mShareDialog == null) {
            mShareDialog = new CommonShareDialog(context).builder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            mShareDialog.addItemView(mInflater, getString(R.string.share_dialog_to_frieng), R.drawable.share_dialog_friend,
                    new CommonShareDialog.OnShareClickListener() {
                        @Override
                        public void onShareItemClick() {
                            mShareDialog.dismiss();
                            // Sharing needs both an app login and an earlier chat SDK login; if
                            // either is missing, the login screen opens instead.
                            if (HotelApplication.getInstance().isLogin() && EMClient.getInstance().isLoggedInBefore()) {
                                ShareBean mShareData = new ShareBean();
                                mShareData.setType("coupon");
                                mShareData.setCouponId(mCouponDetailInfo.getId());
                                mShareData.setTitle(mCouponDetailInfo.getPname());
                                mShareData.setContent(mCouponDetailInfo.getDesc());
                                mShareData.setTag(context.getResources().getString(R.string.coupon));
                                mShareData.setShareFromUserId(HotelApplication.getInstance().getUserInfo().getId());
                                // The image is attached only when the coupon has a non-empty image
                                // string.
                                if (mCouponDetailInfo.getImg() != null && !mCouponDetailInfo.getImg().isEmpty()) {
                                    mShareData.setImg(mCouponDetailInfo.getImg());
                                }

                                Intent mIntent = new Intent(CouponDetailActivity.this, FriendListActivity.class);
                                mIntent.putExtra("type", 27);
                                mIntent.putExtra("share_data", mShareData);
                                // The friend list returns picked user ids in its "data" extra, and
                                // onActivityResult passes them to requestShareSuccessful.
                                startActivityForResult(mIntent, 28);
                            } else {
                                LoginActivity.startLoginActivity(CouponDetailActivity.this);
                            }
                        }
                    });

        }
        mShareDialog.show();
    }

    private void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }


    /**
     * Replaces the two-item preview with the coupon's full store list and hides the "more" row.
     */
    private void handleDiscountMoreClick() {
        mStoreLists.clear();
        mStoreLists.addAll(mCouponDetailInfo.getSh_list());
        mAdapter.notifyDataSetChanged();
        mDiscountMore.setVisibility(View.GONE);
    }

    private void handleTitleMoreClick() {
        showPopView();
    }

    /**
     * The popup is built once, with feedback and add-to-trip items, and reused on later calls.
     */
    private void showPopView() {
        if (mPopWindowLy == null) {
            LinearLayout mWindowView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.popview_business_detail, null);
            mPopWindowWrong = (TextView) mWindowView.findViewById(R.id.popwindow_business_detail_wrong);
            mPopWindowReport = (TextView) mWindowView.findViewById(R.id.popwindow_business_detail_report);

            mPopWindowWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //报错
                    addClickedEvent("feedback_discountsdetails");
                    startActivity(new Intent(context, UserFeedBackActivity.class));
                    dismissPopWindow();
                }
            });
            mPopWindowReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加到行程
                    addClickedEvent("addtotrip_discountsdetails");
                    // checkLogin decides on its own whether a login step is needed; the trip group
                    // list is requested only when it returns true.
                    if (HotelApplication.getInstance().checkLogin(context)) {
                        requestScheduleInfo();
                    }

                    dismissPopWindow();
                }
            });


            mPopWindowLy = new PopupWindow(mWindowView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mPopWindowLy.setAnimationStyle(R.style.CommonPopupWindowTopAnim);
            mPopWindowLy.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindowLy.setFocusable(true);
            mPopWindowLy.setOutsideTouchable(true);
        }
        if (!mPopWindowLy.isShowing()) {
            // Shifts the popup left so its right side sits near the button. For example, at
            // density 2 with a 96 px button, x = 240 − 96 = 144 px left. Then y = (100 − 96) / 2 +
            // 4 = 6 px down.
            int xOffset = DisplayUtil.dip2px(context, 120) - mMoreBtn.getWidth();
            int yOffset = (DisplayUtil.dip2px(context, 50) - mMoreBtn.getHeight()) / 2 + DisplayUtil.dip2px(context, 2);

            if (context != null) {
                try {
                    // showAsDropDown can throw if the window is not in a state to show a popup;
                    // those exceptions are caught and printed rather than crashing.
                    mPopWindowLy.showAsDropDown(mMoreBtn, -xOffset, yOffset);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
        // The dismiss listener puts window alpha back to 1; it is set again on every call.
        mPopWindowLy.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams mParams = getWindow().getAttributes();
                mParams.alpha = 1;
                getWindow().setAttributes(mParams);
            }
        });
        // Dims the activity window to 0.7 behind the popup, even when the popup was already
        // showing.
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        mParams.alpha = 0.7f;
        getWindow().setAttributes(mParams);


    }

    /**
     * Returns true only if the popup was showing when called; dismiss exceptions are caught the
     * same way as in showPopView.
     */
    private boolean dismissPopWindow() {
        boolean mDismiss = false;
        if (mPopWindowLy != null && mPopWindowLy.isShowing()) {
            mDismiss = true;

            if (context != null) {
                try {
                    mPopWindowLy.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
        return mDismiss;
    }

    /**
     * Posts with no params; the server response lists the user's trip groups, and the list feeds
     * the add-to-trip dialog.
     */
    private void requestScheduleInfo() {

        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        HotelClient.post("http://api.example/mine/trip_group_list", null,
                new HttpResponseListener<ScheduleListItemBean>() {

                    @Override
                    public void onFailed(int code, String message) {
                        SnackbarUtil.show(context, mToolbarView, message);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<ScheduleListItemBean> baseResponseBean) {
                        List<ScheduleListItemBean> newsBeanList = baseResponseBean.getDataList(ScheduleListItemBean.class);
                        handleRequestScheduleInfo(newsBeanList);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        showNetErrorView();
                    }


                });
    }

    private CommonScheduleFavListDialog mAddTripDialog;
    private List<ScheduleListItemBean> mTripFavLists = new ArrayList<>();

    private void handleRequestScheduleInfo(List<ScheduleListItemBean> data) {

        // A placeholder item with id "0" always sits at position 0, and showAddTripDialog treats
        // it as "create new trip". For example, three groups from the server give a list of four;
        // null or empty data gives just the placeholder.
        mTripFavLists.clear();
        ScheduleListItemBean first = new ScheduleListItemBean();
        first.setId("0");
        mTripFavLists.add(first);
        if (data != null && !data.isEmpty()) {
            mTripFavLists.addAll(data);
        }
        showAddTripDialog();
    }


    private void showAddTripDialog() {
        // A new dialog is built on every call, over the shared mTripFavLists.
        mAddTripDialog = new CommonScheduleFavListDialog(context, mTripFavLists).builder();
        mAddTripDialog.setOnContentClickListener(new CommonScheduleFavListDialog.OnContentClickListener() {
            @Override
            public void onItemClick(ScheduleListItemBean info, int position) {
                // Position 0 means "create a new trip": it opens a name/description dialog, and
                // the new group's id is added in requestCreateScheduleInfo. Any other position
                // adds the product to that group's id directly.
                if (0 == position) {
                    CommonCreateTripDialog createTripDialog = new CommonCreateTripDialog(context).builder();
                    createTripDialog.setOnConfirmClickListener(new CommonCreateTripDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(CommonCreateTripDialog createTripDialog, String name, String desc) {
                            // An empty name is ignored and the create dialog stays open; otherwise
                            // a progress dialog shows before the request goes out.
                            if (!StringUtil.isEmpty(name)) {
                                showProgressDialog(null);
                                requestCreateScheduleInfo(name, desc);
                                createTripDialog.dismiss();
                                SnackbarUtil.show(context, mToolbarView, name + "+" + desc);
                            }

                        }
                    });
                    createTripDialog.show();
                } else {
                    requestAddTripInfo(info.getId());
                }
                // The list dialog closes in both cases, even while the create dialog is still
                // open.
                mAddTripDialog.dismiss();
            }
        });
        mAddTripDialog.show();
    }

    /**
     * Creates a trip group from the name and description, then adds this product to the id the
     * server returns. Every exit path, offline included, closes the progress dialog opened by the
     * confirm click.
     */
    private void requestCreateScheduleInfo(String name, String desc) {

        if (!NetHelper.isNetworkAvailable(context)) {
            closeProgressDialog();
            showNetErrorView();
            return;

        }
        RequestParams mParams = new RequestParams();
        mParams.put("name", name);
        mParams.put("desc", desc);
        HotelClient.post("http://api.example/mine/add_trip_group", mParams,
                new HttpResponseListener<ScheduleListItemBean>() {

                    @Override
                    public void onFailed(int code, String message) {
                        closeProgressDialog();
                        SnackbarUtil.show(context, mBackBtn, message);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<ScheduleListItemBean> baseResponseBean) {
                        closeProgressDialog();
                        ScheduleListItemBean scheduleListBean = baseResponseBean.getDataObj(ScheduleListItemBean.class);
                        requestAddTripInfo(scheduleListBean.getId());
                        SnackbarUtil.show(context, mBackBtn, baseResponseBean.getInfo());

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        closeProgressDialog();
                        showNetErrorView();
                    }


                });

    }

    /**
     * 将产品收藏到行程单
     *
     * @param groupId 行程单id
     */
    private void requestAddTripInfo(String groupId) {
        // When offline, showNetErrorView shows a snackbar here, because detail has already loaded.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        RequestParams mParams = new RequestParams();
        // An empty group id leaves out "groupid", so only the product id is sent.
        if (!StringUtil.isEmpty(groupId)) {
            mParams.put("groupid", groupId);
        }
        mParams.put("productid", mProductId);
        HotelClient.post("http://api.example/mine/add_trip_product", mParams,
                new HttpResponseListener<RequestAddTripBean>() {

                    @Override
                    public void onFailed(int code, String message) {
                        SnackbarUtil.show(context, mToolbarView, message);
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<RequestAddTripBean> baseResponseBean) {
                        // The parsed response is not used; success always shows the same fixed
                        // message.
                        RequestAddTripBean business = baseResponseBean.getDataObj(RequestAddTripBean.class);
                        SnackbarUtil.show(context, mToolbarView, getString(R.string.schedule_coupon_fav_wanna));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        showNetErrorView();
                    }


                });
    }

    /**
     * Before detail has loaded, a full-screen network error replaces the loading view. The title
     * bar is set fully opaque so the title stays readable, and the control bar is hidden. After a
     * load, a snackbar is enough.
     */
    private void showNetErrorView() {
        if (null == mCouponDetailInfo) {
            mCommonErrorView.showNetErrorView();
            mCommonLoadingView.hideLoadingView();
            int mColorBg = getResources().getColor(R.color.common_bg_color_theme);
            int mColorText = getResources().getColor(R.color.white);
            mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mColorBg));
            mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(1, mColorText));
            mControlBarLy.setVisibility(View.GONE);
        } else {
            SnackbarUtil.showNetError(context, mToolbarView);
        }
    }


    /**
     * Share and more are disabled in both branches, and only initData enables them again. The
     * progress dialog is closed first, since callers may have one showing.
     */
    private void showServerErrorView(String message, boolean isRetryAuth) {
        closeProgressDialog();
        {
            mShareBtn.setEnabled(false);
            mMoreBtn.setEnabled(false);
        }
        if (null == mCouponDetailInfo) {
            mCommonErrorView.showServerErrorView(message, isRetryAuth);
            mCommonLoadingView.hideLoadingView();
            int mColorBg = getResources().getColor(R.color.common_bg_color_theme);
            int mColorText = getResources().getColor(R.color.white);
            mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mColorBg));
            mTitleBarText.setTextColor(ScrollUtils.getColorWithAlpha(1, mColorText));
            mControlBarLy.setVisibility(View.GONE);
        } else {
            SnackbarUtil.showServerError(context, mToolbarView);
        }

    }


    /**
     * Only RESULT_OK results are handled. The login code repeats the pay click. Any other request
     * code with non-null data, such as the friend list started with 28, is treated as a finished
     * share. Its "data" extra holds the user ids.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQUESTCODE_LOGIN == requestCode) {
                mControlPay.performClick();
            } else {
                if (null != data) {
                    String uid = data.getStringExtra("data");
                    requestShareSuccessful(uid, "");
                }
            }

        }

    }

    @Override
    protected String getActivityKey() {
        return "Discountsdetails";
    }
}
