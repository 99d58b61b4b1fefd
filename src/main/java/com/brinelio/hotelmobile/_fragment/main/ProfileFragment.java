/*
 * Drives the profile tab: an account header, cached device ID and SIM lines, server-driven menu
 * rows, a guide online switch and a coupon red point. onViewCreated looks up the views, binds
 * cached device data, registers with EventBus and requests the menu rows. onResume and
 * onHiddenChanged rebind the header from the cached user and recompute the red point, and they
 * refetch device info once the cached copy is over two minutes old. Each network result is saved
 * into HotelApplication first and then read back to draw the views, so the views and the cached
 * user or device objects stay in step.
 */
package com.brinelio.hotelmobile._fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.SettingActivity;
import com.brinelio.hotelmobile._activity.UserFeedBackActivity;
import com.brinelio.hotelmobile._activity.album.AlbumActivity;
import com.brinelio.hotelmobile._activity.coupon.UserCouponActivity;
import com.brinelio.hotelmobile._activity.integtation.UserIntegrationActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.CouponEvent;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.bean.DeviceInfoBean;
import com.brinelio.hotelmobile.bean.HttpResult;
import com.brinelio.hotelmobile.bean.ProfileItem;
import com.brinelio.hotelmobile.bean.ProfileResultBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.HotelResponseListener;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.brinelio.hotelmobile.view.SwitchButton;
import com.brinelio.hotelmobile.widget.InputViewDialog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks and for the guide switch itself, so every tap on a fixed view goes through
 * one onClick switch keyed by view id.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Takes no arguments and sets no Bundle, so the fragment's state comes only from
     * HotelApplication and network responses.
     */
    public static ProfileFragment newInstance(){
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    /**
     * Age in milliseconds, 120000 or two minutes, after which cached device info counts as stale
     * in refreshDeviceInfo, measured as System.currentTimeMillis() minus the bean's time field.
     */
    private final long REFRESH_DEVICE_TIME_DELAY = 120000;

    /**
     * Mode codes for showEditNicknameDialog that choose which field the shared dialog edits; the
     * code only compares them with each other.
     */
    private final int TYPE_EDIT_NICKNAME = 6;
    private final int TYPE_EDIT_EMAIL = 16;
    //用户信息部分
    private RelativeLayout mUserInfoRelative;
    private ImageView mAvatorIv;
    private TextView mTopDeviceIdTv;
    private TextView mNickNameTv;
    private ImageView mNicknameEditIv;
    private TextView mUserNameTv;
    private TextView mEmailTv;
    private TextView mMobileTv;
    /**
     * Second SIM line, shown only while logged out; bindPhoneData gives it the same text and click
     * handling as mMobileTv.
     */
    private TextView mMobileTv2;

    /**
     * Shown only when the cached user has is_guide equal to 1; code that mirrors a stored value
     * sets it through setCheckedImmediatelyNoEvent, while user toggles reach onCheckedChanged.
     */
    private SwitchButton mGuideStatusSwitchBtn;

    /**
     * Filled with the server's list rows by bindProfileItem and hidden when that list is null or
     * empty.
     */
    private LinearLayout mItemsLinear;

    /**
     * Filled with the server's kf rows in the same way as mItemsLinear.
     */
    private LinearLayout mCustomerServiceLinear;

    /**
     * Visibility follows CouponEvent.isShowRedPoint whenever setRedPoint or a coupon event runs.
     */
    private TextView mCouponRedPoint;

    //列表数据
    private List<ProfileItem> mProfileItemList;

    //客服数据
    private List<ProfileItem> mKfItemList;

    /**
     * Created on first use and then reused for both nickname and email editing; each
     * showEditNicknameDialog call resets the title, text, hint and confirm listener.
     */
    private InputViewDialog mNicknameEditDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.hotel_fragment_profile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because bindPhoneData and every event handler write to the view
        // fields it assigns.
        initView(view);
        bindPhoneData();
        // Registration lasts as long as the view and is paired with unregister in onDestroyView,
        // so a recreated view can register again.
        EventBus.getDefault().register(this);
        loadProfileItem();
    }

    private void loadProfileItem() {
        // Sends no parameters. On success both row lists are rebuilt and the guide status is
        // synced; onFailed and onFailure do nothing, so the containers keep whatever they showed
        // before.
        HotelClient.post("https://api3.app-backend.example/Mine/index", null, new HttpResponseListener<ProfileResultBean>() {

            @Override
            public void onSuccess(int statuscode, BaseResponseBean<ProfileResultBean> baseResponseBean) {
                // A response without a data object changes nothing on screen.
                ProfileResultBean profileResultBean = baseResponseBean.getDataObj(ProfileResultBean.class);
                if (profileResultBean == null) {
                    return;
                }

                // The response can arrive after the fragment has left its activity, and
                // bindProfileItem needs the activity for inflating rows and converting dp values.
                if (getActivity() == null) {
                    return;
                }

                //用户信息栏列表
                mProfileItemList = profileResultBean.getList();
                // true adds a divider after the last row as well.
                bindProfileItem(mItemsLinear, true, mProfileItemList);

                //客服信息栏
                mKfItemList = profileResultBean.getKf();
                bindProfileItem(mCustomerServiceLinear, true, mKfItemList);

                //是否是导游
                UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                String onlineStr = profileResultBean.getOnline();
                // The stored user is updated only for a logged-in user and a non-empty online
                // value. It is then persisted, and the switch shows on for "1" and off for any
                // other value.
                if (userInfo != null && !TextUtils.isEmpty(onlineStr)) {
                    userInfo.setOnline(onlineStr);
                    HotelApplication.getInstance().saveUser(userInfo, true);
                    mGuideStatusSwitchBtn.setCheckedImmediatelyNoEvent("1".equals(profileResultBean.getOnline()));
                }
            }

            @Override
            public void onFailed(int errorcode, String errorInfo) {

            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] bytes, Throwable throwable) {

            }

        });
    }

    //动态绑定个人信息项目栏
    private void bindProfileItem(ViewGroup parentView, boolean addLastDivider, List<ProfileItem> items){
        // Builds one row per item in order, each with an icon, a title and a click listener. Rows
        // are followed by divider views, so the container's children alternate row and divider.
        if (getActivity() == null) {
            return;
        }

        // A null or empty list hides the whole container rather than leaving an empty box.
        if (items == null || items.size() == 0) {
            parentView.setVisibility(View.GONE);
            return;
        }

        // Clearing first means a repeat load, for example after a login event, replaces the rows
        // instead of adding a second set.
        parentView.removeAllViews();
        parentView.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        DisplayImageOptions imgOptions = initImageOptions();

        for (int i=0; i<items.size(); i++) {

            ProfileItem item = items.get(i);

            // The parent is passed only to get matching layout params; the row is attached by the
            // addView call below.
            View itemView = inflater.inflate(R.layout.item_profile, parentView, false);

            View profileItemLl = itemView.findViewById(R.id.item_profile_ll);
            // Each row gets its own listener holding its own item, so the click handler needs no
            // position lookup.
            profileItemLl.setOnClickListener(new ProfileItemListener(item));

            parentView.addView(itemView);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.item_profile_image_iv);
            ImageLoader.getInstance().displayImage(item.icon_url, imageView, imgOptions);
            TextView textView = (TextView) itemView.findViewById(R.id.item_profile_title_tv);
            textView.setText(item.name);

            // With 3 items and addLastDivider false, dividers follow rows 0 and 1 only; with true,
            // all three rows get one. Both current calls pass true.
            if (i == items.size()-1 &&  !addLastDivider) {
                continue;
            }

            addDividerLine(parentView);
        }
    }

    private void addDividerLine(ViewGroup parentView) {
        // The divider is full width, 1dp tall and indented 52dp from the left. Both dp values are
        // converted to pixels for the current screen density.
        int padingLeft = DensityUtil.dip2px(getActivity(), 52f);
        int height = DisplayUtil.dip2px(getActivity(), 1.0f);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lllp.setMargins(padingLeft,0,0,0);
        View line = new View(getActivity());
        line.setLayoutParams(lllp);
        line.setBackgroundColor(Color.parseColor("#e2e4ea"));
        parentView.addView(line);
    }

    private DisplayImageOptions initImageOptions() {

        // ARGB_4444 stores two bytes per pixel instead of four, and IN_SAMPLE_INT lets the loader
        // shrink images by a whole-number factor. Together with memory and disk caching this keeps
        // repeated row icons cheap. The options are built again on each bindProfileItem call.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return displayImageOptions;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHXEventListener(HXEvent event){
        // Only type 6 rebinds the header from the cached user; all other HXEvent types are
        // ignored.
        if (event.type == 6) {
            //重新加载用户信息
            bindUserData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageEventListener(HomePageEvent event){
        switch (event.type) {
            // After a login the menu rows and guide status are requested again; other
            // HomePageEvent types are ignored.
            case "login_account":
                loadProfileItem();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponEventListener(CouponEvent couponEvent) {
        switch (couponEvent.type) {
            //更新优惠券红点
            case "coupon_red_point":
            // Both event types recompute the badge the same way setRedPoint does.
            case "reply_push": {
                if (CouponEvent.isShowRedPoint(getActivity())) {
                    mCouponRedPoint.setVisibility(View.VISIBLE);
                } else {
                    mCouponRedPoint.setVisibility(View.GONE);
                }
                break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The header is rebuilt from the cached user, and device info is
        // fetched only if the cached copy is older than two minutes.
        bindUserData();
        setRedPoint();
        refreshDeviceInfo(false);
    }

    private void bindUserData() {
        // Logged in: the header shows the cached nickname, account and email, the nickname edit
        // icon and the email tap-to-edit listener.
        if (HotelApplication.getInstance().hasLogin()) {
            UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
            mUserInfoRelative.setVisibility(View.VISIBLE);
            mNickNameTv.setText(userInfo.getNickname());
            mNickNameTv.setTextColor(Color.parseColor("#000608"));
            mNicknameEditIv.setVisibility(View.VISIBLE);
            setInfo(mUserNameTv, R.string.str_account, userInfo.getUsername(), "");
            setInfo(mEmailTv, R.string.str_bind_email, userInfo.getEmail(), getString(R.string.str_not_bind));
            mEmailTv.setOnClickListener(this);
            // While logged in the second SIM line is hidden; the logged-out branch shows it again.
            mMobileTv2.setVisibility(View.GONE);

            if (userInfo.getIs_guide() == 1) {
                mGuideStatusSwitchBtn.setVisibility(View.VISIBLE);
                mGuideStatusSwitchBtn.setCheckedImmediatelyNoEvent("1".equals(userInfo.getOnline()));
            } else {
                mGuideStatusSwitchBtn.setVisibility(View.GONE);
            }

            String imageUrl = "drawable://" + R.drawable.default_avatar;
            if (!TextUtils.isEmpty(userInfo.getImage())) {
                imageUrl = userInfo.getImage();
            }
            ImageLoader.getInstance().displayImage(imageUrl, mAvatorIv);
        } else {
            // Logged out: labels are shown without values and guide controls are hidden.
            mUserInfoRelative.setVisibility(View.GONE);
            mNickNameTv.setText(R.string.str_login_register);
            mNickNameTv.setTextColor(Color.parseColor("#6e7680"));
            mNicknameEditIv.setVisibility(View.GONE);
            mAvatorIv.setImageResource(R.drawable.default_avatar);
            mUserNameTv.setText(R.string.str_account);
            mEmailTv.setText(R.string.str_bind_email);
            mMobileTv2.setVisibility(View.VISIBLE);

            mGuideStatusSwitchBtn.setVisibility(View.GONE);
        }
    }

    private void setInfo(TextView textView, int tipResId, String value, String notBindText) {
        // Prints the label formatted through str_profile_label, followed by the value, and colors
        // only the value part. An empty value is replaced by notBindText. Example: a 9-character
        // label and the value "alice" make a 14-character string, and the color span runs from 9
        // to 14.
        value = TextUtils.isEmpty(value) ? notBindText : value;
        String tip = getString(R.string.str_profile_label, getString(tipResId));
        String nickName = tip + value;
        SpannableString ss = new SpannableString(nickName);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#a6aaaf"));
        ss.setSpan(fcs, tip.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }


    private void bindPhoneData() {
        DeviceInfoBean deviceInfoBean = HotelApplication.getInstance().getDeviceInfo();
        // Returns if there is no cached device info, the fragment is detached, or the view fields
        // are not yet assigned. A late network callback can reach this method in any of these
        // states.
        if (deviceInfoBean == null || isDetached() || mTopDeviceIdTv == null) {
            return;
        }
        mTopDeviceIdTv.setText("ID：" + deviceInfoBean.id);
        String simCode = deviceInfoBean.sim;
        setInfo(mMobileTv, R.string.str_sim_code, simCode, getString(R.string.str_not_bind));
        setInfo(mMobileTv2, R.string.str_sim_code, simCode, getString(R.string.str_not_bind));
        // With no SIM code, tapping either SIM line forces a device refresh; once a code is known,
        // the listeners are removed so the lines are plain text.
        if (TextUtils.isEmpty(simCode)) {
            mMobileTv.setOnClickListener(this);
            mMobileTv2.setOnClickListener(this);
        } else {
            mMobileTv.setOnClickListener(null);
            mMobileTv2.setOnClickListener(null);
        }
    }

    @Override
    protected void initView(View fragmentView) {
        mUserInfoRelative = (RelativeLayout) fragmentView.findViewById(R.id.profile_userinfo_rl);
        mItemsLinear = (LinearLayout) fragmentView.findViewById(R.id.profile_items_ll);
        mCustomerServiceLinear = (LinearLayout) fragmentView.findViewById(R.id.profile_customerservice_ll);
        mTopDeviceIdTv = (TextView) fragmentView.findViewById(R.id.profile_top_device_tv);
        mAvatorIv =  (ImageView) fragmentView.findViewById(R.id.profile_avatar_iv);
        mAvatorIv.setOnClickListener(this);
        mUserNameTv = (TextView) fragmentView.findViewById(R.id.profile_username_tv);
        mNickNameTv = (TextView) fragmentView.findViewById(R.id.profile_nickname_tv);
        mNickNameTv.setOnClickListener(this);
        mNicknameEditIv = (ImageView) fragmentView.findViewById(R.id.profile_nickname_edit_iv);
        mNicknameEditIv.setOnClickListener(this);
        mEmailTv = (TextView) fragmentView.findViewById(R.id.profile_email_tv);
        mMobileTv = (TextView) fragmentView.findViewById(R.id.profile_mobile_tv);
        mMobileTv2 = (TextView) fragmentView.findViewById(R.id.profile_mobile_tv2);

        mCouponRedPoint = (TextView)fragmentView.findViewById(R.id.profile_coupon_red_point);

        mGuideStatusSwitchBtn = (SwitchButton) fragmentView.findViewById(R.id.profile_guide_status_switchbtn);
        mGuideStatusSwitchBtn.setOnCheckedChangeListener(this);

        fragmentView.findViewById(R.id.profile_coupon_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_feedback_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_album_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_setting_iv).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_integration_ll).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile_schedule_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_avatar_iv:
            case R.id.profile_nickname_tv:
                // Records the "login-mine" click event only when checkLogin returns false; a
                // logged-in tap does nothing more here.
                if (!HotelApplication.getInstance().checkLogin(getActivity())) {
                    addClickedEvent("login-mine");
                }
                break;
            case R.id.profile_nickname_edit_iv: //修改昵称
                showEditNicknameDialog(TYPE_EDIT_NICKNAME);
                break;
            case R.id.profile_setting_iv:   //设置
                addClickedEvent("setting_mine");
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Passes the current locale's country code to the settings screen under the "data"
                // extra.
                intent.putExtra("data", getActivity().getResources().getConfiguration().locale.getCountry());
                startActivity(intent);
                break;
            case R.id.profile_mobile_tv:    //重新获取用户手机号
            case R.id.profile_mobile_tv2:
                // force skips the two-minute staleness check so the tap always requests fresh
                // device info.
                refreshDeviceInfo(true);
                break;
            case R.id.profile_album_ll: //相册
                startAlbumActivity();
                break;
            case R.id.profile_integration_ll: //积分
                // Logged-in users open the points screen; others get LoginActivity for result with
                // request code 0 and a tag naming the target screen.
                if (HotelApplication.getInstance().isLogin()) {
                    addClickedEvent("mypoints_mine");
                    UserIntegrationActivity.startUserIntegrationActivity(getActivity(), null);
                } else {
                    LoginActivity.startLoginActivityForResult(getActivity(), 0, "my_integration");
                }
                break;
            case R.id.profile_feedback_ll://意见反馈
                startFeedBackActivity();
                break;
            case R.id.profile_coupon_ll: //我的优惠券
                if (HotelApplication.getInstance().isLogin()) {
                    UserCouponActivity.startUserCouponActivity(getActivity(), null);
                    addClickedEvent("mycoupon_mine");
                } else {
                    LoginActivity.startLoginActivityForResult(getActivity(), 0, "my_coupon");
                }
                break;
            case R.id.profile_email_tv:
                // Reachable only while logged in, because bindUserData is the only place that sets
                // this listener.
                showEditNicknameDialog(TYPE_EDIT_EMAIL);
                break;
            case R.id.profile_schedule_ll:
                if (HotelApplication.getInstance().isLogin()) {
                    ScheduleListActivity.startScheduleListActivity(getActivity(), null);
                } else {
                    LoginActivity.startLoginActivityForResult(getActivity(), 0, "my_schedule");
                }
                break;
        }
    }

    private void startAlbumActivity() {
        addClickedEvent("myphoto_mine");
        Intent albumIntent = new Intent(getActivity(), AlbumActivity.class);
        startActivity(albumIntent);
    }

    private void startFeedBackActivity() {
        addClickedEvent("feedback_mine");
        Intent intent = new Intent(getActivity(), UserFeedBackActivity.class);
        startActivity(intent);
    }

    private void showEditNicknameDialog(int type) {
        if (mNicknameEditDialog == null) {
            // The cancel button is given a null listener; the dialog is built once and reused.
            mNicknameEditDialog = new InputViewDialog(getActivity()).builder().setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        if (type == TYPE_EDIT_NICKNAME) {
            addClickedEvent("editnickname_mine");
            mNicknameEditDialog.setTitle(getString(R.string.str_edit_nickname));
            // Prefilled with the nickname currently on screen, so an edit starts from the
            // displayed text.
            mNicknameEditDialog.setInputText(mNickNameTv.getText().toString());
            mNicknameEditDialog.setInputHint(R.string.str_input_nickname);
            mNicknameEditDialog.setPositiveButton(getString(R.string.str_bt_confirm), new OnNicknameEditListener());
        } else if (type == TYPE_EDIT_EMAIL){
            mNicknameEditDialog.setTitle(getString(R.string.str_edit_email));
            // Prefilled from the cached user's email, not from the text view, which also carries
            // the label.
            mNicknameEditDialog.setInputText(HotelApplication.getInstance().getUserInfo().getEmail());
            mNicknameEditDialog.setInputHint(R.string.str_input_bind_email);
            mNicknameEditDialog.setPositiveButton(getString(R.string.str_bt_confirm), new OnEmailEditListener());
        }

        mNicknameEditDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // With no cached user nothing is sent and the switch keeps its new position.
        UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        // Sends 1 for on and 0 for off.
        requestParams.put("online", isChecked?1:0);
        HotelClient.post("https://api3.app-backend.example/Mine/guide_online_change", requestParams, new HttpResponseListener<String>() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() != null) {
                    showToast(R.string.network_error);
                    // On a network failure the switch is set back to its previous position, so it
                    // keeps showing the last confirmed state.
                    mGuideStatusSwitchBtn.setCheckedImmediatelyNoEvent(!isChecked);
                }
            }

            @Override
            public void onSuccess(int statuscode, BaseResponseBean<String> baseResponseBean) {
                showToast(baseResponseBean.getInfo());
                UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                // Persists "1" or "0" so that bindUserData restores the same switch state on the
                // next resume.
                userInfo.setOnline(isChecked?"1":"0");
                HotelApplication.getInstance().saveUser(userInfo, true);
            }

            @Override
            public void onFailed(int errorcode, String errorInfo) {
                if (getActivity() != null) {
                    showToast(errorInfo);
                    // On a server-side failure the server's message is shown and the switch is
                    // reverted in the same way.
                    mGuideStatusSwitchBtn.setCheckedImmediatelyNoEvent(!isChecked);
                }
            }
        });
    }

    //设置优惠券红点
    private void setRedPoint() {

        // Called on resume and whenever the fragment is shown again, so the badge follows the
        // latest coupon state.
        if (CouponEvent.isShowRedPoint(getActivity())) {
            mCouponRedPoint.setVisibility(View.VISIBLE);
        } else {
            mCouponRedPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With hide and show transactions onResume is not called again, so becoming visible
        // repeats the badge and device refresh here.
        if (!hidden) {
            setRedPoint();
            refreshDeviceInfo(false);
        }
    }

    /**
     * Holds the item for one dynamic row and turns a tap into an action handled by
     * EventHandleUtils.
     */
    private class ProfileItemListener implements View.OnClickListener {

        private ProfileItem item;

        public ProfileItemListener(ProfileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            // Rows of type "web_param" proceed only when checkLogin returns true; every other type
            // proceeds without a login check.
            if ("web_param".equalsIgnoreCase(item.type)) {
                if (!HotelApplication.getInstance().checkLogin(getActivity())) {
                    return ;
                }
            }

            // Copies the row's value and type into a BannerEvent with a fixed sourceId, so
            // EventHandleUtils can dispatch on the type.
            BannerEvent bannerEvent = new BannerEvent();
            bannerEvent.url = item.value;
            bannerEvent.type = item.type;
            bannerEvent.sourceId = "homepage_guide_im_login";

            EventHandleUtils.handleEvent(getActivity(), item.type, bannerEvent);
        }
    }

    /**
     * 刷新ID、手机号、设备信息
     */
    private void refreshDeviceInfo(boolean force) {
        DeviceInfoBean deviceInfoBean = HotelApplication.getInstance().getDeviceInfo();
        // Example: a saved time of 100000 and a current time of 250000 differ by 150000, which is
        // over 120000, so the info is expired. With no cached info isInfoExpired is false, so only
        // a forced call fetches.
        boolean isInfoExpired = deviceInfoBean != null && System.currentTimeMillis() - deviceInfoBean.time > REFRESH_DEVICE_TIME_DELAY;
        if (!force && !isInfoExpired) {
            return ;
        }
        Log.i("lyr", "porfile fragment   refresh device info ---------------   ");
        HotelClient.post("https://api3.app-backend.example/Mine/device_info", null, new HttpResponseListener<DeviceInfoBean>() {

            @Override
            public void onSuccess(int statuscode, BaseResponseBean<DeviceInfoBean> baseResponseBean) {
                // The result is saved first, and bindPhoneData then reads it back from
                // HotelApplication rather than using the local bean.
                DeviceInfoBean deviceInfoBean = baseResponseBean.getDataObj(DeviceInfoBean.class);
                HotelApplication.getInstance().saveDeviceInfo(deviceInfoBean, true);
                bindPhoneData();
            }

            @Override
            public void onFailed(int errorcode, String errorInfo) {

            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private class OnNicknameEditListener implements InputViewDialog.OnPositiveButtonListener {

        @Override
        public void onPositiveButtonClick(InputViewDialog dialog, final String inputText) {
            // Empty input and input longer than 14 characters are rejected before any request.
            // length() counts UTF-16 units, so 14 passes and 15 fails.
            if (TextUtils.isEmpty(inputText)) {
                Toast.makeText(getActivity(), R.string.str_nickname_empty, Toast.LENGTH_SHORT).show();
                return ;
            }
            if (inputText.length() > 14) {
                Toast.makeText(getActivity(), R.string.str_nickname_too_long, Toast.LENGTH_SHORT).show();
                return;
            }

            RequestParams requestParams = new RequestParams();
            requestParams.put("nickname", inputText);
            HotelClient.post("https://api3.app-backend.example/Mine/edit_nickname", requestParams, new HotelResponseListener() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    //更新UI
                    mNickNameTv.setText(inputText);
                    //更新客户端用户信息
                    UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.setNickname(inputText);
                        HotelApplication.getInstance().saveUser(userInfo, true);
                    }
                    // The toast needs a context, which is gone once the fragment is detached.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity().getApplicationContext(), R.string.str_edit_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(int errorcode, HttpResult httpResult) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Shows the server's info text from the failed result.
                    Toast.makeText(getActivity().getApplicationContext(), httpResult.info, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity().getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    private class OnEmailEditListener implements InputViewDialog.OnPositiveButtonListener {

        @Override
        public void onPositiveButtonClick(final InputViewDialog dialog, final String inputText) {
            if (TextUtils.isEmpty(inputText)) {
                Toast.makeText(getActivity(), R.string.str_bind_email_empty, Toast.LENGTH_SHORT).show();
                return ;
            }

            // Input must be non-empty and pass RegexUtils.isEmail before anything is sent.
            if (!RegexUtils.isEmail(inputText)) {
                Toast.makeText(getActivity(), R.string.str_email_format_error, Toast.LENGTH_SHORT).show();
                return;
            }

            RequestParams requestParams = new RequestParams();
            requestParams.put("email", inputText);
            HotelClient.post("https://api3.app-backend.example/Mine/edit_email", requestParams, new HotelResponseListener() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    //更新客户端用户信息
                    UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
                    if (userInfo != null) {
                        // The cached user is updated and persisted before the UI, so the new email
                        // survives even if the fragment has already detached.
                        userInfo.setEmail(inputText);
                        HotelApplication.getInstance().saveUser(userInfo, true);
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    //更新UI
                    setInfo(mEmailTv, R.string.str_bind_email, inputText, getString(R.string.str_not_bind));
                    Toast.makeText(getActivity().getApplicationContext(), R.string.str_edit_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(int errorcode, HttpResult httpResult) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity().getApplicationContext(), httpResult.info, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity().getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onViewCreated. EventBus rejects a second
        // register of the same subscriber, so a recreated view depends on this pairing.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
