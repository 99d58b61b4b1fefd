package com.brinelio.hotelmobile._activity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.bean.DeviceInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.constants.KeyConstant;
import com.brinelio.hotelmobile.constants.UrlConstant;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.HotelResponseListener;
import com.brinelio.hotelmobile.bean.HttpResult;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;
import com.hyphenate.chat.EMClient;

/**
 * The app: the triproaming part's application plus the hotel part's state: the logged-in user and this device's
 * info from the server (both kept in the preferences), and the last location fix (position, city, address), taken
 * once at start from the location service.
 */
public class HotelApplication extends TriproamingApplication {

    private static HotelApplication sInstance;

    private UserInfo mUser;
    private DeviceInfoBean mDeviceInfo;

    public static HotelApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        UMConfigure.preInit(this, null, null); // the manifest's key and channel; it collects nothing before init
        Constants.screenWidth = getResources().getDisplayMetrics().widthPixels;
        Gson gson = new Gson();
        mUser = gson.fromJson(SharedPreferencesUtils.getString(this, KeyConstant.USER_DATA), UserInfo.class);
        mDeviceInfo = gson.fromJson(SharedPreferencesUtils.getString(this, KeyConstant.DEVICE_INFO_DATA), DeviceInfoBean.class);
        Constants.latitude = getLatitude();
        Constants.longitude = getLongitude();
        locate();
    }

    private void locate() {
        final MapLocUtil locUtil = new MapLocUtil(this);
        locUtil.setLocationListener(new MapLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {
                Constants.latitude = location.getLatitude();
                Constants.longitude = location.getLongitude();
                SharedPreferencesUtils.saveString(HotelApplication.this, KeyConstant.KEY_LATITUDE, String.valueOf(location.getLatitude()));
                SharedPreferencesUtils.saveString(HotelApplication.this, KeyConstant.KEY_LONGTITUDE, String.valueOf(location.getLongitude()));
                if (!TextUtils.isEmpty(location.getCity())) {
                    SharedPreferencesUtils.saveString(HotelApplication.this, KeyConstant.KEY_CITY, location.getCity());
                }
                if (!TextUtils.isEmpty(location.getAddrStr())) {
                    SharedPreferencesUtils.saveString(HotelApplication.this, KeyConstant.KEY_ADDRESS, location.getAddrStr());
                }
                locUtil.stop();
            }

            @Override
            public void onFail(BDLocation location) {
                locUtil.stop();
            }
        });
        locUtil.start();
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public boolean hasLogin() {
        return isLogin();
    }

    /**
     * Logged in: true. Else the login screen opens and the caller stops.
     */
    public boolean checkLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        LoginActivity.startLoginActivity(context);
        return false;
    }

    public UserInfo getUserInfo() {
        return mUser;
    }

    /**
     * save: also kept in the preferences for the next start.
     */
    public void saveUser(UserInfo user, boolean save) {
        mUser = user;
        if (save) {
            SharedPreferencesUtils.saveString(this, KeyConstant.USER_DATA, new Gson().toJson(user));
        }
    }

    public DeviceInfoBean getDeviceInfo() {
        return mDeviceInfo;
    }

    public void saveDeviceInfo(DeviceInfoBean deviceInfo, boolean save) {
        mDeviceInfo = deviceInfo;
        if (save) {
            SharedPreferencesUtils.saveString(this, KeyConstant.DEVICE_INFO_DATA, new Gson().toJson(deviceInfo));
        }
    }

    /**
     * A city the server now keeps for this device (Index/change_city succeeded).
     */
    public void saveCityId(String cityId) {
        DeviceInfoBean device = mDeviceInfo == null ? new DeviceInfoBean() : mDeviceInfo;
        device.cityid = cityId;
        saveDeviceInfo(device, true);
    }

    /**
     * Ends the session: the user is forgotten here and in the chat client. unbind: the user asked for it, so the
     * server also unbinds this device from the user.
     */
    public void logout(Context context, boolean unbind) {
        if (unbind && mUser != null) {
            HotelClient.post(UrlConstant.LOGOUT_URL, null, new HotelResponseListener() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                }
            });
        }
        mUser = null;
        SharedPreferencesUtils.saveString(this, KeyConstant.USER_DATA, null);
        EMClient.getInstance().logout(true);
    }

    public String getCityId() {
        return getCityId(true);
    }

    /**
     * The city the server keeps for this device; withConfig: the home page's config (which a change of city
     * updates at once) comes first. "" when none is known yet.
     */
    public String getCityId(boolean withConfig) {
        if (withConfig && NewHomePageFragment.configItem != null && !TextUtils.isEmpty(NewHomePageFragment.configItem.cityid)) {
            return NewHomePageFragment.configItem.cityid;
        }
        return mDeviceInfo == null || mDeviceInfo.cityid == null ? "" : mDeviceInfo.cityid;
    }

    /**
     * The city of the last location fix.
     */
    public String getCity() {
        return SharedPreferencesUtils.getString(this, KeyConstant.KEY_CITY, "");
    }

    public String getAddressData() {
        return SharedPreferencesUtils.getString(this, KeyConstant.KEY_ADDRESS, "");
    }

    public double getLatitude() {
        return parse(SharedPreferencesUtils.getString(this, KeyConstant.KEY_LATITUDE));
    }

    public double getLongitude() {
        return parse(SharedPreferencesUtils.getString(this, KeyConstant.KEY_LONGTITUDE));
    }

    private static double parse(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setPushToken(String token) {
        if (mDeviceInfo != null) {
            mDeviceInfo.pushtoken = token;
        }
    }

    /**
     * When this device's location was last sent to the server (for the location sharing).
     */
    public void saveUpLoadLocationTime() {
        SharedPreferencesUtils.saveString(this, KeyConstant.KEY_UPLOAD_LOCATION_TIME, String.valueOf(System.currentTimeMillis()));
    }
}
