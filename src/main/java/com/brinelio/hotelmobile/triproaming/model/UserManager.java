/*
 * Holds the logged-in user and the selected city for the whole app in one lazily created instance,
 * caching each in memory and in preferences as JSON. getUserInfo and getCity load from preferences
 * on first use, saveUserInfo and setCity write the in-memory copy and, when asked, the stored one.
 * logout blanks the stored user and broadcasts a UserStateEvent. isLogin and both checkLogin forms
 * build on getUserInfo, and checkLogin sends the user to LoginActivity when no token is found.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.bean.CitySelectedBean;
import com.brinelio.hotelmobile.triproaming.bean.UserCenterBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.module.login.LoginActivity;
import com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * description 用户管理者
 */
public class UserManager {

    /**
     * Request code passed to startActivityForResult when checkLogin launches the login screen from
     * an Activity, so that activity can recognise the result.
     */
    public final static int REQEUSTCODE_LOGIN = 0x2302;

    public static final String SP_USER_CACHE_KEY = "user_cache_data";

    private UserInfoBean mUserInfo;

    private  UserCenterBean userCenterInfo;

    private static UserManager mInstance;

    /**
     * synchronized so that two threads calling this at the same time cannot each create an
     * instance.
     */
    public static synchronized UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    private UserManager() {
    }

    /**
     * 是否登录
     *
     * @return true已经登录 false未登录
     */
    public boolean isLogin() {
        // Being logged in means a user object exists and its token is non-empty. A cached user
        // whose token is null or empty counts as logged out.
        return getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getToken());
    }

    /**
     * 检查当前页面是否已经登录，未登录则跳转到登录界面
     *
     * @param context
     * @return true:已经登录，false：未登录
     */
    public boolean checkLogin(Context context) {
        boolean result = isLogin();
        if (!result) {
            Intent intent = new Intent(context, LoginActivity.class);
            // Only an Activity can start another screen for a result. From any other context, the
            // login screen is started with FLAG_ACTIVITY_NEW_TASK, which Android requires outside
            // an Activity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent,REQEUSTCODE_LOGIN);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        return result;
    }

    public boolean checkLogin(Context context, boolean showToast){
        // The login screen is launched first, and the toast follows only when the user is not
        // logged in and showToast is true.
        boolean result = checkLogin(context);
        if (!result && showToast) {
            Toast.makeText(context, R.string.str_pls_login_first, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * 获取已登录用户的信息
     *
     * @return 已登录用户的信息
     */
    public @Nullable
    UserInfoBean getUserInfo() {
        // While nothing is cached, each call reads preferences again. A parse failure is printed
        // and null is returned, so callers treat bad JSON as logged out.
        if (mUserInfo == null) {
            try {
                String userInfoJsonStr = PreferencesUtils.getString(TriproamingApplication.getInstance(), SP_USER_CACHE_KEY);
                if (!TextUtils.isEmpty(userInfoJsonStr)) {
                    //先拿json缓存来实例化
                    Gson gson = new Gson();
                    mUserInfo = gson.fromJson(userInfoJsonStr, UserInfoBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserInfo;
    }

    /**
     * 保存用户信息到本地缓存
     *
     * @param enableCache 是否将用户信息持久化到本地
     */
    public void saveUserInfo(@NonNull UserInfoBean user, boolean enableCache) {
        this.mUserInfo = user;
        // Without enableCache, the user lives only in memory and is gone once the process
        // restarts, because getUserInfo then falls back to preferences.
        if (enableCache) {
            try {
                Gson gson = new Gson();
                String userStr = gson.toJson(user);
                PreferencesUtils.putString(TriproamingApplication.getInstance(), SP_USER_CACHE_KEY, userStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登出
     */
    public void logout(boolean clearCache) {
        mUserInfo = null;
        // Writing an empty string rather than removing the key still makes getUserInfo find
        // nothing and return null.
        PreferencesUtils.putString(TriproamingApplication.getInstance(), SP_USER_CACHE_KEY, "");
        // The unread-order flag is reset and a "logout" event is posted, so subscribers can react
        // to the change.
        ProfileFragment.ORDER_MESSAGE_UNREAD = false;
        EventBus.getDefault().post(new UserStateEvent("logout"));
    }

    public UserCenterBean getUserCenterInfo() {
        return userCenterInfo;
    }

    public void setUserCenterInfo(UserCenterBean userCenterInfo) {
        this.userCenterInfo = userCenterInfo;
    }

    private CitySelectedBean.CityItem city;

    public CitySelectedBean.CityItem getCity(Context context){
        if (city == null) {
            // Unlike getUserInfo, a Gson parse failure here is not caught and reaches the caller.
            String cityJsonStr = PreferencesUtils.getString(context.getApplicationContext(), "city");
            if (!TextUtils.isEmpty(cityJsonStr)) {
                Gson gson = new Gson();
                city = gson.fromJson(cityJsonStr, CitySelectedBean.CityItem.class);
            }
        }
        return city;
    }

    /**
     * 获取城市id
     * @return
     */
    public String getCityId(Context context){
        CitySelectedBean.CityItem city = getCity(context);
        if(city!=null) return city.getId();
        // When no city has been chosen, "0" is returned as the id.
        return "0";
    }

    public void setCity(Context context, CitySelectedBean.CityItem item){
        // The JSON is written to preferences before the field is set, so the next getCity after a
        // restart reads the same item.
        PreferencesUtils.putString(context.getApplicationContext(), "city", new Gson().toJson(item));
        this.city = item;
    }
}
