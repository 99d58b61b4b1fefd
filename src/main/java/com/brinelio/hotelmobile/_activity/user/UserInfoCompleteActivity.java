/*
 * Lets the user pick an age bracket, a trip purpose and a sex from fixed string-resource lists in
 * a one-column picker, then posts the picks to the server and copies them into the application's
 * stored user. Each row click goes through onClick to a handle*Click method, which finds the row's
 * current text in its list and opens showPopView. The picker writes the chosen string back into
 * the matching TextView, so those TextViews are the only place the picks live. completeSubmit
 * reads them, turns the sex text into a code, and on success updates HotelApplication's user,
 * posts a HomePageEvent and finishes.
 */
package com.brinelio.hotelmobile._activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile.bean.LoginResponse;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DialogUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.SnackbarUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoCompleteActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tells the shared picker callback which TextView receives the chosen string.
     */
    public static final int TYPE_SEX = 1;
    public static final int TYPE_TRIP = 2;
    public static final int TYPE_AGE = 3;
    private TextView mUserSexual;
    private TextView mUserTripFor;
    private TextView mUserAge;
    private ImageView mTitleBack;
    private OptionsPickerView mPopView;
    /**
     * Filled once in initData; list order is the picker's row order, and handle*Click relies on
     * exact text equality with these entries.
     */
    private List<String> optionsAge = new ArrayList<>();
    private List<String> optionsTrip = new ArrayList<>();
    private List<String> optionsSexual = new ArrayList<>();
    public static final String BUNDLE_KEY_USERINFO = "userinfo";
    /**
     * Parcelable read from the intent extra "data"; stays null when no extras were given, in which
     * case no HomePageEvent is ever posted.
     */
    private UserInfo mUserInfo;
    /**
     * 判断标识
     */
    private String mSex = "0";
    private ImmersionBar mImmersionBar;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity Context such as the application;
     * a null bundle adds no extras, leaving mUserInfo null.
     */
    public static void startUserInfoCompleteActivity(Context context, Bundle bundle) {
        Intent intent = new        Intent();
        intent.setClass(context, UserInfoCompleteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面的切换动画
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // The explode enter transition is only applied on API 21 and up, and the
        // content-transition feature request above has to come before setContentView, which
        // Android requires.
        if (Build.VERSION.SDK_INT >= 21) {
            final Transition explode = TransitionInflater.from(this).inflateTransition(android.R.transition.explode);
            getWindow().setEnterTransition(explode);
        }
        setContentView(R.layout.activity_user_info_complete);
        initIntentData();
        mTitleBack        = (ImageView) findViewById(R.id.register_titlebar_back);
        mUserSexual = (TextView) findViewById(R.id.user_info_complete_sexual_tv);
        mUserTripFor      = (TextView) findViewById(R.id.user_info_complete_trip_for_tv);
        mUserAge      = (TextView) findViewById(R.id.user_info_complete_age_tv);

        findViewById(R.id.user_info_complete_sexual).setOnClickListener(this);
        findViewById(R.id.user_info_complete_trip_for).setOnClickListener(this);
        findViewById(R.id.user_info_complete_age).setOnClickListener(this);
        findViewById(R.id.register_submit_btn).setOnClickListener(this);
        // The option lists are filled here, after the click listeners are set but before onCreate
        // returns, so they are ready before any click can reach handle*Click.
        initData();
        initListner();
        // 初始化沉浸式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        optionsAge.add(getString(R.string.option_age_60));
        optionsAge.add(getString(R.string.option_age_70));
        optionsAge.add(getString(R.string.option_age_80));
        optionsAge.add(getString(R.string.option_age_90));
        optionsAge.add(getString(R.string.option_age_00));

        optionsTrip.add(getString(R.string.option_trip_for_free));
        optionsTrip.add(getString(R.string.option_trip_for_family));
        optionsTrip.add(getString(R.string.option_trip_for_child));
        optionsTrip.add(getString(R.string.option_trip_for_business));
        optionsTrip.add(getString(R.string.option_trip_for_lovers));
        optionsTrip.add(getString(R.string.option_trip_for_other));

        optionsSexual.add(getString(R.string.option_sexual_male));
        optionsSexual.add(getString(R.string.option_sexual_female));
        optionsSexual.add(getString(R.string.option_sexual_private));

    }

    private void initIntentData() {
        if (getIntent() != null) {
            mUserInfo = getIntent().getParcelableExtra("data");
        }
    }

    private void initListner() {
        mTitleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button and a successful submit both post the same refresh event before
        // finishing.
        switch (v.getId()) {
            case R.id.register_titlebar_back:
                // 告诉上一个要刷新数据
                if (mUserInfo != null) {
                    // Sends mUserInfo exactly as it came in the intent, tagged "login_account".
                    EventBus.getDefault().post(new HomePageEvent("login_account", mUserInfo));
                }
                finish();
                break;
            case R.id.user_info_complete_sexual:
                handleSexualClick();
                break;
            case R.id.user_info_complete_trip_for:
                handleTripClick();
                break;
            case R.id.user_info_complete_age:
                handleAgeClick();
                break;
            case R.id.register_submit_btn:
                completeSubmit();
                break;
        }
    }

    /**
     * 处理用户年龄阶段
     */
    private void handleAgeClick() {
        String ageText = mUserAge.getText().toString().trim();
        // indexOf gives -1 when the TextView holds text that isn't in the list, such as its
        // initial layout text, and that -1 is passed on as the preselected position; if the text
        // equals the option_age_80 string, the index is 2.
        int ageIndex = optionsAge.indexOf(ageText);
        String title = getString(R.string.complete_ur_age);
        showPopView(optionsAge, ageIndex, title, TYPE_AGE);
    }


    private void handleTripClick() {
        String tripText = mUserTripFor.getText().toString().trim();
        int tripIndex = optionsTrip.indexOf(tripText);
        String title = getString(R.string.complete_ur_trip_for);
        showPopView(optionsTrip, tripIndex, title, TYPE_TRIP);
    }


    /**
     * 处理用户性别
     */
    private void handleSexualClick() {
        String sexualText = mUserSexual.getText().toString().trim();
        int sexualIndex = optionsSexual.indexOf(sexualText);
        String title = getString(R.string.sexual);
        showPopView(optionsSexual, sexualIndex, title, TYPE_SEX);
    }


    /**
     * 弹出框
     */
    private void showPopView(final List<String> options1Items, int pos, String title, final int type) {
        // A new picker is built on every click and replaces mPopView; the callback captures the
        // list and type, and only options1 is used because the picker has one level.
        mPopView = new OptionsPickerBuilder(UserInfoCompleteActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                switch (type){
                    case TYPE_SEX:
                            mUserSexual.setText(tx);
                        break;
                    case TYPE_TRIP:
                            mUserTripFor.setText(tx);
                        break;

                    case TYPE_AGE:
                            mUserAge.setText(tx);
                        break;
                }
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText(title)
                .setSubCalSize(15)
                .setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.common_color_black_text_main_title))
                .setSubmitColor(getResources().getColor(R.color.common_color_blue_3a))
                .setCancelColor(getResources().getColor(R.color.common_color_blue_3a))
                .setTitleBgColor(getResources().getColor(R.color.common_bg_color_gray))
                .setBgColor(Color.WHITE)
                .setContentTextSize(24)
                .setTextColorCenter(getResources().getColor(R.color.common_color_blue_3a))
                .setTextColorOut(getResources().getColor(R.color.common_color_gray_text_a6))
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .isRestoreItem(true)
                .build();
        // Passing only one list makes it a single-column picker; setSelectOptions then preselects
        // the value found by the caller.
        mPopView.setPicker(options1Items);//一级选择器
        mPopView.setSelectOptions(pos);
        mPopView.show();
    }


    /**
     * 完成注册
     */
    private void completeSubmit() {
        // The dialog opened here is closed in each of the three response callbacks.
        showProgressDialog(getResources().getString(R.string.str_dialog_loading2));
        RequestParams params = new RequestParams();
        // 年龄阶段
        String age = mUserAge.getText().toString();
        params.add("age", age);
        //旅行目的
        String trip_for = mUserTripFor.getText().toString();
        params.add("trip_for", trip_for);
        // 0未知 1男 2 女
        String male = getString(R.string.option_sexual_male);
        String female = getString(R.string.option_sexual_female);
        String sexualPrivate = getString(R.string.option_sexual_private);
        // The trimmed label is compared with the three resource strings. Any other text, for
        // example when sex was never picked, matches none of them and leaves mSex unchanged, which
        // is "0" on first submit.
        if (male.equals(mUserSexual.getText().toString().trim())) {
            mSex = "1";
        } else if (female.equals(mUserSexual.getText().toString().trim())) {
            mSex = "2";
        } else if (sexualPrivate.equals(mUserSexual.getText().toString().trim())) {
            mSex = "0";
        }
        params.add("sex", mSex);

        // onFailure reports a transport-level failure with a network-error snackbar; onFailed
        // shows the server's errmsg as is; onSuccess applies the change locally.
        HotelClient.post("http://api3.example/Mine/edit_user_info", params, new HttpResponseListener<LoginResponse>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only this callback skips work when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                closeProgressDialog();
                SnackbarUtil.showNetError(UserInfoCompleteActivity.this, mTitleBack);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<LoginResponse> responseObject) {
                closeProgressDialog();
                // 更新最新的user信息
                UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                if (userInfo != null) {
                    userInfo.setAge(mUserAge.getText().toString());
                    userInfo.setSexual(mSex);
                    userInfo.setTrip_for(mUserTripFor.getText().toString());
                    HotelApplication.getInstance().saveUser(userInfo, true);
                }
                if (mUserInfo != null) {
                    // Posts the user received in the intent, not the updated cached userInfo.
                    EventBus.getDefault().post(new HomePageEvent("login_account", mUserInfo));
                }
                finish();
            }

            @Override
            public void onFailed(int statusCode, String errmsg) {
                closeProgressDialog();
                SnackbarUtil.show(UserInfoCompleteActivity.this, mTitleBack, errmsg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁沉浸式
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Holds the view returned by DialogUtils; it is passed back into the next show call and used
     * by closeProgressDialog.
     */
    private View dialogView;
    //显示进度条
    public void showProgressDialog(String info) {
        // Both dialog helpers do nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        dialogView = DialogUtils.showProgressDialog(this, info, dialogView);
    }

    //关闭进度条
    public void closeProgressDialog() {
        if (isFinishing()) {
            return;
        }
        DialogUtils.closeProgressDialog(dialogView);
    }

}
