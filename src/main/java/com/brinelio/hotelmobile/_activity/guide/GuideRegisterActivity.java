/*
 * Final guide step: a registration form with account, email and password fields. A text watcher
 * enables the finish button only when the account and password match their patterns; the email is
 * optional but its format is checked on submit. register posts the form; on success it stores
 * device and user info, logs into chat and leaves through finishToMainActivity. Skip, back and a
 * successful login result leave through that same method, which clears the shared
 * HasChangeLanguage flag and restarts MainActivity only when the language changed.
 */
package com.brinelio.hotelmobile._activity.guide;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.MainActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile.bean.LoginResponse;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DialogUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.triproaming.utils.MD5Utils;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GuideRegisterActivity extends FragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Handle returned by DialogUtils; it is passed back on the next show and used to close the
     * dialog.
     */
    private View dialogView;
    /**
     * onActivityResult acts on this request code only together with RESULT_OK.
     */
    private static final int REQUESTCODE_LOGIN = 66;
    private EditText mAccountEt;
    private EditText mEmailEt;
    private EditText mPwdEt;
    private LinearLayout mAccountLinear;
    private LinearLayout mEmailLinear;
    private LinearLayout mPwdLinear;
    private Button mFinishBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_register);
        initView();
    }

    private void initView() {
        findViewById(R.id.gr_back_iv).setOnClickListener(this);

        mAccountLinear = (LinearLayout) findViewById(R.id.gr_account_linear);
        mEmailLinear = (LinearLayout) findViewById(R.id.gr_email_linear);
        mPwdLinear = (LinearLayout) findViewById(R.id.gr_pwd_linear);
        mAccountEt = (EditText) findViewById(R.id.gr_account_et);
        mAccountEt.setOnFocusChangeListener(this);
        mAccountEt.addTextChangedListener(this);
        mEmailEt = (EditText) findViewById(R.id.gr_email_et);
        mEmailEt.setOnFocusChangeListener(this);
        mEmailEt.addTextChangedListener(this);
        mPwdEt = (EditText) findViewById(R.id.gr_pwd_et);
        mPwdEt.setTypeface(Typeface.DEFAULT);
        mPwdEt.setTransformationMethod(new PasswordTransformationMethod());
        mPwdEt.setOnFocusChangeListener(this);
        mPwdEt.addTextChangedListener(this);
        mFinishBtn = (Button) findViewById(R.id.gr_finish_btn);

        mFinishBtn.setOnClickListener(this);
        TextView go_login_tv = (TextView) findViewById(R.id.gr_go_login_tv);
        TextPaint paint = go_login_tv.getPaint();
        // setFlags replaces every paint flag with the underline alone, so anti-aliasing has to be
        // switched on again afterwards.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        go_login_tv.setOnClickListener(this);
        findViewById(R.id.gr_skip_tv).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gr_back_iv:
                // The input-method step finished itself, so going back means starting it again.
                startActivity(new Intent(this, GuideInputMethodActivity.class));
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.guide_out_to_right);
                break;
            case R.id.gr_skip_tv:
                finishToMainActivity();
                break;
            case R.id.gr_finish_btn:
                register();
                break;
            case R.id.gr_go_login_tv:
                LoginActivity.startLoginActivityForResult(this, REQUESTCODE_LOGIN, null);
                break;
        }
    }

    private void register() {
        String username = mAccountEt.getText().toString();
        String password = mPwdEt.getText().toString();
        String email = mEmailEt.getText().toString();
        // An empty email is allowed. A non-empty one that fails RegexUtils.isEmail shows a toast
        // and sends no request.
        if(!TextUtils.isEmpty(email) && !RegexUtils.isEmail(email)){
            Toast.makeText(this, R.string.str_email_format_error,Toast.LENGTH_SHORT).show();
            return ;
        }
        // Account and password are not checked again here; the finish button is enabled only while
        // checkSubmitEnable holds.
        showProgressDialog(R.string.str_dialog_loading2);
        // Final so that the listener can store this same hash on the returned user.
        final String passwordMd5 = MD5Utils.md5(password);
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("nickname", "");
        params.add("email", email);
        params.add("password", passwordMd5);
        HotelClient.post("http://api3.service.example/Pub/register", params, new HttpResponseListener<LoginResponse>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // If the activity is finishing, nothing is touched, so no snackbar is shown on a
                // closing screen.
                if(isFinishing()){
                    return ;
                }
                closeProgressDialog();
                SnackbarUtil.showNetError(GuideRegisterActivity.this, mAccountEt);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<LoginResponse> data) {
                closeProgressDialog();
                LoginResponse loinResponse = data.getDataObj(LoginResponse.class);
                // Device info is saved even when user info is missing; in that case the form stays
                // open with the dialog closed and no message shown.
                if (loinResponse != null && loinResponse.device_info != null) {
                    HotelApplication.getInstance().saveDeviceInfo(loinResponse.device_info, true);
                }
                if (loinResponse != null && loinResponse.user_info != null) {
                    Toast.makeText(getApplicationContext(), R.string.Registered_successfully, Toast.LENGTH_SHORT).show();
                    // The saved user carries the hashed password from the request, not the typed
                    // text.
                    loinResponse.user_info.setPassword(passwordMd5);
                    HotelApplication.getInstance().saveUser(loinResponse.user_info, true);
                    DemoHelper.getInstance().setCurrentUserName(loinResponse.user_info.getUsername());
                    // The chat login uses the username and the guid, with an empty third argument.
                    EMManagerUtils.loginHx(loinResponse.user_info.getUsername(), loinResponse.user_info.getGuid(), "");
                    finishToMainActivity();
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                closeProgressDialog();
                // The server's message is shown in a snackbar anchored to the account field.
                SnackbarUtil.show(GuideRegisterActivity.this, mAccountEt, message);
            }
        });
    }

    /**
     * return to main activity
     */
    @Override
    public void onBackPressed() {
        // Back leaves the guide rather than going to the previous step, using the same exit as
        // skip.
        finishToMainActivity();
    }

    private void finishToMainActivity() {
        // The flag is read and reset in one place, so a second call does nothing extra. If it is
        // true, a change_language event is posted and MainActivity is started. If it is false,
        // this screen simply finishes and the activity below it in the task shows again.
        if (GuideLanguageActivity.HasChangeLanguage) {
            GuideLanguageActivity.HasChangeLanguage = false;
            EventBus.getDefault().post(new HomePageEvent("change_language"));
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.in_width_scale, R.anim.out_to_bottom);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored. The row of the field that gains focus is selected and the other
        // two are cleared, so at most one row is highlighted.
        if (!hasFocus) return;
        switch (v.getId()) {
            case R.id.gr_account_et:
                mAccountLinear.setSelected(true);
                mEmailLinear.setSelected(false);
                mPwdLinear.setSelected(false);
                break;
            case R.id.gr_email_et:
                mAccountLinear.setSelected(false);
                mEmailLinear.setSelected(true);
                mPwdLinear.setSelected(false);
                break;
            case R.id.gr_pwd_et:
                mAccountLinear.setSelected(false);
                mEmailLinear.setSelected(false);
                mPwdLinear.setSelected(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result leaves the user on the register form.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUESTCODE_LOGIN) {
                    finishToMainActivity();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit in any of the three fields, including email, although email does
        // not affect the result.
        mFinishBtn.setEnabled(checkSubmitEnable());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean checkSubmitEnable() {
        String username = mAccountEt.getText().toString();
        String password = mPwdEt.getText().toString();
        return checkUsername(username) && checkPassword(password);
    }

    public boolean checkUsername(String username){
        // matches() must cover the whole string: "abcd" passes, while "abc", 21 characters,
        // underscores and non-ASCII letters all fail.
        Pattern pattern = Pattern.compile("([a-zA-Z0-9]{4,20})");
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    public boolean checkPassword(String password){
        // At least six ASCII letters or digits, with no upper bound: "abc123" passes, while
        // "abc12" and anything containing a symbol fail.
        Pattern pattern = Pattern.compile("([a-zA-Z0-9]{6,})");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 显示进度Dialog
     */
    public void showProgressDialog(int message) {
        if(isFinishing()){
            return ;
        }
        dialogView = DialogUtils.showProgressDialog(this, message, dialogView);
    }

    /**
     * 关闭进度Dialog
     */
    public void closeProgressDialog() {
        // When the activity is finishing this returns early, so the dialog is not closed
        // explicitly in that case.
        if(isFinishing()){
            return ;
        }
        DialogUtils.closeProgressDialog(dialogView);
    }
}
