/*
 * Signs a user in and hands the result back to whoever opened the screen. The two static starters
 * differ in one respect: only startLoginActivityForResult puts the type extra, which login() later
 * reads and passes to EMManagerUtils.loginHx. onCreate wires three views to onClick, which closes
 * the screen, runs login() or opens RegisterActivity. login() checks the fields, posts the hashed
 * credentials, and exactly one of its three callbacks then closes the progress dialog and either
 * reports an error or applies the reply.
 */
package com.brinelio.hotelmobile._activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile.bean.LoginResponse;
import com.brinelio.hotelmobile.constants.UrlConstant;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.easehx.EMManagerUtils;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.triproaming.utils.MD5Utils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.loopj.android.http.RequestParams;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * Login with account and password (sent as md5, as the register screens do). On success the user and device info
 * are kept, the chat client logs in (its event carries the type the caller gave, which tells the caller what to open
 * next), "login_account" is posted, and the screen closes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only startLoginActivityForResult sets this extra, so a screen opened with startLoginActivity
     * passes null as the type to loginHx.
     */
    private static final String EXTRA_TYPE = "type";

    private EditText mAccountEt;
    private EditText mPwdEt;

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Android rejects starting an activity from a non-activity context, such as the
        // application, unless FLAG_ACTIVITY_NEW_TASK is set, because there is no task to place it
        // in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The caller sees RESULT_OK only after a successful login; the back icon or back key leave the
     * default RESULT_CANCELED.
     */
    public static void startLoginActivityForResult(Activity activity, int requestCode, String type) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_login);
        mAccountEt = findViewById(R.id.login_account_et);
        mPwdEt = findViewById(R.id.login_pwd_et);
        findViewById(R.id.login_back_iv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces around the password become
        // part of what is hashed.
        final String username = mAccountEt.getText().toString().trim();
        String password = mPwdEt.getText().toString();
        // Nothing is hashed or sent while either field is empty.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.hotel_core_login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final String passwordMd5 = MD5Utils.md5(password);
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", passwordMd5);
        // Each of the three callbacks below closes this dialog, so any new callback path must
        // close it as well.
        showProgressDialog(R.string.hotel_core_login_loading);
        HotelClient.post(UrlConstant.LOGIN_URL, params, new HttpResponseListener<LoginResponse>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                SnackbarUtil.showNetError(LoginActivity.this, mAccountEt);
            }

            @Override
            public void onSuccess(int status, BaseResponseBean<LoginResponse> result) {
                closeProgressDialog();
                LoginResponse response = result.getDataObj(LoginResponse.class);
                // A reply that parses but carries no user_info counts as a server error, and
                // nothing is saved.
                if (response == null || response.user_info == null) {
                    SnackbarUtil.showServerError(LoginActivity.this, mAccountEt);
                    return;
                }
                // Device info is optional in the reply; the user is still saved without it.
                if (response.device_info != null) {
                    HotelApplication.getInstance().saveDeviceInfo(response.device_info, true);
                }
                // The hash, not the typed password, is put on the user before it is saved.
                response.user_info.setPassword(passwordMd5);
                HotelApplication.getInstance().saveUser(response.user_info, true);
                // The chat user name is set before the chat login, which uses the same username
                // together with the guid.
                DemoHelper.getInstance().setCurrentUserName(response.user_info.getUsername());
                EMManagerUtils.loginHx(response.user_info.getUsername(), response.user_info.getGuid(),
                        getIntent().getStringExtra(EXTRA_TYPE));
                // Other screens learn of the new account through this event; only then does the
                // screen set its result and close.
                EventBus.getDefault().post(new HomePageEvent("login_account", response.user_info));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int status, String info) {
                closeProgressDialog();
                // The message shown is the server's own info text.
                SnackbarUtil.show(LoginActivity.this, mAccountEt, info);
            }
        });
    }
}
