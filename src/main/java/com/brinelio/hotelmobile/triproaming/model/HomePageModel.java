/*
 * Loads the home page and the tourist guide data for a country from the server. homePageData wraps
 * its request with CacheModel: a response with code 1 is saved, and any error becomes a response
 * built from the saved home page, so the observer gets onNext either way.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.content.Context;

import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.bean.PlayGuideDataBean;
import com.brinelio.hotelmobile.triproaming.network.BaseResponse;
import com.brinelio.hotelmobile.triproaming.network.MyConsumer;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxExceptionUtil;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.functions.Function;

public class HomePageModel {

    /**
     * context is used only to locate the cache file, while mBaseActivity drives observableIO2Main,
     * so both must be given.
     */
    public static void homePageData(final Context context, LifecycleProvider mBaseActivity, MyObserver<HomePageBean> observer) {
        RetrofitUtils.getApiService().homePageData()
                .compose(RxHelper.observableIO2Main(mBaseActivity))
                .doOnNext(new MyConsumer<HomePageBean>() {
                    @Override
                    public void onAccept(int code, String msg, HomePageBean data) {
                        if (code == 1) {
                            CacheModel.saveHomePageData(context, data);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, BaseResponse<HomePageBean>>() {
                    @Override
                    public BaseResponse<HomePageBean> apply(Throwable throwable) throws Exception {
                        HomePageBean cacheData = CacheModel.getHomePageData(context);
                        BaseResponse<HomePageBean> response = new BaseResponse<>();
                        response.setCode(cacheData == null ? 0 : 1);
                        response.setMsg(RxExceptionUtil.exceptionHandler(throwable));
                        response.setData(cacheData);
                        return response;
                    }
                })
                .subscribe(observer);
    }

    /**
     * Takes a plain Context and, unlike homePageData, has no cache fallback.
     */
    public static void touristData(Context mBaseActivity, String countryId, MyObserver<PlayGuideDataBean> observer) {
        RetrofitUtils.getApiService().getTouristData(countryId)
                .compose(RxHelper.observableIO2Main(mBaseActivity))
                .subscribe(observer);
    }
}
