/*
 * Runs a password sign-in screen that reads an account and password and can also sign in through
 * WeChat, QQ or Weibo via ThirdPartLoginShareManager, which reports back through the listener
 * callbacks implemented here. Every login action first requires the policy-agreement image to be
 * selected. A successful login saves the returned user info through UserManager and posts a
 * "login_success" UserStateEvent. The activity subscribes to that event on EventBus and finishes
 * itself when it arrives, so success closes the screen indirectly. It registers with EventBus in
 * initView and unregisters in deattachPresenter. A third-party login that returns no user info
 * opens BindAccountActivity for a result.
 */
package com.brinelio.hotelmobile.triproaming.module.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.ThirdPartLoginBean;
import com.brinelio.hotelmobile.triproaming.bean.UserLoginBean;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.register.RegisterActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.CommonUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.ThirdPartLoginShareManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PwdLoginActivity extends BaseActivity implements View.OnClickListener, ThirdPartLoginShareManager.ThirdPartLoginListener {

    private EditText mAccountEt;
    private EditText mPwdEt;
    private ImageView mPwdVisibleIv;
    /**
     * True while the password field shows plain text; starting false means the first tap on the
     * eye icon reveals the password.
     */
    private boolean mIsPasswordVisible = false;
    private TextView mProtocolTv;
    private ImageView mPolicyAgreeIv;
    /**
     * Matches the BindAccountActivity result in onActivityResult; it must differ from any other
     * request code this activity starts.
     */
    private static final int REQUESTCODE_THIRDPART_BIND = 88;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_account_pwd_login));
        setTitleBarDividerVisible(false);
        mAccountEt = findViewById(R.id.pwdlogin_account_et);
        mPwdEt = findViewById(R.id.pwdlogin_pwd_et);
        initProtocolTv();
        findViewById(R.id.pwdlogin_login_btn).setOnClickListener(this);
        findViewById(R.id.pwdlogin_forgetpwd_tv).setOnClickListener(this);
        findViewById(R.id.pwdlogin_verify_login_tv).setOnClickListener(this);
        findViewById(R.id.pwdlogin_register_tv).setOnClickListener(this);
        findViewById(R.id.pwdlogin_wechat_iv).setOnClickListener(this);
        findViewById(R.id.pwdlogin_qq_iv).setOnClickListener(this);
        findViewById(R.id.pwdlogin_sina_iv).setOnClickListener(this);
        mPwdVisibleIv = findViewById(R.id.pwdlogin_pwdvisible_iv);
        mPwdVisibleIv.setOnClickListener(this);

        // Paired with the unregister in deattachPresenter; without this registration onUserEvent
        // never runs and the screen stays open after a successful login.
        EventBus.getDefault().register(this);
    }

    /**
     * Finds both link phrases inside the full protocol string with indexOf, so each phrase must
     * appear verbatim in login_protocol. The privacy span runs from the privacy phrase's start to
     * the end of the whole string. For example, a phrase starting at 20 in a 30-character string
     * makes characters 20 to 29 clickable and blue.
     */
    private void initProtocolTv() {
        mPolicyAgreeIv = findViewById(R.id.pwdlogin_policy_agree_iv);
        mPolicyAgreeIv.setOnClickListener(this);
        String loginProtocol = getString(R.string.login_protocol);
        String loginProtocolEffective = getString(R.string.login_protocol_effective);
        String loginProtocolPrivacy = getString(R.string.login_protocol_privacy);
        int indexEffective = loginProtocol.indexOf(loginProtocolEffective);
        int indexprivacy = loginProtocol.indexOf(loginProtocolPrivacy);
        SpannableString spannableString = new SpannableString(loginProtocol);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The link URL comes from the static homepage data, so the tap does nothing until
                // that data has loaded and holds a non-empty agreement URL.
                if (HomepageFragment.mHomePageBean != null) {
                    String agreement = HomepageFragment.mHomePageBean.getAgreement();
                    if (!TextUtils.isEmpty(agreement)) {
                        MobClickUtils.onEventType("E0105");
                        Intent intent = new Intent(PwdLoginActivity.this, WebViewActivity.class);
                        intent.putExtra("url", agreement);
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
        }, indexEffective, indexEffective + loginProtocolEffective.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), indexprivacy, loginProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // As with the agreement link, nothing happens when the homepage data or its
                // privacy URL is missing.
                if (HomepageFragment.mHomePageBean != null) {
                    String privacy = HomepageFragment.mHomePageBean.getPrivacy();
                    if (!TextUtils.isEmpty(privacy)) {
                        MobClickUtils.onEventType("E0106");
                        Intent intent = new Intent(PwdLoginActivity.this, WebViewActivity.class);
                        intent.putExtra("url", privacy);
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
        }, indexprivacy, loginProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProtocolTv = findViewById(R.id.pwdlogin_protocol_tv);
        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight hides the press colour on the tapped span.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mProtocolTv.setText(spannableString);
        // A tap on the text outside the links also reaches onClick, where it toggles the agreement
        // check the same way the check image does.
        mProtocolTv.setOnClickListener(this);
    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it calls finish. A login_success event posted from anywhere
     * closes this screen, and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserStateEvent event) {
        switch (event.type) {
            case "login_success":
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id for every listener set in initView and initProtocolTv.
        switch (v.getId()) {
            case R.id.pwdlogin_forgetpwd_tv:
                MobClickUtils.onEventType("E0103");
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.pwdlogin_login_btn:
                if (handleAgreePolicy()) {
                    pwdLogin();
                }
                break;
            case R.id.pwdlogin_pwdvisible_iv:
                changePasswordState();
                break;
            case R.id.pwdlogin_verify_login_tv:
                // This link only finishes the activity, which returns to the previous screen.
                finish();
                break;
            case R.id.pwdlogin_register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.pwdlogin_policy_agree_iv:
            case R.id.pwdlogin_protocol_tv:
                // The selected state of this image is the only record of consent, and
                // handleAgreePolicy reads it.
                mPolicyAgreeIv.setSelected(!mPolicyAgreeIv.isSelected());
                break;
            case R.id.pwdlogin_wechat_iv:
                // The analytics event is sent before the policy check, so it is recorded even when
                // the user has not agreed.
                MobClickUtilsOld.onEvent("A0406");
                if (handleAgreePolicy()) {
                    // OAuth starts only if the client app's package is installed; otherwise a
                    // toast is shown and no loading dialog appears.
                    if (CommonUtils.hasInstallApp(getApplicationContext(), "com.tencent.mm")) {
                        ThirdPartLoginShareManager.oauthLogin(this, this, Wechat.NAME);
                    } else {
                        showToast(R.string.str_without_install_wechat);
                    }
                }
                break;
            case R.id.pwdlogin_qq_iv:
                MobClickUtilsOld.onEvent("A0407");
                if (handleAgreePolicy()) {
                    if (CommonUtils.hasInstallApp(getApplicationContext(), "com.tencent.mobileqq")) {
                        ThirdPartLoginShareManager.oauthLogin(this, this, QQ.NAME);
                    } else {
                        showToast(R.string.str_without_install_qq);
                    }
                }
                break;
            case R.id.pwdlogin_sina_iv:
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
     * Returns the agreement state. When it is selected, the grant is reported to MobSDK on every
     * call, so consent reaches the SDK before oauthLogin runs. When it is not selected, a tip is
     * shown and the caller skips the login.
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
     * Swaps between masked and plain display and the matching eye icon. The cursor is moved to the
     * end so it stays after the last character once the transformation method changes.
     */
    private void changePasswordState() {
        if (mIsPasswordVisible) {
            mIsPasswordVisible = false;
            mPwdVisibleIv.setImageResource(R.mipmap.login_password_hide);
            mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdEt.setSelection(mPwdEt.getText().length());
        } else {
            mIsPasswordVisible = true;
            mPwdVisibleIv.setImageResource(R.mipmap.login_icon_show);
            mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdEt.setSelection(mPwdEt.getText().length());
        }
    }

    private void pwdLogin() {
        // The field text is sent as typed, and the result arrives on the MyObserver callbacks
        // below.
        UserModel.passwordLogin(this, mAccountEt.getText().toString(), mPwdEt.getText().toString(), new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean userLoginBean) {
                // Marks privacy as agreed app-wide, stores the user info, then posts the event
                // that makes onUserEvent finish this screen.
                TriproamingApplication.agreePrivacy();
                UserManager.getInstance().saveUserInfo(userLoginBean.userinfo, true);
                EventBus.getDefault().post(new UserStateEvent("login_success"));
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean userLoginBean) {
                // Both failure paths show the message supplied by the observer as a toast.
                PwdLoginActivity.this.showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                PwdLoginActivity.this.showToast(msg);
            }
        });
    }

    /**
     * Callbacks from ThirdPartLoginShareManager: the loading dialog appears when authorization
     * starts and is dismissed by each outcome below.
     */
    @Override
    public void onStartLogin() {
        showLoadingDialog();
    }

    @Override
    public void onError(int errorCode, String message) {
        dismissLoadingDialog();
        LogUtils.log("on third part login error : " + errorCode);
        // The toast appends the code and message in brackets with a full-width colon; for example,
        // code 5 with message "x" ends in "[5：x]".
        showToast(getString(R.string.str_thirdpart_authorization_login_fail) + "[" + errorCode + "：" + message + "]");
    }

    @Override
    public void onCancel(Platform platform, int errorCode) {
        dismissLoadingDialog();
        showToast(R.string.str_cancel_authorization_login);

        // Reads the platform name from the callback, so it relies on platform being non-null.
        LogUtils.log("on third part login cancel   " + platform.getName());
    }

    @Override
    public void onThirdPartLoginSuccess(ThirdPartLoginBean bean) {
        dismissLoadingDialog();
        final Map<String, String> param = new HashMap<>();
        // Fall back to the union id when the platform gives no user id
        param.put("third_id", TextUtils.isEmpty(bean.userID) ? bean.unionid : bean.userID);
        // The server receives the platform name in lower case, and a null platform becomes an
        // empty string; for example, "Wechat" becomes "wechat".
        param.put("platform",
                bean.platform == null ? "" : bean.platform.toLowerCase());
        LogUtils.log("third_id is " + param.get("third_id"));
        // param is final so the observer below can reuse the same id and platform for the bind
        // screen.
        UserModel.thirdPartLogin(this, param, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean userLoginBean) {
                // The analytics event carries the platform name on both the success and failure
                // paths.
                MobClickUtils.onEventType("E0101", bean.platform, "登录成功");
                TriproamingApplication.agreePrivacy();
                // Missing user info means the third-party account is not yet linked. In that case
                // the binding screen is started with the third id and the lower-cased platform as
                // "id" and "type", and no login event is posted.
                if (userLoginBean != null && userLoginBean.userinfo != null) {
                    UserManager.getInstance().saveUserInfo(userLoginBean.userinfo, true);
                    EventBus.getDefault().post(new UserStateEvent("login_success"));
                } else {
                    Intent bindIntent = new Intent(PwdLoginActivity.this, BindAccountActivity.class);
                    bindIntent.putExtra("id", param.get("third_id"));
                    bindIntent.putExtra("type", param.get("platform"));
                    PwdLoginActivity.this.startActivityForResult(bindIntent, REQUESTCODE_THIRDPART_BIND);
                }
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean userLoginBean) {
                MobClickUtils.onEventType("E0101", bean.platform, "登录失败");
                PwdLoginActivity.this.showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                PwdLoginActivity.this.showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind request code is handled, and only when the result is RESULT_OK with
        // non-null data.
        switch (requestCode) {
            case REQUESTCODE_THIRDPART_BIND:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    UserLoginBean userLoginBean = (UserLoginBean) data.getSerializableExtra("data");
                }
                break;
        }
    }
}
