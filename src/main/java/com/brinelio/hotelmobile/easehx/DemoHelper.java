package com.brinelio.hotelmobile.easehx;

import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile._fragment.message.MessageFriendFragment;
import com.brinelio.hotelmobile.bean.InviteMessage;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.db.InviteMessgeDao;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The app's side of the chat client, made on first use. It makes the logged-in account's chat user
 * the one the chat screens send as, and listens to the client for the whole app:
 * - messages received: each is counted by the chat notifier, then HXEvent MSG_COUNT (27) carries the
 *   number of unread messages;
 * - a friend request: kept in the app's database (InviteMessgeDao, BEINVITEED), flagged for the
 *   message tab (MessageFriendFragment.hasApplyAddFriendNotify) and told with the sticky HXEvent
 *   RECEIVE_ADD_APPLY (107) carrying the requester;
 * - a request of this account accepted: HXEvent RECEIVE_ADD_APPLY_AGREE (127) with the new friend.
 */
public class DemoHelper {

    private static DemoHelper instance;

    /** The client listened to (a new one, after the client was reset, gets a new helper). */
    private final EMClient client = EMClient.getInstance();

    private DemoHelper() {
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EaseUI.getInstance().getNotifier().onNewMsg(message);
                }
                int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
                EventBus.getDefault().post(new HXEvent(HXEvent.MSG_COUNT, unread));
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(String username) {
                // The screen that accepted the request tells the app itself (HXEvent 117).
            }

            @Override
            public void onContactInvited(String username, String reason) {
                InviteMessage message = new InviteMessage();
                message.setFrom(username);
                message.setReason(reason);
                message.setTime(System.currentTimeMillis());
                message.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                new InviteMessgeDao(HotelApplication.getInstance()).saveMessage(message);
                MessageFriendFragment.hasApplyAddFriendNotify = true;
                EventBus.getDefault().postSticky(new HXEvent(HXEvent.RECEIVE_ADD_APPLY, username));
            }

            @Override
            public void onFriendRequestAccepted(String username) {
                EventBus.getDefault().post(new HXEvent(HXEvent.RECEIVE_ADD_APPLY_AGREE, username));
            }
        });
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null || instance.client != EMClient.getInstance()) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Called when an account logs in: its chat user name becomes the one the chat screens send as,
     * with the nickname and avatar of the logged-in user.
     */
    public void setCurrentUserName(String username) {
        EaseUser user = new EaseUser(username);
        UserInfo info = HotelApplication.getInstance().getUserInfo();
        if (info != null && username != null && username.equals(info.getUsername())) {
            user.setNickname(info.getNickname());
            user.setAvatar(info.getImage());
        }
        EaseUI.getInstance().setCurrentUser(user);
    }
}
