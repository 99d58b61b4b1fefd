/*
 * Runs a sign-up screen where a user registers by phone number with an area code or by email, in
 * both cases with a verification code, or signs in through WeChat, QQ or Weibo authorization. The
 * selected tab is the disabled one. changeLoginType swaps the hint, input type, visible code
 * button and remembered account text between the two modes, and the register button reads the tab
 * state to pick emailLogin or mobileRegister. Each code request starts a 60-second countdown for
 * its channel, ticked by handler messages into handleMessage and drawn by refreshPwdRightBtnState.
 * Registration and third-party sign-in first require the policy checkbox through
 * handleAgreePolicy, and each successful login posts login_success, which this activity also
 * receives and uses to finish itself.
 */
package com.brinelio.hotelmobile.triproaming.module.register;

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
import com.brinelio.hotelmobile.triproaming.module.login.BindAccountActivity;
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

/**
 * Serves as the click listener for every interactive view, the message listener for the countdown
 * handler, the receiver of third-party authorization callbacks and the area code dialog's
 * selection callback.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        HandlerUtil.MessageListener, ThirdPartLoginShareManager.ThirdPartLoginListener, CountryAreaCodeDialog.OnAreaCodeSelectedListener {

    /**
     * Matched in onActivityResult, together with RESULT_OK and a non-null intent, before the
     * selected country is read from the "data" extra.
     */
    private static final int REQUESTCODE_COUNTRY_CODE = 0x309;
    private TextView mPhoneTabTv, mEmailTabTv;
    private Button mRegisterBtn;
    private EditText mAccountEt, mPwdEt;
    private TextView mGetPhoneCodeTv, mGetEmailCodeTv;
    private LinearLayout mAreaLinear;
    private View mAreaDivider;
    private TextView mAreaNameTv, mAreaCodeTv;
    public final String AREA_SPERATOR = "    ";//暂时或许没用到
    private TextView mProtocolTv;
    private ImageView mPolicyAgreeIv;
    private CountryAreaCodeDialog mAreadialog;

    private String mHistoryEmail;//记录切换时的邮箱
    private String mHistoryPhone;//记录切换时的手机号

    /**
     * Length of each verification code countdown in seconds; handleMessage ticks it once per 1000
     * ms.
     */
    private final int GET_VERIFYCODE_TIME = 60;
    /**
     * The two message codes must differ because both countdowns share one handler, so
     * removeMessages for one channel leaves the other channel's ticks alone.
     */
    private final int MSG_REFRESH_PHONE_TIME = 0x6;
    private final int MSG_REFRESH_EMAIL_TIME = 0x42;
    /**
     * Remaining seconds per channel. A value of 0 or below means the code button is enabled, and a
     * finished countdown leaves the value at -1.
     */
    private int mVerifyPhoneRemainTime, mVerifyEmailRemainTime;
    /**
     * Built with this activity as its listener, so countdown messages arrive in handleMessage;
     * pending messages are cleared in deattachPresenter.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(this);

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.register_titlebar);
        ImageView iv_back = findViewById(R.id.register_back_iv);
        iv_back.setOnClickListener(this);

        mPhoneTabTv = findViewById(R.id.register_phone_tab_tv);
        mPhoneTabTv.setOnClickListener(this);
        mEmailTabTv = findViewById(R.id.register_email_tab_tv);
        mEmailTabTv.setOnClickListener(this);
        mRegisterBtn = findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
        mAccountEt = findViewById(R.id.register_account_et);
        mPwdEt = findViewById(R.id.register_pwd_et);

        mGetPhoneCodeTv = findViewById(R.id.register_get_phone_verifycode_tv);
        mGetPhoneCodeTv.setOnClickListener(this);
        mGetEmailCodeTv = findViewById(R.id.register_get_email_verifycode_tv);
        mGetEmailCodeTv.setOnClickListener(this);
        mAreaLinear = findViewById(R.id.register_area_linear);
        mAreaLinear.setOnClickListener(this);
        mAreaDivider = findViewById(R.id.register_area_divider);
        mAreaNameTv = findViewById(R.id.register_area_tv);
        mAreaCodeTv = findViewById(R.id.register_areacode_tv);

        initProtocolTv();

        findViewById(R.id.register_wechat_iv).setOnClickListener(this);
        findViewById(R.id.register_qq_iv).setOnClickListener(this);
        findViewById(R.id.register_sina_iv).setOnClickListener(this);

        // Registration is paired with the unregister in deattachPresenter; without it onUserEvent
        // would never receive login_success and the screen would stay open after login.
        EventBus.getDefault().register(this);
    }

    private void initProtocolTv() {
        mPolicyAgreeIv = findViewById(R.id.register_policy_agree_iv);
        mPolicyAgreeIv.setOnClickListener(this);

        String protocol = getString(R.string.login_protocol);
        String effectivePolicy = getString(R.string.login_protocol_effective);
        String privacyPoilcy = getString(R.string.login_protocol_privacy);
        // Both the terms label and the privacy label must occur inside the full protocol string in
        // every translation; otherwise indexOf returns -1 and setSpan rejects the negative start.
        int effectiveIndexOf = protocol.indexOf(effectivePolicy);

        SpannableString ss = new SpannableString(protocol);
        ClickableSpan clickableEffectiveSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL comes from the home page's static data, so a tap does nothing if that
                // data has not loaded or the agreement URL is empty.
                if (HomepageFragment.mHomePageBean != null) {
                    String url = HomepageFragment.mHomePageBean.getAgreement();
                    if (!TextUtils.isEmpty(url)) {
                        MobClickUtils.onEventType("E0105");
                        Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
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
        };
        // Covers exactly the terms label. For example, a label of length 6 found at index 10 gets
        // a span over characters 10 to 16.
        ss.setSpan(clickableEffectiveSpan, effectiveIndexOf, effectiveIndexOf + effectivePolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyPolicyIndexOf = protocol.indexOf(privacyPoilcy);
        ForegroundColorSpan policySpan = new ForegroundColorSpan(getResources().getColor(R.color.common_blue));
        // Unlike the terms span, this color span and the clickable span below run from the privacy
        // label to the end of the whole text, so any text after that label is also blue and opens
        // the privacy page.
        ss.setSpan(policySpan, privacyPolicyIndexOf, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSecretSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (HomepageFragment.mHomePageBean != null) {
                    String url = HomepageFragment.mHomePageBean.getPrivacy();
                    if (!TextUtils.isEmpty(url)) {
                        MobClickUtils.onEventType("E0106");
                        Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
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
        };
        ss.setSpan(clickableSecretSpan, privacyPolicyIndexOf, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mProtocolTv = findViewById(R.id.register_protocol_tv);
        // LinkMovementMethod is what routes touches to the ClickableSpans; the transparent
        // highlight color removes the pressed-link background.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mProtocolTv.setText(ss);
        // The plain click listener makes a tap on the text toggle the agreement checkbox, as
        // handled in onClick.
        mProtocolTv.setOnClickListener(this);

    }

    @Override
    protected void initData() {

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
        // Dropping queued messages stops countdown ticks from reaching a destroyed screen;
        // unregistering balances the register in initView.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_back_iv:
                finish();
                break;
            case R.id.register_phone_tab_tv:
                changeLoginType(true);
                break;
            case R.id.register_email_tab_tv:
                changeLoginType(false);
                break;
            case R.id.register_btn:
                MobClickUtilsOld.onEvent("A0414");
                if (handleAgreePolicy()) {
                    // The active tab is the disabled one, so an enabled phone tab means email mode
                    // is showing.
                    if (mPhoneTabTv.isEnabled()) {
                        emailLogin();
                    } else {
                        mobileRegister();
                    }
                }
                break;
            case R.id.register_get_phone_verifycode_tv:
                getVerifyCode(true);
                break;
            case R.id.register_get_email_verifycode_tv:
                getVerifyCode(false);
                break;
            case R.id.register_area_linear:
                showAreaCodeDialog();
                break;
            case R.id.register_protocol_tv:
            case R.id.register_policy_agree_iv:
                // The selected state of this image is the agreement flag that handleAgreePolicy
                // reads; the image and the protocol text both flip it.
                mPolicyAgreeIv.setSelected(!mPolicyAgreeIv.isSelected());
                break;
            case R.id.register_wechat_iv:
                MobClickUtilsOld.onEvent("A0406");
                if (handleAgreePolicy()) {
                    // Authorization starts only if the client app's package is installed;
                    // otherwise only a toast is shown.
                    if (CommonUtils.hasInstallApp(getApplicationContext(), "com.tencent.mm")) {
                        ThirdPartLoginShareManager.oauthLogin(this, this, Wechat.NAME);
                    } else {
                        showToast(R.string.str_without_install_wechat);
                    }
                }
                break;
            case R.id.register_qq_iv:
                MobClickUtilsOld.onEvent("A0407");
                if (handleAgreePolicy()) {
                    if (CommonUtils.hasInstallApp(getApplicationContext(), "com.tencent.mobileqq")) {
                        ThirdPartLoginShareManager.oauthLogin(this, this, QQ.NAME);
                    } else {
                        showToast(R.string.str_without_install_qq);
                    }
                }
                break;
            case R.id.register_sina_iv:
                MobClickUtilsOld.onEvent("A0408");
                if (handleAgreePolicy()) {
                    if (CommonUtils.hasInstallApp(getApplicationContext(), "com.sina.weibo")) {
                        ThirdPartLoginShareManager.oauthLogin(this, this, SinaWeibo.NAME);
                    } else {
                        showToast(R.string.str_without_install_weibo);
                    }
                }
                break;
        }
    }

    /**
     * Returns whether the policy checkbox is selected. When it is not, the method shows a hint;
     * when it is, it reports the grant to MobSDK before the third-party or registration call
     * proceeds. The report happens again on each attempt.
     */
    private boolean handleAgreePolicy() {
        if (!mPolicyAgreeIv.isSelected()) {
            showToast(getString(R.string.str_agree_policy_tips));
        } else {
            MobSDK.submitPolicyGrantResult(true, null);
        }
        return mPolicyAgreeIv.isSelected();
    }

    //邮箱注册
    private void emailLogin() {
        // Both fields are trimmed, so surrounding spaces never reach the format check or the
        // server.
        String email = mAccountEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();

        if (!RegexUtils.isEmail(email)) {
            showToast(R.string.str_input_right_email_format);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "email");
        params.put("email", email);
        // In email mode the second field holds the emailed verification code, sent as captcha.
        params.put("captcha", pwd);
        UserModel.register(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean data) {
                // Privacy agreement is recorded on any successful response, before the token is
                // checked.
                TriproamingApplication.agreePrivacy();
                // Only a response with a non-empty token continues. It opens SetPasswordActivity
                // with the token under "data", saves the user, then posts login_success, which
                // makes onUserEvent finish this screen. A success without a token does nothing and
                // shows no message.
                if (data != null && data.userinfo != null && !TextUtils.isEmpty(data.userinfo.getToken())) {
                    Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                    intent.putExtra("data", data.userinfo.getToken());
                    startActivity(intent);
                    UserManager.getInstance().saveUserInfo(data.userinfo, true);
                    EventBus.getDefault().post(new UserStateEvent("login_success"));
                }
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    //手机注册
    private void mobileRegister() {
        // The area prefix shown here is set by the area dialog or by onActivityResult; an empty
        // prefix blocks registration.
        String id = mAreaCodeTv.getText().toString().trim();
        String phone = mAccountEt.getText().toString().trim();
        String verifyCode = mPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            showToast(R.string.str_select_province_city);
            return;
        } else if (phone.length() < 6) {
            showToast(R.string.str_input_right_phone_format);
            return;
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", "mobile");
        params.put("area", id);
        params.put("mobile", phone);
        params.put("captcha", verifyCode);

        UserModel.register(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean data) {
                TriproamingApplication.agreePrivacy();
                if (data != null && data.userinfo != null && !TextUtils.isEmpty(data.userinfo.getToken())) {
                    Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                    intent.putExtra("data", data.userinfo.getToken());
                    startActivity(intent);
                    UserManager.getInstance().saveUserInfo(data.userinfo, true);
                    EventBus.getDefault().post(new UserStateEvent("login_success"));
                }
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 切换登录方式
     *
     * @param isPhone 是否使用手机登录
     */
    private void changeLoginType(boolean isPhone) {
        // The chosen tab becomes bold at size 24 and disabled, so tapping the active tab again
        // delivers no click; the other tab returns to normal weight at size 18.
        if (isPhone) {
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
            // The current text is saved as the email before the saved phone number is restored. A
            // phone number never entered is null, which clears the field and puts the cursor at 0.
            mHistoryEmail = mAccountEt.getText().toString();
            mAccountEt.setText(mHistoryPhone);
            mAccountEt.setSelection(mHistoryPhone == null ? 0 : mHistoryPhone.length());
            // Clearing the code field on each switch keeps a code meant for one channel from being
            // submitted with the other.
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
            // This mirrors the phone branch: the typed phone number is kept for a later switch
            // back, and the cursor goes to the end of the restored email.
            mHistoryPhone = mAccountEt.getText().toString();
            mAccountEt.setText(mHistoryEmail);
            mAccountEt.setSelection(mHistoryEmail == null ? 0 : mHistoryEmail.length());
            mPwdEt.setText(null);
        }

    }

    /**
     * Returns true and posts a get_newuser_gift event only when the launching intent carries
     * get_newuser_gift = true. The event's flag is true exactly when data.receive is 1, so data
     * must be non-null.
     */
    private boolean checkIsGetNewUserGift(UserLoginBean data) {
        Intent i = getIntent();
        if (i.getBooleanExtra("get_newuser_gift", false)) {

            UserStateEvent event = new UserStateEvent("get_newuser_gift");
            event.hasGetNewUserGift = data.receive == 1 ? true : false;
            EventBus.getDefault().post(event);
            return true;
        } else {
            return false;
        }
    }

    private void showAreaCodeDialog() {
        // The dialog is built once and reused, and its listener is attached only at creation, so a
        // later show keeps the same listener.
        if (mAreadialog == null) {
            mAreadialog = new CountryAreaCodeDialog(this).builder();
            mAreadialog.setOnAreaCodeSelectedListener(this);
        }
        mAreadialog.show();
    }

    /**
     * Renders the code button for one channel from its remaining seconds. Above 0, it shows the
     * resend-delay text, for example 42 formatted into str_delay_resend_code, in gray and
     * disabled. At 0 or below it shows the normal label in blue and enabled.
     */
    private void refreshPwdRightBtnState(boolean isMobile) {
        TextView codeTv = isMobile ? mGetPhoneCodeTv : mGetEmailCodeTv;
        int remain = isMobile ? mVerifyPhoneRemainTime : mVerifyEmailRemainTime;
        if (remain > 0) {
            codeTv.setText(String.format(getString(R.string.str_delay_resend_code), remain));
            codeTv.setTextColor(getResources().getColor(R.color.common_gray_99));
            codeTv.setEnabled(false);
        } else {
            codeTv.setText(R.string.str_get_verify_code);
            codeTv.setTextColor(getResources().getColor(R.color.common_blue));
            codeTv.setEnabled(true);
        }
    }

    /**
     * The button is refreshed first so its label matches the stored counter, and a request is sent
     * only when that channel's countdown has ended, which stops a repeat request mid-countdown.
     */
    private void getVerifyCode(boolean isPhoneLogin) {
        refreshPwdRightBtnState(isPhoneLogin);
        if (isPhoneLogin) {
            if (mVerifyPhoneRemainTime <= 0) {
                MobClickUtilsOld.onEventType("A0402", "验证码登录");
                sendSMSCode();
            }
        } else {
            if (mVerifyEmailRemainTime <= 0) {
                sendEMSCode();
            }
        }
    }

    private void sendEMSCode() {
        // Sends the account field text as typed, without trimming, with the purpose "register".
        CommonModel.getEMSCode(this, mAccountEt.getText().toString(), "register", new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                // Pending ticks are removed before the restart so a second success cannot leave
                // two message chains running, which would make the countdown drop two seconds per
                // second.
                mHandler.removeMessages(MSG_REFRESH_EMAIL_TIME);
                mVerifyEmailRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_EMAIL_TIME);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
                // A failed request clears the countdown and re-enables the button at once so the
                // user can retry.
                mVerifyEmailRemainTime = 0;
                refreshPwdRightBtnState(false);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
                mVerifyEmailRemainTime = 0;
                refreshPwdRightBtnState(false);
            }
        });

    }

    private void sendSMSCode() {
        // The trimmed area prefix and phone number are sent with the purpose "register".
        CommonModel.getSMSCode(this, mAreaCodeTv.getText().toString().trim(), mAccountEt.getText().toString().trim(), "register", new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                // As for email, old ticks are removed before the counter is reset to 60 and a
                // fresh chain starts.
                mHandler.removeMessages(MSG_REFRESH_PHONE_TIME);
                mVerifyPhoneRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_PHONE_TIME);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
                // A failure re-enables the phone code button right away by zeroing its counter.
                mVerifyPhoneRemainTime = 0;
                refreshPwdRightBtnState(true);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
                mVerifyPhoneRemainTime = 0;
                refreshPwdRightBtnState(true);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick redraws the button and then decrements the counter. Trace: at 60 it shows 60
        // and schedules 59. At 1 it shows 1 and schedules 0. At 0 it draws the enabled label,
        // decrements to -1 and stops, so about 61 redraws in total.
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
        // A loading dialog covers the authorization; onError, onCancel and onThirdPartLoginSuccess
        // each dismiss it.
        showLoadingDialog();
    }

    @Override
    public void onError(int i, String msg) {
        dismissLoadingDialog();
        LogUtils.log("on third part login error : " + i);
        // The toast appends the SDK error code and message in brackets, for example "[3：message]",
        // after the localized failure text.
        showToast(getString(R.string.str_thirdpart_authorization_login_fail) + "[" + i + "：" + msg + "]");
    }

    @Override
    public void onThirdPartLoginSuccess(final ThirdPartLoginBean bean) {
        dismissLoadingDialog();
        final Map<String, String> params = new HashMap<>();
        // The platform's userID is preferred, and unionid is used only when userID is empty.
        params.put("third_id", TextUtils.isEmpty(bean.userID) ? bean.unionid : bean.userID);
        // The platform name is lowercased, or empty when null. It is sent as "platform" and later
        // forwarded as "type" to the binding screen.
        params.put("platform", bean.platform == null ? "" : bean.platform.toLowerCase());
        UserModel.thirdPartLogin(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean data) {
                TriproamingApplication.agreePrivacy();
                // A success without user info means the third-party account has no linked user
                // yet, so the user is sent to BindAccountActivity with the third_id and platform
                // just sent.
                if (data == null || data.userinfo == null) {
                    Intent intent = new Intent(RegisterActivity.this, BindAccountActivity.class);
                    intent.putExtra("id", params.get("third_id"));
                    intent.putExtra("type", params.get("platform"));
                    startActivity(intent);
                } else {
                    // Otherwise the returned user is saved and login_success is posted, which
                    // finishes this screen through onUserEvent.
                    UserManager.getInstance().saveUserInfo(data.userinfo, true);
                    EventBus.getDefault().post(new UserStateEvent("login_success"));
                }
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_COUNTRY_CODE && resultCode == RESULT_OK && data != null) {
            // The selected country arrives as a serialized CountryAreaBean under "data". It drives
            // the same prefix and name update as onAreaCodeSelected, plus an analytics event.
            CountryCodeListBean.CountryAreaBean bean = (CountryCodeListBean.CountryAreaBean) data.getSerializableExtra("data");
            MobClickUtilsOld.onEventType("A0401", bean.getCountry(), "验证码登录");
            mAreaCodeTv.setText(bean.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(bean.getCountry());
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancelling authorization hides the loading dialog and tells the user; the platform name
        // is only logged.
        dismissLoadingDialog();
        showToast(R.string.str_cancel_authorization_login);
        LogUtils.log("on third part login cancel   " + platform.getName());
    }

    @Override
    public void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean bean) {
        // A null selection is ignored, so the previously shown prefix and country stay in place.
        if (bean != null) {
            mAreaCodeTv.setText(bean.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(bean.getCountry());
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


}
