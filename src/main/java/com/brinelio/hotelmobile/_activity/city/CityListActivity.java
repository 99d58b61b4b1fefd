/*
 * Lets the user choose a city from a server-provided grouped list, with the device's located city
 * offered in a header. Setup starts location, after the location permission is granted, and the
 * city list request at the same time. Whichever finishes second runs checkCityIsInService, which
 * looks for the located name in the list. Choosing a city, either by tapping the matched header
 * name or through OnCitySelectedListener, posts a "change_city" HomePageEvent on EventBus. The
 * activity subscribes to that same event and finishes on it. When the "type" extra equals
 * TYPE_FIRST_SELECT, the back icon is hidden, keys are swallowed, and a successful match is chosen
 * automatically.
 */
package com.brinelio.hotelmobile._activity.city;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.adapter.ChooseCityListAdapter;
import com.brinelio.hotelmobile.bean.CityBean;
import com.brinelio.hotelmobile.bean.CityListBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.CacheFileManagerUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetworkUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityListActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Value of the "type" extra that opens first-selection mode, in which the screen cannot be
     * left without choosing a city.
     */
    public static final int TYPE_FIRST_SELECT = 6;
    public static final int REQUEST_PERMISSION = 7;

    private boolean mIsFirstSelected;

    private SwipeMenuRecyclerView mRecyclerView;
    private ChooseCityListAdapter mAdapter;
    private TextView mCityNameTv, mCityTipsTv;
    private List<CityListBean> mCityList;

    private CommonErrorView mErrorView;
    private MapLocUtil mLocationUtils;
    /**
     * True only after a fix in the current attempt; it lets a later city list reply re-run
     * matching against the located name.
     */
    private boolean mLocateCitySuccess;

    /**
     * List entry that matched the located name and is posted by the header click; it stays null
     * when nothing matched.
     */
    private CityBean mMatchCity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarTitle(getString(R.string.str_city_choose));
        mIsFirstSelected = getIntent().getIntExtra("type", 0) == TYPE_FIRST_SELECT;
        if (mIsFirstSelected) {
            setActionbarLeftDrawable(-1, null);
        } else {
            setActionbarLeftDrawable(R.drawable.back);
        }

        initRecyclerView();

        initErrorView();

        // Location and the city list are requested together, and the match runs in whichever
        // callback completes second, so their order of arrival does not matter.
        requestLocation();
        initCityListData(false);

        // Registered so that a change_city event, posted by this screen or its list items, ends it
        // through onHomePageEventListener.
        EventBus.getDefault().register(this);
    }

    private void initErrorView() {
        mErrorView = (CommonErrorView) findViewById(R.id.citylist_error_view);
        mErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                initCityListData(true);
            }
        });

        // Shows the network error at once when offline; the list request above still runs and
        // hides the error if it succeeds.
        if (!NetworkUtils.isConnected()) {
            mErrorView.showNetErrorView();
        }
    }


    private void initRecyclerView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(0xFFF2F2F2));

        View headerView = LayoutInflater.from(this).inflate(R.layout.item_choose_city_header, mRecyclerView, false);
        headerView.findViewById(R.id.header_city_refresh).setOnClickListener(this);
        mCityNameTv = (TextView) headerView.findViewById(R.id.header_city_name_tv);
        mCityNameTv.setOnClickListener(this);
        mCityTipsTv = (TextView) headerView.findViewById(R.id.header_city_tips_tv);
        // The header holds the located name, a refresh control and a tip, and scrolls with the
        // list.
        mRecyclerView.addHeaderView(headerView);

        mAdapter = new ChooseCityListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void requestLocation() {
        mCityNameTv.setText(R.string.str_locationing);
        // Reset so that a name from an earlier fix is not matched again while the new request is
        // pending.
        mLocateCitySuccess = false;
        AndPermission.with(this)
                .permission(Permission.LOCATION)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The location client is built once and reused by later refresh taps.
                        if (mLocationUtils == null) {
                            mLocationUtils = new MapLocUtil(getApplicationContext());
                            mLocationUtils.setLocationListener(new MapLocationListener() {
                                @Override
                                public void onSuccess(BDLocation bdLocation) {
                                    mLocateCitySuccess = true;

                                    String locateCity = bdLocation.getCity();
                                    mCityNameTv.setText(locateCity);
                                    // Checks against the current city list. If the list has not
                                    // arrived yet, nothing matches and the tip stays visible until
                                    // the list reply re-runs the check.
                                    checkCityIsInService(locateCity);
                                }

                                @Override
                                public void onFail(BDLocation bdLocation) {

                                }
                            });
                            LocationClientOption option = mLocationUtils.getDefaultLocationClientOption();
                            // A scan span of 0 asks the location SDK for a single fix instead of
                            // periodic updates.
                            option.setScanSpan(0);
                            mLocationUtils.setLocationOption(option);
                        }

                        // A client that is already running is asked for a fresh fix; otherwise,
                        // starting it produces the first fix.
                        if (mLocationUtils.isStart()) {
                            mLocationUtils.requestLocation();
                        } else {
                            mLocationUtils.start();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    private void checkCityIsInService(String locateCity) {
        // Cleared first so that a failed match stops the header click from posting an earlier
        // city.
        mMatchCity = null;
        boolean matched = false;
        if (mCityList != null && !mCityList.isEmpty()) {
            for (CityListBean listBean : mCityList) {
                for (CityBean city : listBean.getCitys()) {
                    // Substring match in list order, where the first hit wins; a located name such
                    // as "Hangzhou City" matches a listed "Hangzhou".
                    if (locateCity.contains(city.cityname)) {//命中城市
                        mMatchCity = city;
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    break;
                }
            }
        }

        // The tip shows whenever nothing matched, including when the list is still empty.
        mCityTipsTv.setVisibility(matched ? View.GONE : View.VISIBLE);

        //匹配并且选了第一次，那么就认为选中了这个城市
        if (mIsFirstSelected && mMatchCity != null) {
            // Simulates the header tap, so the matched city is posted exactly as a manual choice
            // would be.
            mCityNameTv.performClick();
        }
    }

    private void initCityListData(boolean showWaitProgress) {
        // Sent with no parameters; the whole grouped list comes back in one reply.
        HotelClient.post("http://api3.travelapp.example/Index/city_list", null, new HttpResponseListener<CityListBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The full-screen error appears only if no list has ever loaded; otherwise the
                // current list stays and only a snackbar is shown.
                if (mCityList == null) {
                    mErrorView.showNetErrorView();
                }
                SnackbarUtil.showNetError(CityListActivity.this, mRecyclerView);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<CityListBean> bean) {
                mErrorView.hideErrorView();
                mCityList = bean.getDataList(CityListBean.class);
                mAdapter.changeDataSource(mCityList);

                if (mCityList != null) {
                    CacheFileManagerUtils.saveCityData(CityListActivity.this, mCityList);
                    if (mLocateCitySuccess) {
                        // Location finished before the list did, so the match runs here against
                        // the name shown in the header.
                        checkCityIsInService(mCityNameTv.getText().toString());
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                if (mCityList == null) {
                    mErrorView.showServerErrorView();
                }
                SnackbarUtil.showServerError(CityListActivity.this, mRecyclerView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_city_refresh:
                requestLocation();
                // A refresh always re-locates but fetches the list again only when none has
                // loaded.
                if (mCityList == null || mCityList.isEmpty()) {
                    initCityListData(false);
                }
                break;
            case R.id.header_city_name_tv:
                // Nothing is posted until a located city has matched the list.
                if (mMatchCity != null) {
                    EventBus.getDefault().post(new HomePageEvent("change_city", mMatchCity));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageEventListener(HomePageEvent event) {
        // Any change_city event, from the header or a list item, closes this screen after the city
        // is posted.
        if ("change_city".equals(event.type)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In first-selection mode this returns true for every key, so back cannot close the
        // screen; otherwise the default handling applies.
        return mIsFirstSelected ? mIsFirstSelected : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops location and detaches the listener so that no fix reaches the views after
        // destruction.
        if (mLocationUtils != null) {
            mLocationUtils.unregisterListener();
            mLocationUtils.stop();
            mLocationUtils = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Click handler bound to one city. A click posts the same change_city event the header uses,
     * which also closes this screen.
     */
    public static class OnCitySelectedListener implements View.OnClickListener {
        private CityBean city;

        public OnCitySelectedListener(CityBean city) {
            this.city = city;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new HomePageEvent("change_city", city));
        }
    }
}
