/*
 * Shows one chat user's profile, fetched by the username passed in the launching bundle, and lets
 * the viewer attach a tag to that user. onCreate reads the username, binds the views, shows the
 * loading view and posts to the user-tags endpoint. A reply that parses is stored in mUserInfo and
 * rendered by setData, which fills the text fields and rebuilds the tag chips. Adding a tag runs
 * from the dialog through OnAddLabelListener's checks to requestTagsInfo, whose success calls
 * requestUserInfo again to reload. Both error helpers branch on mUserInfo: before a profile has
 * loaded they show the full-screen error view, and afterwards a snackbar.
 */
package com.brinelio.hotelmobile._activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.map.MapLocationActivity;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.RequestUserInfoBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.CircleImageView;
import com.brinelio.hotelmobile.view.FlowLayout;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.brinelio.hotelmobile.widget.InputViewDialog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class UserInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    private CommonLoadingView mCommonLoadingView;
    private CommonErrorView mCommonErrorView;
    private CircleImageView mUserAvatar;
    private TextView mUserName;
    private ImageView mUserSexual;
    private TextView mUserAccount;
    private TextView mUserId;
    private TextView mUserLanguage;
    private TextView mUserAge;
    private TextView mUserCity;
    private TextView mUserChannel;
    private TextView mPosition;
    private TextView mPosBtn;
    private LinearLayout mPosLy;
    private LinearLayout mAddLabelLy;
    private TextView mAddLabelBtn;
    /**
     * Tags from the latest profile reply, handed to initFlowLayoutData; may be null when the reply
     * carries none.
     */
    private List<String> mTagLists = null;
    private FlowLayout mLabelContain;
    /**
     * Null until a profile reply parses. Besides feeding setData and the map click, it decides
     * whether an error takes over the screen or only shows a snackbar.
     */
    private RequestUserInfoBean mUserInfo;
    private InputViewDialog mAddLabelDialog;

    /**
     * Read from the "tochatusername" extra and sent as "username" in both the profile and tag
     * requests; stays null when the intent has no extras.
     */
    private String mParamUserName;

    /**
     * Callers pass the extras in the bundle, including the "tochatusername" key that
     * initIntentData reads; a null bundle starts the screen with no username.
     */
    public static void startUserInfoActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.user_info_activity_title));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntentData must set the username before the request, and initUi must
        // assign mCommonLoadingView before showLoadingView dereferences it.
        super.onCreate(savedInstanceState);

        initIntentData();
        initUi();
        mCommonLoadingView.showLoadingView();
        requestUserInfo();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mParamUserName = bundle.getString("tochatusername");
            }
        }
    }

    private void initUi() {
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.user_info_loading_view);
        mCommonErrorView = (CommonErrorView) findViewById(R.id.user_info_error_view);
        // The retry button repeats the whole first load, showing the loader again while the
        // request runs.
        mCommonErrorView.setonRefreshClickListener(() -> {
            mCommonLoadingView.showLoadingView();
            requestUserInfo();
        });

        mUserAvatar = (CircleImageView) findViewById(R.id.user_avatar);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserSexual = (ImageView) findViewById(R.id.user_sexual);
        mUserAccount = (TextView) findViewById(R.id.user_account);
        mUserId = (TextView) findViewById(R.id.user_id);
        mUserLanguage = (TextView) findViewById(R.id.user_language);
        mUserAge = (TextView) findViewById(R.id.user_age);
        mUserCity = (TextView) findViewById(R.id.user_city);
        mUserChannel = (TextView) findViewById(R.id.user_channel);
        mPosLy = (LinearLayout)findViewById(R.id.user_addr_info);
        mPosBtn = (TextView)findViewById(R.id.user_addr_check);
        mPosition = (TextView)findViewById(R.id.user_addr_str);
        mPosBtn.setOnClickListener(this);

        mAddLabelLy = (LinearLayout) findViewById(R.id.user_add_label_ly);
        mAddLabelBtn = (TextView)findViewById(R.id.user_add_label);
        mLabelContain = (FlowLayout) findViewById(R.id.user_label_contain);
        mAddLabelBtn.setOnClickListener(this);

    }


    /**
     * Without a network the request is skipped and the error helper decides how to report it.
     * Otherwise the listener's three callbacks split transport failures (onFailure), errors
     * reported by the server with a message (onFailed) and parsed replies (onSuccess).
     */
    private void requestUserInfo() {
        if ( !NetHelper.isNetworkAvailable(context) ) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", mParamUserName);
        HotelClient.post("http://api3.example/index/get_usertags", params,
                new HttpResponseListener<RequestUserInfoBean>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        showNetErrorView();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<RequestUserInfoBean> baseResponseBean) {
                        // This path is also the reload after a tag upload, so it closes the
                        // progress dialog opened when that upload started.
                        closeProgressDialog();
                        mUserInfo = baseResponseBean.getDataObj(RequestUserInfoBean.class);
                        handleRequestUserInfo();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showServerErrorView(msg, true);
                    }
                });
    }

    /**
     * A reply whose data object does not parse leaves mUserInfo null and is treated as a server
     * error with an empty message; the loader is hidden only after the views are filled.
     */
    private void handleRequestUserInfo() {
        if (mUserInfo != null) {
            setData();
            mCommonLoadingView.hideLoadingView();
        }else {
            showServerErrorView("", true);
        }
    }

    /**
     * Optional text fields are set only when non-empty, so otherwise they keep whatever text the
     * layout gives them. A missing location hides the whole position row instead.
     */
    private void setData() {
        if (!StringUtil.isEmpty(mUserInfo.getAvatar())) {
            ImageLoaderUtil.displayImg(mUserInfo.getAvatar(), mUserAvatar);
        }else {
            ImageLoaderUtil.displayImg("", mUserAvatar);
        }

        mUserName.setText(mUserInfo.getNickname());
        // Sex codes: "2" shows the female icon, "1" the male icon, "0" hides the icon but keeps
        // its space; any other value leaves the image view untouched.
        if ("2".equals(mUserInfo.getSex())) {
            mUserSexual.setImageResource(R.drawable.female);
        }else if ("1".equals(mUserInfo.getSex())) {
            mUserSexual.setImageResource(R.drawable.male);
        }else if ("0".equals(mUserInfo.getSex())) {
            mUserSexual.setVisibility(View.INVISIBLE);
        }
        mUserAccount.setText(getString(R.string.user_info_account, mUserInfo.getUsername()));
        mUserId.setText(getString(R.string.user_info_id, mUserInfo.getMobileid()));
        if (!StringUtil.isEmpty(mUserInfo.getLanguage())) {
            mUserLanguage.setText(mUserInfo.getLanguage());
        }
        if (!StringUtil.isEmpty(mUserInfo.getAge())) {
            mUserAge.setText(mUserInfo.getAge());
        }
        if (!StringUtil.isEmpty(mUserInfo.getCity_name())) {
            mUserCity.setText(mUserInfo.getCity_name());
        }
        if (!StringUtil.isEmpty(mUserInfo.getChannel_id())) {
            mUserChannel.setText(mUserInfo.getChannel_id());
        }
        if (!StringUtil.isEmpty(mUserInfo.getLocation())){
            mPosition.setText(mUserInfo.getLocation());
        }else {
            mPosLy.setVisibility(View.GONE);
        }

        // An id of exactly "0" hides the add-label row; any other id, including an empty one,
        // shows it.
        if (!StringUtil.isEmpty(mUserInfo.getId()) && "0".equals(mUserInfo.getId())) {
            mAddLabelLy.setVisibility(View.GONE);
        }else{
            mAddLabelLy.setVisibility(View.VISIBLE);
        }

        mTagLists = mUserInfo.getTags();
        initFlowLayoutData(mTagLists);
    }

    /**
     * Both cases read data from the last loaded profile, so mUserInfo must already be set when
     * they run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_add_label : {
                showAddLabelDialog();
            }
            break;
            case R.id.user_addr_check : {
                GroupMember member = new GroupMember();
                // Copies the last known latitude, longitude and location text into a parcelable
                // member under "member_info", the key MapLocationActivity is given.
                member.setLat(mUserInfo.getLast_lat());
                member.setLng(mUserInfo.getLast_lng());
                member.setLocation_str(mUserInfo.getLocation());
                Bundle bundle = new Bundle();
                bundle.putParcelable("member_info", member);
                MapLocationActivity.startMapLocationActivity(context, bundle);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The dialog and its cancel button are built once and reused; title, hint and confirm listener
     * are set again on every show.
     */
    private void showAddLabelDialog() {
        if (mAddLabelDialog == null) {
            mAddLabelDialog = new InputViewDialog(context)
                    .builder()
                    .setNegativeButton(getString(R.string.str_bt_cancel) ,
                            null);
        }
        mAddLabelDialog.setTitle(getString(R.string.user_info_add_label));
        mAddLabelDialog.setInputHint(R.string.user_info_add_label_hint);
        mAddLabelDialog.setPositiveButton(getString(R.string.str_bt_confirm), new UserInfoActivity.OnAddLabelListener());
        mAddLabelDialog.show();
    }


    /**
     * 上传标签
     */
    private void requestTagsInfo(String tags) {
        // Sends the raw dialog text as "tags" for the same username. The progress dialog opened by
        // the listener stays up until the reload triggered on success, or one of the error
        // helpers, closes it.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", mParamUserName);
        params.put("tags", tags);
        HotelClient.post("http://api3.example/index/user_tags", params,
                new HttpResponseListener<RequestUserInfoBean>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        showNetErrorView();
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<RequestUserInfoBean> baseResponseBean) {
                        // 重新加载
                        requestUserInfo();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showServerErrorView(msg, true);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化标签数据
     */
    private void initFlowLayoutData(final List<String> mFlowList) {
        // With no tags the container is hidden and nothing is rebuilt.
        if (mFlowList == null || mFlowList.isEmpty()) {
            mLabelContain.setVisibility(View.GONE);
            return;
        }
        // Clearing first keeps a reload after a tag upload from adding chips on top of the
        // previous set.
        mLabelContain.removeAllViews();
        // One layout-params object is shared by every chip: 24dp tall with 12dp right and bottom
        // margins, so chips wrap with even gaps.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 24));
        params.rightMargin = DisplayUtil.dip2px(context, 12);
        params.bottomMargin = DisplayUtil.dip2px(context, 12);

        // Blank entries are skipped, so a list of "a", "", "b" yields two chips and the container
        // is still shown.
        for (int index = 0 ; index < mFlowList.size() ; index++) {
            // 过滤空字符的
            if (StringUtil.isEmpty(mFlowList.get(index))) {
                continue;
            }
            TextView tvLabelName = new TextView(context);
            tvLabelName.setText(mFlowList.get(index));
            tvLabelName.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_6e));
            tvLabelName.setTextSize(12);
            tvLabelName.getPaint().setFakeBoldText(true);
            tvLabelName.setBackground(context.getResources().getDrawable(
                    R.drawable.common_shape_fill_stroke_gray_e2_oval));
            tvLabelName.setPadding(DisplayUtil.dip2px(context, 8), 0,
                    DisplayUtil.dip2px(context, 8), 0);
            tvLabelName.setGravity(Gravity.CENTER);
            // Chips are at least 64dp wide and kept to one line, ending in an ellipsis when the
            // tag text does not fit.
            tvLabelName.setMinWidth(DisplayUtil.dip2px(context, 64));
            tvLabelName.setSingleLine(true);
            tvLabelName.setEllipsize(TextUtils.TruncateAt.END);
            mLabelContain.addView(tvLabelName, params);
        }

        mLabelContain.setVisibility(View.VISIBLE);
    }

    /**
     * Both error helpers first close the progress dialog and hide the loader, so a failed upload
     * or reload never leaves a spinner on screen.
     */
    private void showNetErrorView() {
        closeProgressDialog();
        mCommonLoadingView.hideLoadingView();
        if (mUserInfo != null) { // 已经加载过一个，直接显示SnackBar
            SnackbarUtil.showNetError(context, mUserAvatar);
        } else {
            mCommonErrorView.showNetErrorView();
        }
    }

    /**
     * The message and retry flag reach only the full-screen error view; the snackbar branch
     * ignores them.
     */
    private void showServerErrorView(String msg, boolean showRetry) {
        closeProgressDialog();
        mCommonLoadingView.hideLoadingView();
        if (mUserInfo == null) { // 没有数据加载成功，才显示全局错误view
            mCommonErrorView.showServerErrorView(msg, showRetry);
        } else { // 只是提交数据失败，只需要提示，无需全局更新
            SnackbarUtil.showServerError(context, mUserAvatar);
        }
    }

    /**
     * 标签输入对话框
     */
    private class OnAddLabelListener implements InputViewDialog.OnPositiveButtonListener {
        /**
         * Rejects empty input and input longer than 20 characters with a toast, so a 20-character
         * tag is sent and a 21-character one is not; only valid input opens the progress dialog
         * and starts the upload.
         */
        @Override
        public void onPositiveButtonClick(InputViewDialog dlg, String input) {

            if (TextUtils.isEmpty(input)) {
                Toast.makeText(context, R.string.user_info_add_label_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (input.length() > 20) {
                Toast.makeText(context, R.string.user_info_add_label_too_long, Toast.LENGTH_SHORT).show();
                return;
            }

            showProgressDialog(getString(R.string.common_toast_submitting));
            requestTagsInfo(input);
        }
    }
}
