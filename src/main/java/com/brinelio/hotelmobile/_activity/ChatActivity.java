/*
 * Hosts one single chat, group chat or customer-service conversation. initView checks the network
 * and IM login, reads the intent extras into the conversation id, title and contact type, and may
 * save a local welcome message. It then attaches a ChatFragment that gets the same extras and is
 * used for display and sending. The right action-bar button opens a popup menu or group settings;
 * menu items delete the friend, create a group, report, rate, or ask the server to hand the chat
 * over to another guide and announce it through the fragment. Static helpers build share and
 * forwarded messages for a contact list, copying the current user's name, avatar and nickname. The
 * activity listens for HXEvent on EventBus from initView until onDestroy, which also logs a
 * temporary service-chat user out of IM.
 */
package com.brinelio.hotelmobile._activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile._fragment.message.ChatFragment;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetworkUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.widget.AlertDialog;
import com.brinelio.hotelmobile.triproaming.updatedownload.CommonUpdateDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天界面
 */
@SuppressWarnings("all")
public class ChatActivity extends BaseActionBarActivity {
  /**
   * Request code passed to LoginActivity from the temporary-user dialog; onActivityResult matches
   * it on RESULT_OK to show a progress dialog, which case 7 of hxEventCallBack closes.
   */
  public static final int REQUESTCODE_GUIDE_LOGIN = 22;
  /**
   * 联系人类型：人工客服
   */
  public static final int CHAT_CUSTOMER_SERVICE = 6;
  
  /**
   * Built on the first call to showChatMorePop and reused after that, so which rows are visible is
   * decided at first display; only the rating row can still be hidden later.
   */
  private PopupWindow mPopWindowLy; //聊天更多
  /**
   * 标题
   */
  private String mTitleStr;
  /**
   * 会话类型，单聊或者群聊
   */
  private int mChatType;

  /**联系人类型*/
  private int mChatCustomerService = 0;

  /**
   * Conversation id used for deleting, handover requests and welcome messages; changeChatUserInfo
   * replaces it, so later actions target the new service user.
   */
  private String mUserId;

  /**
   * Looked up by container id before being created, so a recreated activity reuses the restored
   * fragment instead of adding a second one.
   */
  private ChatFragment chatFragment;
  
  /**
   * Created once, with mTitleStr formatted into its message at that moment; a later title change
   * does not reach an already built dialog.
   */
  private AlertDialog mConfirmDialog; //删除联系人
  
  /**
   * Service user id taken from the "id" extra or from changeChatUserInfo; used for report, rating
   * and deciding whether the more button appears.
   */
  private String mGuideUserId;

