/*
 * Runs the login screen, which signs a user in with a one-time code sent to a phone number or
 * email address, or through WeChat, QQ or Weibo authorization. Taps go through onClick, which
 * applies the policy-agreement gate and then starts a code login, a code request or an SDK
 * authorization. A phone code request and an email code request each start their own 60-second
 * countdown on one shared handler, and handleMessage redraws the matching button once a second.
 * Each successful login saves the user and posts a "login_success" event on the default EventBus,
 * and onUserEvent closes the screen when it receives it. Third-party accounts with no linked user
 * are passed to BindAccountActivity instead.
 */
package com.brinelio.hotelmobile.triproaming.module.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.bean.ThirdPartLoginBean;
import com.brinelio.hotelmobile.triproaming.bean.UserLoginBean;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.cityarea.CountryAreaCodeDialog;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.register.RegisterActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.CommonUtils;
import com.brinelio.hotelmobile.triproaming.utils.HandlerUtil;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.brinelio.hotelmobile.triproaming.utils.ThirdPartLoginShareManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener, HandlerUtil.MessageListener, ThirdPartLoginShareManager.ThirdPartLoginListener, CountryAreaCodeDialog.OnAreaCodeSelectedListener {
    /**
     * Request code for BindAccountActivity; onActivityResult matches results against it.
     */
    private static final int REQUESTCODE_THIRDPART_BIND = 77;
    private TextView mPhoneTabTv;
    private TextView mEmailTabTv;
    private Button mLoginBtn;
    private EditText mAccountEt;
    private EditText mPwdEt;
    private LinearLayout mAreaLinear;
    private View mAreaDivider;
    private TextView mAreaNameTv;
    private TextView mAreaCodeTv;
    private TextView mProtocolTv;
    private ImageView mPolicyAgreeIv;
    private TextView mGetPhoneCodeTv;
    private TextView mGetEmailCodeTv;
    /**
     * Seconds left before another phone code may be requested; a value of 0 or less means the
     * button is idle. handleMessage counts it down to -1.
     */
    private int mVerifyPhoneRemainTime;
    /**
     * Same as the phone counter but for email codes; the two counters run independently.
     */
    private int mVerifyEmailRemainTime;

    private CountryAreaCodeDialog mAreadialog;
    /**
     * Text typed on the phone tab, kept while the email tab is showing so it can be restored when
     * the user switches back.
     */
    private String mHistoryPhone;
    /**
     * Text typed on the email tab, kept while the phone tab is showing.
     */
    private String mHistoryEmail;
    /**
     * Length of the resend countdown in seconds, counted down once per handler tick.
     */
    private final int GET_VERIFYCODE_TIME = 60;

    /**
     * Handler message ids for the two countdowns; they differ so that removing or posting one
     * never affects the other.
     */
    private final int MSG_REFRESH_PHONE_TIME = 6;
    private final int MSG_REFRESH_EMAIL_TIME = 66;

    /**
     * Delivers its messages to this activity's handleMessage, which drives both countdowns.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(this);

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // mTitleBar is inherited from BaseActivity and is bound to this screen's own title bar
        // view.
        mTitleBar = findViewById(R.id.login_titlebar);

        findViewById(R.id.login_back_iv).setOnClickListener(this);

        mPhoneTabTv = findViewById(R.id.login_phone_tab_tv);
        mPhoneTabTv.setOnClickListener(this);
        mEmailTabTv = findViewById(R.id.login_email_tab_tv);
        mEmailTabTv.setOnClickListener(this);

        mLoginBtn = findViewById(R.id.login_login_btn);
        mLoginBtn.setOnClickListener(this);

        mAccountEt = findViewById(R.id.login_account_et);
        mPwdEt = findViewById(R.id.login_pwd_et);

        mGetPhoneCodeTv = findViewById(R.id.login_get_phone_verifycode_tv);
        mGetPhoneCodeTv.setOnClickListener(this);
        mGetEmailCodeTv = findViewById(R.id.login_get_email_verifycode_tv);
        mGetEmailCodeTv.setOnClickListener(this);

        mAreaLinear = findViewById(R.id.login_area_linear);
        mAreaLinear.setOnClickListener(this);
        mAreaDivider = findViewById(R.id.login_area_divider);
        mAreaNameTv = findViewById(R.id.login_area_tv);
        mAreaCodeTv = findViewById(R.id.login_areacode_tv);

        initProtocolTv();

        findViewById(R.id.login_register_tv).setOnClickListener(this);

        findViewById(R.id.login_pwd_login_tv).setOnClickListener(this);

        findViewById(R.id.login_wechat_iv).setOnClickListener(this);
        findViewById(R.id.login_qq_iv).setOnClickListener(this);
        findViewById(R.id.login_sina_iv).setOnClickListener(this);

        // Registered here and unregistered in deattachPresenter, so onUserEvent can close the
        // screen after a successful login.
        EventBus.getDefault().register(this);

        // Opening this screen while a session exists ends that session first, so every login here
        // starts from a logged-out state.
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout(true);
        }
    }

    private void initProtocolTv() {
        // The agreement check box starts the span setup because both the protocol text and the box
        // toggle the same selected state.
        mPolicyAgreeIv = findViewById(R.id.login_policy_agree_iv);
        mPolicyAgreeIv.setOnClickListener(this);
        String protocolStr = getString(R.string.login_protocol);
        String protocolEffectiveStr = getString(R.string.login_protocol_effective);
        // The clickable range is found by searching the full sentence for the localized link text,
        // so both strings must stay consistent in every translation.
        int protocolStartIndex = protocolStr.indexOf(protocolEffectiveStr);
        SpannableString ss = new SpannableString(protocolStr);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The agreement URL comes from the homepage data held in a static field, so a tap
                // does nothing until that data is loaded and has a non-empty link.
                if (HomepageFragment.mHomePageBean != null) {
                    String userProtocolUrl = HomepageFragment.mHomePageBean.getAgreement();
                    if (!TextUtils.isEmpty(userProtocolUrl)) {
                        MobClickUtils.onEventType("E0105");
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra("url", userProtocolUrl);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base styling, then forces the link color and removes the default
                // underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_blue));
                ds.setUnderlineText(false);
            }
        }, protocolStartIndex, protocolStartIndex + protocolEffectiveStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私政策并设置点击事件
        int policyStartIndex = protocolStr.indexOf(getString(R.string.login_protocol_privacy));
        // The foreground color span colors the same range as the clickable span below.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), policyStartIndex, protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the privacy policy URL from the static homepage data in the web view
                // screen, the same way the agreement link works.
                if (HomepageFragment.mHomePageBean != null) {
                    String privacyUrl = HomepageFragment.mHomePageBean.getPrivacy();
                    if (!TextUtils.isEmpty(privacyUrl)) {
                        MobClickUtils.onEventType("E0106");
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra("url", privacyUrl);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_blue));
                ds.setUnderlineText(false);
            }
        }, policyStartIndex, protocolStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mProtocolTv = findViewById(R.id.login_protocol_tv);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the pressed-link background.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTv.setHighlightColor(getResources().getColor(android.R.color.transparent));

        mProtocolTv.setText(ss);
        // A tap on the sentence also toggles the agreement box through onClick, so the whole line
        // works as a label for the check box.
        mProtocolTv.setOnClickListener(this);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserStateEvent event) {
        switch (event.type) {
            case "login_success":
                finish();
                break;
        }
    }

    @Override
    protected void deattachPresenter() {
        // Clearing all pending messages stops both countdowns, so no delayed tick reaches the
        // activity after it is torn down.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tab that is showing is disabled, and a disabled view does not deliver clicks. A
            // tab can therefore only be switched away from, which keeps the saved phone and email
            // text from being overwritten with the wrong field.
            case R.id.login_email_tab_tv:
                changeLoginType(false);
                break;
            case R.id.login_phone_tab_tv:
                changeLoginType(true);
                break;
            case R.id.login_login_btn:
                // The analytics event fires before the policy check, so it is recorded even when
                // the login is blocked.
                MobClickUtilsOld.onEvent("A0414");
                if (!handleAgreePolicy()) {
                    return;
                }
                // changeLoginType disables the tab that is showing, so an enabled phone tab means
                // the email tab is active. Example: after changeLoginType(false),
                // mPhoneTabTv.isEnabled() is true and emailLogin runs.
                if (mPhoneTabTv.isEnabled()) {
                    emailLogin();
                } else {
                    mobileLogin();
                }
                break;
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.login_register_tv:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.login_pwd_login_tv:
                MobClickUtils.onEventType("E0102");
                startActivity(new Intent(this, PwdLoginActivity.class));
                break;
            case R.id.login_get_phone_verifycode_tv:
                getVerifyCode(true);
                break;
            case R.id.login_get_email_verifycode_tv:
                getVerifyCode(false);
                break;
            case R.id.login_area_linear:
                showAreaCodeDialog();
                break;
            case R.id.login_policy_agree_iv:
            case R.id.login_protocol_tv:
                // The selected state of the image is the only record of whether the user has
                // agreed; handleAgreePolicy reads it.
                mPolicyAgreeIv.setSelected(!mPolicyAgreeIv.isSelected());
                break;
            case R.id.login_wechat_iv:
                MobClickUtilsOld.onEvent("A0406");
                if (!handleAgreePolicy()) {
                    return;
                }
                // Authorization is attempted only when the client app's package is installed;
                // otherwise a toast explains why nothing happens.
                if (CommonUtils.hasInstallApp(getApplicationContext(), "com.tencent.mm")) {
                    ThirdPartLoginShareManager.oauthLogin(this, this, Wechat.NAME);
                } else {
                    showToast(R.string.str_without_install_wechat);
                }
                break;
            case R.id.login_qq_iv:
                MobClickUtilsOld.onEvent("A0407");
                if (!handleAgreePolicy()) {
                    return;
                }
                if (CommonUtils.hasInstallApp(getApplicationContext(), "com.tencent.mobileqq")) {
                    // Results of the QQ authorization return through onStartLogin, onError,
                    // onThirdPartLoginSuccess or onCancel.
                    ThirdPartLoginShareManager.oauthLogin(this, this, QQ.NAME);
                } else {
                    showToast(R.string.str_without_install_qq);
                }
                break;
            case R.id.login_sina_iv:
                MobClickUtilsOld.onEvent("A0408");
                if (!handleAgreePolicy()) {
                    return;
                }
                if (CommonUtils.hasInstallApp(getApplicationContext(), "com.sina.weibo")) {
                    ThirdPartLoginShareManager.oauthLogin(this, this, SinaWeibo.NAME);
                } else {
                    showToast(R.string.str_without_install_weibo);
                }
                break;
        }
    }

    /**
     * Returns whether the agreement box is selected. On false it shows a toast; on true it reports
     * the user's consent to MobSDK before any login or SDK call continues.
     */
    private boolean handleAgreePolicy() {
        if (!mPolicyAgreeIv.isSelected()) {
            showToast(getString(R.string.str_agree_policy_tips));
        } else {
            MobSDK.submitPolicyGrantResult(true, null);
        }
        return mPolicyAgreeIv.isSelected();
    }

    /**
     * Switches the account field between phone and email. The text typed on the tab being left is
     * saved, the other tab's saved text is restored with the cursor at its end, the code field is
     * cleared, and the area picker and code buttons are shown only for the tab they belong to.
     */
    private void changeLoginType(boolean isSwitchToPhoneTab) {
        if (isSwitchToPhoneTab) {
            mPhoneTabTv.setTypeface(Typeface.DEFAULT_BOLD);
            mPhoneTabTv.setTextSize(24);
            mPhoneTabTv.setEnabled(false);
            mEmailTabTv.setTypeface(Typeface.DEFAULT);
            mEmailTabTv.setTextSize(18);
            mEmailTabTv.setEnabled(true);

            mAreaLinear.setVisibility(View.VISIBLE);
            mAreaDivider.setVisibility(View.VISIBLE);
            mGetPhoneCodeTv.setVisibility(View.VISIBLE);
            mGetEmailCodeTv.setVisibility(View.GONE);

            mAccountEt.setHint(getString(R.string.str_enter_phone_num));
            mAccountEt.setInputType(InputType.TYPE_CLASS_PHONE);
            mHistoryEmail = mAccountEt.getText().toString();
            mAccountEt.setText(mHistoryPhone);
            // The saved text is null until that tab has been left at least once, so the cursor
            // then goes to position 0.
            mAccountEt.setSelection(mHistoryPhone != null ? mHistoryPhone.length() : 0);
            mPwdEt.setText(null);
        } else {
            mPhoneTabTv.setTypeface(Typeface.DEFAULT);
            mPhoneTabTv.setTextSize(18);
            mPhoneTabTv.setEnabled(true);
            mEmailTabTv.setTypeface(Typeface.DEFAULT_BOLD);
            mEmailTabTv.setTextSize(24);
            mEmailTabTv.setEnabled(false);

            mAreaLinear.setVisibility(View.GONE);
            mAreaDivider.setVisibility(View.GONE);
            mGetPhoneCodeTv.setVisibility(View.GONE);
            mGetEmailCodeTv.setVisibility(View.VISIBLE);

            mAccountEt.setHint(getString(R.string.str_input_email));
            mAccountEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mHistoryPhone = mAccountEt.getText().toString();
            mAccountEt.setText(mHistoryEmail);
            mAccountEt.setSelection(mHistoryEmail != null ? mHistoryEmail.length() : 0);
            mPwdEt.setText(null);
        }
    }

    /**
     * Checks the inputs in order: area code chosen, then a trimmed phone number of at least 6
     * characters, then a non-empty code. The first failure shows a toast and stops. Example:
     * "12345" fails the length check and no request is sent.
     */
    private void mobileLogin() {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String phoneNum = mAccountEt.getText().toString().trim();
        String code = mPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(areaCode)) {
            showToast(R.string.str_select_province_city);
            return;
        }
        if (phoneNum.length() < 6) {
            showToast(R.string.str_input_right_phone_format);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "mobile");
        params.put("area", areaCode);
        params.put("mobile", phoneNum);
        params.put("captcha", code);
        // On success the user is saved and "login_success" is posted, and onUserEvent then closes
        // the screen; failures and errors only show the server or network message.
        UserModel.verifyCodeLogin(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean bean) {
                TriproamingApplication.agreePrivacy();
                UserManager.getInstance().saveUserInfo(bean.userinfo, true);
                EventBus.getDefault().post(new UserStateEvent("login_success"));
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable t, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Same flow as mobileLogin but keyed by email. RegexUtils.isEmail decides whether the address
     * format is accepted before the code is checked.
     */
    private void emailLogin() {
        String email = mAccountEt.getText().toString().trim();
        String code = mPwdEt.getText().toString().trim();
        if (!RegexUtils.isEmail(email)) {
            showToast(R.string.str_input_right_email_format);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "email");
        params.put("email", email);
        params.put("captcha", code);
        UserModel.verifyCodeLogin(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean bean) {
                TriproamingApplication.agreePrivacy();
                UserManager.getInstance().saveUserInfo(bean.userinfo, true);
                EventBus.getDefault().post(new UserStateEvent("login_success"));
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable t, String msg) {
                showToast(msg);
            }
        });
    }

    private boolean checkIsGetNewUserGift(UserLoginBean bean) {
        boolean getNewUserGift = getIntent().getBooleanExtra("get_newuser_gift", false);
        if (getNewUserGift) {
            UserStateEvent userStateEvent = new UserStateEvent("get_newuser_gift");
            userStateEvent.hasGetNewUserGift = bean.receive == 1;
            EventBus.getDefault().post(userStateEvent);
            return true;
        }
        return false;
    }

    private void showAreaCodeDialog() {
        // The dialog is built once and reused, with this activity as its selection listener.
        if (mAreadialog == null) {
            mAreadialog = new CountryAreaCodeDialog(this).builder();
            mAreadialog.setOnAreaCodeSelectedListener(this);
        }
        mAreadialog.show();
    }

    /**
     * Redraws the phone or email code button from its remaining seconds. Above zero it shows the
     * formatted countdown in gray and is disabled; at zero or below it shows the default text in
     * blue and is enabled.
     */
    private void refreshPwdRightBtnState(boolean isPhone) {
        TextView tv = isPhone ? mGetPhoneCodeTv : mGetEmailCodeTv;
        int time = isPhone ? mVerifyPhoneRemainTime : mVerifyEmailRemainTime;
        if (time > 0) {
            tv.setText(String.format(getString(R.string.str_delay_resend_code), time));
            tv.setTextColor(getResources().getColor(R.color.common_gray_99));
            tv.setEnabled(false);
        } else {
            tv.setText(R.string.str_get_verify_code);
            tv.setTextColor(getResources().getColor(R.color.common_blue));
            tv.setEnabled(true);
        }
    }

    /**
     * Redraws the button first, then sends a request only when no countdown is running for that
     * channel, so a tap during a countdown changes nothing.
     */
    private void getVerifyCode(boolean isPhone) {
        refreshPwdRightBtnState(isPhone);
        if (isPhone && mVerifyPhoneRemainTime <= 0) {
            MobClickUtilsOld.onEventType("A0402", "验证码登录");
            sendSMSCode();
        } else if (!isPhone && mVerifyEmailRemainTime <= 0) {
            sendEMSCode();
        }
    }

    private void sendEMSCode() {
        // Sends the account field text as the email address with the "login" purpose.
        CommonModel.getEMSCode(this, mAccountEt.getText().toString(), "login", new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                // Pending ticks are removed before the counter is reset, so only one chain of
                // ticks runs; two chains would count down twice per second.
                mHandler.removeMessages(MSG_REFRESH_EMAIL_TIME);
                mVerifyEmailRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_EMAIL_TIME);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
                // A failed send resets the counter to 0 and re-enables the button right away, so
                // the user can retry without waiting.
                mVerifyEmailRemainTime = 0;
                refreshPwdRightBtnState(false);
            }

            @Override
            public void onError(Throwable t, String msg) {
                showToast(msg);
                mVerifyEmailRemainTime = 0;
                refreshPwdRightBtnState(false);
            }
        });
    }

    private void sendSMSCode() {
        // Sends the trimmed area code and phone number with the "login" purpose; the countdown
        // starts only after the server accepts the request.
        CommonModel.getSMSCode(this, mAreaCodeTv.getText().toString().trim(), mAccountEt.getText().toString().trim(), "login", new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                // Clearing and then posting the first tick immediately shows "60" at once; later
                // ticks follow at one-second intervals.
                mHandler.removeMessages(MSG_REFRESH_PHONE_TIME);
                mVerifyPhoneRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_PHONE_TIME);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
                mVerifyPhoneRemainTime = 0;
                refreshPwdRightBtnState(true);
            }

            @Override
            public void onError(Throwable t, String msg) {
                showToast(msg);
                mVerifyPhoneRemainTime = 0;
                refreshPwdRightBtnState(true);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_PHONE_TIME:
                refreshPwdRightBtnState(true);
                if (--mVerifyPhoneRemainTime >= 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PHONE_TIME, 1000);
                } else {
                    mHandler.removeMessages(MSG_REFRESH_PHONE_TIME);
                }
                break;
            case MSG_REFRESH_EMAIL_TIME:
                refreshPwdRightBtnState(false);
                if (--mVerifyEmailRemainTime >= 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_EMAIL_TIME, 1000);
                } else {
                    mHandler.removeMessages(MSG_REFRESH_EMAIL_TIME);
                }
                break;
        }
    }

    @Override
    public void onStartLogin() {
        // Called when an SDK authorization begins; every outcome callback below dismisses this
        // dialog.
        showLoadingDialog();
    }

    @Override
    public void onError(int platformType, String msg) {
        dismissLoadingDialog();
        LogUtils.log("on third part login error : " + platformType);
        // The toast adds the platform type and the SDK message in brackets after the generic
        // failure text.
        showToast(getString(R.string.str_thirdpart_authorization_login_fail) + "[" + platformType + "：" + msg + "]");
    }

    @Override
    public void onThirdPartLoginSuccess(final ThirdPartLoginBean dataBean) {
        dismissLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        // The platform user ID is used when present; otherwise the union ID is sent as the
        // third-party ID.
        String id = TextUtils.isEmpty(dataBean.userID) ? dataBean.unionid : dataBean.userID;
        params.put("third_id", id);
        // A null platform name is sent as an empty string; otherwise it is lowercased before it
        // goes to the server and to the bind screen.
        params.put("platform", dataBean.platform == null ? "" : dataBean.platform.toLowerCase());
        LogUtils.log("third_id is " + params.get("third_id"));
        UserModel.thirdPartLogin(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean bean) {
                MobClickUtils.onEventType("E0101", dataBean.platform, "登录成功");
                TriproamingApplication.agreePrivacy();
                boolean hasBind = true;
                // A success response without a bean or user info means the third-party account is
                // not linked to a user yet.
                if (bean == null || bean.userinfo == null) {
                    hasBind = false;
                }

                if (hasBind) {
                    UserManager.getInstance().saveUserInfo(bean.userinfo, true);
                    EventBus.getDefault().post(new UserStateEvent("login_success"));
                } else {
                    // The unlinked account's ID and platform are passed to the bind screen, and
                    // its result comes back through onActivityResult under
                    // REQUESTCODE_THIRDPART_BIND.
                    Intent intent = new Intent(LoginActivity.this, BindAccountActivity.class);
                    intent.putExtra("id", params.get("third_id"));
                    intent.putExtra("type", params.get("platform"));
                    startActivityForResult(intent, REQUESTCODE_THIRDPART_BIND);
                }
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean userLoginBean) {
                // Only this failure path records the platform in analytics; network errors only
                // show a toast.
                MobClickUtils.onEventType("E0101", dataBean.platform, "登录失败");
                showToast(msg);
            }

            @Override
            public void onError(Throwable t, String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_THIRDPART_BIND) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    UserLoginBean bean = (UserLoginBean) data.getSerializableExtra("data");
                }
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled authorization closes the loading dialog and logs the platform name; no login
        // request is made.
        dismissLoadingDialog();
        showToast(R.string.str_cancel_authorization_login);
        LogUtils.log("on third part login cancel   " + platform.getName());
    }

    @Override
    public void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean bean) {
        // A null selection is ignored. Otherwise the prefix goes into the code field that
        // mobileLogin and sendSMSCode read, and the country name is shown in bold.
        if (bean != null) {
            mAreaCodeTv.setText(bean.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(bean.getCountry());
        }
    }
}
