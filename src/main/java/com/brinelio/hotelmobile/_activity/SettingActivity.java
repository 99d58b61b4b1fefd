/*
 * Builds the settings screen, which offers rows for language, input method, shopping guide, update
 * check, account management, email and logout, with a single onClick dispatching every tap by view
 * id. initView wires the rows, fills the logout, input-method and version labels, and registers a
 * broadcast receiver that onDestroy unregisters. Choosing a language sets the app locale, saves
 * the choice and restarts this activity; leaving through back or the action bar then compares the
 * starting language with the current locale and reopens MainActivity if they differ.
 */
package com.brinelio.hotelmobile._activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.user.AccountManagerActivity;
import com.brinelio.hotelmobile._activity.user.UserEditProfileInfoActivity;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile._utils.AppUtils;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.brinelio.hotelmobile.bean.CheckUpDateInfo;
import com.brinelio.hotelmobile.downloadtools.AppDownloadUtils;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.common.CommonConfirmViewDialog;
import com.brinelio.hotelmobile.widget.InputViewDialog;
import com.brinelio.hotelmobile.widget.LanguageSettingDialog;
import com.umeng.analytics.AnalyticsConfig;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActionBarActivity implements View.OnClickListener, LanguageSettingDialog.OnLanguageChangeListener {

    private TextView mVersionTv;
    private TextView mInputMethodTv;
    private TextView mLogoutTv;
    private CommonConfirmViewDialog mLogoutDialog;
    private OnInputMethodChangeReceiver mReceiver;
    private LanguageSettingDialog mLanguageSettingDialog;
    /**
     * Static, so the starting language survives the finish-and-restart done by onLanguageChanged;
     * the restarted intent carries no "data" extra, and the null check in initView keeps the
     * earlier value.
     */
    private static String mDefaultLanguage;
    private InputViewDialog mEmailEditDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.hotel_activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        String data;
        setActionbarTitle(R.string.str_setting);
        setActionbarLeftDrawable(R.drawable.back);
        findViewById(R.id.setting_language_ll).setOnClickListener(this);
        findViewById(R.id.setting_inputmethod_ll).setOnClickListener(this);
        findViewById(R.id.setting_guide_ll).setOnClickListener(this);
        findViewById(R.id.setting_update_ll).setOnClickListener(this);
        findViewById(R.id.setting_logout_tv).setOnClickListener(this);
        findViewById(R.id.setting_email_ll).setOnClickListener(this);
        initAccountManager();

        mVersionTv = (TextView) findViewById(R.id.setting_version_tv);
        mInputMethodTv = (TextView) findViewById(R.id.setting_inputmethod_tv);
        mLogoutTv = (TextView) findViewById(R.id.setting_logout_tv);
        mLogoutTv.setOnClickListener(this);

        // Only the first launch from outside is expected to pass "data"; a null extra leaves the
        // remembered language unchanged.
        data = getIntent().getStringExtra("data");
        if (data != null) mDefaultLanguage = data;

        // These calls need the TextViews looked up just above, since each one writes into one of
        // them.
        bindLogoutTvState();
        bindInputMethodName();
        bindVersionInfo();
        registerInputMethodReceiver();
    }

    /**
     * 控制是否显示账户管理
     */
    private void initAccountManager() {
        // Always shows the account row and its divider and routes taps to onClick, where the login
        // check happens.
        View accountManagerItem = findViewById(R.id.setting_account_ll);
        accountManagerItem.setVisibility(View.VISIBLE);
        accountManagerItem.setOnClickListener(this);
        findViewById(R.id.setting_account_divider).setVisibility(View.VISIBLE);
    }

    private void bindLogoutTvState() {
        // Shows the logout row only while logged in; it is called again after a logout so the row
        // hides without reloading the screen.
        if (HotelApplication.getInstance().isLogin()) {
            mLogoutTv.setVisibility(View.VISIBLE);
            mLogoutTv.setText(R.string.str_safe_logout);
        } else {
            mLogoutTv.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the input-method label whenever the system reports a keyboard change, for example
     * after the user picks one from the picker opened in onClick.
     */
    private class OnInputMethodChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindInputMethodName();
        }
    }

    /**
     * 注册输入法改变监听
     */
    private void registerInputMethodReceiver() {
        // Registered from initView and kept in a field so onDestroy can unregister the same
        // instance.
        mReceiver = new OnInputMethodChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.INPUT_METHOD_CHANGED");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 获取输入法名称
     */
    private void bindInputMethodName() {
        // The setting holds a component name of the form package/class; only the package part is
        // used to look up the app label shown to the user.
        String info = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // When the value is empty or has no slash, the label keeps its layout text rather than
        // being cleared.
        if (!TextUtils.isEmpty(info) && info.contains("/")) {
            String pkName = info.split("/")[0];
            String inputName = AppUtils.getProgramNameByPackageName(SettingActivity.this, pkName);
            mInputMethodTv.setText(inputName);
        }
    }

    /**
     * 绑定版本version信息
     */
    private void bindVersionInfo() {
        // Shows the version name followed by the analytics channel, formatted as "<version> -
        // <channel>".
        String versionName = AppUtils.getVerName(this);
        String channel = AnalyticsConfig.getChannel(this);
        channel = " - " + channel;
        mVersionTv.setText(versionName + channel);
    }

    @Override
    protected void onActionbarLeftClick(View view) {
        // Routes the action bar back arrow through onBackPressed so it also gets the language
        // check.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_language_ll:
                startSystemLanguageActivity();
                break;
            case R.id.setting_inputmethod_ll:
                addClickedEvent("changekeyboard_mine");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The label is not set here; it updates when the receiver gets the
                // input-method-changed broadcast.
                imm.showInputMethodPicker();
                break;
            case R.id.setting_update_ll:
                requestCheckUpdate();
                break;
            case R.id.setting_logout_tv://退出登录
                showLogoutTipsDialog();
                break;
            case R.id.setting_guide_ll://选购指南
                addClickedEvent("newguide_mine");
                // configItem is a static field set by the home page; if it is null or has no help
                // URL, the tap does nothing.
                if (NewHomePageFragment.configItem != null && !TextUtils.isEmpty(NewHomePageFragment.configItem.help)){
                    Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    intent.putExtra("url",NewHomePageFragment.configItem.help);
                    startActivity(intent);
                }
                break;
            case R.id.setting_account_ll: {//账户管理
                // checkLogin is expected to return false when the user is not logged in, and then
                // the account screen is not opened.
                if (HotelApplication.getInstance().checkLogin(this)) {
                    Intent intent = new Intent(this, AccountManagerActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.setting_email_ll://输入email
                UserEditProfileInfoActivity.startEditProfileInfoActivit(context, null);
                break;
            default:
                break;
        }
    }

    private void showEditNicknameDialog() {
        // The dialog is built once and reused; only its input text is refreshed on each show from
        // the current user's email.
        if (mEmailEditDialog == null) {
            mEmailEditDialog = new InputViewDialog(this).builder()
                    .setTitle(getString(R.string.str_edit_email))
                    .setPositiveButton(getString(R.string.str_bt_confirm), null)
                    .setInputHint(R.string.str_input_bind_email)
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        mEmailEditDialog.setInputText(HotelApplication.getInstance().getUserInfo().getEmail());
        mEmailEditDialog.show();
    }

    private void startSystemLanguageActivity() {
        addClickedEvent("changelanguage_mine");
        // The dialog is created lazily on first use, and this activity becomes its listener so a
        // selection reaches onLanguageChanged.
        if (mLanguageSettingDialog == null) {
            mLanguageSettingDialog = new LanguageSettingDialog(this).builder();
            mLanguageSettingDialog.setOnLanguageChangeListener(this);
        }
        mLanguageSettingDialog.show();
    }

    /**
     * 请求更新接口
     */
    private void requestCheckUpdate() {
        addClickedEvent("checkversion_mine");
        // The request has no parameters, and each of the three callbacks ends in either the update
        // check or a snackbar anchored to the version label.
        HotelClient.post("http://api3.example/Pub/version_upgrade", null, new HttpResponseListener<CheckUpDateInfo>() {

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<CheckUpDateInfo> baseResponseBean) {
                // A missing data object means the server has no version info, which is reported to
                // the user rather than treated as an error.
                CheckUpDateInfo update = baseResponseBean.getDataObj(CheckUpDateInfo.class);
                if (update != null) {
                    String old_version = AppUtils.getVerName(SettingActivity.this);
                    AppDownloadUtils appDownloadUtils = new AppDownloadUtils(SettingActivity.this);
                    // The installed version name, the server version, download URL and force flag
                    // are passed on, so the comparison and any download prompt are handled by the
                    // download helper.
                    appDownloadUtils.checkUpdate(old_version, update.getVersion(), update.getApp_url(), update.getForce_update());
                } else {
                    SnackbarUtil.show(SettingActivity.this, mVersionTv, R.string.str_tips_title, R.string.str_no_version_info);
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                SnackbarUtil.showServerError(SettingActivity.this, mVersionTv);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SnackbarUtil.showNetError(SettingActivity.this, mVersionTv);
            }
        });
    }

    /**
     * 退出登录弹框
     */
    private void showLogoutTipsDialog() {
        addClickedEvent("logout_mine");
        // Built once and made non-cancelable so the user must press one of its two buttons; the
        // texts below are reset on every show.
        if (mLogoutDialog == null) {//注销弹框
            mLogoutDialog = new CommonConfirmViewDialog(this);
            mLogoutDialog.setCancelable(false);
            mLogoutDialog.setOnRefreshClickListener(new CommonConfirmViewDialog.OnButtonClickListener() {
                @Override
                public void onLeftTvClick() {

                }

                @Override
                public void onRightTvClick() {
                    // After logout, the logout row is rebound so it hides once the session has
                    // ended.
                    HotelApplication.getInstance().hasLogin();
                    HotelApplication.getInstance().logout(SettingActivity.this, true);
                    bindLogoutTvState();
                }
            });
        }

        String title, rightTvStr, subTitle;

        // The same dialog serves two cases: logged in gives the logout texts, otherwise it offers
        // to clear data with the clear-data texts.
        if (HotelApplication.getInstance().hasLogin()) {
            title = this.getString(R.string.str_logout_title);
            rightTvStr = this.getString(R.string.str_logout_sure);
            subTitle = getString(R.string.str_market_logout_tips);
        } else {
            title = this.getString(R.string.str_tips_title);
            subTitle = this.getString(R.string.str_clear_data_tips);
            rightTvStr = this.getString(R.string.str_clear_data_sure);
        }
        mLogoutDialog.setmTitle(title);
        mLogoutDialog.setmSubTitle(subTitle);
        mLogoutDialog.setmRightTv(rightTvStr);
        mLogoutDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initView registered the receiver.
        if (mReceiver != null) unregisterReceiver(mReceiver);
    }

    /**
     * Maps one of five keys to a Locale, applies it to the app resources and saves the same key
     * under "language". Any other key changes nothing and skips the restart.
     */
    @Override
    public void onLanguageChanged(String language) {
        boolean isRefrushLanguage = true;
        Resources resources = getResources();// 获取资源对象
        Configuration config = resources.getConfiguration();// 获取设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获取屏幕参数：分辨率

        if ("simplified_chinese".equals(language)) {// 切换为简体中文

            // Changes the Configuration object held by the resources and pushes it back with
            // updateConfiguration, so strings loaded afterwards use the new locale.
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
            SharedPreferencesUtils.saveString(this, "language", "simplified_chinese");
        } else if ("traditional_chinese".equals(language)) {// 切换为繁體中文
            config.locale = Locale.TRADITIONAL_CHINESE;
            resources.updateConfiguration(config, dm);
            SharedPreferencesUtils.saveString(this, "language", "traditional_chinese");
        } else if ("english".equals(language)) {// 切换为英文
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
            SharedPreferencesUtils.saveString(this, "language", "english");
        } else if ("japanese".equals(language)) {// 切换为日文
            config.locale = Locale.JAPAN;
            resources.updateConfiguration(config, dm);
            SharedPreferencesUtils.saveString(this, "language", "japanese");
        } else if ("korean".equals(language)) {// 切换为韩文
            config.locale = Locale.KOREA;
            resources.updateConfiguration(config, dm);
            SharedPreferencesUtils.saveString(this, "language", "korean");
        } else {
            isRefrushLanguage = false;
        }

        // 如果修改了语言，重新加载视图
        if (isRefrushLanguage) {
            // Finishing and starting a fresh instance with no transition reloads every string in
            // the new language; the new instance starts without a "data" extra.
            finish();
            Intent intent = new Intent(SettingActivity.this, SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Compares the remembered language with the current locale's country code, ignoring case. For
     * example, if "data" was "CN" and the user switched to Japanese, the country is "JP", so a
     * change_language event is posted and MainActivity is started. A null remembered language or a
     * match just finishes.
     */
    private void backToMainActivity() {
        String defaultLanguage = mDefaultLanguage;
        String language = getResources().getConfiguration().locale.getCountry();// 当前语言
        if (defaultLanguage != null && !defaultLanguage.equalsIgnoreCase(language)) {
            EventBus.getDefault().post(new HomePageEvent("change_language"));
            finish();
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_width_scale, R.anim.out_to_right);
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is replaced entirely so the language check always runs before leaving.
        backToMainActivity();
    }
}
