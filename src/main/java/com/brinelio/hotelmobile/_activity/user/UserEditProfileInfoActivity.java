/*
 * Lets a signed-in user view and change their email, phone, sex, trip purpose and age group, each
 * shown in a TextView filled from the UserInfo cached by HotelApplication. Email and phone are
 * edited in input dialogs that validate the text and then post that one field. Sex, trip purpose
 * and age are chosen from wheel pickers built over string lists, and only a changed choice calls
 * requestUserInfo. A picked label is written to its TextView first and then read back to build the
 * request, so the screen text is the value sent. On success the cached user is updated and saved;
 * on failure or with no network the screen is refilled from that cache, which drops the unsent
 * choice.
 */
package com.brinelio.hotelmobile._activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.bean.HttpResult;
import com.brinelio.hotelmobile.bean.RequestUserInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.HotelResponseListener;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.widget.InputViewDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class UserEditProfileInfoActivity extends BaseActionBarActivity
        implements View.OnClickListener {

    /**
     * Field codes passed from a picker to requestUserInfo and handleRequestUserInfo; they select
     * the one field that is sent and then copied into the cache.
     */
    public static final int TYPE_SEX = 1;
    public static final int TYPE_TRIP = 2;
    public static final int TYPE_AGE = 3;

    /**
     * Holds the most recently built picker; showPopView builds a new one on every tap rather than
     * reusing it.
     */
    private OptionsPickerView mPopView;

    private TextView mUserEmail;
    private TextView mUserTel;
    private TextView mUserSexual;
    private TextView mUserTripFor;
    private TextView mUserAge;
    /**
     * Server code for sex, worked out from the displayed label in requestUserInfo: "1" for the
     * male label, "2" for female, "0" for private. It stays null until one of those labels has
     * been matched.
     */
    private String mSex;

    /**
     * Both dialogs are built on their first use and then reused; their input text is reset from
     * the cached user each time they are shown.
     */
    private InputViewDialog mEmailEditDialog;
    private InputViewDialog mMobileEditDialog;
    /**
     * Picker option lists, filled once in initOptiondata. A list's order sets the index the picker
     * opens on and returns, and its strings must equal the TextView text for indexOf to find the
     * current value.
     */
    private List<String>    optionsAge = new ArrayList<>();
    private List<String>    optionsTrip = new ArrayList<>();
    private List<String>    optionsSexual = new ArrayList<>();

    /**
     * Starts this screen with the given extras, if any. FLAG_ACTIVITY_NEW_TASK lets a context that
     * is not an Activity start it.
     */
    public static void startEditProfileInfoActivit(Context context, Bundle bundle) {
        Intent t = new Intent();
        t.setClass(context, UserEditProfileInfoActivity.class);
        t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            t.putExtras(bundle);
        }
        context.startActivity(t);
    }


    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    /**
     * Sets the title and the back icon, and turns off clicks on the right-hand action.
     */
    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.edit_profile));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_edit_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntentData();
        // initUi looks up the views and then fills them, so it runs only after the superclass
        // setup has finished.
        initUi();
    }

    private void initIntentData() {
        Intent t = getIntent();
        if (t != null) {
            t.getExtras();
        }
    }


    private void initUi() {
        /*Assign the UI*/
        mUserEmail = (TextView) findViewById(R.id.edit_email_tv);
        mUserTel = (TextView) findViewById(R.id.edit_phone_tv);
        mUserSexual = (TextView) findViewById(R.id.edit_sexual_tv);
        mUserTripFor = (TextView) findViewById(R.id.edit_trip_tv);
        mUserAge = (TextView) findViewById(R.id.edit_age_tv);
        // The option lists are filled before the rows are wired, so they are ready by the time a
        // row is tapped.
        initOptiondata();
        initBaseUserInfo();
    }

    /**
     * The sex options are turned into codes by their label text in requestUserInfo, not by their
     * position in this list.
     */
    private void initOptiondata() {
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


    /**
     * Fills the five TextViews from the cached user. The rows become clickable only when a cached
     * user with a non-empty username exists; otherwise placeholders are shown and taps do nothing.
     * This method is also called again after a failed update to restore the saved values.
     */
    private void initBaseUserInfo() {
        UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            /**
             * 渲染页面UI
             */
            findViewById(R.id.edit_email_ll).setOnClickListener(this);
            findViewById(R.id.edit_phone_ll).setOnClickListener(this);
            findViewById(R.id.edit_sexual_ll).setOnClickListener(this);
            findViewById(R.id.edit_trip_ll).setOnClickListener(this);
            findViewById(R.id.edit_age_ll).setOnClickListener(this);
            mUserTel.setText(TextUtils.isEmpty(userInfo.getMobile_tel()) ? getString(R.string.str_not_bind) : userInfo
                    .getMobile_tel());
            mUserEmail.setText(TextUtils.isEmpty(userInfo.getEmail()) ? getString(R.string.str_not_bind) : userInfo
                    .getEmail());
            // Maps the stored code to a label: "1" shows male, "2" female and "0" private. Any
            // other non-empty code leaves the text as it was.
            if (!StringUtil.isEmpty(userInfo.getSexual())) {
                switch (userInfo.getSexual()) {
                    case "1":
                        mUserSexual.setText(getString(R.string.option_sexual_male));
                        break;
                    case "2":
                        mUserSexual.setText(getString(R.string.option_sexual_female));
                        break;
                    case "0":
                        mUserSexual.setText(getString(R.string.option_sexual_private));
                        break;
                }
            } else {
                mUserSexual.setText("");
            }

            // Trip purpose and age are stored as the label text itself, so a cached value must
            // equal an option string for the picker to open on it.
            mUserTripFor.setText(TextUtils.isEmpty(userInfo.getTrip_for()) ? "" : userInfo.getTrip_for());

            mUserAge.setText(TextUtils.isEmpty(userInfo.getAge()) ? "" : userInfo.getAge());

        } else {

            mUserTel.setText(getString(R.string.str_not_bind));
            mUserEmail.setText(getString(R.string.str_not_bind));
            mUserSexual.setText("");
            mUserTripFor.setText("");
            mUserAge.setText("");
        }
    }


    /**
     * Sends only the field chosen by type. When offline, nothing is sent, and the TextViews are
     * restored from the cached user.
     */
    private void requestUserInfo(final int type) {
        // With no network nothing is posted, and the label the picker has just written is replaced
        // by the cached value.
        if (!NetHelper.isNetworkAvailable(context)) {
            showToast(R.string.network_error);
            initBaseUserInfo();
            return;
        }
        RequestParams params = new RequestParams();

        // Each value is read from the TextView that showPopView has just set. For example, picking
        // the female label makes that the shown text, so mSex becomes "2" and the request carries
        // sex=2.
        switch (type) {
            case TYPE_SEX:
                String male = getString(R.string.option_sexual_male);
                String female = getString(R.string.option_sexual_female);
                String privatee = getString(R.string.option_sexual_private);
                if (male.equals(mUserSexual.getText().toString().trim())) {
                    mSex = "1";
                } else if (female.equals(mUserSexual.getText().toString().trim())) {
                    mSex = "2";
                } else if (privatee.equals(mUserSexual.getText().toString().trim())) {
                    mSex = "0";
                }
                params.add("sex", mSex);
                break;
            case TYPE_TRIP:
                params.add("trip_for", mUserTripFor.getText().toString());
                break;
            case TYPE_AGE:
                params.add("age", mUserAge.getText().toString());
                break;
            default:
                break;
        }

        String url = "https://api.hotelmobile.example/Mine/edit_user_info";
        // Both failure callbacks show a message and refill the screen from the cache, undoing the
        // value already shown. Only onSuccess commits the change locally.
        HotelClient.post(url, params, new HttpResponseListener<RequestUserInfoBean>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.network_error);
                initBaseUserInfo();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestUserInfoBean> baseResponseBean) {
                // type is captured as final so the callback knows which single field to copy into
                // the cache.
                handleRequestUserInfo(type);
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                showToast(errorInfo);
                initBaseUserInfo();
            }
        });
    }
    /**
     * Copies the single field that was actually sent from the screen into the cached user and
     * persists it.
     */
    private void handleRequestUserInfo(int type) {
        // When no user is cached nothing is saved, but the success toast is still shown.
        UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            if (type == TYPE_AGE) {
                userInfo.setAge(mUserAge.getText().toString());
            }
            // mSex is only known once the sex has been edited in this screen
            if (type == TYPE_SEX && mSex != null) {
                userInfo.setSexual(mSex);
            }
            if (type == TYPE_TRIP) {
                userInfo.setTrip_for(mUserTripFor.getText().toString());
            }
            HotelApplication.getInstance().saveUser(userInfo, true);
        }
        showToast(R.string.str_edit_success);
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the five rows that initBaseUserInfo registers.
        switch (v.getId()) {
            case R.id.edit_email_ll:
                showEditEmailDialog();
                break;
            case R.id.edit_phone_ll:
                showEditMobileDialog();
                break;
            case R.id.edit_sexual_ll:
                handleSexualClick();
                break;
            case R.id.edit_trip_ll:
                handleTripClick();
                break;
            case R.id.edit_age_ll:
                handleAgeClick();
                break;
            default:
                break;
        }
    }

    private void handleAgeClick() {
        // The picker opens at index 0 when nothing is shown; otherwise at the shown label's place
        // in the list. For example, if the third age label is shown, the result is 2 and the wheel
        // starts there.
        String string = mUserAge.getText().toString().trim();
        int result = 0;
        if (!StringUtil.isEmpty(string)) {
            result = optionsAge.indexOf(string);
        }
        showPopView(optionsAge, result, getString(R.string.complete_ur_age), TYPE_AGE);
    }

    /**
     * 处理条目点击
     */
    private void handleTripClick() {
        // Works the same way as handleAgeClick, using the trip-purpose list and TYPE_TRIP.
        String string = mUserTripFor.getText().toString().trim();
        int result = 0;
        if (!StringUtil.isEmpty(string)) {
            result = optionsTrip.indexOf(string);
        }
        showPopView(optionsTrip, result, getString(R.string.complete_ur_trip_for), TYPE_TRIP);
    }

    private void handleSexualClick() {
        // Works the same way as handleAgeClick, using the sex list and TYPE_SEX.
        String string = mUserSexual.getText().toString().trim();
        int result = 0;
        if (!StringUtil.isEmpty(string)) {
            result = optionsSexual.indexOf(string);
        }
        showPopView(optionsSexual, result, getString(R.string.sexual), TYPE_SEX);
    }

    /**
     * Builds a one-column picker over options1Items. On confirm it reads the chosen label at
     * options1, compares it with the current text, writes it to the matching TextView, and calls
     * requestUserInfo only if the label changed. Confirming the same option sends nothing, and
     * option2 and options3 are ignored.
     */
    private void showPopView(final List<String> options1Items, int result, String title, final int type) {
        mPopView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = options1Items.get(options1);
                boolean isSame = true;
                switch (type) {
                    case TYPE_AGE:
                        isSame = tx.equals(mUserAge.getText().toString().trim());
                        mUserAge.setText(tx);
                        break;
                    case TYPE_SEX:
                        isSame = tx.equals(mUserSexual.getText().toString().trim());
                        mUserSexual.setText(tx);
                        break;
                    case TYPE_TRIP:
                        isSame = tx.equals(mUserTripFor.getText().toString().trim());
                        mUserTripFor.setText(tx);
                        break;
                }
                if (!isSame) {
                    requestUserInfo(type);
                }
            }
        }).setSubmitText("确定").setCancelText("取消").setTitleText(title).setSubCalSize(15).setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.common_color_black_text_main_title))
                .setSubmitColor(getResources().getColor(R.color.common_color_blue_3a))
                .setCancelColor(getResources().getColor(R.color.common_color_blue_3a))
                .setTitleBgColor(getResources().getColor(R.color.common_bg_color_gray)).setBgColor(Color.WHITE)
                .setContentTextSize(24).setTextColorCenter(getResources().getColor(R.color.common_color_blue_3a))  // 设置选中项文
                // 字颜色
                .setTextColorOut(getResources().getColor(R.color.common_color_gray_text_a6)).isCenterLabel(false)
                .setCyclic(false, false, false).isRestoreItem(true).build();
        // Passing a single list gives one wheel, and setSelectOptions places it at the start index
        // worked out by the caller.
        mPopView.setPicker(options1Items);
        mPopView.setSelectOptions(result);
        mPopView.show();
    }

    /**
     * The dialog is filled with the cached email each time it opens, so text typed and then
     * cancelled does not carry over.
     */
    private void showEditEmailDialog() {
        if (mEmailEditDialog == null) {
            mEmailEditDialog = new InputViewDialog(this).builder().setTitle(getString(R.string.str_edit_email))
                    .setPositiveButton(getString(R.string.str_bt_confirm), new OnEmailEditListener())
                    .setInputHint(R.string.str_input_bind_email)
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        mEmailEditDialog.setInputText(HotelApplication.getInstance().getUserInfo().getEmail());
        mEmailEditDialog.show();
    }

    /**
     * The dialog is filled with the cached mobile number each time it opens.
     */
    private void showEditMobileDialog() {
        if (mMobileEditDialog == null) {
            mMobileEditDialog = new InputViewDialog(this)
                    .builder()
                    .setTitle(getString(R.string.bind_tel_edit))
                    .setPositiveButton(getString(R.string.str_bt_confirm), new OnMobileEditListener())
                    .setInputHint(R.string.bind_tel_edit_hint)
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        mMobileEditDialog.setInputText(HotelApplication.getInstance().getUserInfo().getMobile_tel());
        mMobileEditDialog.show();
    }

    /**
     * Checks that the text is not empty and passes StringUtil.isPhoneNum before posting only the
     * tel field. It returns early with a toast for each failed check.
     */
    private class OnMobileEditListener implements InputViewDialog.OnPositiveButtonListener {

        @Override
        public void onPositiveButtonClick(InputViewDialog dialog, final String inputText) {
            if (TextUtils.isEmpty(inputText)) {
                showToast(R.string.bind_tel_edit_cant_null);
                return;
            }

            if (!StringUtil.isPhoneNum(inputText)) {
                showToast(R.string.input_correct_phone_pls);
                return;
            }
            RequestParams params = new RequestParams();
            params.put("tel", inputText);
            String url = "https://api.hotelmobile.example/Mine/edit_user_info";
            // The phone TextView and the cache change only in onSuccess, so a failed post leaves
            // the screen as it was and needs no restore.
            HotelClient.post(url, params, new HotelResponseListener() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showToast(R.string.network_error);
                }

                @Override
                public void onSuccess(HttpResult httpResult) {
                    mUserTel.setText(inputText);
                    UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.setTel(inputText);
                        HotelApplication.getInstance().saveUser(userInfo, true);
                    }
                    showToast(R.string.str_edit_success);
                }

                @Override
                public void onFailed(int statusCode, HttpResult httpResult) {
                    // Shows the message the server sent back in httpResult.info.
                    showToast(httpResult.info);
                }
            });
        }
    }

    /**
     * Checks that the text is not empty and passes RegexUtils.isEmail, then posts only the email
     * field. Like the phone flow, it changes the TextView and the cache only on success.
     */
    private class OnEmailEditListener implements InputViewDialog.OnPositiveButtonListener {
        @Override
        public void onPositiveButtonClick(InputViewDialog dialog, final String inputText) {
            if (TextUtils.isEmpty(inputText)) {
                showToast(R.string.str_bind_email_empty);
                return;
            }

            if (!RegexUtils.isEmail(inputText)) {
                showToast(R.string.str_email_format_error);
                return;
            }

            String url = "https://api.hotelmobile.example/Mine/edit_user_info";
            RequestParams params = new RequestParams();
            params.put("email", inputText);
            HotelClient.post(url, params, new HotelResponseListener() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showToast(R.string.network_error);
                }

                @Override
                public void onSuccess(HttpResult httpResult) {
                    // Shows the new email only once the server has accepted it, then writes it
                    // into the cached user and saves it.
                    mUserEmail.setText(inputText);
                    UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.setEmail(inputText);
                        HotelApplication.getInstance().saveUser(userInfo, true);
                    }
                    showToast(R.string.str_edit_success);

                }

                @Override
                public void onFailed(int statusCode, HttpResult httpResult) {
                    showToast(httpResult.info);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes any progress dialog, then shows a network-error snackbar anchored to the email view.
     */
    private void showNetErrorView() {
        closeProgressDialog();
        SnackbarUtil.showNetError(context, mUserEmail);
    }

    /**
     * Closes any progress dialog, then shows info in a snackbar anchored to the email view.
     */
    private void showServerErrorView(String info, boolean can) {
        closeProgressDialog();
        SnackbarUtil.show(context, mUserEmail, info);
    }
}
