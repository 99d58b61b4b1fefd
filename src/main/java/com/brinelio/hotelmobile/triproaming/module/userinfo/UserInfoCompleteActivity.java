/*
 * Collects the user's age, travel purpose and gender from three bottom option dialogs and submits
 * all three in one request. Tapping a field opens a dialog keyed by TYPE_*, and onItemClick writes
 * the chosen title into that field's TextView. The TextViews hold the selections until
 * completeSubmit reads them back. On success, the cached user info is updated when a user is
 * signed in, and the screen finishes. The back key is ignored, so in this code the screen closes
 * only after a successful submit.
 */
package com.brinelio.hotelmobile.triproaming.module.userinfo;

import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.CommonBottomTextSelectDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.SelectTagBean;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCompleteActivity extends BaseActivity
        implements View.OnClickListener, CommonBottomTextSelectDialog.OnItemClickListener {

    private TextView mUserAge;
    private TextView mUserTripFor;
    private TextView mUserSexual;

    /**
     * These are the same option titles UserInfoActivity uses. The chosen titles are both displayed
     * and submitted.
     */
    private List<SelectTagBean> optionsAge = new ArrayList<>();
    private List<SelectTagBean> optionsTrip = new ArrayList<>();
    private List<SelectTagBean> optionsSexual = new ArrayList<>();

    /**
     * These keys only route onItemClick to the right TextView and must stay distinct from each
     * other.
     */
    public static final int TYPE_SEX = 1, TYPE_TRIP = 2, TYPE_AGE = 3;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_userinfo_complete;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected void initView() {
        mUserSexual = (TextView) findViewById(R.id.user_info_complete_sexual_tv);
        mUserTripFor = (TextView) findViewById(R.id.user_info_complete_trip_for_tv);
        mUserAge = (TextView) findViewById(R.id.user_info_complete_age_tv);

        mUserSexual.setOnClickListener(this);
        mUserTripFor.setOnClickListener(this);
        mUserAge.setOnClickListener(this);
        findViewById(R.id.register_submit_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_60)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_70)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_80)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_90)));
        optionsAge.add(new SelectTagBean(getString(R.string.option_age_00)));

        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_free)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_family)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_child)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_business)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_lovers)));
        optionsTrip.add(new SelectTagBean(getString(R.string.option_trip_for_other)));

        optionsSexual.add(new SelectTagBean(getString(R.string.option_sexual_private)));
        optionsSexual.add(new SelectTagBean(getString(R.string.option_sexual_male)));
        optionsSexual.add(new SelectTagBean(getString(R.string.option_sexual_female)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_complete_age_tv: handleAgeClick(); break;
            case R.id.user_info_complete_sexual_tv: handleSexualClick(); break;
            case R.id.user_info_complete_trip_for_tv: handleTripClick(); break;
            case R.id.register_submit_btn: completeSubmit(); break;
            default: break;
        }
    }

    /**
     * The current text is passed as the selected value. Before any pick, it is whatever the layout
     * shows.
     */
    private void handleAgeClick() {
        String currentAge = mUserAge.getText().toString().trim();
        showOptionsDialog(optionsAge, currentAge, getString(R.string.complete_ur_age), TYPE_AGE, this);
    }

    private void handleTripClick() {
        String currentTrip = mUserTripFor.getText().toString().trim();
        showOptionsDialog(optionsTrip, currentTrip, getString(R.string.complete_ur_trip_for), TYPE_TRIP, this);
    }

    private void handleSexualClick() {
        String currentSexual = mUserSexual.getText().toString().trim();
        showOptionsDialog(optionsSexual, currentSexual, getString(R.string.sexual), TYPE_SEX, this);
    }

    /**
     * The values are read back from the TextViews, which hold the last titles set by onItemClick.
     */
    private void completeSubmit() {
        final String age = mUserAge.getText().toString().trim();
        final String gender = mUserSexual.getText().toString().trim();
        final String tripFor = mUserTripFor.getText().toString();

        // The gender code, not the display name, is both sent and cached. This keeps the cache in
        // the form UserInfoActivity expects when it calls converToGenderName.
        final String gender$ = UserInfoBean.converToGenderCode(this, gender);
        UserModel.userInfoComplete(this, gender$, tripFor, age, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int i, String s, Object o) {

                // When no user is signed in, the server is updated but no local copy is written.
                if (UserManager.getInstance().isLogin()) {
                    UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.setTripfor(tripFor);
                    userInfo.setAge(age);
                    userInfo.setSex(gender$);
                    UserManager.getInstance().saveUserInfo(userInfo, true);
                }
                showToast(s);
                finish();
            }

            @Override
            public void onFail(int i, String s, Object o) {
                showToast(s);
            }

            @Override
            public void onError(Throwable e, String s) {
                showToast(s);
            }
        });
    }

    @Override
    public boolean onCancelClick() {
        return false;
    }

    @Override
    public boolean onItemClick(int key, SelectTagBean bean) {

        // Picks only update the display here and nothing is sent until the submit button is
        // pressed, unlike UserInfoActivity, which submits each pick right away.
        switch (key) {
            case TYPE_AGE:
                // 显示选中的年龄
                mUserAge.setText(bean.title);
                break;
            case TYPE_TRIP:
                // 显示选中的旅行类型
                mUserTripFor.setText(bean.title);
                break;
            case TYPE_SEX:
                // 显示选中的性别
                mUserSexual.setText(bean.title);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * super is not called, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
