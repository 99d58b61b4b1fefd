/*
 * Shows one form in one of three modes, chosen by the int "type" extra: bind a phone number, bind
 * an email address, or change the password. bindTypeViewState reads the mode once into mType and
 * reconfigures the shared views. afterTextChanged, getVerifyCode and commit then branch on the
 * same mType. Requesting a verification code starts a countdown: handler messages tick once per
 * second and keep the resend button disabled until the count reaches zero. commit validates the
 * input and calls UserModel. After a successful binding it updates the cached user info through
 * UserManager, then returns RESULT_OK and finishes.
 */
package com.brinelio.hotelmobile.triproaming.module.bindinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.cityarea.CountryAreaCodeDialog;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.HandlerUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;

/**
 * 填写将要绑定的信息, 以及修改密码
 */
public class BindInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener, HandlerUtil.MessageListener, CountryAreaCodeDialog.OnAreaCodeSelectedListener {

    /**
     * These are the accepted values of the "type" extra. Any other value, including the default 0,
     * matches no case, so the title, commit text and button enabling are never set.
     */
    public static final int TYPE_BIND_PHONE = 1;
    public static final int TYPE_BIND_EMAIL = 2;
    public static final int TYPE_CHANGEPWD_SET_PWD = 4;
    private int mType;
    private LinearLayout mAreaLinear;
    private TextView mAreaNameTv, mAreaCodeTv;
    private Button mCommitBtn, mSendVerifyCodeBtn;
    private EditText mInfoEt, mVerifyCodeEt, mOldPwdEt;
    private ImageView mPwdVisibleIv;
    /**
     * Starts false, which matches a password field that begins masked.
     */
    private boolean mIsPasswordVisible;
    private LinearLayout mVerifyCodeLinear;
    private TextView mInputTipsTv;
    private CountryAreaCodeDialog mAreaCodeDialog;
    /**
     * Message id for countdown ticks. removeMessages uses it to cancel a pending tick before a new
     * countdown starts.
     */
    private final int MSG_REFRESH_REMAIN_TIME = 0x06;
    /**
     * Starting count. Each tick subtracts one and ticks are 1000 ms apart, so the wait lasts
     * roughly sixty seconds.
     */
    private final int GET_VERIFYCODE_TIME = 60;
    /**
     * Remaining seconds. A value of zero or below means a new code may be requested.
     */
    private int mVerifyCodeRemainTime;
    private static final int REQUESTCODE_COUNTRY_CODE = 77;
    public final String AREA_SPERATOR = "    ";
    @Override
    protected int getLayoutRid() {
        return R.layout.activity_bindinfo;
    }

