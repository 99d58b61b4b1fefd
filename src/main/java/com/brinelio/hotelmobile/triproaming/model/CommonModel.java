/*
 * Static entry points for shared server requests: app update and version checks, help questions,
 * file upload, feedback, verification codes, coupons, messages, city and area code lists, and
 * location upload. Most methods take an API call from RetrofitUtils.getApiService(), pass it
 * through RxHelper.observableIO2Main with the caller's Context or LifecycleProvider, and subscribe
 * the caller's MyObserver, so results arrive only through that observer. getAreaCode adds
 * CacheModel as a cache that is written on success and read on failure. The code-sending methods
 * validate input first and may return without any request. getProviceCityMap reads a bundled asset
 * synchronously and returns its result directly.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.AppVersionBean;
import com.brinelio.hotelmobile.triproaming.bean.AreaCodeBean;
import com.brinelio.hotelmobile.triproaming.bean.CitySelectedBean;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.bean.QuestionListBean;
import com.brinelio.hotelmobile.triproaming.bean.SystemMessageListBean;
import com.brinelio.hotelmobile.triproaming.network.BaseResponse;
import com.brinelio.hotelmobile.triproaming.network.MyConsumer;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxExceptionUtil;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonModel {
    public static void checkAppUpdate(Context context, MyObserver<BaseInfoBean> observer) {
        RetrofitUtils.getApiService().checkUpdate()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getQuestionList(Context context, String type, MyObserver<QuestionListBean> observer) {
        RetrofitUtils.getApiService().getQuestionList(type)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * The file content travels as a Base64 string together with its name; the observer receives
     * the server's string map.
     */
    public static void uploadFile(Context context, String fileName, String base64Str,
                                  MyObserver<Map<String, String>> observer) {
        RetrofitUtils.getApiService().uploadImage(fileName, base64Str)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void feedback(LifecycleProvider lifecycleProvider, Map<String, String> param, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().feedback(param)
                .compose(RxHelper.observableIO2Main(lifecycleProvider))
                .subscribe(observer);
    }

    /**
     * Request chain with an offline fallback: successful lists are saved, and any error is turned
     * into a normal response built from the saved list, so the observer gets onNext instead of
     * onError.
     */
    public static void getAreaCode(final Context context, MyObserver<List<AreaCodeBean>> observer) {
        RetrofitUtils.getApiService().areaCode()
                .compose(RxHelper.observableIO2Main(context))
                .doOnNext(new MyConsumer<List<AreaCodeBean>>() {
                    @Override
                    public void onAccept(int code, String msg, List<AreaCodeBean> data) {
                        // Only a response with code 1 is saved; because saveAreaCodeListData also
                        // skips empty lists, an empty or failed answer leaves the old cache in
                        // place.
                        if (code == 1) {
                            CacheModel.saveAreaCodeListData(context, data);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, BaseResponse<List<AreaCodeBean>>>() {
                    @Override
                    public BaseResponse<List<AreaCodeBean>> apply(Throwable throwable) throws Exception {
                        List<AreaCodeBean> cacheData = CacheModel.getAreaListData(context);
                        BaseResponse<List<AreaCodeBean>> response = new BaseResponse<>();
                        response.setData(cacheData);
                        // Code 1 when a cached list was found and 0 when not, e.g. a first launch
                        // while offline yields code 0 with null data; the message always carries
                        // the text from RxExceptionUtil.exceptionHandler, so the observer can
                        // still show why the request failed.
                        response.setCode(cacheData == null ? 0 : 1);
                        response.setMsg(RxExceptionUtil.exceptionHandler(throwable));
                        return response;
                    }
                })
                .subscribe(observer);

    }

    public static void getSMSCode(BaseActivity mBaseActivity, String area, String mobile,
                                  String el, MyObserver<Object> observer) {
        // Validation failures show a toast and return before any request, so the observer is never
        // subscribed and gets no callback; e.g. the mobile "12345" (length 5) stops at the next
        // check.
        if (TextUtils.isEmpty(area)) {
            mBaseActivity.showToast(R.string.str_select_province_city);
            return;
        }
        if (mobile.length() < 6) {
            mBaseActivity.showToast(R.string.str_input_right_phone_format);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("area", area);
        param.put("mobile", mobile);
        param.put("event", el);
        // The cast to Context selects the Context overload of observableIO2Main for the activity.
        RetrofitUtils.getApiService().sendSMSCode(param)
                .compose(RxHelper.observableIO2Main((Context) mBaseActivity))
                .subscribe(observer);
    }

    public static void getEMSCode(BaseActivity mBaseActivity, String email, String el,
                                  MyObserver<Object> observer) {
        // Same early-return contract as getSMSCode: an address that RegexUtils.isEmail rejects
        // gets a toast and no request.
        if (!RegexUtils.isEmail(email)) {
            mBaseActivity.showToast(R.string.str_input_right_email_format);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("email", email);
        param.put("event", el);
        // Here the activity is cast to LifecycleProvider, which picks a different
        // observableIO2Main overload from the one getSMSCode uses.
        RetrofitUtils.getApiService().sendEMSCode(param)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) mBaseActivity))
                .subscribe(observer);
    }

    public static void exchangeCoupon(Context context, String key, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().exchangeCoupon(key)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getSystemMsgList(Context context, MyObserver<SystemMessageListBean> observer) {
        RetrofitUtils.getApiService().getSystemMsgList()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getOrderMsgList(Context context, MyObserver<SystemMessageListBean> observer) {
        RetrofitUtils.getApiService().getOrderMsgList()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void cityList(Context context, MyObserver<List<CitySelectedBean>> observer) {
        RetrofitUtils.getApiService().cityList()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 获取应用版本信息
     */
    public static void getAppVersionInfo(Context context, MyObserver<AppVersionBean> observer) {
        RetrofitUtils.getApiService().getAppVersionInfo()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void uploadDeviceLocation(Map<String, String> param) {
        // Fire-and-forget: ignoreElements drops the response, onErrorComplete swallows any error,
        // and the returned Disposable is not kept, so the call cannot be cancelled and is not tied
        // to any screen's lifecycle.
        RetrofitUtils.getApiService().uploadLocation(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElements()
                .onErrorComplete()
                .subscribe();
    }

    public static void getCountryAreaCode(Context context, MyObserver<CountryCodeListBean> observer) {
        RetrofitUtils.getApiService().getCountryAreaCodeData()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Synchronous: reads province.json from assets on the calling thread and parses it into a map
     * whose values are string-to-string maps; any read or parse failure returns null.
     */
    public static Map<String, Map<String, String>> getProviceCityMap(Context context) {
        BufferedReader reader = null;
        StringBuilder fileContent;
        try {
            fileContent = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("province.json"));
            reader = new BufferedReader(inputStreamReader);
            String content;
            while ((content = reader.readLine()) != null) {
                // Adds \r\n only between lines once some text exists, so leading empty lines
                // vanish: the lines "", "{", "}" become "{\r\n}".
                if (!fileContent.toString().equals("")) {
                    fileContent.append("\r\n");
                }
                fileContent.append(content);
            }
            reader.close();
            return new Gson().fromJson(fileContent.toString(), new TypeToken<Map<String, Map<String, String>>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader when an exception came before the explicit close above; on the
            // normal path the reader is closed a second time here.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
