/*
 * Lets the user type a password and submit it, together with the "data" extra passed in by the
 * caller, through UserModel.setPassword. On success the server message is shown and the screen
 * closes. On failure or error the message is shown and the screen stays open, so the user can try
 * again. An eye icon switches the field between masked and plain text. The right-hand title item,
 * present unless the caller turns it off, closes the screen without saving.
 */
package com.brinelio.hotelmobile.triproaming.module.register;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TitleBarItemClickListener {

    private EditText mPasswordEt;
    private ImageView mPwdVisibleIv;
    private boolean mIsPasswordVisible;//密码是否是可见的

    @Override
    protected void initView() {
        // A missing extra counts as true, so the skip item appears unless the caller explicitly
        // passes false.
        boolean isShowSkip = getIntent().getBooleanExtra("skip_set_pwd", true);
        if(isShowSkip) {
            // Passing this as the listener routes taps on the right-hand title item to
            // onTitleBarRightClick.
            initActionBar(getString(R.string.str_set_pwd), getString(R.string.str_skip), this);
        } else {
            initActionBar(getString(R.string.str_set_pwd));
        }
        setTitleBarDividerVisible(false);
        mPasswordEt = findViewById(R.id.setpwd_pwd_et);
        mPwdVisibleIv = findViewById(R.id.setpwd_pwdvisible_iv);
        mPwdVisibleIv.setOnClickListener(this);
        findViewById(R.id.setpwd_submit_btn).setOnClickListener(this);
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_setpwd;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setpwd_pwdvisible_iv:
                changePasswordState();
                break;
            case R.id.setpwd_submit_btn:
                submitPassword();
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        // The text is trimmed of surrounding whitespace and then sent as is, even when empty.
        String password = mPasswordEt.getText().toString().trim();
        // The "data" extra is forwarded unchanged alongside the password.
        UserModel.setPassword(SetPasswordActivity.this, getIntent().getStringExtra("data"), password,
                new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object o) {
                showToast(message);
                finish();
            }

            @Override
            public void onFail(int code, String message, Object o) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    /**
     * 改变密码的可见性状态
     */
    private void changePasswordState() {
        // The flag, the icon and the transformation method change together, so the icon always
        // matches what the field shows.
        if(mIsPasswordVisible) {//变为隐藏
            mIsPasswordVisible = false;
            mPwdVisibleIv.setImageResource(R.mipmap.login_password_hide);
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // After the transformation method is swapped, the cursor is put back at the end of the
            // text.
            mPasswordEt.setSelection(mPasswordEt.getText().length());
        } else {//变为可见
            mIsPasswordVisible = true;
            mPwdVisibleIv.setImageResource(R.mipmap.login_icon_show);
            // HideReturnsTransformationMethod leaves the characters readable, so the password
            // shows in plain text.
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordEt.setSelection(mPasswordEt.getText().length());
        }
    }

    @Override
    public void onTitleBarLeftTvClick(TextView textView) {
    }

    @Override
    public void onTitleBarSecRightClick(View view) {
    }

    @Override
    public void onTitleBarRightClick(View view) {
        // Skipping records an event and closes the screen without calling setPassword.
        MobClickUtils.onEventType("E0104");
        finish();
    }
}
