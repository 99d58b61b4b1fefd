/*
 * Links a third-party platform account, whose id and type arrive as intent extras, to a phone
 * number or email address that the user proves with a verification code. The mIsPhoneVerify flag
 * controls which input rows are shown, which code request is sent and which bind request is built.
 * Sending a code starts a once-per-second countdown, driven by messages to a static handler, that
 * disables the send button. After a successful bind the user info is saved and a "login_success"
 * event is posted on EventBus. This activity subscribes to that event and finishes itself, so the
 * EventBus registration in initView must be balanced by the unregister in deattachPresenter.
 */
package com.brinelio.hotelmobile.triproaming.module.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.UserLoginBean;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.cityarea.CountryAreaCodeDialog;
import com.brinelio.hotelmobile.triproaming.module.register.SetPasswordActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.HandlerUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, its own handler message target and its own area-code dialog
 * callback, so all UI flow is routed through the methods below.
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener, HandlerUtil.MessageListener, CountryAreaCodeDialog.OnAreaCodeSelectedListener {
    private LinearLayout mAreaLinear;
    private View mAreaDivider;
    private TextView mAreaNameTv;
    private TextView mAreaCodeTv;
    private EditText mAccountEt;
    private EditText mVerifyCodeEt;
    private TextView mSendVerifyCodeTv;
    private Button mCommitBtn;
    private TextView mChangeVerifyTv;
    /**
     * Built lazily on the first tap of the area row and reused after that, so its state survives
     * repeated openings.
     */
    private CountryAreaCodeDialog mAreadialog;


    public final String AREA_SPERATOR = "    ";
    private static final int REQUESTCODE_COUNTRY_CODE = 0X4D;
    /**
     * Countdown length in ticks; each tick is posted 1000 ms after the previous one, so it lasts
     * about 60 seconds.
     */
    private final int GET_VERIFYCODE_TIME = 60;
    /**
     * The what value that identifies countdown ticks in handleMessage; it is also used to remove
     * pending ticks before a new countdown starts.
     */
    private final int MSG_REFRESH_REMAIN_TIME = 6;
    /**
     * Seconds left before a new code may be requested; a value of 0 or below means the send button
     * is enabled.
     */
    private int mVerifyCodeRemainTime;
    /**
     * Delivers messages to this activity's handleMessage.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(this);
    /**
     * Sent as "third_id" in both bind requests; taken from the "id" extra.
     */
    private String mPlatformUserId;
    /**
     * Sent as "platform" in both bind requests; taken from the "type" extra.
     */
    private String mPlatform;

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_bind_account));
        setTitleBarDividerVisible(false);

        mAreaLinear = (LinearLayout) findViewById(R.id.bindaccount_area_linear);
        mAreaLinear.setOnClickListener(this);
        mAreaDivider = findViewById(R.id.bindaccount_area_divider);
        mAreaNameTv = (TextView) findViewById(R.id.bindaccount_area_tv);
        mAreaCodeTv = (TextView) findViewById(R.id.bindaccount_areacode_tv);
        mAccountEt = (EditText) findViewById(R.id.bindaccount_account_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.bindaccount_code_et);
        mSendVerifyCodeTv = (TextView) findViewById(R.id.bindaccount_get_code_tv);
        mSendVerifyCodeTv.setOnClickListener(this);
        mCommitBtn = (Button) findViewById(R.id.bindaccount_next_btn);
        mCommitBtn.setOnClickListener(this);
        mChangeVerifyTv = (TextView) findViewById(R.id.bindaccount_change_tv);
        mChangeVerifyTv.setOnClickListener(this);

        // If an extra is absent, null is stored here and later put into the request map, which
        // HashMap accepts.
        mPlatformUserId = getIntent().getStringExtra("id");
        mPlatform = getIntent().getStringExtra("type");

        // Needed so onUserEvent can close this page after a bind; it is paired with the unregister
        // in deattachPresenter.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void deattachPresenter() {
        // Drops any pending countdown tick, so that no delayed message updates views after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindaccount_area_linear:
                showAreaCodeDialog();
                break;
            case R.id.bindaccount_get_code_tv:
                getVerifyCode();
                break;
            case R.id.bindaccount_next_btn:
                // Recorded before any validation runs, so it counts every tap, including ones that
                // a format check rejects.
                MobClickUtilsOld.onEvent("A041204");
                if(mIsPhoneVerify){
                    bindMobileInfo();
                }else{
                    bindEmailInfo();
                }
                break;
            case R.id.bindaccount_change_tv:
                changeVerifyType();
                break;
            default:
                break;
        }
    }

    /**
     * Email mode: checks the email format and requires a code of at least 4 characters, then posts
     * the bind with type "email".
     */
    private void bindEmailInfo() {
        String email = mAccountEt.getText().toString().trim();
        String code = mVerifyCodeEt.getText().toString().trim();
        if (!RegexUtils.isEmail(email)) {
            showToast(R.string.str_input_right_email_format);
            return;
        }
        // Only the length is checked; for example "123" is rejected and "1234" is accepted,
        // whatever the characters are.
        if (code.length() < 4) {
            showToast(R.string.str_input_right_verifycode_format);
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("email",email);
        params.put("captcha",code);
        params.put("type","email");
        params.put("platform",mPlatform);
        params.put("third_id",mPlatformUserId);
        UserModel.thirdPartBind(this, params, new MyObserver<UserLoginBean>(this,true) {
            @Override
            public void onSuccess(int code, String message, UserLoginBean data) {
                showToast(message);
                // If data or userinfo is null, only the message toast appears and the page stays
                // open.
                if(data!=null&&data.userinfo!=null){
                    UserInfoBean userInfoBean=data.userinfo;
                    // A user without a password is sent to SetPasswordActivity with the token. The
                    // posted event then finishes this page, so SetPasswordActivity is left on top.
                    if(!userInfoBean.isIs_password_set()){//没有设置密码
                        Intent intent = new Intent(BindAccountActivity.this, SetPasswordActivity.class);
                        intent.putExtra("data",userInfoBean.getToken());
                        startActivity(intent);
                        UserManager.getInstance().saveUserInfo(data.userinfo, true);
                        EventBus.getDefault().post(new UserStateEvent("login_success"));
                    }else{//已设置密码
                        UserManager.getInstance().saveUserInfo(data.userinfo, true);
                        EventBus.getDefault().post(new UserStateEvent("login_success"));
                    }
                }
            }

            @Override
            public void onFail(int code, String message, UserLoginBean data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }
    /**
     * Phone mode: the area code must be non-empty, the phone number must be at least 6 characters
     * and the code at least 4, then the bind is posted with type "mobile".
     */
    private void bindMobileInfo() {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String account = mAccountEt.getText().toString().trim();
        String code= mVerifyCodeEt.getText().toString().trim();
        if(TextUtils.isEmpty(areaCode)){
            showToast(R.string.str_select_province_city);
            return;
        }
        // A length-only check: "12345" is rejected and "123456" passes, with no digit check.
        if (account.length() < 6) {
            showToast(R.string.str_input_right_phone_format);
            return;
        }
        if (code.length() < 4) {
            showToast(R.string.str_input_right_verifycode_format);
            return;
        }
        Map<String,String> params=new HashMap<>();
        params.put("area",areaCode);
        params.put("mobile",account);
        params.put("captcha",code);
        params.put("type","mobile");
        params.put("platform",mPlatform);
        params.put("third_id",mPlatformUserId);
        UserModel.thirdPartBind(this, params, new MyObserver<UserLoginBean>(this,true) {
            @Override
            public void onSuccess(int code, String message, UserLoginBean data) {
                showToast(message);
                // Same success handling as the email bind: save the user, post login_success, and
                // insert the set-password step first when no password exists.
                if(data!=null&&data.userinfo!=null){
                    UserInfoBean userInfoBean=data.userinfo;
                    if(!userInfoBean.isIs_password_set()){//没有设置密码
                        Intent intent = new Intent(BindAccountActivity.this, SetPasswordActivity.class);
                        intent.putExtra("data",userInfoBean.getToken());
                        startActivity(intent);
                        UserManager.getInstance().saveUserInfo(data.userinfo, true);
                        EventBus.getDefault().post(new UserStateEvent("login_success"));
                    }else{//已设置密码
                        UserManager.getInstance().saveUserInfo(data.userinfo, true);
                        EventBus.getDefault().post(new UserStateEvent("login_success"));
                    }
                }
            }

            @Override
            public void onFail(int code, String message, UserLoginBean data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }
    /**
     * Starts in phone mode; it is toggled only by changeVerifyType and read when sending a code
     * and when committing.
     */
    private boolean mIsPhoneVerify = true;


    /**
     * Switches between phone and email mode by hiding or showing the area row and swapping the
     * hint and toggle label. The typed account text and any running countdown are kept.
     */
    private void changeVerifyType() {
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

    /**
     * 根据输入信息判断是否可以提交
     */
    private void bindAccount() {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String account = mAccountEt.getText().toString().trim();
        String moblieCode= mVerifyCodeEt.getText().toString().trim();
        if(TextUtils.isEmpty(areaCode)){
            showToast(R.string.str_select_province_city);
            return;
        }
        if (account.length() < 6) {
            showToast(R.string.str_input_right_account_format);
            return;
        }
        if (moblieCode.length() < 4) {
            showToast(R.string.str_input_right_verifycode_format);
        }

    }



    /**
     * 显示国家/区号选择dialog
     */
    private void showAreaCodeDialog() {
        // Creating the dialog once and registering this activity as listener means each selection
        // arrives in onAreaCodeSelected.
        if (mAreadialog == null) {
            mAreadialog = new CountryAreaCodeDialog(this).builder();
            mAreadialog.setOnAreaCodeSelectedListener(this);
        }
        mAreadialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a country picked from a launched screen. The result carries a serialized
        // CountryAreaBean under "data" and fills the same views as onAreaCodeSelected.
        if (requestCode == REQUESTCODE_COUNTRY_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                CountryCodeListBean.CountryAreaBean countryAreaBean = (CountryCodeListBean.CountryAreaBean) data.getSerializableExtra("data");
                MobClickUtilsOld.onEventType("A0401",countryAreaBean.getCountry(),"绑定手机号码");
                mAreaCodeTv.setText(countryAreaBean.getPrefix());
                mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
                mAreaNameTv.setText(countryAreaBean.getCountry());
            }
        }
    }

    /**
     * 刷新倒计时数字
     */
    private void refreshPwdRightBtnState() {
        // While seconds remain, shows the formatted countdown in gray and disables the send
        // button. At 0 or below, it restores the default text, blue color and enabled state.
        if (mVerifyCodeRemainTime > 0) {
            mSendVerifyCodeTv.setText(String.format(getString(R.string.str_delay_resend_code),
                    mVerifyCodeRemainTime));
            mSendVerifyCodeTv.setEnabled(false);
            mSendVerifyCodeTv.setTextColor(getResources().getColor(R.color.common_gray_99));
        } else {
            mSendVerifyCodeTv.setText(R.string.str_get_verify_code);
            mSendVerifyCodeTv.setEnabled(true);
            mSendVerifyCodeTv.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    /**
     * 获取验证码，根据输入的内容邮箱或者手机获取验证码
     */
    private void getVerifyCode() {
        // Refreshing first keeps the label in sync. A request is sent only when no countdown is
        // running, which blocks repeat sends within the 60 seconds.
        refreshPwdRightBtnState();
        if (mVerifyCodeRemainTime <= 0) {
            MobClickUtilsOld.onEventType("A0402", "忘记密码");
            sendVerifyCode();
        }
    }

    /**
     * 发送验证码，判断如果是邮箱使用邮箱发送验证码，如果是手机发送手机验证码
     */
    private void sendVerifyCode() {
        // The flag is read when the code is sent, so switching modes afterwards does not change
        // which request is in flight.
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
        // Requests an email code for the "binduser" purpose using the current account text; no
        // format check is done before sending.
        CommonModel.getEMSCode(this, mAccountEt.getText().toString(), "binduser", new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object data) {
                showToast(message);
                // Removing pending ticks first keeps only one tick chain alive; two chains would
                // each decrement, making the countdown run at double speed.
                mHandler.removeMessages(MSG_REFRESH_REMAIN_TIME);
                mVerifyCodeRemainTime = GET_VERIFYCODE_TIME;
                // The immediate tick decrements 60 to 59 and shows it at once. Later ticks every
                // 1000 ms bring it down to 0, which re-enables the button.
                mHandler.sendEmptyMessage(MSG_REFRESH_REMAIN_TIME);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                showToast(message);
                // On failure the countdown is cleared, so the user can request again right away.
                mVerifyCodeRemainTime = 0;
                refreshPwdRightBtnState();
            }

            @Override
            public void onError(Throwable e, String message) {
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
        // Requests an SMS code for "binduser" with the trimmed area code and phone number; no
        // length check is done before sending.
        CommonModel.getSMSCode(this, mAreaCodeTv.getText().toString().trim(), mAccountEt.getText().toString().trim(),
                "binduser", new MyObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(int code, String message, Object data) {
                        showToast(message);
                        // Same countdown start as the email path: clear old ticks, set 60, tick
                        // immediately.
                        mHandler.removeMessages(MSG_REFRESH_REMAIN_TIME);
                        mVerifyCodeRemainTime = GET_VERIFYCODE_TIME;
                        mHandler.sendEmptyMessage(MSG_REFRESH_REMAIN_TIME);
                    }

                    @Override
                    public void onFail(int code, String message, Object data) {
                        showToast(message);
                        // On failure the button is re-enabled by resetting the countdown to 0.
                        mVerifyCodeRemainTime = 0;
                        refreshPwdRightBtnState();
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        showToast(message);
                        mVerifyCodeRemainTime = 0;
                        refreshPwdRightBtnState();
                    }
                });
    }

    /**
     * 监听登录成功用来关闭绑定手机页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserStateEvent userStateEvent) {
        // Only "login_success" closes the page. That event is posted by the bind callbacks above
        // and by any other poster of UserStateEvent.
        String type = userStateEvent.type;
        switch (type) {
            case "login_success":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 验证码点击事件中控制刷新的handler
     */
    @Override
    public void handleMessage(Message msg) {
        // Each tick subtracts one second and redraws the button. For example, 2 becomes 1, which
        // is shown and schedules another tick. That tick turns 1 into 0, which restores the button
        // and stops scheduling.
        switch (msg.what) {
            case MSG_REFRESH_REMAIN_TIME:
                mVerifyCodeRemainTime--;
                refreshPwdRightBtnState();
                // The chain ends itself at 0, so no explicit stop is needed except in teardown and
                // before a restart.
                if (mVerifyCodeRemainTime > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_REMAIN_TIME, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_bind_account;
    }

    /**
     * 国家、区号选择回调
     */
    @Override
    public void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean countryAreaBean) {
        // A null selection is ignored. Otherwise the prefix fills the area-code view read by
        // bindMobileInfo and sendSMSCode, and the country name is shown in bold.
        if (countryAreaBean != null) {
            mAreaCodeTv.setText(countryAreaBean.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(countryAreaBean.getCountry());
        }
    }
}
