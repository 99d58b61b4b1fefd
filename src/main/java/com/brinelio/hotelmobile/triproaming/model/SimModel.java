/*
 * Wraps the SIM-card endpoints of the app's API service in static calls. Each method takes its
 * request from RetrofitUtils.getApiService(), composes it with RxHelper.observableIO2Main bound to
 * the caller's context, activity or fragment, and subscribes an observer that receives the result.
 * addSimCard and verifySimCard check their input first; when a check fails they show a message and
 * send nothing, so the observer gets no callback. simUpdate flattens an address bean into a form
 * map. mySimCards can use its own observer to open the SIM card screen. The class has no fields,
 * so no state is kept between calls.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.ContactAddressBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardListBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardsBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.bean.SimDataPlanResultBean;
import com.brinelio.hotelmobile.triproaming.bean.SimMallBean;
import com.brinelio.hotelmobile.triproaming.bean.SimTagList;
import com.brinelio.hotelmobile.triproaming.bean.SimUpdateResultBean;
import com.brinelio.hotelmobile.triproaming.module.sim.MySimCardActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * description sim model类
 */
public class SimModel {

    /**
     * 绑定sim卡
     * @param activity
     * @param code
     * @param observer
     */
    public static void addSimCard(Activity activity, String code, MyObserver<Object> observer){
        // Codes shorter than 12 characters are rejected here with a toast, and no request is made,
        // so the observer is never called. An 11-character code stops here, while a 12-character
        // one is sent. A null code throws NullPointerException at length().
        if (code.length()<12) {
            Toast.makeText(activity, R.string.str_input_correct_sim_code, Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitUtils.getApiService().addSimCard(code).compose(RxHelper.observableIO2Main(activity))
                .subscribe(observer);
    }

    public static void getSimDataPlanList(Context context, MyObserver<SimDataPlanResultBean> observer){
        RetrofitUtils.getApiService().getSimDataPlanList().compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getSimCardOrderList(Fragment fragment, Map<String, String> query, MyObserver<BaseListBean<OrderBean>> observer){
        // The cast requires the fragment to implement LifecycleProvider; any other Fragment fails
        // with ClassCastException before the request is subscribed. The query map goes to the API
        // service unchanged, so the caller chooses the paging and filter keys.
        RetrofitUtils.getApiService().getSimCardOrderList(query)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) fragment)).subscribe(observer);
    }

    public static void getMySimCardList(Context context, MyObserver<MySimCardListBean> observer){
        RetrofitUtils.getApiService().getMySimCardList().compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void verifySimCard(BaseActivity activity, String cardNum, MyObserver<Object> observer){
        // Null and empty card numbers both stop here with a toast from the activity, and the
        // observer receives nothing.
        if (TextUtils.isEmpty(cardNum)) {
            activity.showToast(activity.getString(R.string.str_input_simcard_num));
            return;
        }
        RetrofitUtils.getApiService().verifySimCardNum(cardNum)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) activity)).subscribe(observer);
    }

    /**
     * sim卡商城列表
     * @param context
     * @param page
     * @param pageSize
     * @param observer
     */
    public static void simMall(Context context, int page, int pageSize, MyObserver<SimMallBean> observer){
        // page and pageSize are passed through without checks, so their range and starting value
        // are up to the caller.
        RetrofitUtils.getApiService().simMall(page, pageSize).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * sim商城标签列表
     * @param context
     * @param observer
     */
    public static void simTag(Context context, MyObserver<SimTagList> observer){
        RetrofitUtils.getApiService().simTag().compose(RxHelper.observableIO2Main(context)).subscribe(observer);
    }

    /**
     * sim卡兑换
     */
    public static void bindSimCard(Context context, String code, MyObserver<Object> observer){
        // The code is sent exactly as given; unlike addSimCard, no length check is made before the
        // request.
        RetrofitUtils.getApiService().bindSimCard(code).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * sim卡更新标签
     */
    public static void bindSimTag(Context context, String sim, String tag, MyObserver<Object> observer){
        RetrofitUtils.getApiService().bindSimTag(sim, tag).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * sim卡解绑
     */
    public static void unBindSimCard(Context context, String sim, MyObserver<Object> observer){
        RetrofitUtils.getApiService().unBindSimCard(sim).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 修改Sim卡默认值
     */
    public static void simCardSetDefault(Context context, String sim, String mDefault, MyObserver<Object> observer){
        // mDefault is sent as the given string; the value the server accepts is decided by the
        // caller.
        RetrofitUtils.getApiService().simCardSetDefault(sim, mDefault).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * sim卡商城首页列表
     * @param context
     * @param observer
     */
    public static void simMallIndex(Context context, MyObserver<SimMallBean> observer){
        RetrofitUtils.getApiService().simMallIndex().compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * SIM卡修改收货地址
     */
    public static void simUpdate(Context context, ContactAddressBean bean, MyObserver<SimUpdateResultBean> observer){
        // The body mirrors the bean's fields one to one. Null fields are still put, because
        // HashMap accepts null values.
        Map<String, String> body = new HashMap<>();
        body.put("sim", bean.sim);
        body.put("name", bean.name);
        body.put("area", bean.area);
        body.put("mobile", bean.mobile);
        body.put("address", bean.address);
        body.put("province", bean.province);
        body.put("city", bean.city);
        body.put("district", bean.district);
        // post_code is optional. When it is null or empty, the key is left out of the body
        // entirely rather than sent empty.
        if (!TextUtils.isEmpty(bean.post_code)){
            body.put("post_code",bean.post_code);
        }

        RetrofitUtils.getApiService().updateSimCard(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 我的sim卡，未传入observer时请求成功后打开我的sim卡页面
     * @param activity
     * @param observer
     */
    public static void mySimCards(BaseActivity activity, MyObserver<MySimCardsBean> observer){
        // With no observer, the method supplies its own, which opens MySimCardActivity on success.
        // When an observer is given, the caller handles the result and nothing is opened here.
        if (observer == null) {
            // The cast selects the Context form of observableIO2Main; other methods pass an
            // activity as a LifecycleProvider instead.
            RetrofitUtils.getApiService().mySimCards().compose(RxHelper.observableIO2Main((Context) activity))
                    .subscribe(new MyObserver<MySimCardsBean>(activity) {
                        @Override
                        public void onSuccess(int code, String msg, MySimCardsBean bean) {
                            // A success with a null bean opens nothing. The bean travels to the
                            // next screen as the "data" extra, which requires MySimCardsBean to
                            // fit one of Intent.putExtra's Serializable or Parcelable overloads.
                            if (bean != null) {
                                Intent intent = new Intent(activity, MySimCardActivity.class);
                                intent.putExtra("data", bean);
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFail(int code, String msg, MySimCardsBean bean) {
                            // Both the failure and error paths show the given message through the
                            // activity's toast, so the user sees why the screen did not open.
                            activity.showToast(msg);
                        }

                        @Override
                        public void onError(Throwable e, String msg) {
                            activity.showToast(msg);
                        }
                    });
        }else {
            RetrofitUtils.getApiService().mySimCards().compose(RxHelper.observableIO2Main((Context) activity))
                    .subscribe(observer);
        }
    }
}
