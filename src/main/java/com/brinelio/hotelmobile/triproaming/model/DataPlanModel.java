/*
 * Server requests for data plans: paged continent listings, search by destination, plan detail,
 * and using or terminating a bought plan by order id. Each method gets its call from
 * RetrofitUtils.getApiService(), composes it with RxHelper.observableIO2Main using the given
 * Context, fragment or activity, and subscribes the caller's MyObserver, which is the only place
 * results arrive.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.content.Context;
import android.text.TextUtils;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;
import java.util.Map;

public class DataPlanModel {

    /**
     * page_size and offset go to the server unchanged; no range check is made here.
     */
    public static void getContinentDataPlan(Context context, int page_size, int offset, MyObserver<List<CountryDataPlanBean>> observer) {
        RetrofitUtils.getApiService().getContinentDataPlan(page_size, offset)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Passes the fragment itself to observableIO2Main, unlike the Context-based methods in this
     * class; terminateDataPlan does the same.
     */
    public static void useDataPlan(BaseFragment fragment, String orderId, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().useDataPlan(orderId)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    public static void terminateDataPlan(BaseFragment fragment, String orderId, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().terminateDataPlan(orderId)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    public static void searchCountryDataPlan(BaseActivity mBaseActivity, String searchKey, String language,
                                             MyObserver<List<CountryDataPlanBean>> observer) {
        // An empty or null search key only shows a toast and returns, so the observer never
        // receives a callback.
        if (TextUtils.isEmpty(searchKey)) {
            mBaseActivity.showToast(R.string.str_pls_enter_destination);
            return;
        }
        // The activity is cast to LifecycleProvider to pick that overload of observableIO2Main.
        RetrofitUtils.getApiService().searchCountryDataPlan(searchKey, language)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) mBaseActivity))
                .subscribe(observer);
    }

    public static void getDataPlanDetail(Context context, Map<String, String> param, MyObserver<CountryDataPlanBean.DataPlanBean> observer) {
        RetrofitUtils.getApiService().getDataPlanDetail(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