  /**
   * 发送消息，分享给好友
   * @param selectContacts
   * @param shareBean
   */
  public static void sendShareToFriend(List<SimpleContactsInfoBean> selectContacts, ShareBean shareBean) {
    // A null share bean, an empty contact list or a null title sends nothing and posts no event.
    if (null == shareBean) {
      return;
    }

    if (selectContacts.isEmpty() || shareBean.getTitle() == null) {
      return;
    }

    // Each contact gets its own text message whose body is the share title, flagged message_share
    // and carrying the whole ShareBean as JSON in "data"; sendTextMessage checks the same flag so
    // a forwarded share keeps its card data.
    for (SimpleContactsInfoBean mSelectContact : selectContacts) {
      // create a message
      EMMessage message = EMMessage.createTxtSendMessage(shareBean.getTitle(), mSelectContact.getUsername());
      message.setAttribute("message_share", true);
      Gson gson = new Gson();
      String data = gson.toJson(shareBean);
      message.setAttribute("data", data);
      message.setChatType(mSelectContact.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
      // Sender name, avatar and nickname are attached only when EaseUI has a current user;
      // otherwise the message goes out without them.
      EaseUser easeUser = EaseUI.getInstance().getCurrentUser();

      if (easeUser != null) {
        message.setFrom(easeUser.getUsername());
        message.setAttribute("avatar", easeUser.getAvatar());
        message.setAttribute("nick_name", easeUser.getNickname());
      }
      EMClient.getInstance().chatManager().sendMessage(message);
    }

    // Posted once after the loop, not once per contact.
    EventBus.getDefault().post(new HXEvent(157, ""));
  }

  /**
   * 发送消息 转发消息
   * @param selectContacts
   * @param messageID
   */
  public static void forwardMessage(List<SimpleContactsInfoBean> selectContacts, String messageID) {
    // Looks up the stored message by id and dispatches on its type; only text, image and location
    // are re-sent, and any other type leaves the contacts untouched.
    EMMessage message = EMClient.getInstance().chatManager().getMessage(messageID);
    EMMessage.Type msgType = message.getType();
    switch (msgType) {
      case TXT:
        sendTextMessage(message, selectContacts);
        break;
      case IMAGE:
        sendImageMessage(message, selectContacts);
        break;
      case LOCATION:
        sendLocationMessage(message, selectContacts);
        break;
      default:
        break;
    }
  }

  /**
   * 发送地理位置消息
   * @param msg
   * @param selectContacts
   */
  private static void sendLocationMessage(EMMessage msg, List<SimpleContactsInfoBean> selectContacts) {
    // Coordinates and address are read once from the original body and reused for every recipient.
    EMLocationMessageBody locBody = (EMLocationMessageBody) msg.getBody();
    double latitude = locBody.getLatitude();
    double longitude = locBody.getLongitude();
    String saddress = locBody.getAddress();

    for (SimpleContactsInfoBean mSelectContact : selectContacts) {
      EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, saddress, mSelectContact.getUsername());
      EaseUser easeUser = EaseUI.getInstance().getCurrentUser();
      message.setChatType(mSelectContact.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
      if (easeUser != null) {
        message.setFrom(easeUser.getUsername());
        message.setAttribute("avatar", easeUser.getAvatar());
        message.setAttribute("nick_name", easeUser.getNickname());
      }
      EMClient.getInstance().chatManager().sendMessage(message);
    }
  }

  /**
   * 发送图片消息
   */
  private static void sendImageMessage(EMMessage msg, List<SimpleContactsInfoBean> selectContacts) {
    EMImageMessageBody imageBody = (EMImageMessageBody) msg.getBody();
    String path = imageBody.getLocalUrl();
    // When the original has no local path, no contact receives anything.
    if (path != null) {
      File file = new File(path);
      // If the full image file is gone from disk, the local thumbnail path is sent instead.
      if (!file.exists()) {
        // 不存在大图发送缩略图
        path = ((EMImageMessageBody) msg.getBody()).thumbnailLocalPath();
      }
      for (SimpleContactsInfoBean mSelectContact : selectContacts) {
        EMMessage message = EMMessage.createImageSendMessage(path, false, mSelectContact.getUsername());
        if (null != message) {
          EaseUser easeUser = EaseUI.getInstance().getCurrentUser();
          message.setChatType(mSelectContact.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
          if (easeUser != null) {
            message.setFrom(easeUser.getUsername());
            message.setAttribute("avatar", easeUser.getAvatar());
            message.setAttribute("nick_name", easeUser.getNickname());
          }
          //发送消息
          EMClient.getInstance().chatManager().sendMessage(message);
        }
      }
    }
  }

  /**
   * 发送文本消息
   */
  private static void sendTextMessage(EMMessage msg, List<SimpleContactsInfoBean> selectContacts) {
    for (SimpleContactsInfoBean mSelectContact : selectContacts) {
      EMTextMessageBody textMessageBody = (EMTextMessageBody) msg.getBody();
      EMMessage message = EMMessage.createTxtSendMessage(textMessageBody.getMessage(), mSelectContact.getUsername());
      // A null new message stops the loop, so the remaining contacts are skipped.
      if (null == message) {
        break;
      }
      // Only the share flag and its "data" JSON are carried over; other custom attributes of the
      // original are not copied.
      if (msg.getBooleanAttribute("message_share", false)) {
        message.setAttribute("message_share", true);
        message.setAttribute("data", msg.getStringAttribute("data", ""));
      }
      message.setChatType(mSelectContact.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
      EaseUser easeUser = EaseUI.getInstance().getCurrentUser();
      if (easeUser != null) {
        message.setFrom(easeUser.getUsername());
        message.setAttribute("avatar", easeUser.getAvatar());
        message.setAttribute("nick_name", easeUser.getNickname());
      }
      EMClient.getInstance().chatManager().sendMessage(message);
    }
  }

  /**
   * 保存成为好友的提示消息
   * @param context
   * @param username 好友用户名
   */
  public static void sendBecomeFriendMsg(Context context, String username) {
    // Builds an incoming text message that appears to come from the new friend and only saves it
    // locally with SUCCESS status, so it shows in history without going over the network; the
    // random UUID keeps its id unique.
    EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
    message.setChatType(EMMessage.ChatType.Chat);
    message.setFrom(username);
    message.setTo(HotelApplication.getInstance().getUserInfo().getUsername());
    message.setMsgId(UUID.randomUUID().toString());
    message.addBody(new EMTextMessageBody(context.getString(R.string.str_become_friend)));
    message.setStatus(EMMessage.Status.SUCCESS);
    EMClient.getInstance().chatManager().saveMessage(message);
  }

  @Override
  public int getLayoutId() {
    return R.layout.em_activity_chat;
  }

  @Override
  public void initView() {
    super.initView();
    // Registered before the early returns below; onDestroy unregisters, so every exit path stays
    // balanced.
    EventBus.getDefault().register(this);
    // Closes only when both the device network and the IM connection are down; either one being up
    // is enough to continue.
    if (!NetworkUtils.isConnected() && !EMClient.getInstance().isConnected()) {
      showToast(R.string.common_toast_net_error_desc);
      finish();
      return;
    }

    //解决在其他地方登录，返回且session过期问题
    if (!EMClient.getInstance().isLoggedInBefore()) {
      HotelApplication.getInstance().logout(ChatActivity.this, false);
      showToast(getString(R.string.str_login_invalidate));
      Intent intent = new Intent(ChatActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();
      return;
    }
    Intent intent = getIntent();
    //根据参数传入的会话类型判断聊天为群聊或者单聊
    mChatType = intent.getExtras().getInt("chatType");
    //会话id(单聊时是对方的id，群聊时是群id)
    String nickname = intent.getExtras().getString("nick_name");
    mUserId = intent.getExtras().getString("userId");
    // Falls back to the conversation id when no nickname was passed.
    mTitleStr = TextUtils.isEmpty(nickname) ? mUserId : nickname;
    
    //新增加客服类型，人工客服
    mChatCustomerService = intent.getIntExtra("type", 0);
    
	  setActionbarLeftDrawable(R.drawable.back);
    setActionbarTitle(mTitleStr);
    
    //显示欢迎语
    initTipsMessage(intent.getExtras().getString("tips"));

    // Service chats show the more button only when a service user id was passed, and always try
    // the temporary-user dialog; normal chats choose the icon by mChatType.
    if (CHAT_CUSTOMER_SERVICE == mChatCustomerService) { //人工客服
      mGuideUserId = intent.getStringExtra("id"); //客服 User_Id
      if (!TextUtils.isEmpty(mGuideUserId)) {
        setActionbarRightDrawable(R.drawable.icon_chat_more);
      }
      
      showTempUserTipsDialog();
    } else if (mChatType == 1) { //单聊
      setActionbarRightDrawable(R.drawable.icon_chat_more);
    } else if (mChatType == 2) {  //群聊 设置
      setActionbarRightDrawable(R.drawable.icon_group_setting);
    }
    // The fragment receives the same extras as the activity, so both read the same chat type and
    // id.
    chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    if (chatFragment == null) {
      chatFragment = new ChatFragment();
      //传入参数
      chatFragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }
  }

  /**
   * 临时用户提示对话框
   */
  private void showTempUserTipsDialog() {
    // Only users not logged into the app see the dialog.
    if (HotelApplication.getInstance().isLogin()) {
      return;
    }

    new CommonUpdateDialog(this).builder()
        .setType(7)
        .setTitle(getString(R.string.str_tips_title))
        .setNegativeButtonText(getString(R.string.str_use_continue))
        .setPositiveButtonText(getString(R.string.str_login_register))
        .setContent(getString(R.string.str_temp_user_tips))
        .setCancelable(false)
        .setOnUpdateClickListener(new CommonUpdateDialog.OnUpdateClickListener() {
          @Override
          public void onConfirmClick() { //登录注册
            // The login result comes back through onActivityResult under REQUESTCODE_GUIDE_LOGIN.
            LoginActivity.startLoginActivityForResult(ChatActivity.this, REQUESTCODE_GUIDE_LOGIN, "temp_user_login");
          }

          // Continuing does nothing; since the dialog is not cancelable, the user must pick one of
          // the two buttons.
          @Override
          public void onCancelClick() { //继续使用

          }
        })
        .show();
  }

  /**
   * 初始化 欢迎提示消息
   * @param tips 提示内容
   */
  private void initTipsMessage(String tips) {
    // A null or empty tip saves nothing.
    if (TextUtils.isEmpty(tips)) {
      return;
    }

    // The receiver is the app user's username when set, else the EaseUI user's, else an empty
    // string.
    UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
    EaseUser easeUser = EaseUI.getInstance().getCurrentUser();
    String localUser = "";
    if (null != userInfo && !TextUtils.isEmpty(userInfo.getUsername())) {
      localUser = userInfo.getUsername();
    } else if (easeUser != null) {
      localUser = easeUser.getUsername();
    }
    // Stored as an incoming message from mUserId with SUCCESS status and a fresh UUID; it is saved
    // locally and never sent.
    EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
    message.setChatType(EMMessage.ChatType.Chat);
    message.setFrom(mUserId);
    message.setTo(localUser);
    message.setMsgId(UUID.randomUUID().toString());
    message.addBody(new EMTextMessageBody(tips));
    message.setStatus(EMMessage.Status.SUCCESS);
    EMClient.getInstance().chatManager().saveMessage(message);
  }

  @Override
  public void initStatusBar() {
    // setStatusBarColor exists only from API 21, so older devices keep the default bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.common_theme_green));
    }
  }

  @Override
  protected void onActionbarRightClick(View v) {
    super.onActionbarRightClick(v);
    // The popup opens only when mChatType is 1, so a service chat reaches its report and rating
    // rows only if it was started with that chat type.
    if (mChatType == 1) { // 单聊
      // 弹出 设置 菜单
      showChatMorePop();
    } else if (mChatType == 2) { // 群聊 Group Setting
      addClickedEvent("groupsetting_groupdetails");
      //转到群页面
      Intent intent = new Intent(this, GroupSettingActivity.class);
      intent.putExtra("id", mUserId);
      intent.putExtra("title", mTitleStr);
      startActivity(intent);
    }
  }

  @Override
  protected void onActionbarLeftClick(View v) {
    // Lets the fragment run onRemoveGuideServiceMsg before the base class handles the back click.
    if(null != chatFragment){
		  chatFragment.onRemoveGuideServiceMsg();
	  }
	  super.onActionbarLeftClick(v);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resets the EaseUI notifier each time the chat comes to the foreground.
    EaseUI.getInstance().getNotifier().reset();
  }

  /**
   * 显示聊天弹框菜单
   */
  private void showChatMorePop() {
    if (null == mPopWindowLy) {
      LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popview_chat_more, null);
      OnChatMoreListener listener = new OnChatMoreListener();

      boolean isGuide = false;
      UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
      // App users with is_guide equal to 1 also get the two handover rows.
      if (null != userInfo && userInfo.getIs_guide() == 1) {
        isGuide = true;
      }

      if (isGuide) {
        View llTrans = contentLayout.findViewById(R.id.pop_chat_transcs_ll);
        llTrans.setVisibility(View.VISIBLE);
        llTrans.setOnClickListener(listener);
        View llTransGuide = contentLayout.findViewById(R.id.pop_chat_transguide_ll);
        llTransGuide.setVisibility(View.VISIBLE);
        llTransGuide.setOnClickListener(listener);
      }
      // Service chats show report and rating and hide group creation and deletion; other chats
      // show group creation and deletion and hide report.
      if (CHAT_CUSTOMER_SERVICE == mChatCustomerService) { //人工客服
        // 举报
        contentLayout.findViewById(R.id.pop_chat_report).setOnClickListener(listener);
        contentLayout.findViewById(R.id.pop_chat_report).setVisibility(View.VISIBLE);
        //服务评价
        contentLayout.findViewById(R.id.pop_chat_service_score_ll).setOnClickListener(listener);
        contentLayout.findViewById(R.id.pop_chat_service_score_ll).setVisibility(View.VISIBLE);

        contentLayout.findViewById(R.id.pop_chat_creategroup_ll).setVisibility(View.GONE);
        contentLayout.findViewById(R.id.pop_chat_delete_ll).setVisibility(View.GONE);
      } else {
        contentLayout.findViewById(R.id.pop_chat_creategroup_ll).setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.pop_chat_delete_ll).setVisibility(View.VISIBLE);
        // 创建讨论组
        contentLayout.findViewById(R.id.pop_chat_creategroup_ll).setOnClickListener(listener);
        // 删除联系人
        contentLayout.findViewById(R.id.pop_chat_delete_ll).setOnClickListener(listener);
        // 举报 隐藏
        contentLayout.findViewById(R.id.pop_chat_report).setVisibility(View.GONE);
        contentLayout.findViewById(R.id.pop_chat_report_line).setVisibility(View.VISIBLE);
      }

      // Focusable with a transparent background drawable, so touches outside the popup dismiss it.
      mPopWindowLy = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      mPopWindowLy.setAnimationStyle(R.style.CommonPopupWindowTopAnim);
      mPopWindowLy.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      mPopWindowLy.setFocusable(true);
      mPopWindowLy.setOutsideTouchable(true);
    }

    if (!mPopWindowLy.isShowing()) {
      // Shifts the popup left by 120dp minus the icon width. For example, at density 2 with a 48px
      // icon, xOff = 240 - 48 = 192 and yOff = (100 - 48) / 2 + 4 = 30.
      int xOff = DisplayUtil.dip2px(context, 120) - ivActionbarRight.getWidth();
      int yOff = (DisplayUtil.dip2px(context, 50) - ivActionbarRight.getHeight()) / 2 + DisplayUtil.dip2px(context, 2);

      // Once the fragment's evaluation dialog reports a submitted score, the rating row is hidden;
      // because the popup is reused, it stays hidden.
      if (null != chatFragment.mEvaluteDialog && chatFragment.mEvaluteDialog.isSubmitScore()) {
        mPopWindowLy.getContentView().findViewById(R.id.pop_chat_service_score_ll).setVisibility(View.GONE);
      }
      mPopWindowLy.showAsDropDown(ivActionbarRight, 0 - xOff, yOff);
    }
    // Dismissal restores the window alpha to 1.0 that the lines below lower to 0.7 while the popup
    // is open.
    mPopWindowLy.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
      }
    });
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = 0.7f;
    getWindow().setAttributes(lp);
  }

  private class OnChatMoreListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Dismisses the popup before acting, so it does not stay over the next screen or dialog.
      if (null != mPopWindowLy && mPopWindowLy.isShowing()) {
        mPopWindowLy.dismiss();
      }
      switch (v.getId()) {
        case R.id.pop_chat_creategroup_ll: //创建群组
          addClickedEvent("makegroup_chatdetails");
          startSelectedFriendActivity();
          break;
        case R.id.pop_chat_delete_ll:     //删除联系人
          showConfirmDeleteDialog();
          break;
        case R.id.pop_chat_report: //举报
          startFeedbackActivity();
          break;
        case R.id.pop_chat_transcs_ll: //转人工客服
          // The strings "2" and "4" are the guide_role codes described on transServicePeople.
          transServicePeople("2");
          break;
        case R.id.pop_chat_transguide_ll: //转候补导游
          transServicePeople("4");
          break;
        case R.id.pop_chat_service_score_ll: //服务评价
          chatFragment.onGuideEvaluteClick(mGuideUserId);
          break;
      }
    }
  }

  /**
   * 切换在线导游 a)转人工客服 b)转候补导游
   * @param serviceType 转入类型：2、人工客服；4、候补导游
   */
  private void transServicePeople(final String serviceType) {
    // The progress dialog is closed in each of the three callbacks below.
    showProgressDialog(getString(R.string.str_loadding));
    RequestParams params = new RequestParams();
    // Sends the device's city id, the requested role and the current conversation's username.
    params.put("city_id", HotelApplication.getInstance().getDeviceInfo().cityid);
    params.put("guide_role", serviceType);
    params.put("username", mUserId);
    HotelClient.post("http://api3.service.example/Index/tran_guide", params, new HttpResponseListener<SimpleContactsInfoBean>() {
      @Override
      public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error) {
        closeProgressDialog();
        showToast(R.string.network_error);
      }

      @Override
      public void onSuccess(int responseCode, BaseResponseBean<SimpleContactsInfoBean> responseBean) {
        closeProgressDialog();
        showToast(getString(R.string.str_trans_success));
        // The response data is parsed as the new contact and passed on; a null result sends no tip
        // message.
        SimpleContactsInfoBean bean = responseBean.getDataObj(SimpleContactsInfoBean.class);
        sendTransGuideMessage(serviceType, bean);
      }

      @Override
      public void onFailed(int code, String msg) {
        closeProgressDialog();
        showToast(msg);
      }
    });
  }

  /**
   * 发送 系统 转让提示信息
   * @param bean
   */
  private void sendTransGuideMessage(String serviceType, SimpleContactsInfoBean bean) {
    if (null == bean) {
      return;
    }

    // fromGuide is set to the current user's nickname, or to the username when the nickname is
    // empty.
    UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
    String userName = userInfo.getUsername();
    bean.setFromGuide(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());
    bean.setServiceType(serviceType);

    // The template is filled with the role label and the new contact's nickname; a serviceType
    // other than "2" or "4" leaves it unformatted.
    String tips = getString(R.string.str_trans_service_tips);
    if ("4".equals(serviceType)) { //候补导游
      tips = String.format(tips, getString(R.string.str_wei_guide), bean.getNickname());
    } else if ("2".equals(serviceType)) { //人工客服
      tips = String.format(tips, getString(R.string.str_custom_service), bean.getNickname());
    }

    // The body is a generic system notice; the real tip is in "content", the new contact as JSON
    // in "trans_user", and the current username in "evaluation". It goes to the old mUserId
    // through the fragment.
    EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.str_receive_system_msg), mUserId);
    message.setChatType(EMMessage.ChatType.Chat);
    message.setAttribute("message_system_tips", true);
    message.setAttribute("content", tips);
    message.setAttribute("evaluation", userName);
    Gson gson = new Gson();
    String data = gson.toJson(bean);
    message.setAttribute("trans_user", data);
    chatFragment.sendMessage(message);
  }

  /**
   * 切换会话 客服
   * @param bean 客服信息
   */
  public void changeChatUserInfo(SimpleContactsInfoBean bean) {
    // Updates only the activity's id, title and service user id.
    mUserId = bean.getUsername();
    String nickName = bean.getNickname();
    mTitleStr = TextUtils.isEmpty(nickName) ? mUserId : nickName;
    mGuideUserId = bean.getUid();  //切换客服 User_Id
    setActionbarTitle(mTitleStr);
  }

  /**
   * 举报，跳转反馈
   */
  private void startFeedbackActivity() {
    addClickedEvent("feedback_onlineguide");
    Intent intent = new Intent(context, UserFeedBackActivity.class);
    // Passes the service user id so the feedback screen refers to this conversation's service
    // user.
    intent.putExtra("type", 3);
    intent.putExtra("id", mGuideUserId);
    startActivity(intent);
  }

  /**
   * 显示信息删除确认框
   */
  private void showConfirmDeleteDialog() {
    addClickedEvent("deletefriend_chatdetails");
    // The dialog is built on first use and shown again on later taps.
    if (null == mConfirmDialog) {
      mConfirmDialog = new AlertDialog(this).builder()
            .setTitle(getString(R.string.str_tips_title))
            .setMsg(String.format(getString(R.string.str_delete_friend), mTitleStr))
            .setNegativeButton(getString(R.string.str_bt_cancel), null)
            .setPositiveButton(getString(R.string.str_bt_confirm), new OnDeleteContactListener());
    }
    mConfirmDialog.show();
  }

  /**
   * 跳转 新建群组
   */
  private void startSelectedFriendActivity() {
    // checkLogin decides whether the group-creation screen opens; when it returns false, nothing
    // starts here.
    if (HotelApplication.getInstance().checkLogin(this)) {
      Intent intent = new Intent(this, FriendListActivity.class);
      intent.putExtra("type", 7);
      startActivity(intent);
    }
  }

  /**
   * 删除好友事件
   */
  private class OnDeleteContactListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // An empty conversation id makes the tap do nothing.
      if (!TextUtils.isEmpty(mUserId)) {
        showProgressDialog(getString(R.string.str_loadding));
        Log.i("lyr", "delete contact ---  " + mUserId);
        RequestParams params = new RequestParams();
        params.put("username", HotelApplication.getInstance().getUserInfo().getUsername());
        params.put("friend_name", mUserId);

        HotelClient.post("http://api3.service.example/Chat/del_friend", params, new HttpResponseListener<String>() {
          @Override
          public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error) {
            closeProgressDialog();
            SnackbarUtil.showNetError(ChatActivity.this, ivActionbarLeft);
            showToast(R.string.network_error);
          }

          @Override
          public void onSuccess(int responseCode, BaseResponseBean<String> responseBean) {
            closeProgressDialog();
            // On success the local conversation and its stored messages are removed, event 47
            // carries the id to other listeners, and the activity closes.
            EMClient.getInstance().chatManager().deleteConversation(mUserId, true);
            //ChatActivity 删除会话记录、发送广播，关闭 CurContact  界面
            EventBus.getDefault().post(new HXEvent(47, mUserId));
            ChatActivity.this.finish();
          }

          @Override
          public void onFailed(int code, String msg) {
            closeProgressDialog();
            // A server-reported failure takes the same path as success; only a transport failure
            // in onFailure keeps the conversation and the screen open.
            EMClient.getInstance().chatManager().deleteConversation(mUserId, true);
            //ChatActivity 删除会话记录、发送广播，关闭 CurContact  界面
            EventBus.getDefault().post(new HXEvent(47, mUserId));
            ChatActivity.this.finish();
          }
        });
      }
    }
  }

  /**
   * EventBus 环信 必须是 public 不能是 private
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void hxEventCallBack(HXEvent event) {
    // Handled on the main thread. Case 7 closes the progress dialog and, for a service chat with
    // IM logged in, reloads local messages.
    switch (event.type) {
      case 7:
        closeProgressDialog();
        if (CHAT_CUSTOMER_SERVICE == mChatCustomerService && EMClient.getInstance().isLoggedInBefore()) {
          if (null != chatFragment) {
            chatFragment.reloadLocalMessage();
          }
        }
        break;
      case 87: //更新标题
        if (!TextUtils.isEmpty(event.name)) {
          setActionbarTitle(event.name);
        }
        break;
      case 37: // 接收退出广播
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK return from the guide login request shows the progress dialog.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUESTCODE_GUIDE_LOGIN: //登录导游登录
          showProgressDialog(R.string.str_config_im_setting);
          break;
      }
    }
  }

  @Override
  protected void onDestroy() {
    // For a service chat by a user not logged into the app, the conversation and its messages are
    // deleted, the EaseUI current user is cleared and IM is logged out.
    if (!HotelApplication.getInstance().isLogin() && CHAT_CUSTOMER_SERVICE == mChatCustomerService) {
      //删除消息会话
      EMClient.getInstance().chatManager().deleteConversation(mUserId, true);
      //退出环信
      EaseUI.getInstance().setCurrentUser(null);
      EMClient.getInstance().logout(true, null);
    }

    // Unregisters before super so no event reaches a destroyed activity.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back presses go only to the fragment; super is not called here, so the fragment decides
    // whether the activity closes.
    if (null !=  chatFragment) {
      chatFragment.onBackPressed();
    }
  }
}
