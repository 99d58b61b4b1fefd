/*
 * Registration screen that checks a username and password and hands them to BindMailActivity, or
 * lets the user sign in through QQ, WeChat or Weibo OAuth instead. ThirdPartLoginShareManager is
 * given this activity as its listener and reports progress through the listener callbacks. Those
 * callbacks show and close one progress dialog through the shared dialogView field. A successful
 * OAuth login stores the device and user info and posts a "login_account" HomePageEvent. This
 * activity is itself subscribed to that event and finishes on it, so it must stay registered with
 * EventBus from onCreate until onDestroy.
 */
package com.brinelio.hotelmobile._activity.user;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.gyf.barlibrary.ImmersionBar;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._utils.StringUtil;
import com.brinelio.hotelmobile.bean.LoginResponse;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.utils.CommonUtils;
import com.brinelio.hotelmobile.utils.DialogUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.utils.SoftKeyboardStateHelper;
import com.brinelio.hotelmobile.utils.ThirdPartLoginShareManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles the submit button, the back arrow and the three third-party login rows, with
 * a switch on the view id.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener   , ThirdPartLoginShareManager.ThirdPartLoginListener
{
    private ImmersionBar mImmersionBar;
    private ImageView mTitleImg;
    private ImageView mTitleBack;
    private TextView mTitleName;
    private LinearLayout mHeadView;
    private View mLine1;
    private View mLine2;

    private EditText mUsernameEt;
    private EditText mPwdEt;
    /**
     * Holds the view returned by DialogUtils.showProgressDialog. It is passed back in on the next
     * show and used by close, so both methods act on the same dialog.
     */
    private View dialogView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below, because Android rejects window
        // features once content has been set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The explode enter transition is applied only on API 21 and later, where it pairs
            // with the scene transition that register() uses to launch the next screen.
            Transition explode = TransitionInflater.from(this).inflateTransition(android.R.transition.explode);
            // Setting enter transition
            getWindow().setEnterTransition(explode);
        }
        setContentView(R.layout.hotel_activity_register);

        mTitleImg = (ImageView) findViewById(R.id.register_titlebar_bg);
        mTitleBack = (ImageView) findViewById(R.id.register_titlebar_back);
        mTitleName = (TextView) findViewById(R.id.register_titlebar_title);
        mHeadView = (LinearLayout) findViewById(R.id.register_head_view);
        mLine1 = findViewById(R.id.register_line1);
        mLine2 = findViewById(R.id.register_line2);
        mUsernameEt = (EditText) findViewById(R.id.register_username_et);
        mPwdEt = (EditText) findViewById(R.id.register_password_et);
        mPwdEt.setTypeface(Typeface.DEFAULT);
        // Masks the typed password characters in code instead of relying on the layout's input
        // type.
        mPwdEt.setTransformationMethod(new PasswordTransformationMethod());
        findViewById(R.id.register_submit_btn).setOnClickListener(this);
        initListener();

        initThridPartLogin();

        // Required for onHomePageEventListener to receive events. It is undone in onDestroy so
        // that a destroyed activity is not left registered.
        EventBus.getDefault().register(this);

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();

    }

    /**
     * Shows the divider and the third-party login row, then routes each provider's row to onClick.
     */
    private void initThridPartLogin() {
        findViewById(R.id.register_divider_line).setVisibility(View.VISIBLE);
        findViewById(R.id.register_thirdpart_login_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.register_qq_ll).setOnClickListener(this);
        findViewById(R.id.register_wechat_ll).setOnClickListener(this);
        findViewById(R.id.register_sina_ll).setOnClickListener(this);
    }

    private void initListener() {
        // Touching either field collapses the head view and shows the title image and text.
        // Returning false lets the EditText still handle the touch, so it gains focus and places
        // the cursor as usual.
        mUsernameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHeadView.setVisibility(View.GONE);
                mTitleImg.setVisibility(View.VISIBLE);
                mTitleName.setText(getResources().getString(R.string.string_register));
                return false;
            }
        });
        mUsernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled. The other field's listener then resets this
                // field's icon and line when focus moves, so the highlight always follows the
                // focused field.
                if(hasFocus) {
                    mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.login_acount_select_ic), null, null, null);
                    mPwdEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.login_pwd_normal_ic), null, null, null);
                    mLine1.setBackgroundColor(getResources().getColor(R.color.common_bg_color_theme));
                    mLine2.setBackgroundColor(getResources().getColor(R.color.common_bg_color_gray_line));
                }
            }
        });
        mPwdEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHeadView.setVisibility(View.GONE);
                mTitleImg.setVisibility(View.VISIBLE);
                mTitleName.setText(getResources().getString(R.string.string_register));
                return false;
            }
        });
        mPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.login_acount_normal_ic), null, null, null);
                    mPwdEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.login_pwd_select_ic), null, null, null);
                    mLine2.setBackgroundColor(getResources().getColor(R.color.common_bg_color_theme));
                    mLine1.setBackgroundColor(getResources().getColor(R.color.common_bg_color_gray_line));
                }
            }
        });
        mTitleBack.setOnClickListener(this);

        // Watches the root layout for keyboard changes. Closing the keyboard reverses what the
        // touch listeners did, bringing back the head view and clearing the title.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_register));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            // Opening the keyboard does nothing here, because the layout change already happened
            // when the field was touched.
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }
            @Override
            public void onSoftKeyboardClosed() {
                mHeadView.setVisibility(View.VISIBLE);
                mTitleImg.setVisibility(View.GONE);
                mTitleName.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_submit_btn:
                register();
                break;
            case R.id.register_qq_ll:
                // OAuth starts only if checkInstallApp returns true for the provider's client
                // package. Otherwise this click goes no further here.
                if(CommonUtils.checkInstallApp(getApplicationContext(), "com.tencent.mobileqq"))
                    ThirdPartLoginShareManager.oauthLogin(this, this, QQ.NAME);
                break;
            case R.id.register_wechat_ll:
                if(CommonUtils.checkInstallApp(getApplicationContext(), "com.tencent.mm"))
                    ThirdPartLoginShareManager.oauthLogin(this, this, Wechat.NAME);
                break;
            case R.id.register_sina_ll:
                if(CommonUtils.checkInstallApp(getApplicationContext(), "com.sina.weibo"))
                    ThirdPartLoginShareManager.oauthLogin(this, this, SinaWeibo.NAME);

                break;
            case R.id.register_titlebar_back:
                RegisterActivity.this.onBackPressed();
                break;
        }
    }

    /**
     * 检测用户名
     */
    private void register() {
        String username = mUsernameEt.getText().toString();
        String pwd = mPwdEt.getText().toString();
        // The checks run in this order: empty username, then username pattern, then password
        // length. The first check that fails shows its message anchored to mLine1 and stops. For
        // example, "ab" with any password fails the pattern check. "abcd" with "12345" passes the
        // username checks but fails the password check, since 5 < 6.
        if(StringUtil.isBlank(username)) {
            SnackbarUtil.show(this, mLine1, getResources().getString(R.string.string_register_toast_account));
            return;
        }
        if(!checkUsername(username)) {
            SnackbarUtil.show(this, mLine1, getResources().getString(R.string.string_register_toast_account2));
            return;
        }
        // The only password rule is a minimum of 6 characters; there is no maximum and no limit on
        // which characters are allowed.
        if(pwd.length() < 6) {
            SnackbarUtil.show(this, mLine1, getResources().getString(R.string.string_register_toast_pwd));
            return;
        }
        // The credentials are not sent anywhere here. They travel in the Intent extras under
        // "username" and "password" for BindMailActivity to use.
        Intent intent = new Intent(RegisterActivity.this, BindMailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("password", pwd);
        intent.putExtras(bundle);
        // On API 21 and later the launch uses a scene transition animation; older versions start
        // the activity plainly.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.
                    makeSceneTransitionAnimation(RegisterActivity.this);
            ActivityCompat.startActivity(this, intent, options.toBundle());

        } else {
            startActivity(intent);
        }
    }

    /**
     * 正则检测用户名
     */
    public boolean checkUsername(String name)
    {
        boolean result = false;
        // matches() must cover the whole string, so the name must be 4 to 20 ASCII letters or
        // digits. "user1" passes, "abc" is too short, and "user_1" fails because of the
        // underscore.
        String check = "([a-zA-Z0-9]{4,20})";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(name);
        if (matcher.matches())
        {
            result = true;
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mImmersionBar is released before the activity unregisters from EventBus.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        EventBus.getDefault().unregister(this);
    }

    public void showProgressDialog(String str) {
        // Nothing is shown once the activity is finishing, so a late login callback cannot open a
        // dialog on a closing screen.
        if (isFinishing())
            return;
        dialogView = DialogUtils.showProgressDialog(this, str, dialogView);
    }

    public void closeProgressDialog() {
        if (isFinishing())
            return;
        DialogUtils.closeProgressDialog(dialogView);
    }

    /**
     * Events are delivered on the main thread, so finish() is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageEventListener(HomePageEvent rentHouseEvent) {
        switch (rentHouseEvent.type) {
            // Fires both for a login posted by onLoginComplete in this activity and for one posted
            // elsewhere. Any other event type is ignored.
            case "login_account":
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onStartLogin() {
        showProgressDialog(getString(R.string.str_start_oauth_login));
    }

    @Override
    public void onError(int code) {
        // The numeric error code is appended directly after the error text.
        SnackbarUtil.show(this, mLine1, getString(R.string.str_oauth_login_error) + code);
        closeProgressDialog();
    }

    @Override
    public void onLoginComplete(BaseResponseBean<LoginResponse> loginResponseBaseResponseBean) {
        Log.i("lyr", "login activity oauth login -------------  onLoginComplete ");
        closeProgressDialog();
        // Device info and user info are checked for null and saved separately. A response can
        // therefore save the device info without logging the user in.
        LoginResponse loginResponse = loginResponseBaseResponseBean.getDataObj(LoginResponse.class);
        if(loginResponse != null && loginResponse.device_info != null)
            HotelApplication.getInstance().saveDeviceInfo(loginResponse.device_info, true);
        // Only when user_info is present is the user saved, the chat user name set and the event
        // posted. Posting that event finishes this activity through onHomePageEventListener.
        // Without user_info, the progress dialog closes but the screen stays open.
        if (loginResponse != null && loginResponse.user_info != null) {
            HotelApplication.getInstance().saveUser(loginResponse.user_info, true);
            DemoHelper.getInstance().setCurrentUserName(loginResponse.user_info.getUsername());
            EventBus.getDefault().post(new HomePageEvent("login_account", loginResponse.user_info));

        }
    }

    @Override
    public void onCancel( Platform platform,int errcode) {
        // A cancelled login shows a fixed message and closes the progress dialog that onStartLogin
        // opened.
        SnackbarUtil.show(this, mLine1, getString(R.string.str_cancel_login));
        closeProgressDialog();
    }

    @Override
    public void onLoginError(String error) {
        // The error text from the login manager is shown exactly as received.
        SnackbarUtil.show(this, mLine1, error);
        closeProgressDialog();
    }
}
