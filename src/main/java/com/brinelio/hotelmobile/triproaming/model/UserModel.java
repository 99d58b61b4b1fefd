/*
 * Wraps the account endpoints of the API service in static calls: login, registration, passwords,
 * addresses, feedback, coupons, messages, profile, and account binding. Each one takes its request
 * from RetrofitUtils.getApiService(), composes it with RxHelper.observableIO2Main bound to the
 * caller's context, activity, fragment or LifecycleProvider, and subscribes the caller's
 * MyObserver. Only changePwd, setPassword and passwordLogin check input first; when a check fails
 * they return before any request, so the observer receives no callback. Map bodies are sent as the
 * caller built them, with no keys added or checked here.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.content.Context;
import android.text.TextUtils;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.base.BaseInfoBean;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.bean.SystemMessageListBean;
import com.brinelio.hotelmobile.triproaming.bean.UserCenterBean;
import com.brinelio.hotelmobile.triproaming.bean.UserLoginBean;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;
import java.util.Map;

/**
 * description 用户登录模块model
 */
public class UserModel {

    /**
     * 验证码登录
     * @param activity
     * @param body
     */
    public static void verifyCodeLogin(BaseActivity activity, Map<String,String> body, MyObserver<UserLoginBean> observer){
        // The cast needs the activity to implement LifecycleProvider; otherwise ClassCastException
        // is thrown before anything is subscribed.
        RetrofitUtils.getApiService().verifyCodeLogin(body)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) activity))
                .subscribe(observer);
    }

    /**
     * 注册
     * @param context
     * @param body
     * @param observer
     */
    public static void register(Context context, Map<String, String> body, MyObserver<UserLoginBean> observer){
        // The body map goes to the server unchanged, so the caller must supply every registration
        // field.
        RetrofitUtils.getApiService().register(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void changePwd(BaseActivity activity, String oldPwd, String newPwd, MyObserver<Object> observer){
        // The old password is checked only for emptiness, with a toast; its format is left to the
        // server.
        if (TextUtils.isEmpty(oldPwd)) {
            activity.showToast(R.string.str_pls_input_oldpwd);
            return;
        }

        // A false result skips the request. Any message the user sees then comes from RegexUtils,
        // not from this method.
        if (!RegexUtils.isPasswordFormat(activity, newPwd)) return;

        RetrofitUtils.getApiService().changePwd(oldPwd, newPwd)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) activity))
                .subscribe(observer);
    }

    /**
     * 设置密码
     * @param activity
     * @param oldPwd
     * @param newPwd
     * @param observer
     */
    public static void setPassword(BaseActivity activity, String oldPwd, String newPwd, MyObserver<Object> observer){
        // Only the new password is checked; oldPwd is sent as given, even when it is empty or
        // null.
        if (!RegexUtils.isPasswordFormat(activity, newPwd)) {
            return;
        }
        RetrofitUtils.getApiService().setPassword(oldPwd, newPwd)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) activity)).subscribe(observer);
    }

    /**
     * 密码登录
     * @param activity
     * @param account
     * @param password
     * @param observer
     */
    public static void passwordLogin(BaseActivity activity, String account, String password, MyObserver<UserLoginBean> observer){
        // The account is checked before the password, so when both are empty only the account
        // prompt is shown.
        if (TextUtils.isEmpty(account)) {
            activity.showToast(R.string.str_input_phone_email_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            activity.showToast(R.string.str_enter_pwd);
            return;
        }
        RetrofitUtils.getApiService().passwordLogin(account, password)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) activity)).subscribe(observer);
    }

    /**
     * 我的地址列表
     * @param context
     * @param observer
     */
    public static void getAddressList(Context context, MyObserver<BaseListBean<AddressBean>> observer){
        RetrofitUtils.getApiService().getMyAddressList().compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void addAddress(Context context, Map<String, String> body, MyObserver<Object> observer){
        // Add, edit and delete all follow the same pattern: the body map or id is sent as given,
        // and the caller decides which keys the server needs.
        RetrofitUtils.getApiService().addAddress(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void editAddress(Context context, Map<String, String> body, MyObserver<Object> observer){
        RetrofitUtils.getApiService().editAddress(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void deleteAddress(Context context, String id, MyObserver<Object> observer){
        RetrofitUtils.getApiService().deleteAddress(id).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 意见反馈
     * @param context
     * @param body
     */
    public static void submitFeedback(Context context, Map<String, String> body, MyObserver<Object> observer){
        RetrofitUtils.getApiService().submitFeedBack(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 我的优惠券列表
     * @param context
     * @param status
     * @param observer
     */
    public static void getMyCouponList(Context context, String status, MyObserver<List<CouponListBean.CouponBean>> observer){
        // status is forwarded as given. The observer receives a plain List of CouponBean rather
        // than a wrapper bean.
        RetrofitUtils.getApiService().getMyCouponList(status).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 个人中心订单数据
     * @param fragment
     * @param observer
     */
    public static void getOrderCount(BaseFragment fragment, MyObserver<BaseInfoBean> observer) {
        // The fragment is passed to observableIO2Main without a cast, so BaseFragment itself must
        // fit one of its overloads.
        RetrofitUtils.getApiService().getOrderCount().compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    public static void userInfoComplete(Context context, String name, String gender, String birthday,
                                        MyObserver<Object> observer){
        // name, gender and birthday are sent as separate values, with no local checks or
        // formatting.
        RetrofitUtils.getApiService().userComplete(name, gender, birthday).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 用户中心信息
     */
    public static void userCenterData(LifecycleProvider provider, MyObserver<UserCenterBean> observer){
        // The result is only delivered to the observer; storing it through
        // UserManager.setUserCenterInfo is left to the caller.
        RetrofitUtils.getApiService().userCenterData().compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 编辑个人信息
     */
    public static void editUserInfo(LifecycleProvider provider, Map<String,String> body,MyObserver<Object> observer){
        RetrofitUtils.getApiService().editUserInfo(body).compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 绑定手机号
     */
    public static void bindMobile(LifecycleProvider provider, String mobile, String code, String mobile_token,MyObserver<Object> observer){
        // mobile_token is forwarded alongside the mobile number and the code, and none of them are
        // checked here.
        RetrofitUtils.getApiService().bindMobile(mobile, code, mobile_token).compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 绑定邮箱
     */
    public static void bindEmail(LifecycleProvider provider,String email, String code, MyObserver<Object> observer){
        RetrofitUtils.getApiService().bindEmail(email, code).compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 重置密码
     */
    public static void resetPwd(LifecycleProvider provider,Map<String,String> body, MyObserver<Object> observer){
        RetrofitUtils.getApiService().resetPwd(body).compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 登出
     */
    public static void logout(LifecycleProvider provider,MyObserver<Object> observer){
        // This only calls the server. Clearing the local session through UserManager.logout is a
        // separate step for the caller.
        RetrofitUtils.getApiService().logout().compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 销号
     */
    public static void deleteAccount(LifecycleProvider provider,MyObserver<Object> observer){
        // As with logout, the local session in UserManager is not touched here.
        RetrofitUtils.getApiService().deleteUser().compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 系统消息
     */
    public static void systemMessageList(LifecycleProvider provider, int page, int pageSize,String type,MyObserver<SystemMessageListBean> observer){
        // page, pageSize and type are forwarded unchanged, so the caller keeps track of paging.
        RetrofitUtils.getApiService().systemMessageList(page,pageSize,type).compose(RxHelper.observableIO2Main(provider))
                .subscribe(observer);
    }

    /**
     * 第三方登录
     * @param context
     * @param body
     * @param observer
     */
    public static void thirdPartLogin(Context context, Map<String, String> body, MyObserver<UserLoginBean> observer) {
        // The third-party login and bind calls send the caller's map as it is, and both deliver a
        // UserLoginBean. Saving that user through UserManager.saveUserInfo happens outside these
        // methods.
        RetrofitUtils.getApiService().thirdPartLogin(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void thirdPartBind(Context context, Map<String, String> body, MyObserver<UserLoginBean> observer) {
        RetrofitUtils.getApiService().thirdPartBind(body).compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
