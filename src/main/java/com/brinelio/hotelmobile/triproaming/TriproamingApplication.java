package com.brinelio.hotelmobile.triproaming;

import android.app.Application;

import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.constant.KeyConstant;
import com.brinelio.hotelmobile.triproaming.model.CacheModel;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.utils.AppLanguageUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.schedulers.Schedulers;

/**
 * The triproaming part's application: the image loader, the current language, the push registration id and the
 * common configuration (loaded from the server at start and kept in the cache for the next start).
 * Push starts only once the user has agreed to the privacy policy.
 */
public class TriproamingApplication extends Application {

    private static TriproamingApplication sInstance;

    private String mLanguage;
    private String mRegisterId;
    private CommonConfigBean mCommonConfig;

    public static TriproamingApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mLanguage = PreferencesUtils.getString(this, KeyConstant.LANGUAGE);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mCommonConfig = CacheModel.getCommonConfigData(this);
        if (PreferencesUtils.getBoolean(this, KeyConstant.USER_AGREE_POLICY)) {
            JPushInterface.init(this);
        }
        loadCommonConfig();
    }

    private void loadCommonConfig() {
        RetrofitUtils.getApiService().hotelCommonConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.getCode() == 1 && response.getData() != null) {
                        mCommonConfig = response.getData();
                        CacheModel.saveCommonConfigData(this, mCommonConfig);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Called once the user has agreed to the privacy policy: the choice is kept, and push starts.
     */
    public static void agreePrivacy() {
        PreferencesUtils.putBoolean(sInstance, KeyConstant.USER_AGREE_POLICY, true);
        JPushInterface.init(sInstance);
    }

    public CommonConfigBean getCommonConfig() {
        return mCommonConfig;
    }

    /**
     * The language code sent to the server and to web pages (lang): zh-cn, zh-tw or en, from the
     * language key that setLanguage keeps.
     */
    public String getLanguage() {
        if (AppLanguageUtils.SIMPLIFIED_CHINESE.equals(mLanguage)) {
            return "zh-cn";
        } else if (AppLanguageUtils.TRADITIONAL_CHINESE.equals(mLanguage)) {
            return "zh-tw";
        }
        return "en";
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public boolean isEnglishLanguage() {
        return AppLanguageUtils.ENGLISH.equals(mLanguage);
    }

    public String getRegisterId() {
        return mRegisterId;
    }

    public void setRegisterId(String registerId) {
        mRegisterId = registerId;
    }
}
