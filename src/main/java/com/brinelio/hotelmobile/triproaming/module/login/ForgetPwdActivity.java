/*
 * Drives a password-reset screen that works in one of two modes, phone number with area code or
 * email, chosen by mIsPhoneVerify. Clicks are routed through onClick. One path requests a
 * verification code. Another checks the account, code and new password, sends them to
 * UserModel.resetPwd and closes the screen on success. A successful code request starts a
 * countdown held in mVerifyCodeRemainTime, stepped once per second through mHandler and
 * handleMessage, which keeps the send button disabled until it reaches zero. The area code shown
 * in mAreaCodeTv is set by the area dialog callback and later read back as the phone prefix for
 * both the code request and the reset.
 */
package com.brinelio.hotelmobile.triproaming.module.login;

import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.cityarea.CountryAreaCodeDialog;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.HandlerUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码 Activity
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, HandlerUtil.MessageListener, CountryAreaCodeDialog.OnAreaCodeSelectedListener {
    /**
     * Length in seconds of the resend countdown started after a code is sent successfully.
     */
    private final int GET_VERIFYCODE_TIME = 60;
    /**
     * Message id for each countdown step; handleMessage is the only place that consumes it.
     */
    private final int MSG_REFRESH_REMAIN_TIME = 6;
    public final String AREA_SPERATOR = "    "; // 区域分割符
    private static final int REQUESTCODE_COUNTRY_CODE = 77;

    private ImageView mPwdVisibleIv;
    /**
     * Records which of the two display states changePasswordState last applied; starts false.
     */
    private boolean mIsPasswordVisible;

    private EditText mVerifyCodeEt, mAccountEt, mPwdEt;
    private TextView mSendVerifyCodeTv;
    private Button mCommitBtn;

    private LinearLayout mAreaLinear;
    private TextView mAreaNameTv, mAreaCodeTv;

    private View mAreaDivider;
    private TextView mChangeVerifyTv;
    /**
     * True selects phone mode. It decides which reset and send-code method runs and whether the
     * area row is visible.
     */
    private boolean mIsPhoneVerify = true;
    private CountryAreaCodeDialog mAreadialog;

    /**
     * Carries the countdown messages; deattachPresenter clears it so pending steps are dropped.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(this);
    /**
     * Seconds left before another code may be requested; 0, the default, means sending is allowed.
     */
    private int mVerifyCodeRemainTime; // Get Verify Code button remain time,unit:s

    @Override
    protected void initView() {
        findViewById(R.id.forgetpwd_back_iv).setOnClickListener(this);
        mAreaLinear = (LinearLayout) findViewById(R.id.forgetpwd_area_linear);
        mAreaLinear.setOnClickListener(this);
        mAreaDivider = findViewById(R.id.forgetpwd_area_divider);
        mAreaNameTv = (TextView) findViewById(R.id.forgetpwd_area_tv);
        mAreaCodeTv = (TextView) findViewById(R.id.forgetpwd_areacode_tv);
        mAccountEt = (EditText) findViewById(R.id.forgetpwd_account_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.forgetpwd_code_et);
        mPwdEt = (EditText) findViewById(R.id.forgetpwd_pwd_et);
        mPwdVisibleIv = (ImageView) findViewById(R.id.forgetpwd_pwdvisible_iv);
        mPwdVisibleIv.setOnClickListener(this);
        mSendVerifyCodeTv = (TextView) findViewById(R.id.forgetpwd_send_verifycode_tv);
        mSendVerifyCodeTv.setOnClickListener(this);
        mCommitBtn = (Button) findViewById(R.id.forgetpwd_reset_btn);
        mCommitBtn.setOnClickListener(this);
        mChangeVerifyTv = (TextView) findViewById(R.id.forgetpwd_change_tv);
        mChangeVerifyTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    protected void deattachPresenter() {
        // A null token removes every pending message and callback on this handler, which ends a
        // running countdown chain.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetpwd_back_iv:
                finish();
                break;
            case R.id.forgetpwd_pwdvisible_iv:
                changePasswordState();
                break;
            case R.id.forgetpwd_send_verifycode_tv:
                getVerifyCode();
                break;
            case R.id.forgetpwd_area_linear:
                showAreaCodeDialog();
                break;
            case R.id.forgetpwd_reset_btn:
                MobClickUtilsOld.onEvent("A041204");
                // The mode flag picks which validation rules and request keys are used for the
                // reset.
                if (mIsPhoneVerify) {
                    resetMobilePwd();
                } else {
                    resetEmailPwd();
                }
                break;
            case R.id.forgetpwd_change_tv:
                changeVerifyType();
                break;
        }
    }

    /**
     * 切换输入方式，手机号和邮箱
     */
    private void changeVerifyType() {
        // The account field keeps its text across a switch. Only its hint, the toggle label and
        // the area row change, and the label names the mode that is not currently active.
        if (mIsPhoneVerify) {
            mIsPhoneVerify = false;
            mAreaLinear.setVisibility(View.GONE);
            mAreaDivider.setVisibility(View.GONE);
            mChangeVerifyTv.setText(R.string.str_verify_phone);
            mAccountEt.setHint(R.string.str_input_email);
        } else {
            mIsPhoneVerify = true;
            mAreaLinear.setVisibility(View.VISIBLE);
            mAreaDivider.setVisibility(View.VISIBLE);
            mChangeVerifyTv.setText(R.string.str_verify_email);
            mAccountEt.setHint(R.string.str_enter_phone_num);
        }
    }

    private void resetEmailPwd() {
        String account = mAccountEt.getText().toString().trim();
        String verifyCode = mVerifyCodeEt.getText().toString().trim();
        String newPwd = mPwdEt.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one toast is shown. For
        // example, a valid email with the code "123" fails the check that requires at least 4
        // characters.
        if (!RegexUtils.isEmail(account)) {
            showToast(R.string.str_input_right_email_format);
            return;
        }
        if (verifyCode.length() < 4) {
            showToast(R.string.str_input_right_verifycode_format);
            return;
        }
        // No toast is shown here when the password format check fails; the method simply returns.
        if (!RegexUtils.isPasswordFormat(this, newPwd)) {
            return;
        }

        // The request is keyed by email with type "email". The mobile path sends the same captcha
        // and newpassword keys, plus area and mobile.
        Map<String, String> map = new HashMap<>();
        map.put("email", account);
        map.put("newpassword", newPwd);
        map.put("captcha", verifyCode);
        map.put("type", "email");
        UserModel.resetPwd(ForgetPwdActivity.this, map, new MyObserver<Object>(ForgetPwdActivity.this, true) {
            @Override
            public void onSuccess(int code, String message, Object object) {
                showToast(message);
                // Success closes the screen. Failure and error only show the returned message and
                // leave the input in place for a retry.
                finish();
            }

            @Override
            public void onFail(int code, String reason, Object object) {
                showToast(reason);
            }

            @Override
            public void onError(Throwable error, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 手机号码修改密码
     */
    private void resetMobilePwd() {
        String prefix = mAreaCodeTv.getText().toString()
                .trim();
        String mobile = mAccountEt.getText().toString()
                .trim();
        String verifyCode = mVerifyCodeEt.getText().toString().trim();
        String newPwd = mPwdEt.getText().toString().trim();
        // An empty area code means there is no prefix to send, so the user is asked to pick a
        // region first.
        if (TextUtils.isEmpty(prefix)) {
            showToast(R.string.str_select_province_city);
            return;
        }
        // Only length is checked for phone numbers. "12345" is rejected, while any text of six or
        // more characters is passed on to the server.
        if (mobile.length() < 6) {
            showToast(R.string.str_input_right_phone_format);
            return;
        }
        if (verifyCode.length() < 4) {
            showToast(R.string.str_input_right_verifycode_format);
            return;
        }
        if (!RegexUtils.isPasswordFormat(this, newPwd)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("area", prefix);
        map.put("mobile", mobile);
        map.put("newpassword", newPwd);
        map.put("captcha", verifyCode);
        map.put("type", "mobile");
        UserModel.resetPwd(ForgetPwdActivity.this, map, new MyObserver<Object>(ForgetPwdActivity.this, true) {
            @Override
            public void onSuccess(int code, String message, Object object) {
                showToast(message);
                finish();
            }

            @Override
            public void onFail(int code, String reason, Object object) {
                showToast(reason);
            }

            @Override
            public void onError(Throwable error, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 显示地区二级联动弹窗
     */
    private void showAreaCodeDialog() {
        // The dialog is built and given this listener once, then reused on later taps, so a
        // selection from any showing reaches onAreaCodeSelected.
        if (mAreadialog == null) {
            mAreadialog = new CountryAreaCodeDialog(this).builder();
            mAreadialog.setOnAreaCodeSelectedListener(this);
        }
        mAreadialog.show();
    }

    /**
     * 改变密码可见性状态
     */
    private void changePasswordState() {
        if (mIsPasswordVisible) {
            MobClickUtilsOld.onEvent("A041202");
            mIsPasswordVisible = false;
            mPwdVisibleIv.setImageResource(R.mipmap.login_password_hide);
            // PasswordTransformationMethod masks the characters. The cursor is then moved to the
            // end so typing continues after the existing text.
            mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdEt.setSelection(mPwdEt.getText().length());
        } else {
            MobClickUtilsOld.onEvent("A041203");
            mIsPasswordVisible = true;
            mPwdVisibleIv.setImageResource(R.mipmap.login_icon_show);
            // HideReturnsTransformationMethod shows the characters as typed; the cursor again goes
            // to the end.
            mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdEt.setSelection(mPwdEt.getText().length());
        }
    }

    /**
     * 刷新获取验证码按钮的状态
     */
    private void refreshPwdRightBtnState() {
        // While time remains, the view shows the formatted remaining seconds and is disabled. At
        // zero or below it shows the default label and accepts clicks again.
        if (mVerifyCodeRemainTime > 0) {
            String remain = String.format(getString(R.string.str_delay_resend_code), mVerifyCodeRemainTime);
            mSendVerifyCodeTv.setText(remain);
            mSendVerifyCodeTv.setEnabled(false);
            mSendVerifyCodeTv.setTextColor(getResources().getColor(R.color.common_gray_99));
        } else {
            mSendVerifyCodeTv.setText(R.string.str_get_verify_code);
            mSendVerifyCodeTv.setEnabled(true);
            mSendVerifyCodeTv.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    /**
     * 发送忘记密码验证码
     */
    private void getVerifyCode() {
        // The button is refreshed first. A code is sent only when no countdown is running, which
        // guards against a click that arrives while the count is still positive.
        refreshPwdRightBtnState();
        if (mVerifyCodeRemainTime <= 0) {
            MobClickUtilsOld.onEventType("A0402", "忘记密码");
            sendVerifyCode();
        }
    }

    /**
     * 发送获取短信或者邮箱验证码
     */
    private void sendVerifyCode() {
        // Both senders pass "resetpwd" as the purpose and handle the countdown in the same way.
        if (mIsPhoneVerify) {
            sendSMSCode();
        } else {
            sendEmailCode();
        }
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode() {
        // The email text is passed as typed, without trimming or a format check.
        String email = mAccountEt.getText().toString();
        CommonModel.getEMSCode(ForgetPwdActivity.this, email, "resetpwd", new MyObserver<Object>(ForgetPwdActivity.this) {
            @Override
            public void onSuccess(int code, String message, Object object) {
                showToast(message);
                // Pending steps are removed before the restart so that two message chains never
                // decrement the counter together, which would halve the wait.
                mHandler.removeMessages(MSG_REFRESH_REMAIN_TIME);
                mVerifyCodeRemainTime = GET_VERIFYCODE_TIME;
                // The first step runs at once: 60 drops to 59 and is shown right away, then one
                // step follows each second.
                mHandler.sendEmptyMessage(MSG_REFRESH_REMAIN_TIME);
            }

            @Override
            public void onFail(int code, String reason, Object object) {
                showToast(reason);
                // Resetting to 0 re-enables the send button so the user can retry without waiting.
                mVerifyCodeRemainTime = 0;
                refreshPwdRightBtnState();
            }

            @Override
            public void onError(Throwable error, String message) {
                showToast(message);
                mVerifyCodeRemainTime = 0;
                refreshPwdRightBtnState();
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSMSCode() {
        // The prefix comes from the area code view and is not checked for emptiness here, unlike
        // in resetMobilePwd.
        String prefix = mAreaCodeTv.getText().toString()
                .trim();
        String mobile = mAccountEt.getText().toString()
                .trim();

        CommonModel.getSMSCode(ForgetPwdActivity.this, prefix, mobile, "resetpwd", new MyObserver<Object>(ForgetPwdActivity.this, true) {
            @Override
            public void onSuccess(int code, String message, Object object) {
                showToast(message);
                mHandler.removeMessages(MSG_REFRESH_REMAIN_TIME);
                mVerifyCodeRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_REMAIN_TIME);
            }

            @Override
            public void onFail(int code, String reason, Object object) {
                showToast(reason);
                mVerifyCodeRemainTime = 0;
                refreshPwdRightBtnState();
            }

            @Override
            public void onError(Throwable error, String message) {
                showToast(message);
                mVerifyCodeRemainTime = 0;
                refreshPwdRightBtnState();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_REMAIN_TIME:
                // Trace: after a send, the count goes from 60 to 59 immediately, then down by one
                // each second. When it reaches 0 the button is re-enabled and no further step is
                // scheduled, so the chain ends about 59 seconds after the send.
                mVerifyCodeRemainTime--;
                refreshPwdRightBtnState();
                if (mVerifyCodeRemainTime > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_REMAIN_TIME, 1000);
                }
                break;
        }
    }

    /**
     * 地区二级联动选择
     */
    @Override
    public void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean bean) {
        // A null selection leaves the current area code and name untouched.
        if (bean != null) {
            mAreaCodeTv.setText(bean.getPrefix());
            // Bold is applied on every selection and is never reverted in this class.
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(bean.getCountry());
        }
    }
}
