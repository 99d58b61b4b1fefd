// Stand-in for the chat SDK's UI kit (not served): the chat screen, a small working replacement
// written from the app's ChatFragment, which extends it. Arguments: "chatType" (EaseConstant
// CHATTYPE_SINGLE or CHATTYPE_GROUP), "userId" (the user or group chatted with), "avatar" (that user's
// avatar URL), "multi_chat_flag" (rows show the sender's nickname).
// - Layout ease_fragment_chat: the guide tools bar (guide_tools_ll, hidden; the app shows it), the
//   message list (EaseChatMessageList) and the input menu (EaseChatInputMenu).
// - onViewCreated calls initView (views, extend menu items: camera, album, location, plus the app's
//   through registerExtendMenuItem) and then setUpView (conversation and message list).
// - The send button sends the typed text to the user or group (an empty text is not sent); every
//   sent message carries the sender's "nick_name" and "avatar" (EaseUI's current user) and goes
//   through the helper's onSetMessageAttributes first. The list then shows it.
// - Messages that reach this conversation while the screen is up are shown; one that carries a
//   "trans_user" (the chat was handed to another guide) goes to dealTransGuideService.
// - Clicks on rows, extend menu items and the input menu's bars go to the EaseChatFragmentHelper.
//   An extend menu item the helper does not take: camera asks for the camera permission (request
//   code 67) and album opens the picture picker; location asks for the location permission (68).
//   The permission answers go to the @PermissionYes/@PermissionNo methods of the fragment; a camera
//   picture taken into cameraFile (request code 2) or a picked picture (3) is sent as an image.
package com.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinelio.hotelmobile.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class EaseChatFragment extends Fragment {

    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;
    protected static final int ITEM_LOCATION = 3;

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected static final int REQUEST_PERMISSION_CAMERA = 67;
    protected static final int REQUEST_PERMISSION_LOCATION = 68;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected String toChatAvator;
    protected boolean mIsMultiChatMode;

    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected boolean isMessageListInited;
    protected File cameraFile;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentHelper chatFragmentHelper;

    private boolean isChatToGuide;
    private boolean isGuide;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            boolean mine = false;
            for (EMMessage message : messages) {
                if (toChatUsername != null && toChatUsername.equals(message.getUserName())) {
                    mine = true;
                    if (!TextUtils.isEmpty(message.getStringAttribute("trans_user", ""))) {
                        dealTransGuideService(message);
                    }
                }
            }
            if (mine && isMessageListInited) {
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                }
                messageList.refreshSelectLast();
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            if (isMessageListInited) {
                messageList.refresh();
            }
        }
    };

    /** What the app does with the chat screen's events. */
    public interface EaseChatFragmentHelper {
        /** Called with each message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The chat's details were asked for (the host activity's action bar opens them). */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** True when the click was taken; else the row handles it. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message, View view);

        /** True when the click was taken; else the kit handles its own items. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** The app's rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** The chatting user's location bar was clicked. */
        void onUserLocationClick();

        /** "Rate the service" was clicked (uid: the guide's user id). */
        void onGuideEvaluteClick(String uid);

        /** The guide service notices are to leave the conversation. */
        void onRemoveGuideServiceMsg();

        /** "Feedback" was clicked. */
        void onFeedbackClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        toChatAvator = fragmentArgs.getString("avatar");
        mIsMultiChatMode = fragmentArgs.getBoolean("multi_chat_flag", false);
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setUpView();
    }

    public void setChatFragmentListener(EaseChatFragmentHelper helper) {
        this.chatFragmentHelper = helper;
    }

    /**
     * Which bars the input menu shows: the chatting user's location for a guide, "rate the
     * service" and "feedback" for a user chatting to a guide.
     */
    protected void bindUserType(boolean isChatToGuide, boolean isGuide) {
        this.isChatToGuide = isChatToGuide;
        this.isGuide = isGuide;
    }

    protected void initView() {
        messageList = getView().findViewById(R.id.ease_message_list);
        inputMenu = getView().findViewById(R.id.ease_input_menu);
        if (isGuide) {
            inputMenu.refreshUserLocation(getString(R.string.ease_user_location_loading));
        } else if (isChatToGuide) {
            inputMenu.showEvaluteBar();
        }
        extendMenuItemClickListener = new ExtendMenuItemClickListener();
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onUserLocationClick() {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onUserLocationClick();
                }
            }

            @Override
            public void onEvaluteClick() {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onGuideEvaluteClick(fragmentArgs.getString("id"));
                }
            }

            @Override
            public void onFeedbackClick() {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onFeedbackClick();
                }
            }
        });
    }

    protected void setUpView() {
        if (chatType != EaseConstant.CHATTYPE_CHATROOM) {
            onConversationInit();
            onMessageListInit();
        }
    }

    /** The kit's extend menu items: camera, album and location. */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem(R.string.ease_attach_take_pic, android.R.drawable.ic_menu_camera,
                ITEM_TAKE_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.ease_attach_picture, android.R.drawable.ic_menu_gallery,
                ITEM_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.ease_attach_location, android.R.drawable.ic_menu_mylocation,
                ITEM_LOCATION, extendMenuItemClickListener);
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
    }

    protected void onMessageListInit() {
        EaseCustomChatRowProvider provider = chatFragmentHelper == null
                ? null : chatFragmentHelper.onSetCustomChatRowProvider();
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message, View bubble) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message, bubble);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        messageList.init(toChatUsername, chatType, toChatAvator, mIsMultiChatMode, provider);
        isMessageListInited = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * A message that says the chat was handed to another guide (its "trans_user") reached this
     * conversation. The kit does nothing with it; the app switches the chat.
     */
    protected void dealTransGuideService(EMMessage message) {
    }

    /** Puts "@username " into the text box of a group chat. */
    protected void inputAtUsername(String username) {
        if (chatType != EaseConstant.CHATTYPE_GROUP || TextUtils.isEmpty(username)
                || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        inputMenu.getPrimaryMenu().onTextInsert("@" + username + " ");
    }

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendLocationMessage(double longitude, double latitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EaseUser me = EaseUI.getInstance().getCurrentUser();
        if (me != null) {
            if (message.getStringAttribute("nick_name", null) == null) {
                message.setAttribute("nick_name", me.getNickname());
            }
            if (message.getStringAttribute("avatar", null) == null && me.getAvatar() != null) {
                message.setAttribute("avatar", me.getAvatar());
            }
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    protected void sendPicByUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null || !new File(path).isFile()) {
            showToast(R.string.ease_cant_find_pictures);
            return;
        }
        sendImageMessage(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (cameraFile != null && cameraFile.exists()) {
                sendImageMessage(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            if (data != null) {
                sendPicByUri(data.getData());
            }
        }
    }

    /** Closes the extend menu when it is open, else the screen. */
    public void onBackPressed() {
        if (inputMenu != null && inputMenu.isExtendMenuShown()) {
            inputMenu.hideExtendMenuContainer();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private class ExtendMenuItemClickListener implements EaseChatInputMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    AndPermission.with(EaseChatFragment.this).requestCode(REQUEST_PERMISSION_CAMERA)
                            .permission(Manifest.permission.CAMERA).callback(EaseChatFragment.this).start();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_LOCATION:
                    AndPermission.with(EaseChatFragment.this).requestCode(REQUEST_PERMISSION_LOCATION)
                            .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .callback(EaseChatFragment.this).start();
                    break;
                default:
                    break;
            }
        }
    }
}
