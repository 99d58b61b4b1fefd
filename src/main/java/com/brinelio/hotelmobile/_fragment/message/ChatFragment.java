/*
 * Runs a chat screen on top of the EaseUI chat fragment, adding guide-service billing, tipping,
 * quick replies, location sharing and custom message rows. Server calls through HotelClient return
 * their results in three ways: as messages appended to the local conversation, as dialogs, or as
 * EventBus HomePageEvents that this same fragment receives in onGuideServiceStatusChanged. The
 * static GuideServiceStatus is the shared state. Request callbacks, event handlers and
 * appendGuideStatusMsg read and write it, and the input bar is locked or unlocked from it. Locally
 * appended notice and status messages are kept in two lists so they can be updated while the chat
 * is open and removed before the view is destroyed. CustomChatRowProvider maps message attributes
 * to row types and row views.
 */
package com.brinelio.hotelmobile._fragment.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.ChatRowVoiceCall;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.BaseActivity;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.UserFeedBackActivity;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.chat.ChatHistoryActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessListActivity;
import com.brinelio.hotelmobile._activity.map.MapLocationActivity;
import com.brinelio.hotelmobile._activity.map.MapLocationShareListActivity;
import com.brinelio.hotelmobile._activity.map.MapNearbyPoiListActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.message.UserInfoActivity;
import com.brinelio.hotelmobile._activity.message.VoiceCallActivity;
import com.brinelio.hotelmobile._activity.pay.PaySelectActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleSquareActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._event.PayEvent;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.adapter.QuickReplyListAdapter;
import com.brinelio.hotelmobile.bean.GroupDetailBean;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.GuideServiceInfo;
import com.brinelio.hotelmobile.bean.GuidelabelInfo;
import com.brinelio.hotelmobile.bean.LocationPosition;
import com.brinelio.hotelmobile.bean.QuickReplyBean;
import com.brinelio.hotelmobile.bean.RequestRewardPriceInfo;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.chatrow.DialogStyleChatRow;
import com.brinelio.hotelmobile.chatrow.GuideServiceStatusChatRow;
import com.brinelio.hotelmobile.chatrow.ShareChatRow;
import com.brinelio.hotelmobile.chatrow.SystemTipsMessageChatRow;
import com.brinelio.hotelmobile.chatrow.TipppingChatRow;
import com.brinelio.hotelmobile.chatrow.TransConversationChatRow;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.view.common.CommonActionDialog;
import com.brinelio.hotelmobile.widget.CommonCreateTripDialog;
import com.brinelio.hotelmobile.widget.CommonGuideServiceDialog;
import com.brinelio.hotelmobile.widget.CommonRatingBarDialog;
import com.brinelio.hotelmobile.widget.CommonRewardDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many listener interfaces so that the dialogs, chat rows and pop-ups this fragment
 * creates call straight back into it; each collaborator receives this or ChatFragment.this when it
 * is built.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper, CommonRatingBarDialog.OnRatingBarListener,
        View.OnClickListener, TransConversationChatRow.BrowseHistoryListener, DialogStyleChatRow.DialogButtonListener, CommonActionDialog.OnActionButtonListener,
        CommonCreateTripDialog.OnConfirmClickListener, AdapterView.OnItemClickListener, SystemTipsMessageChatRow.OnSystemTipsListener {

    /**
     * Extend-menu item ids. ITEM_VOICE_CALL is the one registered in registerExtendMenuItem; the
     * shopping, trip square and tipping items use the literal ids 4, 5 and 6, and
     * onExtendMenuItemClick must switch on the same literals.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_SHARE = 15;

    /**
     * Fraction of Constants.screenWidth used as the group location dialog width; on a 1080 px
     * screen, 1080 * 0.82 = 885.6, which the int cast truncates to 885.
     */
    private final static float DIALOG_WIDTH = 0.82f;

    /**
     * Request codes for startActivityForResult. Their values overlap the ITEM_ and MESSAGE_TYPE_
     * constants, which does not clash because each group is compared only where its own kind of
     * value arrives.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * Row type values returned by CustomChatRowProvider.getCustomChatRowType. Each must be
     * distinct and stay below the 18 reported by getCustomChatRowTypeCount, and 0 is kept for
     * messages with no custom row.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    /**
     * video call
     */
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    /**
     * send the operation of recalling a message
     */
    private static final int MESSAGE_TYPE_RECALL = 9;
    /**
     * a message which is shared
     */
    private static final int MESSAGE_TYPE_SENT_SHARE = 10;
    private static final int MESSAGE_TYPE_RECV_SHARE = 11;
    /**
     * tipping
     */
    private static final int MESSAGE_TYPE_SENT_TIPPING = 12;
    private static final int MESSAGE_TYPE_RECV_TIPPING = 13;
    private static final int MESSAGE_TYPE_TEXT_TIPS = 14;
    private static final int MESSAGE_TYPE_TRANS_CONVERSATIOM = 15;
    private static final int MESSAGE_TYPE_GUIDE_NOTICE_TIPS = 16;
    private static final int MESSAGE_TYPE_GUIDE_SERVICE_STATUS = 17;

    /**
     * Request code for the place picker, started from the location permission handler and from the
     * group location dialog; the result is parsed in onActivityResult.
     */
    private static final int REQUEST_CODE_GROUP_LOCATION = 7;

    /**
     * Request code for the quick-search web page; a RESULT_OK reply that carries a title and a url
     * becomes a share message.
     */
    public static final int REQUESTCODE_QUICK_SEARCH = 66;

    /**
     * Guide service states held in GuideServiceStatus. GUIDE_SERVICE_FREE also doubles as the
     * value of the fragment argument "type" that marks a chat with a guide.
     */
    public static final int GUIDE_SERVICE_FREE = 6;
    public static final int GUIDE_SERVICE_START = 16;
    public static final int GUIDE_SERVICE_ENDING_SOON = 26;
    public static final int GUIDE_SERVICE_END = 36;

    /**
     * Static, so one value is shared by every ChatFragment and outlives any single fragment.
     * setUpView reads it to lock the input bar before the "veiw" request answers, so a chat opened
     * after an ended service starts locked.
     */
    public static int GuideServiceStatus = GUIDE_SERVICE_FREE;

    /**
     * URL opened by extend item 4. It comes from the "shopping_url" argument or, for a group chat
     * without one, from the group_base response.
     */
    private String mShoppingUrl;
    private Dialog mGroupLocationDialog;
    /**
     * Rating dialog, built on first use and reused afterwards; its score comes from the "score"
     * argument only at build time.
     */
    public CommonRatingBarDialog mEvaluteDialog;

    /**
     * mIsChatToGuide is true when the argument "type" is 6, and mIsGuide is true when the
     * logged-in user is a guide. Both are set in initView only for chatType 1 and stay false
     * otherwise.
     */
    private boolean mIsChatToGuide;
    private boolean mIsGuide;
    /**
     * Amount picked in the reward dialog. It is held until the PayEvent arrives so that the
     * thank-you message can quote it.
     */
    private String mRewardPrice;

    /**
     * Views of the bubble pop-up, looked up once when mBubblePop is first built and then reused on
     * every long press.
     */
    private TextView mForwardTv, mCopyTv;
    private View mPopDivider;
    private PopupWindow mBubblePop;
    private ClipboardManager mClipBoard;
    /**
     * Last location fetched for the chat partner; onUserLocationClick acts only when its last_lat
     * is non-empty.
     */
    private LocationPosition mUserLocation;
    /**
     * Latest guide service data. It is replaced on each successful response, and on a failed
     * response that carries a start tips title. The pay dialog, notice messages, night service
     * dialog and status messages all read it.
     */
    private GuideServiceInfo mGuideServiceInfo;
    /**
     * Set each time a reward list loads. onPayEventListener treats a non-null value as the sign
     * that the payment came from this dialog, then clears it.
     */
    private CommonRewardDialog mRewardDialog;
    private CommonActionDialog mNightServiceDialog;
    private PopupWindow mQuickReplyPop;
    private CommonCreateTripDialog mCreateReplyDialog;
    /**
     * Null until the quick reply list has been fetched; while it is null, showQuickReplyPop
     * fetches the list instead of showing the pop-up.
     */
    private List<QuickReplyBean> mReplyList;
    private QuickReplyListAdapter mAdapter;
    /**
     * Guide notice and status messages that were appended only to the local conversation. They are
     * kept so their "guide_service_status" attribute can be rewritten and so
     * onRemoveGuideServiceMsg can delete them again.
     */
    private List<EMMessage> mGuideNoticeMsgList = new ArrayList<>();
    private List<EMMessage> mGuideStatusMsgList = new ArrayList<>();

    public ChatFragment() {
        // required
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // The guide flags are set before super.initView() so that anything the base class runs
        // from there already sees them. Guides also get a tool bar whose browse, quick search and
        // quick reply buttons all route to onClick.
        if (fragmentArgs.getInt("chatType") == 1) {
            UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
            // Argument "type" 6 means the partner is a guide; any other value, or a missing one
            // (0), leaves the flag false.
            mIsChatToGuide = GUIDE_SERVICE_FREE == fragmentArgs.getInt("type");
            mIsGuide = userInfo != null && userInfo.getIs_guide() == 1;
            bindUserType(mIsChatToGuide, mIsGuide);
            if (mIsGuide) {
                getView().findViewById(R.id.guide_tools_ll).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.browse_user_tv).setOnClickListener(this);
                getView().findViewById(R.id.quick_search_tv).setOnClickListener(this);
                getView().findViewById(R.id.quick_reply_tv).setOnClickListener(this);
            }
        }
        super.initView();
    }

    @Override
    protected void setUpView() {
        // The helper listener is registered before super.setUpView() so that the base setup can
        // already call back into this fragment.
        setChatFragmentListener(this);
        super.setUpView();
        mClipBoard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (fragmentArgs.getInt("chatType") == 1) {
            refreshUserLocation();
        }
        // Only a regular user who is talking to a guide checks the service. Input is locked while
        // the shared status is GUIDE_SERVICE_END, and the "veiw" request then refreshes the status
        // and may add a notice message or show the pay dialog.
        if (!mIsGuide && mIsChatToGuide) {
            inputMenu.getPrimaryMenu().setInputEnable(GuideServiceStatus == GUIDE_SERVICE_END ? false : true);
            requestGuideService("veiw", false);
        }
    }

    /**
     * if user is a guide
     * refresh loation
     */
    private void refreshUserLocation() {
        final UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
        boolean isGuide = userInfo != null && userInfo.getIs_guide() == 1;
        // Runs only for a guide with a known partner. Each outcome writes text into the input
        // menu's location line: the address on success, a no-location text when the server returns
        // none, and a failure text on either error path.
        if (isGuide && !TextUtils.isEmpty(toChatUsername)) {
            RequestParams params = new RequestParams();
            params.add("username", toChatUsername);
            HotelClient.post("http://api.hotel.example/Chat/get_user_loc", params, new HttpResponseListener<LocationPosition>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // getActivity() is null once the fragment is detached; returning early avoids
                    // getString and view access after that.
                    if (getActivity() == null) return;
                    inputMenu.refreshUserLocation(getString(R.string.str_user_location_fail));
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<LocationPosition> bean) {
                    if (getActivity() == null) return;
                    LocationPosition locationPosition = bean.getDataObj(LocationPosition.class);
                    // A response without a location string leaves mUserLocation unchanged, so a
                    // location from an earlier call stays clickable.
                    if (locationPosition != null && !TextUtils.isEmpty(locationPosition.location)) {
                        mUserLocation = locationPosition;
                        inputMenu.refreshUserLocation(mUserLocation.location);
                    } else {
                        inputMenu.refreshUserLocation(getString(R.string.str_temp_no_location));
                    }
                }

                @Override
                public void onFailed(int statusCode, String message) {
                    if (getActivity() == null) return;
                    inputMenu.refreshUserLocation(getString(R.string.str_user_location_fail));
                }
            });
        }
    }

    /**
     * Posts one guide_service operation: "veiw" from setUpView, "start" from onPositiveBtnClick,
     * and "pay" from the pay dialog. showPayByUserAction is true only when payment began from a
     * pay message's button, and in that case the old notices are replaced after a successful
     * payment.
     */
    private void requestGuideService(final String type, boolean showPayByUserAction) {
        if (getActivity() != null) {
            ((ChatActivity) getActivity()).showProgressDialog(R.string.str_loadding);
        }
        UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
        if (userInfo == null) return;
        RequestParams params = new RequestParams();
        params.add("username", userInfo.getUsername());
        params.add("guide_username", toChatUsername);
        params.add("op", type);
        HotelClient.post("http://api.hotel.example/Index/guide_service", params, new HttpResponseListener<GuideServiceInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) {
                    showToast(R.string.network_error);
                    ((ChatActivity) getActivity()).closeProgressDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<GuideServiceInfo> bean) {
                if (getActivity() == null) return;
                ((ChatActivity) getActivity()).closeProgressDialog();
                // A successful "pay" sets the status to END before the body is read; the body may
                // still switch the status to FREE below.
                if ("pay".equals(type)) {
                    //paysuccess
                    GuideServiceStatus = GUIDE_SERVICE_END;
                    showToast("支付成功");
                    if (showPayByUserAction) {
                        removePayMsg();
                    }
                }
                GuideServiceInfo guideServiceInfo = bean.getDataObj(GuideServiceInfo.class);
                if (guideServiceInfo != null) {
                    mGuideServiceInfo = guideServiceInfo;
                    // A free service stops here. The status becomes FREE, and the posted event,
                    // which this fragment's onGuideServiceStatusChanged receives, unlocks the
                    // input; no notice message is added.
                    if (mGuideServiceInfo.getIs_free() == 1) {
                        GuideServiceStatus = GUIDE_SERVICE_FREE;
                        EventBus.getDefault().post(new HomePageEvent("guide_service_free", 0L));
                        return;
                    }
                    // "veiw" maps the server status and appends the usage notice. "start" posts
                    // guide_service_start with the expiry, which this fragment handles by
                    // appending a status message and unlocking the input.
                    if ("veiw".equalsIgnoreCase(type)) {
                        dealGuideServiceStatus();
                        sendServiceUsageInfoMsg();
                    } else if ("start".equalsIgnoreCase(type)) {
                        //guide service start
                        EventBus.getDefault().post(new HomePageEvent("guide_service_start", mGuideServiceInfo.getTime_expire()));
                    }
                }
            }

            @Override
            public void onFailedWithResult(int statusCode, String message, BaseResponseBean<GuideServiceInfo> bean) {
                if (getActivity() == null) return;
                ((ChatActivity) getActivity()).closeProgressDialog();
                showToast(message);
                // A failed response can still carry service data. It is applied only when a start
                // tips title is present, and through dealGuideServiceStatus this may show the pay
                // dialog.
                GuideServiceInfo guideServiceInfo = bean.getDataObj(GuideServiceInfo.class);
                if (guideServiceInfo != null && !TextUtils.isEmpty(guideServiceInfo.getStart_tips_title())) {
                    mGuideServiceInfo = guideServiceInfo;
                    dealGuideServiceStatus();
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {

            }
        });
    }

    /**
     * Deletes all tracked notice and status messages, then appends a fresh usage notice. The order
     * matters: the new notice is added to mGuideNoticeMsgList after the clear, so it survives.
     */
    private void removePayMsg() {
        onRemoveGuideServiceMsg();
        sendServiceUsageInfoMsg();
    }

    private void dealGuideServiceStatus() {
        // Maps service_status as follows: 1 ends the service; 2 posts guide_service_serving, which
        // this fragment handles by unlocking input; 3 ends the service and shows the pay dialog.
        // Any other value changes nothing. mGuideServiceInfo must already be set.
        switch (mGuideServiceInfo.getService_status()) {
            case 1:
                //service is end
                GuideServiceStatus = GUIDE_SERVICE_END;
                break;
            case 2:
                //service is start and serving
                EventBus.getDefault().post(new HomePageEvent("guide_service_serving", mGuideServiceInfo.getTime_expire()));
                break;
            case 3:
                //show pay dialog
                GuideServiceStatus = GUIDE_SERVICE_END;
                showPayDialog(false);
                break;
        }
    }

    private void showPayDialog(boolean isPayByConfirm) {
        // Does nothing without service data. Paying calls requestGuideService("pay",
        // isPayByConfirm); the lambda's totalFee and coupon values are not passed on.
        if (mGuideServiceInfo != null) {
            new CommonGuideServiceDialog(getActivity()).builder().setData(mGuideServiceInfo.getPrice(), mGuideServiceInfo.getGuide_coupon())
                    .setOnPayClickListener((totalFee, coupon) -> requestGuideService("pay", isPayByConfirm)).show();
        }
    }

    private void sendServiceUsageInfoMsg() {
        // Builds a text message but only appends it to the local conversation, so it is shown and
        // not sent. The message_guide_notice_tips flag makes the row provider draw it as a
        // DialogStyleChatRow, whose button leads to onDialogButtonClicked. The title falls back to
        // a string resource when start_tips_title is empty.
        if (conversation != null && mGuideServiceInfo != null) {
            String content;
            if (!TextUtils.isEmpty(mGuideServiceInfo.getStart_tips_title())) {
                content = mGuideServiceInfo.getStart_tips_title();
            } else {
                content = getString(R.string.str_guide_service_usage);
            }
            EMMessage emMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
            emMessage.setChatType(EMMessage.ChatType.Chat);
            emMessage.setAttribute("message_guide_notice_tips", true);
            // The current status is stored on the message so that its row can reflect it;
            // onGuideServiceStatusChanged later rewrites this attribute on every tracked notice.
            emMessage.setAttribute("guide_service_status", GuideServiceStatus);
            emMessage.setAttribute("title", content);
            emMessage.setAttribute("content", mGuideServiceInfo.getStart_tips());
            conversation.appendMessage(emMessage);
            messageList.refresh();
            mGuideNoticeMsgList.add(emMessage);
        }
    }

    @Override
    protected void registerExtendMenuItem() {
        // Adds items after the base ones. Voice call is added for chatType 1. Shopping (4) is
        // added when the arguments hold a URL, or later from group_base for chatType 2. Tipping
        // (6) gets a label that depends on role. Trip square (5) is added when open_type is "1".
        super.registerExtendMenuItem();
        if (chatType == 1) {
            inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.em_chat_voice_call, ITEM_VOICE_CALL, extendMenuItemClickListener);
        }
        mShoppingUrl = fragmentArgs.getString("shopping_url");
        if (!TextUtils.isEmpty(mShoppingUrl)) {
            inputMenu.registerExtendMenuItem(R.string.str_shopping_title, R.drawable.shopping, 4, extendMenuItemClickListener);
        } else if (chatType == 2) {
            // For chatType 2, toChatUsername holds the group id.
            initGroupInfo(toChatUsername);
        }
        // A user talking to a guide gets the "give a tip" label and a guide gets the "request a
        // tip" label. Both use id 6, and onExtendMenuItemClick branches on the same two flags in
        // the same order.
        if (mIsChatToGuide) {
            inputMenu.registerExtendMenuItem(R.string.str_guide_tipping, R.drawable.reward, 6, extendMenuItemClickListener);
        }else if(mIsGuide){
            inputMenu.registerExtendMenuItem(R.string.str_request_tipping, R.drawable.reward, 6, extendMenuItemClickListener);
        }
        UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
        if (userInfo != null && "1".equals(userInfo.getOpen_type())) {
            inputMenu.registerExtendMenuItem(R.string.str_trip_group, R.drawable.trip_square, 5, extendMenuItemClickListener);
        }

    }

    /**
     * Fetches the group's shopping URL and name. The shopping item is registered from the
     * callback, after the synchronous registrations, and the action bar title is replaced only
     * when a name is present. Errors are ignored.
     */
    private void initGroupInfo(String groupId) {
        RequestParams params = new RequestParams();
        params.put("groupid", groupId);
        HotelClient.post("http://api.hotel.example/Chat/group_base", params, new HttpResponseListener<GroupDetailBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<GroupDetailBean> bean) {
                if (getActivity() == null) return;
                GroupDetailBean groupDetailBean = bean.getDataObj(GroupDetailBean.class);
                if (groupDetailBean != null) {
                    mShoppingUrl = groupDetailBean.getShopping_url();
                    if (!TextUtils.isEmpty(mShoppingUrl)) {
                        inputMenu.registerExtendMenuItem(R.string.str_shopping_title, R.drawable.shopping, 4, extendMenuItemClickListener);
                    }
                    BaseActionBarActivity activity = (BaseActionBarActivity) getActivity();
                    if (!TextUtils.isEmpty(groupDetailBean.getName())) {
                        activity.setActionbarTitle(groupDetailBean.getName());
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onUserLocationClick() {
        // Opens nearby businesses around the partner's last known position; without a fetched
        // location that has a latitude, the click does nothing.
        if (mUserLocation != null && !TextUtils.isEmpty(mUserLocation.last_lat)) {
            MobclickAgent.onEvent(getActivity(), "userlocation_onlineguide");
            Bundle bundle = new Bundle();
            bundle.putString("city_id", mUserLocation.city_id);
            bundle.putString("lng", mUserLocation.last_lng);
            bundle.putString("lat", mUserLocation.last_lat);
            MapBusinessListActivity.startMapNearbyBusinessActivity(getActivity(), bundle);
        }
    }

    @Override
    public void onGuideEvaluteClick(String uid) {
        // The analytics event is logged before the uid check, so it counts clicks even when
        // nothing opens. The labels are rebuilt from the current service tags on every show, while
        // the dialog itself is created only once.
        MobclickAgent.onEvent(getActivity(), "grading_onlineguide");
        if (TextUtils.isEmpty(uid)) return;
        List<GuidelabelInfo> labels = new ArrayList<>();
        if (mGuideServiceInfo != null && mGuideServiceInfo.getTags() != null && !mGuideServiceInfo.getTags().isEmpty()) {
            labels.addAll(mGuideServiceInfo.getTags());
        }
        if (mEvaluteDialog == null) {
            mEvaluteDialog = new CommonRatingBarDialog(getActivity()).setOnRatingBarListener(this).setScore(fragmentArgs.getString("score")).builder();
        }
        mEvaluteDialog.setLabel(labels);
        mEvaluteDialog.setEvaluateGuideId(uid);
        mEvaluteDialog.show();
    }

    @Override
    public void onRemoveGuideServiceMsg() {
        // Deletes the locally appended notice and status messages from the conversation and clears
        // both lists, so a second call finds nothing to remove. When the status is FREE, the
        // messages are left in place. Called from removePayMsg and onDestroyView.
        if (conversation != null && GuideServiceStatus != GUIDE_SERVICE_FREE) {
            if (mGuideNoticeMsgList != null) {
                for (EMMessage msg : mGuideNoticeMsgList) {
                    conversation.removeMessage(msg.getMsgId());
                }
                mGuideNoticeMsgList.clear();
            }
            if (mGuideStatusMsgList != null) {
                for (EMMessage msg : mGuideStatusMsgList) {
                    conversation.removeMessage(msg.getMsgId());
                }
                mGuideStatusMsgList.clear();
            }
        }
    }

    @Override
    public void onAvatarClick(String username) {
        //user avatar click
    }

    @Override
    public void onAvatarLongClick(String username) {
        // Long-pressing an avatar inserts an @ mention of that user into the input.
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returning true marks the click as handled here, and false leaves it to the base
        // fragment. A location message opens a map with the sender's avatar and nickname taken
        // from attributes, with empty strings as defaults. Received tipping messages open the
        // reward list; sent ones fall through and return false.
        if (message != null) {
            if (message.getType() == EMMessage.Type.LOCATION) {
                EMLocationMessageBody locationBody = (EMLocationMessageBody) message.getBody();
                if (locationBody != null) {
                    GroupMember member = new GroupMember();
                    member.setUsername(message.getFrom());
                    member.setImage(message.getStringAttribute("avatar", ""));
                    member.setNickname(message.getStringAttribute("nick_name", ""));
                    member.setLocation_str(locationBody.getAddress());
                    member.setLat(String.valueOf(locationBody.getLatitude()));
                    member.setLng(String.valueOf(locationBody.getLongitude()));
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("member_info", member);
                    MapLocationActivity.startMapLocationActivity(getActivity(), bundle);
                }
                return true;
            } else if (message.getType() == EMMessage.Type.TXT) {
                boolean isTipping = message.getBooleanAttribute("message_tipping", false);
                if (isTipping && (message.direct() == EMMessage.Direct.RECEIVE)) {
                    Log.i("chat", "tipping -------------------------");
                    requestRewardInfo();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message, View view) {
        // The pop-up is offered only to a logged-in user.
        if (HotelApplication.getInstance().isLogin()) {
            showPop(message, view);
        }
    }

    protected void showPop(final EMMessage message, View view) {
        // Offers Forward, and Copy for plain text, above a text, location or image bubble. A
        // message carrying any of the six system flags gets no pop-up.
        if (message != null && (message.getType() == EMMessage.Type.TXT
                || message.getType() == EMMessage.Type.LOCATION
                || message.getType() == EMMessage.Type.IMAGE)) {
            boolean isTpping = message.getBooleanAttribute("message_tipping", false);
            boolean isSystemTips = message.getBooleanAttribute("message_system_tips", false);
            boolean isTransConversation = message.getBooleanAttribute("message_trans_conversation", false);
            boolean isGuideNoticeTips = message.getBooleanAttribute("message_guide_notice_tips", false);
            boolean isGuideServiceStatus = message.getBooleanAttribute("message_guide_service_status", false);
            boolean isGuideServicePay = message.getBooleanAttribute("message_guide_service_pay", false);
            if (isTpping || isSystemTips || isTransConversation
                    || isGuideNoticeTips || isGuideServiceStatus || isGuideServicePay)
                return;
            // Built on the first long press and reused afterwards. The click listeners are
            // attached again on each call so that they capture the current message.
            if (mBubblePop == null) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bubble_pop, null);
                mForwardTv = (TextView) contentView.findViewById(R.id.pop_forward_tv);
                mCopyTv = (TextView) contentView.findViewById(R.id.pop_copy_tv);
                mPopDivider = contentView.findViewById(R.id.pop_divider);
                mBubblePop = new PopupWindow();
                mBubblePop.setContentView(contentView);
                mBubblePop.setOutsideTouchable(true);
            }
            // 96 dp fits both Forward and Copy; 54 dp fits Forward alone and is used for share
            // messages and non-text types, which also hide Copy and the divider.
            int popWidth = DensityUtil.dip2px(getActivity(), 96);
            int popHeight = DensityUtil.dip2px(getActivity(), 40);
            boolean isShareMessage = message.getBooleanAttribute("message_share", false);
            if (isShareMessage || message.getType() != EMMessage.Type.TXT) {
                popWidth = DensityUtil.dip2px(getActivity(), 54);
                mCopyTv.setVisibility(View.GONE);
                mPopDivider.setVisibility(View.GONE);
            } else if (message.getBody() != null && message.getBody() instanceof EMTextMessageBody) {
                mCopyTv.setVisibility(View.VISIBLE);
                mPopDivider.setVisibility(View.VISIBLE);
                mCopyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
                        mClipBoard.setText(messageBody.getMessage());
                        showToast(getString(R.string.str_copy_success));
                        mBubblePop.dismiss();
                    }
                });
            }

            // Forward closes the pop-up first, then hands the message id to the friend list with
            // type 37.
            mForwardTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBubblePop.dismiss();
                    Intent intent = new Intent(getActivity(), FriendListActivity.class);
                    intent.putExtra("id", message.getMsgId());
                    intent.putExtra("type", 37);
                    startActivity(intent);
                }
            });

            mBubblePop.setHeight(popHeight);
            mBubblePop.setWidth(popWidth);
            // The x offset centres the pop-up over the bubble. showAsDropDown places the pop-up
            // below the anchor, so subtracting the bubble height, the pop-up height and 10 px puts
            // its bottom 10 px above the bubble. For example, a bubble 300 by 120 px with a pop-up
            // 288 by 120 px gives x = 6 and y = -250.
            mBubblePop.showAsDropDown(view, (view.getWidth() - popWidth) / 2, -view.getHeight() - popHeight - 10);
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Handles ids 4, 5, 6 and ITEM_VOICE_CALL; id 1 only logs an analytics event. The method
        // returns false for every id.
        switch (itemId) {
            case 4:
                BannerEvent bannerEvent = new BannerEvent();
                bannerEvent.url = mShoppingUrl;
                EventHandleUtils.handleEvent(getActivity(), "web", bannerEvent);
                MobclickAgent.onEvent(getActivity(), "shopping_groupdetails");
                break;
            case ITEM_VOICE_CALL:
                startVoiceCall();
                MobclickAgent.onEvent(getActivity(), "onlinecall_chat");
                break;
            case 5:
                ScheduleSquareActivity.startScheduleSquareActivity(getActivity(), null);
                break;
            case 6:
                //tipping
                if (mIsChatToGuide) {
                    requestRewardInfo();
                } else if (mIsGuide) {
                    requestRewardCount();
                }
                break;
            case 1:
                MobclickAgent.onEvent(getActivity(), "takephoto_chat");
                break;
        }
        return false;
    }

    public void reloadLocalMessage() {
        // Re-reads the conversation and, only when the message list is already set up, refreshes
        // it scrolled to the last message.
        onConversationInit();
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * make a voice call
     */
    protected void startVoiceCall() {
        // When the chat client is disconnected, the method only shows a toast. Otherwise it starts
        // an outgoing call (isComingCall false) and closes the extend menu.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            MobclickAgent.onEvent(getActivity(), "onlinecall_chatdetails");
            Intent intent = new Intent(getActivity(), VoiceCallActivity.class);
            intent.putExtra("username", toChatUsername);
            intent.putExtra("isComingCall", false);
            startActivity(intent);
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Switches the conversation to the user the service was transferred to.
     */
    @Override
    protected void dealTransGuideService(EMMessage message) {
        //转接用户信息
        String transUserInfo = message.getStringAttribute("trans_user", "");
        // The "trans_user" attribute holds JSON for the new partner, and an empty value does
        // nothing. Fields and arguments change at once on the calling thread, so later reads of
        // "id" in onSubmitClick and onFeedbackClick use the new user.
        if (!TextUtils.isEmpty(transUserInfo)) {
            Gson gson = new Gson();
            SimpleContactsInfoBean simpleContactsInfoBean = gson.fromJson(transUserInfo, SimpleContactsInfoBean.class);
            if (simpleContactsInfoBean != null) {
                toChatUsername = simpleContactsInfoBean.getUsername();
                toChatAvator = simpleContactsInfoBean.getImage();
                fragmentArgs.putString("id", simpleContactsInfoBean.getUid());
                fragmentArgs.putString("userId", simpleContactsInfoBean.getUsername());
                fragmentArgs.putString("avatar", simpleContactsInfoBean.getImage());
                if (getActivity() != null) {
                    ChatActivity activity = (ChatActivity) getActivity();
                    // The UI steps run on the main thread in this order: the HXEvent is posted,
                    // the activity header is updated, changeChatUser switches the conversation,
                    // and only then is the transfer notice sent, so it lands in the new
                    // conversation.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new HXEvent(57, ""));
                            activity.changeChatUserInfo(simpleContactsInfoBean);
                            changeChatUser();
                            sendTransServiceMessage(simpleContactsInfoBean);
                        }
                    });
                }
            }
        }
    }

    private void sendTransServiceMessage(SimpleContactsInfoBean simpleContactsInfoBean) {
        // Unlike the guide notices, this message is actually sent. message_trans_conversation
        // makes it render as a TransConversationChatRow, and service_type and from_guide travel
        // with it as attributes.
        EMMessage messageTrans = EMMessage.createTxtSendMessage(getString(R.string.str_receive_system_msg), toChatUsername);
        messageTrans.setChatType(EMMessage.ChatType.Chat);
        messageTrans.setAttribute("message_trans_conversation", true);
        messageTrans.setAttribute("service_type", simpleContactsInfoBean.getServiceType());
        messageTrans.setAttribute("from_guide", simpleContactsInfoBean.getFromGuide());
        sendMessage(messageTrans);
    }

    /**
     * change chat user
     */
    public void changeChatUser() {
        // A guide rebuilds both the conversation and the message list. A regular user only swaps
        // the conversation object for toChatUsername, creating it if absent (the true argument),
        // and marks it read.
        if (mIsGuide) {
            onConversationInit();
            onMessageListInit();
        } else {
            conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                    EaseCommonUtils.getConversationType(chatType), true);
            conversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void onSubmitClick(String holder, float rate, String strTags) {
        // Posts the rating as feedback type 4, and only when the "id" argument is set. The score
        // is sent as text, so rate 4.5f becomes "4.5". sid is holder when given, otherwise the
        // current partner. On success the evaluation bar is closed.
        if (!TextUtils.isEmpty(fragmentArgs.getString("id"))) {
            RequestParams params = new RequestParams();
            params.put("type", "4");
            params.put("txt", String.valueOf(rate));
            params.put("sid", TextUtils.isEmpty(holder) ? toChatUsername : holder);
            params.put("tags", strTags);
            HotelClient.post("http://api.hotel.example/Mine/feedback", params, new HttpResponseListener<String>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (getActivity() == null) return;
                    showToast(getString(R.string.network_error));
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<String> bean) {
                    if (getActivity() == null) return;
                    showToast(getString(R.string.str_thx_evalute));
                    inputMenu.closeEvaluteBar();
                }

                @Override
                public void onFailed(int statusCode, String message) {
                    showToast(R.string.str_submit_fail);
                }
            });
        }
    }

    @Override
    public void onFeedbackClick() {
        // Opens feedback with type 3 and the partner id from the arguments, which
        // dealTransGuideService may have replaced.
        MobclickAgent.onEvent(getActivity(), "feedback_onlineguide");
        Intent intent = new Intent(getActivity(), UserFeedBackActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("id", fragmentArgs.getString("id"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Handles the guide tool bar and the create button inside the quick reply pop-up. The
        // pop-up is dismissed before the create dialog shows, so the two never overlap.
        switch (v.getId()) {
            case R.id.browse_user_tv:
                Log.i("chat", "on browse user info ---------------------   ");
                Bundle bundle = new Bundle();
                bundle.putString("tochatusername", toChatUsername);
                UserInfoActivity.startUserInfoActivity(getActivity(), bundle);
                break;
            case R.id.quick_search_tv:
                Intent searchIntent = new Intent(getActivity(), WebViewActivity.class);
                searchIntent.putExtra("type", 7);
                searchIntent.putExtra("url", "https://www.baidu.com");
                searchIntent.putExtra("share_flag", true);
                // The chosen page comes back through onActivityResult with
                // REQUESTCODE_QUICK_SEARCH and is sent as a share message.
                startActivityForResult(searchIntent, REQUESTCODE_QUICK_SEARCH);
                break;
            case R.id.quick_reply_tv:
                showQuickReplyPop();
                break;
            case R.id.pop_create_reply_tv:
                if (mQuickReplyPop != null) {
                    mQuickReplyPop.dismiss();
                }
                showCreateReplyDialog();
                break;
            default:
                break;
        }
    }

    private void showCreateReplyDialog() {
        // Built once. The content is cleared on each show so that earlier text does not reappear,
        // and confirming goes to onConfirmClick.
        if (mCreateReplyDialog == null) {
            mCreateReplyDialog = new CommonCreateTripDialog(getActivity()).builder().setTitleVisible(false)
                    .setDialogName(getString(R.string.str_create_quick_reply))
                    .setContentHint(getString(R.string.str_input_reply_content))
                    .setOnConfirmClickListener(this);
        }
        mCreateReplyDialog.setContent(null);
        mCreateReplyDialog.show();
    }

    private void requestQuickReply() {
        ((BaseActivity)getActivity()).showProgressDialog(R.string.str_loadding);
        HotelClient.post("http://api.hotel.example/Mine/quick_reply_list", null, new HttpResponseListener<QuickReplyBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).closeProgressDialog();
                    showToast(R.string.network_error);
                }
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<QuickReplyBean> bean) {
                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).closeProgressDialog();
                    mReplyList = bean.getDataList(QuickReplyBean.class);
                    if (mReplyList != null) {
                        showQuickReplyPop();
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).closeProgressDialog();
                    showToast(message);
                }
            }
        });
    }

    private void showQuickReplyPop() {
        // Fetches first if the list is missing, builds the pop-up once, and returns early if it is
        // already on screen.
        if (mReplyList == null) {
            requestQuickReply();
            return;
        }
        if (mQuickReplyPop == null) {
            View contentView = initQuickReplyPopView();
            mQuickReplyPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mQuickReplyPop.setOutsideTouchable(true);
            mQuickReplyPop.setFocusable(true);
            mQuickReplyPop.setAnimationStyle(R.style.LanguageSettingDialogAnimation);
        } else if (mQuickReplyPop.isShowing()) {
            return;
        }
        View contentView = mQuickReplyPop.getContentView();
        ListView listView = (ListView) contentView.findViewById(R.id.pop_quick_reply_lv);
        // Four or more replies cap the list at 200 dp so that it scrolls, and one to three use
        // wrap content. With zero replies, the last layout params are kept.
        if (mAdapter.getCount() >= 4) {
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 200)));
        } else if (mAdapter.getCount() > 0) {
            listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Measuring at the input bar's exact width, with at most 900 px of height, yields the
        // pop-up height before it is shown; that height is needed to place the pop-up above the
        // input bar.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(inputMenu.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));

        //获取PopupWindow显示的高度
        int popHeight = contentView.getMeasuredHeight();

        //根据计算的高度得到PopupWindow显示的左上角相对于anchor左上角的偏移量
        int y = -DensityUtil.dip2px(getActivity(), 56.8f) - popHeight;
        // showAsDropDown places the top edge at the anchor's bottom plus y, so y = -56.8 dp -
        // popHeight puts the pop-up's bottom 56.8 dp above the input bar's bottom. If 56.8 dp is
        // 170 px and popHeight is 600 px, y = -770.
        mQuickReplyPop.showAsDropDown(inputMenu, 0, y);
    }

    private View initQuickReplyPopView() {
        // Creates mAdapter over mReplyList. showQuickReplyPop depends on this running before it
        // reads mAdapter.getCount().
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popview_quick_reply, null);
        contentView.findViewById(R.id.pop_create_reply_tv).setOnClickListener(this);
        mAdapter = new QuickReplyListAdapter(getActivity(), mReplyList);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_quick_reply_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return contentView;
    }

    @Override
    public void onBrowseHistory(EMMessage message) {
        // Opens chat history for the sender of the transfer message; an empty sender does nothing.
        String id = message.getFrom();
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(getActivity(), ChatHistoryActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    public void onDialogButtonClicked(TextView button, EMMessage message) {
        // The button on a notice message starts the service, first showing a special-service
        // confirmation when special is 1. The button on a pay message opens the pay dialog with
        // isPayByConfirm true, so the old notices are replaced after payment.
        boolean isGuideNoticeTips = message.getBooleanAttribute("message_guide_notice_tips", false);
        boolean isGuideServicePay = message.getBooleanAttribute("message_guide_service_pay", false);
        Log.i("chat", "on dialog button clicked -------------------    ");
        if (isGuideNoticeTips) {
            if (mGuideServiceInfo != null && mGuideServiceInfo.getSpecial() == 1) {
                // The special dialog is built once, so its title and text come from the service
                // info available at first use.
                if (mNightServiceDialog == null) {
                    mNightServiceDialog = new CommonActionDialog(getActivity());
                    mNightServiceDialog.setTitle(mGuideServiceInfo.getSpecial_tips_title()).setContent(mGuideServiceInfo.getSpecial_tips())
                            .setOnActionButtonListener(this);
                }
                mNightServiceDialog.show();
            } else {
                // Without special handling, the start request goes out directly through the same
                // path as the dialog's positive button.
                onPositiveBtnClick(null);
            }
        } else if (isGuideServicePay) {
            showPayDialog(true);
        }
    }

    @Override
    public void onPositiveBtnClick(CommonActionDialog dialog) {
        //[special]confirm
        requestGuideService("start", false);
    }

    @Override
    public void onNegativeBtnClick(CommonActionDialog dialog) {
        //[special]cancel
    }

    @Override
    public void onConfirmClick(CommonCreateTripDialog dialog, String dialogName, String dialogDes) {
        // Empty text keeps the dialog open and shows a hint toast. Otherwise the reply is saved on
        // the server and, if the list was already loaded, prepended locally so it shows at the top
        // without a refetch.
        if (TextUtils.isEmpty(dialogDes)) {
            showToast(R.string.str_input_reply_content);
        } else {
            dialog.dismiss();
            ((BaseActivity)getActivity()).showProgressDialog(R.string.str_loadding);
            RequestParams params = new RequestParams();
            params.put("title", dialogDes);
            HotelClient.post("http://api.hotel.example/Mine/add_quick_reply", params, new HttpResponseListener<String>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (getActivity() != null) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        showToast(R.string.network_error);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<String> bean) {
                    if (getActivity() != null) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        showToast(bean.getInfo());
                        if (mReplyList != null) {
                            QuickReplyBean quickReplyBean = new QuickReplyBean();
                            quickReplyBean.setTitle(dialogDes);
                            mReplyList.add(0, quickReplyBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailed(int statusCode, String message) {
                    if (getActivity() != null) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        showToast(message);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the pop-up, then sends the tapped reply's title as a text message; the position
        // indexes into mAdapter.
        if (mQuickReplyPop != null) {
            mQuickReplyPop.dismiss();
        }
        sendTextMessage(mAdapter.getItem(position).getTitle());
    }

    @Override
    public void onSystemTipsClick(String guideId) {
        // Rating from a system tips row goes through the same path as the guide evaluation click.
        Log.i("chat", "on system tips evaluations ---------   " + guideId);
        onGuideEvaluteClick(guideId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; this method adds the quick-search share and the
        // picked location.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_QUICK_SEARCH:
                //分享请求
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String title = data.getStringExtra("title");
                    String url = data.getStringExtra("data");
                    // A missing title falls back to a generic share label, which is used as both
                    // title and content.
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.str_share_link);
                    }
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle(title);
                    shareBean.setContent(title);
                    shareBean.setUrl(url);
                    shareBean.setType("web");
                    shareBean.setTag(getString(R.string.str_web));
                    EMMessage message = EMMessage.createTxtSendMessage(title, toChatUsername);
                    message.setAttribute("message_share", true);
                    // The ShareBean travels as JSON in the "data" attribute, and message_share
                    // makes the row provider pick ShareChatRow.
                    message.setAttribute("data", new Gson().toJson(shareBean));
                    sendMessage(message);
                }
                break;
            case REQUEST_CODE_GROUP_LOCATION:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String address = data.getStringExtra("address");
                    // When no address comes back, the application's stored address data is used
                    // instead.
                    if (address == null) {
                        address = HotelApplication.getInstance().getAddressData();
                    }
                    String strGeospot = data.getStringExtra("location");
                    // The "location" extra is "longitude,latitude": "121.47,31.23" gives lng
                    // 121.47 and lat 31.23. A value without a comma is dropped.
                    if (!strGeospot.contains(",")) return;
                    String latitude = strGeospot.split(",")[1];
                    String longitude = strGeospot.split(",")[0];
                    double lat = Double.valueOf(latitude);
                    double lng = Double.valueOf(longitude);
                    sendLocationMessage(lng, lat, address);
                }

                break;
            default:
                break;
        }
    }

    private void initGroupLocationDialog() {
        // Built once with two options and sized to 82% of the screen width, then shown again on
        // every call.
        if (mGroupLocationDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_emergency_call, null);
            initCallDialogView(view);
            mGroupLocationDialog = new Dialog(getActivity(), R.style.ActionDialogStyle);
            mGroupLocationDialog.setContentView(view);
            Window dialogWindow = mGroupLocationDialog.getWindow();
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (Constants.screenWidth * DIALOG_WIDTH);
            dialogWindow.setAttributes(lp);
        }
        mGroupLocationDialog.show();
    }

    private void initCallDialogView(View view) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.emergency_item_linear);
        // Clears the container so that the two items are never added twice.
        linearLayout.removeAllViews();
        bindCallViewItem(linearLayout, "发送位置", true);
        bindCallViewItem(linearLayout, "共享实时位置", false);

    }

    private void bindCallViewItem(LinearLayout linearLayout, String strContent, final boolean isSendLocation) {
        // Adds a 46 dp row with 14 dp left padding. The send option opens the place picker, whose
        // result returns with REQUEST_CODE_GROUP_LOCATION. The other option opens live location
        // sharing for the group id. The dialog is closed before either starts.
        int height = DensityUtil.dip2px(getActivity(), 46);
        int paddingLeft = DensityUtil.dip2px(getActivity(), 14);
        TextView textView = new TextView(getActivity());
        textView.setPadding(paddingLeft, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setText(strContent);
        linearLayout.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupLocationDialog != null && mGroupLocationDialog.isShowing()) {
                    mGroupLocationDialog.dismiss();
                }
                if (isSendLocation) {
                    MobclickAgent.onEvent(getActivity(), "location_chat");
                    Intent intent = new Intent(getActivity(), MapNearbyPoiListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_GROUP_LOCATION);
                } else {
                    MobclickAgent.onEvent(getActivity(), "livelocation_chat");
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", toChatUsername);
                    MapLocationShareListActivity.startMapLocationShareListActivity(getActivity(), bundle);
                }

            }
        });
    }

    private void requestRewardInfo() {
        // Checks connectivity first. A non-empty price list opens a new reward dialog, which
        // replaces mRewardDialog. Picking an amount stores it in mRewardPrice and opens payment
        // with pay_scene "pay_reward", and the outcome returns as a PayEvent.
        if (!NetHelper.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.network_error));
            return;
        }
        HotelClient.post("http://api.hotel.example/Pay/reward_prize_list", null, new HttpResponseListener<RequestRewardPriceInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestRewardPriceInfo> bean) {
                if (getActivity() == null) return;
                List<RequestRewardPriceInfo> rewardList = bean.getDataList(RequestRewardPriceInfo.class);
                if (rewardList != null && !rewardList.isEmpty()) {
                    mRewardDialog = new CommonRewardDialog(getActivity()).builder().setData(rewardList)
                            .setOnPayClickListener(totalFee -> {
                                mRewardPrice = totalFee;
                                Bundle bundle = new Bundle();
                                bundle.putString("guide_name", toChatUsername);
                                bundle.putString("reward_price", totalFee);
                                bundle.putString("pay_scene", "pay_reward");
                                PaySelectActivity.startPaySelectActivity(getActivity(), bundle);
                            });
                    mRewardDialog.show();
                } else {
                    showToast(getString(R.string.str_loading_failure));
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                showToast(message);
            }
        });
    }

    private void requestRewardCount() {
        // Guide side. After reward_check succeeds, a message_tipping text is sent; the user sees
        // it as a TipppingChatRow, and tapping it calls requestRewardInfo. The response body is
        // not read.
        if (!NetHelper.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.network_error));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("guide_name", HotelApplication.getInstance().getUserInfo().getUsername());
        params.put("username", toChatUsername);
        HotelClient.post("http://api.hotel.example/Chat/reward_check", params, new HttpResponseListener<RequestRewardPriceInfo>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestRewardPriceInfo> bean) {
                if (getActivity() == null) return;
                //主动让用户打赏
                EMMessage messageTip = EMMessage.createTxtSendMessage(getString(R.string.str_tipping_title), toChatUsername);
                messageTip.setChatType(EMMessage.ChatType.Chat);
                messageTip.setAttribute("message_tipping", true);
                ChatFragment.this.sendMessage(messageTip);
            }

            @Override
            public void onFailed(int statusCode, String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded so that recreating the view does not register the fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Local guide messages are removed before unregistering, so they do not stay in the
        // conversation after the screen closes.
        onRemoveGuideServiceMsg();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEventListener(PayEvent event) {
        // Runs on the main thread. Success is handled only while mRewardDialog exists, and
        // clearing it means a repeated event sends no second thank-you. mRewardPrice is formatted
        // into str_reward_tips.
        switch (event.mPayResultCode) {
            case "pay_success":
                if (mRewardDialog == null) break;
                mRewardDialog.dismiss();
                mRewardDialog = null;
                showToast(getString(R.string.reward_pay_success));
                sendTextMessage(String.format(getString(R.string.str_reward_tips), mRewardPrice));
                break;
            case "pay_fail":
                showToast(getString(R.string.reward_pay_fail));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideServiceStatusChanged(HomePageEvent homePageEvent) {
        // Receives events posted by this fragment and by others. Each branch sets
        // GuideServiceStatus before calling appendGuideStatusMsg, which picks its text from that
        // value.
        switch (homePageEvent.type) {
            case "guide_service_free":
                inputMenu.getPrimaryMenu().setInputEnable(true);
                break;
            case "guide_service_start":
                // "start" appends a status message, then falls through to "serving" to update the
                // notices and unlock input.
                GuideServiceStatus = GUIDE_SERVICE_START;
                appendGuideStatusMsg(homePageEvent);
                // falls through
            case "guide_service_serving":
                GuideServiceStatus = GUIDE_SERVICE_START;
                // The new status is written onto every tracked notice, and the refresh redraws
                // their rows.
                if (mGuideNoticeMsgList != null) {
                    for (EMMessage msg : mGuideNoticeMsgList) {
                        msg.setAttribute("guide_service_status", GuideServiceStatus);
                    }
                }
                messageList.refresh();
                inputMenu.getPrimaryMenu().setInputEnable(true);
                break;
            case "guide_service_end":
                // Ending locks the input. The appended message carries the pay flag, so its row
                // offers the pay button.
                GuideServiceStatus = GUIDE_SERVICE_END;
                if (mGuideNoticeMsgList != null) {
                    for (EMMessage msg : mGuideNoticeMsgList) {
                        msg.setAttribute("guide_service_status", GuideServiceStatus);
                    }
                }
                appendGuideStatusMsg(homePageEvent);
                messageList.refresh();
                inputMenu.getPrimaryMenu().setInputEnable(false);
                break;
            case "guide_service_ending_soon":
                GuideServiceStatus = GUIDE_SERVICE_ENDING_SOON;
                appendGuideStatusMsg(homePageEvent);
                messageList.refresh();
                inputMenu.getPrimaryMenu().setInputEnable(true);
                break;
        }

    }

    private void appendGuideStatusMsg(HomePageEvent homePageEvent) {
        // Picks the tip text and the flag attribute from the current GuideServiceStatus, with a
        // generic string as the fallback text. The message is only appended locally and is tracked
        // in mGuideStatusMsgList for later removal.
        if (conversation != null) {
            EMMessage messageStart = null;
            String tips = null;
            String attr = null;
            switch (GuideServiceStatus) {
                // START takes its text from the service info's start tips.
                case GUIDE_SERVICE_START:
                    tips = mGuideServiceInfo.getService_start_tips();
                    attr = "message_guide_service_status";
                    break;
                case GUIDE_SERVICE_ENDING_SOON:
                    if (mGuideServiceInfo != null && !TextUtils.isEmpty(mGuideServiceInfo.getService_end_tips())) {
                        tips = mGuideServiceInfo.getService_end_tips();
                    } else {
                        tips = getString(R.string.str_guide_service_end_soon);
                        // timeExpire counts seconds from now: 600 at 14:05 gives "14:15".
                        // Multiplying by 1000L keeps the product in long.
                        if (homePageEvent.timeExpire > 0) {
                            long millions = System.currentTimeMillis() + (homePageEvent.timeExpire * 1000L);
                            String dateText = new SimpleDateFormat("HH:mm").format(new Date(millions));
                            tips = String.format(getString(R.string.str_guide_service_end_tips), dateText);
                        }
                    }
                    attr = "message_guide_service_status";
                    break;
                case GUIDE_SERVICE_END:
                    if (mGuideServiceInfo != null) {
                        tips = mGuideServiceInfo.getService_time_tips();
                    }
                    // END messages use message_guide_service_pay, which the row provider draws as
                    // a DialogStyleChatRow whose button opens the pay dialog; the other states
                    // draw as GuideServiceStatusChatRow.
                    attr = "message_guide_service_pay";
                    break;
            }
            if (TextUtils.isEmpty(tips)) {
                tips = getString(R.string.str_guide_service);
            }
            messageStart = EMMessage.createTxtSendMessage(tips, toChatUsername);
            messageStart.setAttribute(attr, true);
            messageStart.setAttribute("guide_service_status", GuideServiceStatus);
            conversation.appendMessage(messageStart);
            mGuideStatusMsgList.add(messageStart);
        }
    }

    /***************** Permisssion *********************/
    @PermissionYes(68)
    private void getLocationYes(List<String> grantedPermissions) {
        // AndPermission calls this when request 68 is granted. chatType 1 goes straight to the
        // place picker, and chatType 2 shows the send-or-share dialog.
        if (chatType == 1) {
            MobclickAgent.onEvent(getActivity(), "location_chat");
            Intent intent = new Intent(getActivity(), MapNearbyPoiListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_GROUP_LOCATION);
        } else if (chatType == 2) {
            initGroupLocationDialog();
        }
    }

    @PermissionNo(68)
    private void getLocationNo(List<String> deniedPermissions) {
        // A permanently denied permission opens the settings dialog with request code 22;
        // otherwise a toast says the location permission is needed.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 22).show();
        } else {
            showToast("定位失败，位置需要 '定位' 权限");
        }
    }

    @PermissionYes(66)
    private void getAudioYes(List<String> grantedPermissions) {
        // Reads the EASEMOB_APPKEY meta-data from the manifest and prepares the SDK's storage
        // folders for that key and the logged-in user; this is skipped if either value is empty.
        PackageManager pm = getActivity().getApplication().getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String appkey = appInfo.metaData.getString("EASEMOB_APPKEY");
            String currentUser = EMClient.getInstance().getCurrentUser();
            if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(currentUser)) {
                PathUtil.getInstance().initDirs(appkey, currentUser, getActivity());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @PermissionNo(66)
    private void getAudioNo(List<String> deniedPermissions) {
        // Same handling as the location case, for the recording permission.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 22).show();
        } else {
            showToast("录音失败，发送语音需要 '录音' 权限");
        }
    }

    @PermissionYes(67)
    private void getPermissionYes(List<String> grantedPermissions) {
        // Each photo gets a unique name built from the user id and the current milliseconds, and
        // its parent folders are created first.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        //noinspection ResultOfMethodCallIgnored
        cameraFile.getParentFile().mkdirs();
        Uri imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                    getActivity().getPackageName() + ".fileprovider",
                    cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }

    @PermissionNo(67)
    private void getPermissionNo(List<String> deniedPermissions) {
        // Same handling as the location case, for the camera permission.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 22).show();
        } else {
            showToast("拍照失败，拍照需要 '相机' 权限");
        }
    }
    /***************** Permisssion *********************/

    @Override
    public void onEnterToChatDetails() {

    }

    /**
     * set message attribute
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    /**
     * getCustomChatRowType and getCustomChatRow test the same attributes in nearly the same order,
     * so a message gets one type and a matching view; a change to one method needs the same change
     * in the other.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            //number of custom chat row types
            return 18;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages get custom rows, and the first matching flag wins; a message
            // carrying both is_voice_call and message_share is treated as a call.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return MESSAGE_TYPE_RECALL;
                } else if (message.getBooleanAttribute("message_share", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SHARE : MESSAGE_TYPE_SENT_SHARE;
                } else if (message.getBooleanAttribute("message_tipping", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TIPPING : MESSAGE_TYPE_SENT_TIPPING;
                } else if (message.getBooleanAttribute("message_system_tips", false)) {
                    return MESSAGE_TYPE_TEXT_TIPS;
                } else if (message.getBooleanAttribute("message_trans_conversation", false)) {
                    return MESSAGE_TYPE_TRANS_CONVERSATIOM;
                } else if (message.getBooleanAttribute("message_guide_notice_tips", false)
                        || message.getBooleanAttribute("message_guide_service_pay", false)) {
                    return MESSAGE_TYPE_GUIDE_NOTICE_TIPS;
                } else if (message.getBooleanAttribute("message_guide_service_status", false)) {
                    return MESSAGE_TYPE_GUIDE_SERVICE_STATUS;
                }
            }
            // 0 means no custom type, and the base class chooses the row.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                // 语音通话or视频通话
                if (message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false)) {
                    // Voice and video call messages share one row class.
                    return new ChatRowVoiceCall(getActivity(), message, position, adapter, toChatAvator, mIsMultiChatMode);
                }
                if (message.getBooleanAttribute("message_share", false)) {
                    return new ShareChatRow(getActivity(), message, position, adapter, toChatAvator, mIsMultiChatMode);
                }
                if (message.getBooleanAttribute("message_tipping", false)) {
                    return new TipppingChatRow(getActivity(), message, position, adapter, toChatAvator, mIsMultiChatMode);
                }
                if (message.getBooleanAttribute("message_system_tips", false)) {
                    // These rows receive the fragment itself as their callback, which leads to
                    // onSystemTipsClick, onBrowseHistory and onDialogButtonClicked.
                    return new SystemTipsMessageChatRow(getActivity(), message, position, adapter, ChatFragment.this);
                }
                if (message.getBooleanAttribute("message_trans_conversation", false)) {
                    return new TransConversationChatRow(getActivity(), message, position, adapter, ChatFragment.this);
                }
                if (message.getBooleanAttribute("message_guide_notice_tips", false)
                        || message.getBooleanAttribute("message_guide_service_pay", false)) {
                    return new DialogStyleChatRow(getActivity(), message, position, adapter, ChatFragment.this);
                }
                if (message.getBooleanAttribute("message_guide_service_status", false)) {
                    return new GuideServiceStatusChatRow(getActivity(), message, position, adapter);
                }
            }
            // null leaves the row to the base class's default.
            return null;
        }
    }
}
