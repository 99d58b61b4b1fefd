/*
 * Shows a paged, sortable list of shared trips that can be filtered by city, with pull-to-refresh,
 * load-more and a share action on each item. onCreate builds the views, shows the loading view and
 * requests page 1, then builds the city menu from the cached city list or, if none is cached,
 * after fetching it. Every request reads the shared page, sort order and city id fields.
 * handleRequestScheduleListInfo merges each reply into mScheduleLists, the list the adapter
 * renders. Two drop-down menus (sort type and city) each slide in over a tappable shadow. Picking
 * an entry resets the page to 1 and requests again, and a shared mIsAnimate flag stops either menu
 * from opening or closing while any menu animation runs.
 */
package com.brinelio.hotelmobile._activity.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.adapter.ScheduleMenuCityListAdapter;
import com.brinelio.hotelmobile.adapter.ScheduleSquareListAdapter;
import com.brinelio.hotelmobile.bean.CityBean;
import com.brinelio.hotelmobile.bean.CityListBean;
import com.brinelio.hotelmobile.bean.RequestScheduleSquareInfo;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.CacheFileManagerUtils;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.brinelio.hotelmobile.widget.CommonShareDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 行程广场
 */
public class ScheduleSquareActivity extends BaseActionBarActivity implements SwipeMenuRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * 1-based page number sent as "page". Refresh, error retry and each menu choice reset it to 1,
     * and onLoadMore increments it.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent as "num". With the adapter's item count, it decides when the list has been
     * fully loaded.
     */
    private int mNumPer = 10;
    private int mTotalPage;
    /**
     * Reply to the latest list request. It is assigned in onSuccess and read at once by
     * handleRequestScheduleListInfo.
     */
    private RequestScheduleSquareInfo mRequestScheduleListInfo;
    private SwipeMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private ScheduleSquareListAdapter mListAdapter;
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    private BDLocation mLocation;

    private LinearLayout mMenuCityBtn;
    private LinearLayout mMenuTypeBtn;
    private TextView mMenuCityBtnText;
    private TextView mMenuTypeBtnText;
    private TextView mMenuTypeHot;
    private TextView mMenuTypeNew;
    /**
     * These two flags record whether a menu was last opened or closed. They are set as soon as the
     * animation is started, and onClick and onBackPressed use them to pick the direction of a
     * toggle.
     */
    private boolean mIsMenuTypeShow = false;
    private boolean mIsMenuCityShow = false;
    /**
     * Shared by both menus. It is true from the start to the end of any drop or retract animation,
     * and the show and close methods return early while it is set, so taps during the 300 ms
     * animation are ignored.
     */
    private boolean mIsAnimate = false;
    /**
     * The first city filter comes from the application's current city id. A city menu choice
     * replaces it with the chosen entry's id.
     */
    private String mCurrentCityId = HotelApplication.getInstance().getCityId();
    /**
     * The sort order sent as "order_by" is one of the two TYPE_PARAM constants. The menu starts on
     * the newest-first one to match the highlight set in initMenuType.
     */
    private String mCurrentType = TYPE_PARAM_NEW;
    public static final String TYPE_PARAM_HOT = "view_desc";
    public static final String TYPE_PARAM_NEW = "ctime_desc";

    private Animation mAnimTopIn;
    private Animation mAnimTopIn1;
    private Animation mAnimTopOut;
    private Animation mAnimTopOut1;
    private Animation mAnimFadeIn;
    private Animation mAnimFadeIn1;
    private Animation mAnimFadeOut;
    private Animation mAnimFadeOut1;
    private ScheduleMenuCityListAdapter mMenuCityListAdapter;
    private View mShadow;
    private View mShadow1;
    private View mSquareTypeMenu;
    private View mSquareCityMenu;
    private ListView mMenuCityList;
    private List<CityListBean> mCityList;
    /**
     * Flattened city menu entries, built once by initMenuCity. The same list is passed to
     * ScheduleMenuCityListAdapter, which reads each entry's isSelect flag.
     */
    private List<CityBean> mCityInfos = new ArrayList<>();
    private CommonShareDialog mShareDialog;
    /**
     * Backing list passed by reference to ScheduleSquareListAdapter. It is changed in place and
     * then followed by notifyDataSetChanged, so it must never be reassigned.
     */
    private List<ScheduleListItemBean> mScheduleLists = new ArrayList<>();

    /**
     * Starts this screen from any Context. FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to
     * launch it, and the bundle's extras are copied only when it is non-null.
     */
    public static void startScheduleSquareActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleSquareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_square_list;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.trip_square_title));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightDrawable(R.drawable.business_product_list_ic_search);
    }

    /**
     * The search icon on the right of the action bar opens the trip search screen with no extras.
     */
    @Override
    protected void onActionbarRightClick(View view) {
        super.onActionbarRightClick(view);
        ScheduleSearchActivity.startScheduleSearchActivity(context, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initUi must run before the loading view is shown or a request is
        // made, because both use its views. Until initMenuCity runs, mSquareCityMenu stays null
        // and the city menu methods return early.
        super.onCreate(savedInstanceState);
        initUi();
        mCommonLoadingView.showLoadingView();
        requestScheduleListInfo();
        mCityList = CacheFileManagerUtils.getCacheCityData(context);
        if (mCityList == null || mCityList.isEmpty()) {
            requestCityListInfo();
        } else {
            initMenuCity();
        }
    }

    private void initUi() {
        mCommonErrorView = (CommonErrorView) findViewById(R.id.schedule_square_error_view);
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.schedule_square_loading_view);
        // Retry from the error view starts again from page 1, so a successful reply replaces the
        // list rather than appending to it.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCurrentPage = 1;
                requestScheduleListInfo();
            }
        });
        mMenuCityBtn = (LinearLayout) findViewById(R.id.schedule_square_city_ly);
        mMenuTypeBtn = (LinearLayout) findViewById(R.id.schedule_square_type_ly);
        mMenuCityBtnText = (TextView) findViewById(R.id.schedule_square_city);
        mMenuTypeBtnText = (TextView) findViewById(R.id.schedule_square_type);
        mMenuCityBtn.setOnClickListener(this);
        mMenuTypeBtn.setOnClickListener(this);
        initListUi();
        initMenuType();
    }

    /**
     * Sets up the list, pull-to-refresh and load-more. The two loadMoreFinish flags are, in order,
     * whether the data is empty and whether more can be loaded, so this starts in the "not empty,
     * more to load" state.
     */
    private void initListUi() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.schedule_square_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.transparent)));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        Resources resources = getResources();
        mRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.common_theme_dark_orange),
                resources.getColor(android.R.color.holo_red_dark),
                resources.getColor(android.R.color.holo_blue_dark));
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.useDefaultLoadMore();
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false, true);
        mListAdapter = new ScheduleSquareListAdapter(context, mScheduleLists);
        // Tapping an item opens its detail screen with the "other" tag, and its share button opens
        // the share dialog.
        mListAdapter.setonScheduleListItemClickListener(new ScheduleSquareListAdapter.onScheduleListItemClickListener() {
            @Override
            public void onItemClick(ScheduleListItemBean info) {
                ScheduleDetailActivity.startScheduleDetailActivity(context, info, "other");
            }

            @Override
            public void onShareClick(ScheduleListItemBean info) {
                handleShareClick(info);
            }
        });
        mRecyclerView.setAdapter(mListAdapter);
    }

    /**
     * Builds the sort menu. "New" starts highlighted to match mCurrentType. Each option swaps the
     * highlight, sets the order, resets the page, closes the menu and requests again.
     */
    private void initMenuType() {
        mShadow = ((View) findViewById(R.id.square_shadow));
        mSquareTypeMenu = ((View) findViewById(R.id.square_sort_type_ly));
        mMenuTypeNew = ((TextView) mSquareTypeMenu.findViewById(R.id.schedule_square_new));
        mMenuTypeHot = ((TextView) mSquareTypeMenu.findViewById(R.id.schedule_square_hot));

        mMenuTypeBtnText.setText(getString(R.string.trip_square_new));
        mMenuTypeNew.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
        mMenuTypeNew.setTypeface(Typeface.DEFAULT_BOLD);
        mShadow.setOnClickListener(this);
        mMenuTypeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMenuTypeNew.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
                mMenuTypeNew.setTypeface(Typeface.DEFAULT_BOLD);
                mMenuTypeHot.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_65));
                mMenuTypeHot.setTypeface(Typeface.DEFAULT);
                mCurrentType = TYPE_PARAM_NEW;
                mCurrentPage = 1;
                mMenuTypeBtnText.setText(getString(R.string.trip_square_new));
                // The menu is closed before the request, so the menu starts retracting while the
                // request is sent.
                closeTypeMenu();
                requestScheduleListInfo();
            }
        });
        mMenuTypeHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMenuTypeHot.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
                mMenuTypeHot.setTypeface(Typeface.DEFAULT_BOLD);
                mMenuTypeNew.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_65));
                mMenuTypeNew.setTypeface(Typeface.DEFAULT);
                mCurrentType = TYPE_PARAM_HOT;
                mCurrentPage = 1;
                mMenuTypeBtnText.setText(getString(R.string.trip_square_hot));
                closeTypeMenu();
                requestScheduleListInfo();
            }
        });
        // The sheet and the shadow both animate for 300 ms. Only the sheet's animations have
        // listeners, and those listeners drive visibility, enabling and mIsAnimate.
        mAnimTopIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_in);
        mAnimTopOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_out);
        mAnimFadeIn = new AlphaAnimation(0, 1);
        mAnimFadeOut = new AlphaAnimation(1, 0);
        mAnimTopIn.setInterpolator(new OvershootInterpolator(1.0f));
        mAnimTopIn.setDuration(300);
        mAnimTopOut.setDuration(300);
        mAnimFadeIn.setDuration(300);
        mAnimFadeOut.setDuration(300);
        mAnimTopIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The sheet and shadow are made visible when the animation starts so the drop can
                // be seen. Both buttons and the shadow are disabled until it ends.
                mIsAnimate = true;
                mShadow.setVisibility(View.VISIBLE);
                mSquareTypeMenu.setVisibility(View.VISIBLE);
                mShadow.setEnabled(false);
                mMenuTypeBtn.setEnabled(false);
                mMenuCityBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                mShadow.setEnabled(true);
                mMenuTypeBtn.setEnabled(true);
                mMenuCityBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
                mShadow.setEnabled(false);
                mMenuTypeBtn.setEnabled(false);
                mMenuCityBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                // Views are hidden only after the retract animation finishes, so the sheet stays
                // visible while it slides out.
                mSquareTypeMenu.setVisibility(View.GONE);
                mShadow.setVisibility(View.GONE);
                mShadow.setEnabled(true);
                mMenuTypeBtn.setEnabled(true);
                mMenuCityBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Opens the sort menu unless an animation is running or it is already visible. It closes the
     * city menu first so that only one sheet is shown.
     */
    private void showTypeMenu() {
        if (mIsAnimate || mSquareTypeMenu.getVisibility() == View.VISIBLE) {
            return;
        }
        closeCityMenu();
        mSquareTypeMenu.clearAnimation();
        mShadow.clearAnimation();
        mSquareTypeMenu.startAnimation(mAnimTopIn);
        mShadow.startAnimation(mAnimFadeIn);
        // The flag is set when the animation is started, not when it ends, so a back press during
        // the drop already takes the close path.
        mIsMenuTypeShow = true;
        mMenuTypeBtnText.setTypeface(Typeface.DEFAULT_BOLD);
        mMenuTypeBtnText.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
        mMenuTypeBtnText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.user_trip_drop_arrow_blue_select), null);
    }

    /**
     * Mirror of showTypeMenu. It returns early if the menu is not visible, so calling it from an
     * option click or the shadow is harmless when the menu is already closed.
     */
    private void closeTypeMenu() {
        if (mIsAnimate || mSquareTypeMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        mSquareTypeMenu.clearAnimation();
        mShadow.clearAnimation();
        mSquareTypeMenu.startAnimation(mAnimTopOut);
        mShadow.startAnimation(mAnimFadeOut);
        mIsMenuTypeShow = false;
        mMenuTypeBtnText.setTypeface(Typeface.DEFAULT);
        mMenuTypeBtnText.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_65));
        mMenuTypeBtnText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.user_trip_drop_arrow_gray), null);
    }

    /**
     * Builds the flattened city list only while mCityInfos is empty, so a second call does not add
     * duplicates. Example: groups [A,B] and [C] with C current give [A,B,C] with selectIndex 2.
     * Adding the "all" entry gives [A,B,C,All], and the two swaps give [C,B,A,All] and then
     * [C,All,A,B].
     */
    private void initMenuCity() {
        if (mCityInfos.isEmpty()) {
            int i = 0;
            int selectIndex = 0;
            if (mCityList != null && !mCityList.isEmpty()) {
                for (Iterator listIterator = mCityList.iterator(); listIterator.hasNext(); ) {
                    CityListBean info = (CityListBean) listIterator.next();
                    Iterator cityIterator = info.getCitys().iterator();
                    while (cityIterator.hasNext()) {
                        CityBean bean = (CityBean) cityIterator.next();
                        // Each entry is cleared first so that only the entry matching the
                        // application's city id ends up selected. The label is set from that
                        // match.
                        bean.isSelect = false;
                        if (bean != null && bean.id.equals(HotelApplication.getInstance().getCityId())) {
                            bean.isSelect = true;
                            mMenuCityBtnText.setText(bean.cityname);
                            // i counts entries across all groups, so selectIndex is a position in
                            // the flattened list, not within one group. If nothing matches it
                            // stays 0 and the first swap changes nothing.
                            selectIndex = i;
                        }
                        mCityInfos.add(bean);
                        i++;
                    }
                }
            }
            CityBean all = new CityBean();
            all.id = "";
            all.cityname = getString(R.string.schedule_square_all);
            mCityInfos.add(all);
            // Current city goes first, the "all" entry second
            Collections.swap(mCityInfos, selectIndex, 0);
            // With an empty city list, only the "all" entry exists (size 1), so the second swap is
            // skipped.
            if (mCityInfos.size() > 1) {
                Collections.swap(mCityInfos, mCityInfos.size() - 1, 1);
            }
        }
        mShadow1 = ((View) findViewById(R.id.square_shadow_city));
        mSquareCityMenu = ((View) findViewById(R.id.square_city_ly));
        mMenuCityList = ((ListView) mSquareCityMenu.findViewById(R.id.schedule_city_list));
        if (mCityInfos != null && !mCityInfos.isEmpty()) {
            LinearLayout.LayoutParams layoutParams = null;
            // More than five entries get a fixed 266 dp height so the list scrolls. Five or fewer
            // wrap their content.
            if (mCityInfos.size() > 5) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 266.0f));
            } else {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            mMenuCityList.setLayoutParams(layoutParams);
        }
        mMenuCityListAdapter = new ScheduleMenuCityListAdapter(context, mCityInfos);
        mMenuCityList.setAdapter(mMenuCityListAdapter);
        mShadow1.setOnClickListener(this);
        // A selection marks only the entry with the same id, then closes the menu, stores the id
        // as the filter, resets to page 1, relabels the button, refreshes the menu and requests
        // the list again.
        mMenuCityListAdapter.setOnListItemClickListener(new ScheduleMenuCityListAdapter.OnListItemClickListener() {
            @Override
            public void OnItemClick(CityBean info) {
                for (int i = 0; i < mCityInfos.size(); i++) {
                    if (info.id.equals(mCityInfos.get(i).id)) {
                        mCityInfos.get(i).isSelect = true;
                    } else {
                        mCityInfos.get(i).isSelect = false;
                    }
                }
                closeCityMenu();
                mCurrentCityId = info.id;
                mCurrentPage = 1;
                mMenuCityBtnText.setText(info.cityname);
                mMenuCityListAdapter.notifyDataSetChanged();
                requestScheduleListInfo();
            }
        });

        // The city menu gets its own animation instances so their listeners switch the city sheet
        // and its shadow. They still share mIsAnimate with the sort menu.
        mAnimTopIn1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_in);
        mAnimTopOut1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.title_bar_top_out);
        mAnimFadeIn1 = new AlphaAnimation(0, 1);
        mAnimFadeOut1 = new AlphaAnimation(1, 0);
        mAnimTopIn1.setInterpolator(new OvershootInterpolator(1.0f));
        mAnimTopIn1.setDuration(300);
        mAnimTopOut1.setDuration(300);
        mAnimFadeIn1.setDuration(300);
        mAnimFadeOut1.setDuration(300);
        mAnimTopIn1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
                mShadow1.setVisibility(View.VISIBLE);
                mSquareCityMenu.setVisibility(View.VISIBLE);
                mShadow1.setEnabled(false);
                mMenuTypeBtn.setEnabled(false);
                mMenuCityBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                mShadow1.setEnabled(true);
                mMenuTypeBtn.setEnabled(true);
                mMenuCityBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimTopOut1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
                mShadow1.setEnabled(false);
                mMenuTypeBtn.setEnabled(false);
                mMenuCityBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                mSquareCityMenu.setVisibility(View.GONE);
                mShadow1.setVisibility(View.GONE);
                mShadow1.setEnabled(true);
                mMenuTypeBtn.setEnabled(true);
                mMenuCityBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Returns early before initMenuCity has run (mSquareCityMenu null), while animating, or when
     * already open. Otherwise it closes the sort menu and drops the city sheet.
     */
    private void showCityMenu() {
        if (mSquareCityMenu == null || mIsAnimate || mSquareCityMenu.getVisibility() == View.VISIBLE) {
            return;
        }
        closeTypeMenu();
        mSquareCityMenu.clearAnimation();
        mShadow1.clearAnimation();
        mSquareCityMenu.startAnimation(mAnimTopIn1);
        mShadow1.startAnimation(mAnimFadeIn1);
        mIsMenuCityShow = true;
        mMenuCityBtnText.setTypeface(Typeface.DEFAULT_BOLD);
        mMenuCityBtnText.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
        mMenuCityBtnText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.user_trip_drop_arrow_blue_select), null);
    }

    /**
     * Mirror of showCityMenu, with the same null guard for the time before the city menu is built.
     */
    private void closeCityMenu() {
        if (mSquareCityMenu == null || mIsAnimate || mSquareCityMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        mSquareCityMenu.clearAnimation();
        mShadow1.clearAnimation();
        mSquareCityMenu.startAnimation(mAnimTopOut1);
        mShadow1.startAnimation(mAnimFadeOut1);
        mIsMenuCityShow = false;
        mMenuCityBtnText.setTypeface(Typeface.DEFAULT);
        mMenuCityBtnText.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_65));
        mMenuCityBtnText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.user_trip_drop_arrow_gray), null);
    }

    /**
     * Configures MapLocUtil from its default options with scan span 0, attaches the listener below
     * and starts it.
     */
    private void initLocation() {
        mMapLocUtil = new MapLocUtil(getApplicationContext());
        LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption();
        option.setScanSpan(0);
        mMapLocUtil.setLocationOption(option);
        mMapLocUtil.setLocationListener(mMapLocationListener);
        mMapLocUtil.start();
    }

    /**
     * On success it stops the client, keeps a non-null location and requests the list again. On
     * failure it starts the client again.
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        @Override
        public void onSuccess(BDLocation location) {
            mMapLocUtil.stop();
            if (location != null) {
                mLocation = location;
                requestScheduleListInfo();
            }
        }

        @Override
        public void onFail(BDLocation location) {
            mMapLocUtil.start();
        }
    };

    private MapLocUtil mMapLocUtil;

    /**
     * 请求行程分页列表
     */
    private void requestScheduleListInfo() {
        // With no network, nothing is sent and the network error handling runs at once.
        if (NetHelper.isNetworkAvailable(context) == false) {
            showNetErrorView();
            return;
        }
        // The request carries the current page, page size, sort order and city filter. Every
        // caller sets these fields first.
        RequestParams params = new RequestParams();
        params.put("page", mCurrentPage);
        params.put("num", mNumPer);
        params.put("order_by", mCurrentType);
        params.put("city_id", mCurrentCityId);
        HotelClient.post("http://api.example/mine/trip_group_share_list", params, new HttpResponseListener<RequestScheduleSquareInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Both failure callbacks stop the refresh spinner and end load-more before showing
                // an error, so neither indicator is left spinning.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mRecyclerView.loadMoreFinish(true, false);
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestScheduleSquareInfo> objBaseResponseBean) {
                // The reply body is decoded into a single object and handed to the shared handler,
                // which reads it from the field.
                mRequestScheduleListInfo = objBaseResponseBean.getDataObj(RequestScheduleSquareInfo.class);
                handleRequestScheduleListInfo();
            }

            @Override
            public void onFailed(int statusCode, String errorString) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mRecyclerView.loadMoreFinish(true, false);
                showServerErrorView(errorString);
            }
        });
    }

    /**
     * 请求城市列表
     */
    private void requestCityListInfo() {
        // Posts with no parameters. Only onSuccess does anything: it caches a non-null list and
        // builds the city menu.
        HotelClient.post("http://api.example/Index/city_list", null, new HttpResponseListener<CityListBean>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<CityListBean> objBaseResponseBean) {
                mCityList = objBaseResponseBean.getDataList(CityListBean.class);
                if (mCityList != null) {
                    CacheFileManagerUtils.saveCityData(ScheduleSquareActivity.this, mCityList);
                }
                // Called even when the decoded list is null. The menu is then built with only the
                // "all" entry.
                initMenuCity();
            }

            @Override
            public void onFailed(int statusCode, String error) {

            }
        });
    }

    /**
     * Stops the loading and refresh indicators, then replaces the list on page 1 or appends to it
     * on later pages, and decides whether load-more stays on.
     */
    private void handleRequestScheduleListInfo() {
        mCommonLoadingView.hideLoadingView();
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // A null response or a null or empty list ends load-more and shows the empty view. Items
        // already in mScheduleLists are cleared here only when page 1 comes back empty.
        if (mRequestScheduleListInfo == null || mRequestScheduleListInfo.getList() == null || mRequestScheduleListInfo.getList().isEmpty()) {
            if (mCurrentPage == 1) {
                mScheduleLists.clear();
                mListAdapter.notifyDataSetChanged();
            }
            mRecyclerView.loadMoreFinish(false, false);
            showEmptyView();
            return;
        }
        // Clearing before the add makes refresh and filter changes replace the list, while later
        // pages append.
        if (mCurrentPage == 1) {
            mScheduleLists.clear();
        }
        mScheduleLists.addAll(mRequestScheduleListInfo.getList());
        mListAdapter.notifyDataSetChanged();
        // More can be loaded while the accumulated count is below the server total. Example: total
        // 25 with 10 per page gives 10 and then 20, both true, then 25, false.
        boolean isLoadMoreData = mListAdapter.getItemCount() < mRequestScheduleListInfo.getTotal();
        mRecyclerView.loadMoreFinish(false, isLoadMoreData);
        // A successful non-empty page removes any error or empty view left by an earlier request.
        mCommonErrorView.hideErrorView();
    }

    /**
     * Builds a share dialog with one "to friend" item. Tapping it dismisses and drops the dialog,
     * then either opens the friend list with a trip share payload or, when not logged into both
     * the app and the chat client, the login screen.
     */
    private void handleShareClick(final ScheduleListItemBean info) {
        mShareDialog = new CommonShareDialog(context).builder();
        LayoutInflater inflater = LayoutInflater.from(context);
        mShareDialog.addItemView(inflater,
                getString(R.string.share_dialog_to_frieng),
                R.drawable.share_dialog_friend,
                new CommonShareDialog.OnShareClickListener() {
                    @Override
                    public void onShareItemClick() {
                        mShareDialog.dismiss();
                        mShareDialog = null;
                        if (HotelApplication.getInstance().isLogin() && EMClient.getInstance().isLoggedInBefore()) {
                            // The payload is tagged "trip_group" and carries the trip itself along
                            // with its name, description, image, the share tag text and the
                            // sharer's user id.
                            ShareBean shareData = new ShareBean();
                            shareData.setType("trip_group");
                            shareData.setScheduleBean(info);
                            shareData.setTitle(info.getName());
                            shareData.setContent(info.getDesc());
                            shareData.setTag(getString(R.string.trip_list_share_tag));
                            shareData.setShareFromUserId(HotelApplication.getInstance().getUserInfo().getId());
                            shareData.setImg(info.getImg());
                            Intent intent = new Intent(ScheduleSquareActivity.this, FriendListActivity.class);
                            // FriendListActivity reads the payload under "share_data" and the mode
                            // under "type".
                            intent.putExtra("type", 27);
                            intent.putExtra("share_data", shareData);
                            startActivity(intent);
                        } else {
                            LoginActivity.startLoginActivity(ScheduleSquareActivity.this);
                        }
                    }
                });
        mShareDialog.show();
    }

    /**
     * Opens WebViewActivity with the given url and type 7 as extras.
     */
    private void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }

    /**
     * When items are already shown, a snackbar keeps them visible. Only an empty list is replaced
     * by the full-page network error.
     */
    private void showNetErrorView() {
        mRecyclerView.loadMoreFinish(true, false);
        mCommonLoadingView.hideLoadingView();
        if (!mScheduleLists.isEmpty()) {
            SnackbarUtil.showNetError(context, mRecyclerView);
        } else {
            mCommonErrorView.showNetErrorView();
        }
    }

    /**
     * Same choice as showNetErrorView: a snackbar with the server's message when items exist,
     * otherwise the full-page server error.
     */
    private void showServerErrorView(String toastStr) {
        mRecyclerView.loadMoreFinish(true, false);
        mCommonLoadingView.hideLoadingView();
        if (!mScheduleLists.isEmpty()) {
            SnackbarUtil.show(context, mRecyclerView, toastStr);
        } else {
            mCommonErrorView.showServerErrorView();
        }
    }

    /**
     * Ends load-more, hides the loading view and shows the error view with the empty-data icon,
     * message and button text.
     */
    private void showEmptyView() {
        mRecyclerView.loadMoreFinish(true, false);
        mCommonLoadingView.hideLoadingView();
        mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon), getResources().getString(R.string.common_toast_data_empty),
                "", false, getResources().getString(R.string.coupon_user_empty_btn));
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the parameters ask for the next page and the
        // reply is appended.
        mCurrentPage++;
        requestScheduleListInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMapLocUtil is created only by initLocation. When it exists, the listener is removed and
        // the client stopped so no callback reaches this destroyed screen.
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener();
            mMapLocUtil.stop();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resets to page 1 so the reply replaces the list.
        mCurrentPage = 1;
        requestScheduleListInfo();
    }

    @Override
    public void onClick(View view) {
        // The filter buttons toggle their menu using the shown flags. Tapping a shadow closes only
        // the menu it covers.
        switch (view.getId()) {
            case R.id.schedule_square_city_ly:
                if (mIsMenuCityShow) {
                    closeCityMenu();
                } else {
                    showCityMenu();
                }
                break;
            case R.id.schedule_square_type_ly:
                if (mIsMenuTypeShow) {
                    closeTypeMenu();
                } else {
                    showTypeMenu();
                }
                break;
            case R.id.square_shadow:
                closeTypeMenu();
                break;
            case R.id.square_shadow_city:
                closeCityMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first, the sort menu before the city menu, and leaves the
        // screen only when neither is marked open.
        if (mIsMenuTypeShow) {
            closeTypeMenu();
        } else if (mIsMenuCityShow) {
            closeCityMenu();
        } else {
            super.onBackPressed();
        }
    }
}
