/*
 * Finishes registration: takes the username and password passed in from the previous screen, asks
 * for an email address or a phone number, and registers them together with the server.
 * bind_type_change_btn toggles isBindMail, which selects the hint, icon, validation rule and form
 * field that register uses. On success the returned device and user info are saved in
 * HotelApplication and the chat helper's current user is set. UserInfoCompleteActivity then opens
 * with the user object and this screen finishes. Touches, focus and the soft keyboard only switch
 * the layout between a large header and a compact title bar.
 */
package com.brinelio.hotelmobile._activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.bean.LoginResponse;
import com.brinelio.hotelmobile.easehx.DemoHelper;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DialogUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.triproaming.utils.MD5Utils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.utils.SoftKeyboardStateHelper;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 注册
 */
public class BindMailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys that callers put into the Bundle given to startBindMailActivity; initIntentData reads
     * the username and password keys.
     */
    public static final String BUNDLE_KEY_USERNAME = "username";
    public static final String BUNDLE_KEY_PASSWORD = "password";
    public static final String BUNDLE_KEY_NICKNAME = "nickname";
    private EditText mUsernameEt;
    /**
     * Stay null when the intent has no extras; the password is hashed with MD5Utils only at submit
     * time.
     */
    private String mUserName;
    private String mPwd;

    private ImageView mProtocolSelect;
    /**
     * Toggled by the register_protocol image, which shows the selected or unselected icon to
     * match.
     */
    private boolean isProtocolSelect = false;
    //用于标记绑定邮箱或绑定电话
    private boolean isBindMail = true;

    private TextView mTitleName;
    private ImageView mTitleImg;
    private View mLine1;
    private ImageView mTitleBack;
    private ImmersionBar mImmersionBar;
    private TextView mBindTypeDesc;
    private TextView mBindBtn;
    private LinearLayout mHeadView;
    /**
     * Handle returned by DialogUtils.showProgressDialog and passed back on the next show and on
     * close, so the same dialog view is reused.
     */
    private View dialogView;

    public static void startBindMailActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, BindMailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows callers to start this screen from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // runs first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // The explode transition resource exists only from API 21 on, so older devices open this
        // screen without a custom enter transition.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition explode = TransitionInflater.from(this).inflateTransition(android.R.transition.explode);
            getWindow().setEnterTransition(explode);
        }
        setContentView(R.layout.activity_bind_mail);

        initIntentData();

        mTitleImg = findViewById(R.id.register_titlebar_bg);
        mTitleBack = findViewById(R.id.register_titlebar_back);
        mTitleName = findViewById(R.id.register_titlebar_title);
        mBindTypeDesc = findViewById(R.id.bind_type_desc);
        mBindBtn = findViewById(R.id.bind_type_change_btn);
        mHeadView = findViewById(R.id.register_head_view);
        mBindBtn.setOnClickListener(this);
        mProtocolSelect = findViewById(R.id.register_protocol);
        mLine1 = findViewById(R.id.register_line1);
        mUsernameEt = findViewById(R.id.register_username_et);
        findViewById(R.id.register_submit_btn).setOnClickListener(this);

        initListner();
        // ImmersionBar styles the status bar for this window; onDestroy releases it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * 取得上个界面传过来的参数
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mUserName = extras.getString(BUNDLE_KEY_USERNAME);
                mPwd = extras.getString(BUNDLE_KEY_PASSWORD);
            }
        }
    }

    private void initListner() {

        // Returning false lets the EditText still handle the touch (focus, cursor, keyboard). The
        // listener only collapses the header into the compact title bar, titled for the current
        // mode.
        mUsernameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHeadView.setVisibility(View.GONE);
                mTitleImg.setVisibility(View.VISIBLE);
                if (isBindMail) {
                    mTitleName.setText(getResources().getString(R.string.bind_email));
                } else {
                    mTitleName.setText(getResources().getString(R.string.bind_phone_num));
                }
                return false;
            }
        });
        // Only gaining focus changes anything: the icon, hint and underline color are set for the
        // current mode, and losing focus leaves them as they are.
        mUsernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFoucus) {
                if (hasFoucus) {
                    if (isBindMail) {
                        mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.email_select_ic), null, null, null);
                        (mUsernameEt).setHint(R.string.input_ur_email);
                    } else {
                        mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bind_phone_type), null, null, null);
                        (mUsernameEt).setHint(R.string.input_ur_phone_num);
                    }
                    mLine1.setBackgroundColor(getResources().getColor(R.color.common_bg_color_theme));
                }
            }
        });
        mTitleBack.setOnClickListener(this);
        mProtocolSelect.setOnClickListener(this);

        // Watches the root layout for the keyboard. Closing the keyboard restores the large header
        // and clears the title, which reverses what the touch listener did.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_register));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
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
            case R.id.register_titlebar_back:
                onBackPressed();
                break;
            case R.id.register_protocol:
                // The flag and its image are switched together so the checkbox always shows the
                // flag's state.
                if (isProtocolSelect) {
                    isProtocolSelect = false;
                    mProtocolSelect.setImageResource(R.drawable.icon_unselected_bg);
                } else {
                    isProtocolSelect = true;
                    mProtocolSelect.setImageResource(R.drawable.icon_selected_bg);
                }
                break;
            case R.id.bind_type_change_btn:
                // Switching modes clears the field so text typed for one mode is never submitted
                // under the other. Button text, description, icon, hint and underline color then
                // follow the new mode.
                isBindMail = !isBindMail;
                mUsernameEt.setText("");
                if (isBindMail) {
                    mBindBtn.setText(R.string.use_phone_num);
                    mBindTypeDesc.setText(R.string.bind_email);
                    mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.email_select_ic), null, null, null);
                    (mUsernameEt).setHint(R.string.input_ur_email);
                } else {
                    mBindBtn.setText(R.string.use_email);
                    mBindTypeDesc.setText(R.string.bind_phone_num);
                    mUsernameEt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bind_phone_type), null, null, null);
                    (mUsernameEt).setHint(R.string.input_ur_phone_num);
                }
                mLine1.setBackgroundColor(getResources().getColor(R.color.common_bg_color_theme));
                break;
            case R.id.register_submit_btn:
                register();
                break;
        }
    }


    private void register() {

        // Checks run in order: non-empty after trimming, then email or phone format depending on
        // isBindMail. The first failure shows a toast and nothing is sent.
        if (StringUtil.isEmpty(mUsernameEt.getText().toString().trim())) {
            ToastUtils.showMsg(this, getString(R.string.bind_mail_or_phone_pls));
            return;
        }
        if (isBindMail) {
            if (!StringUtil.isEmail(mUsernameEt.getText().toString().trim())) {
                ToastUtils.showMsg(this, getString(R.string.input_correct_mail_pls));
                return;
            }
        } else {
            if (!StringUtil.isPhoneNum(mUsernameEt.getText().toString().trim())) {
                ToastUtils.showMsg(this, getString(R.string.input_correct_phone_pls));
                return;
            }
        }
        showProgressDialog(getResources().getString(R.string.str_dialog_loading2));
        // Only the MD5 hash of the password is sent, and the callback keeps the same hash so it
        // can be stored with the user.
        final String passwordMd5 = MD5Utils.md5(mPwd);
        RequestParams params = new RequestParams();
        // The form always carries username and password, plus exactly one of email or tel, chosen
        // by the mode at submit time.
        params.add("username", mUserName);
        params.add("password", passwordMd5);
        if (isBindMail) {
            params.add("email", mUsernameEt.getText().toString().trim());
        } else {
            params.add("tel", mUsernameEt.getText().toString().trim());
        }

        HotelClient.post("http://api.app.example/Pub/register", params, new HttpResponseListener<LoginResponse>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Skips all UI work if the screen is already closing.
                if (isFinishing()) return;
                closeProgressDialog();
                SnackbarUtil.showNetError(BindMailActivity.this, mLine1);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<LoginResponse> bean) {
                closeProgressDialog();
                // Device info and user info are handled separately, and either one may be missing
                // from the reply. Without user_info the dialog closes and the user stays on this
                // screen.
                LoginResponse response = bean.getDataObj(LoginResponse.class);
                if (response != null && response.device_info != null) {
                    HotelApplication.getInstance().saveDeviceInfo(response.device_info, true);
                }

                if (response != null && response.user_info != null) {
                    // The saved user carries the hash computed for this request in place of any
                    // password field from the reply.
                    response.user_info.setPassword(passwordMd5);
                    HotelApplication.getInstance().saveUser(response.user_info, true);
                    // The chat helper is switched to the new username before moving on, and the
                    // user object goes to UserInfoCompleteActivity under the "data" extra.
                    DemoHelper.getInstance().setCurrentUserName(response.user_info.getUsername());
                    Intent intent = new Intent(BindMailActivity.this, UserInfoCompleteActivity.class);
                    intent.putExtra("data", response.user_info);
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so pressing back from the
                    // next screen does not return here.
                    finish();
                    return;
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                closeProgressDialog();
                SnackbarUtil.show(BindMailActivity.this, mLine1, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Both dialog helpers do nothing once the activity is finishing, so late network callbacks
     * cannot touch a closing window.
     */
    public void showProgressDialog(String msg) {
        if (isFinishing()) return;
        dialogView = DialogUtils.showProgressDialog(this, msg, dialogView);
    }

    public void closeProgressDialog() {
        if (isFinishing()) return;
        DialogUtils.closeProgressDialog(dialogView);
    }

}