    @Override
    protected void initView() {
        mAreaLinear = (LinearLayout)findViewById(R.id.bindinfo_area_linear);
        mAreaLinear.setOnClickListener(this);
        mAreaNameTv = (TextView)findViewById(R.id.bindinfo_area_tv);
        mAreaCodeTv =(TextView)findViewById(R.id.bindinfo_areacode_tv);
        mInfoEt = (EditText)findViewById(R.id.bindinfo_input_info_et);
        mOldPwdEt = (EditText)findViewById(R.id.bindinfo_oldpwd_et);
        mVerifyCodeLinear = (LinearLayout)findViewById(R.id.bindinfo_verifycode_linear);
        mVerifyCodeEt = (EditText)findViewById(R.id.bindinfo_verifycode_et);
        mSendVerifyCodeBtn = (Button)findViewById(R.id.bindinfo_verifycode_btn);
        mSendVerifyCodeBtn.setOnClickListener(this);
        mCommitBtn = (Button)findViewById(R.id.bindinfo_commit_btn);
        mCommitBtn.setOnClickListener(this);
        mInputTipsTv = (TextView)findViewById(R.id.bindinfo_input_tips_tv);
        mPwdVisibleIv = (ImageView)findViewById(R.id.bindinfo_pwdvisible_iv);
        mPwdVisibleIv.setOnClickListener(this);
        // All three fields share this one watcher, so an edit in any of them re-evaluates the
        // whole form for the current mode.
        mInfoEt.addTextChangedListener(this);
        mVerifyCodeEt.addTextChangedListener(this);
        mOldPwdEt.addTextChangedListener(this);
        // Must run after the views above are found, because it configures them. It also sets
        // mType, which initData and afterTextChanged depend on.
        bindTypeViewState();
    }
    //根据类型配置不同的view
    private void bindTypeViewState() {
        // Defaults to 0 when the extra is missing, which matches none of the cases below.
        mType = getIntent().getIntExtra("type",0);
        switch (mType) {
            case TYPE_BIND_PHONE://绑定手机
                initActionBar(getString(R.string.str_bind_mobile));
                mInfoEt.setInputType(InputType.TYPE_CLASS_PHONE);
                mInfoEt.setHint(R.string.str_enter_phone_num);
                mCommitBtn.setText(R.string.str_bind_new_phone_num);
                break;
                case TYPE_BIND_EMAIL://绑定邮箱，获取邮箱验证码，邮箱验证码的获取不需要区号
                    initActionBar(getString(R.string.str_bind_email));
                    mAreaLinear.setVisibility(View.GONE);
                    mInfoEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    mInfoEt.setHint(R.string.str_input_email);
                    mCommitBtn.setText(R.string.str_bind_new_email);
                break;

                case TYPE_CHANGEPWD_SET_PWD://修改密码
                    initActionBar(getString(R.string.str_change_pwd));
                    mAreaLinear.setVisibility(View.GONE);
                    mVerifyCodeLinear.setVisibility(View.GONE);
                    mInputTipsTv.setVisibility(View.VISIBLE);
                    mOldPwdEt.setVisibility(View.VISIBLE);
                    mInputTipsTv.setText(R.string.str_input_right_pwd_format);
                    mInfoEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mInfoEt.setHint(R.string.str_set_new_pwd);
                    mPwdVisibleIv.setVisibility(View.VISIBLE);
                    // The 16-character cap applies only in password mode. Together with the
                    // 6-character minimum in afterTextChanged, the new password must be 6 to 16
                    // characters.
                    setInfoEtMaxLength(16);
                    mCommitBtn.setText(R.string.str_finish);
                break;
        }
    }
    @Override
    protected void initData() {
        // Only phone mode builds the dialog up front. showAreaCodeDialog builds it lazily if it is
        // still null.
        if (mAreaCodeDialog == null && mType == TYPE_BIND_PHONE) {//仅绑定手机需要提供区号，其他输入类型不需要
            mAreaCodeDialog = new CountryAreaCodeDialog(this).builder();
            mAreaCodeDialog.setOnAreaCodeSelectedListener(this);
        }

    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    //根据类型来判断不同的输入框输入是否完整
    @Override
    public void afterTextChanged(Editable s) {
        boolean btnEnable = false;
        switch (mType) {
            case TYPE_BIND_PHONE://如果绑定的是手机
                // The trimmed input needs at least 6 characters and the code must be non-empty.
                // For example, "12345" plus any code keeps the button disabled.
                btnEnable = (mInfoEt.getText().toString().trim().length() >= 6) &&
                        !TextUtils.isEmpty(mVerifyCodeEt.getText().toString());
                mCommitBtn.setEnabled(btnEnable);
                break;
            case TYPE_BIND_EMAIL://如果绑定的是邮箱, 邮箱的验证码不需要输入区号
                btnEnable = (mInfoEt.getText().toString().trim().length() >= 6) &&
                        !TextUtils.isEmpty(mVerifyCodeEt.getText().toString());
                mCommitBtn.setEnabled(btnEnable);
                break;
            case TYPE_CHANGEPWD_SET_PWD://设置新密码
                // The verification code is ignored here because its row is hidden in this mode.
                // Instead, both the old and new passwords need at least 6 trimmed characters.
                boolean btn1 = mInfoEt.getText().toString().trim().length() >= 6;
                boolean btn2 = mOldPwdEt.getText().toString().trim().length() >= 6;
                btnEnable = btn1 && btn2;
                mCommitBtn.setEnabled(btnEnable);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindinfo_pwdvisible_iv://密码可见不可见
                changePasswordState();
                break;
            case R.id.bindinfo_area_linear://选择区号
                showAreaCodeDialog();
                break;
            case R.id.bindinfo_verifycode_btn://获取验证码
                getVerifyCode();
                break;
            case R.id.bindinfo_commit_btn://提交
                commit();
                break;

        }
    }
    //获取验证码
    private void getVerifyCode() {
        // Refreshing first keeps the button text in sync with the counter. The check below then
        // blocks a new request while a countdown is still running.
        refreshSendVerifyBtnState();//先刷新一下状态
        if (mVerifyCodeRemainTime <= 0) {//已经为0时候再点击获取验证码
            if (mType == TYPE_BIND_PHONE) {
                sendVerifyCode();
            } else if(mType == TYPE_BIND_EMAIL){
                // In password mode neither branch runs, so no code is sent.
                sendEMSCode();
            }
        }
    }

    //绑定邮箱先发邮箱验证码
    private void sendEMSCode() {
        String email = mInfoEt.getText().toString().trim();
        CommonModel.getEMSCode(this, email, "changeemail", new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                // The countdown starts only on success. On failure the counter stays unchanged,
                // and since it is zero the button stays usable.
                showToast(msg);
                // Removing pending ticks first stops two countdown chains from running at once.
                // The immediate message makes handleMessage show the first value without waiting a
                // second.
                mHandler.removeMessages(MSG_REFRESH_REMAIN_TIME);
                mVerifyCodeRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_REMAIN_TIME);
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable tr, String msg) {
                showToast(msg);
            }
        });
    }

    //发送验证短信
    private void sendVerifyCode() {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String mobile = mInfoEt.getText().toString().trim();
        CommonModel.getSMSCode(this, areaCode, mobile, "changemobile", new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                showToast(msg);
                mHandler.removeMessages(MSG_REFRESH_REMAIN_TIME);
                mVerifyCodeRemainTime = GET_VERIFYCODE_TIME;
                mHandler.sendEmptyMessage(MSG_REFRESH_REMAIN_TIME);
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                showToast(msg);
                // Resets the counter and re-enables the button so the user can ask again right
                // away.
                mVerifyCodeRemainTime = 0;
                refreshSendVerifyBtnState();
            }

            @Override
            public void onError(Throwable tr, String msg) {
                showToast(msg);
                mVerifyCodeRemainTime = 0;
                refreshSendVerifyBtnState();
            }
        });
    }
    //刷新获取验证码的按钮状态
    private void refreshSendVerifyBtnState() {
        if (mVerifyCodeRemainTime > 0) {//倒计时大于0，显示文本
            mSendVerifyCodeBtn.setText(String.format(getString(R.string.str_delay_resend_code), mVerifyCodeRemainTime));
            mSendVerifyCodeBtn.setEnabled(false);
        } else {
            mSendVerifyCodeBtn.setText(R.string.str_get_verify_code);
            mSendVerifyCodeBtn.setEnabled(true);
        }
    }
    //提交绑定或者修改密码
    private void commit() {
        // These values are not trimmed, unlike in the watcher, so the validators and network calls
        // receive the text exactly as typed.
        String areaCode = mAreaCodeTv.getText().toString();
        String info = mInfoEt.getText().toString();
        String verifyCode = mVerifyCodeEt.getText().toString();
        switch (mType) {
            case TYPE_BIND_PHONE://绑定手机
                bindPhoneCommit(areaCode, info, verifyCode);
                break;
            case TYPE_BIND_EMAIL://如果是绑定邮箱
                bindEmailCommit(info, verifyCode);
                break;
            case TYPE_CHANGEPWD_SET_PWD:
                // The verification code is unused in password mode. The old password is read
                // inside changePwdCommit.
                changePwdCommit(info);
                break;
        }
    }
    //修改密码
    private void changePwdCommit(String pwd) {
        String oldPwd = mOldPwdEt.getText().toString();
        // On success RESULT_OK is set so the caller can tell the password was changed. Failure and
        // error keep the screen open.
        UserModel.changePwd(this, oldPwd, pwd, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                showToast(msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable tr, String msg) {
                showToast(msg);
            }
        });
    }
    //绑定邮箱
    private void bindEmailCommit(String info, String verifyCode) {
        // The untrimmed text is checked, so surrounding spaces are judged by RegexUtils.isEmail as
        // they are.
        if (!RegexUtils.isEmail(info)) {
            showToast(R.string.str_input_right_email_format);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }
        UserModel.bindEmail(this, verifyCode, info, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                // The cached profile is updated locally with the new email so other screens see
                // it. If no user is cached, only the toast and finish happen.
                UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    userInfo.setEmail(info);
                    UserManager.getInstance().saveUserInfo(userInfo, true);
                }
                showToast(msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable tr, String msg) {
                showToast(msg);
            }
        });
    }
    //绑定手机
    private void bindPhoneCommit(String areaCode, String mobile, String verifyCode) {
        // The area code is read from the text view, which onAreaCodeSelected or onActivityResult
        // fill in.
        if (TextUtils.isEmpty(areaCode)) {
            showToast(R.string.str_select_province_city);
            return;
        }
        // Repeats the watcher's 6-character minimum, but on the untrimmed text.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 6) {
            showToast(R.string.str_input_right_phone_format);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }

        UserModel.bindMobile(this, verifyCode, mobile, areaCode, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    userInfo.setMobile(mobile);
                    UserManager.getInstance().saveUserInfo(userInfo, true);
                }
                showToast(msg);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable tr, String msg) {
                showToast(msg);
            }
        });
    }

    private void setInfoEtMaxLength(int maxLength) {
        // setFilters replaces any existing filters on the field with this single length filter.
        InputFilter lengthfilter = new InputFilter.LengthFilter(maxLength);
        InputFilter[] filters = {lengthfilter};
        mInfoEt.setFilters(filters);
    }
    //切换输入密码的可见状态
    private void changePasswordState() {
        // Each call flips the flag and swaps both the icon and the transformation. The selection
        // is moved to the end afterwards so the cursor stays after the last character.
        if (mIsPasswordVisible) {
            mIsPasswordVisible = false;
            mPwdVisibleIv.setImageResource(R.mipmap.login_password_hide);
            mInfoEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mInfoEt.setSelection(mInfoEt.getText().length());
        } else {
            mIsPasswordVisible = true;
            mPwdVisibleIv.setImageResource(R.mipmap.login_icon_show);
            mInfoEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mInfoEt.setSelection(mInfoEt.getText().length());
        }
    }

    //显示区号选择列表
    private void showAreaCodeDialog() {
        if (mAreaCodeDialog == null) {
            mAreaCodeDialog = new CountryAreaCodeDialog(this).builder();
            mAreaCodeDialog.setOnAreaCodeSelectedListener(this);
        }
        mAreaCodeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled result or no intent are ignored. The
        // serializable "data" extra is cast to CountryAreaBean.
        if (requestCode == REQUESTCODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK && data != null) {
            CountryCodeListBean.CountryAreaBean countryAreaBean = (CountryCodeListBean.CountryAreaBean) data.getSerializableExtra("data");
            // Reports an analytics event carrying the chosen country name.
            MobClickUtilsOld.onEventType("A0401", countryAreaBean.getCountry(),"绑定手机号码");
            mAreaCodeTv.setText(countryAreaBean.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(countryAreaBean.getCountry());
        }
    }

    /**
     * HandlerUtil.StaticHandler is given this activity as its MessageListener, so countdown
     * messages reach handleMessage below.
     */
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(this);
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH_REMAIN_TIME) { //开始倒计时
            // The counter is decremented before it is shown. After a successful request sets it to
            // 60, the first tick displays 59, then one more each second. When it reaches 0 the
            // button is re-enabled and no further tick is posted.
            mVerifyCodeRemainTime -= 1;
            refreshSendVerifyBtnState();
            if (mVerifyCodeRemainTime > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_REMAIN_TIME, 1000);
            }
        }

    }

    @Override
    public void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean data) {
        // A null selection is ignored. Otherwise the view is updated the same way as in
        // onActivityResult.
        if (data != null) {
            mAreaCodeTv.setText(data.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(data.getCountry());
        }
    }
}
