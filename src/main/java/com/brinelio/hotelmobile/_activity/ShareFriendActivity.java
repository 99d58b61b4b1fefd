/*
 * Loads the user's chat contacts when the screen starts and lets the user tick some of them. A tap
 * on the right of the action bar then sends the picture to each ticked contact through the chat
 * client. Groups and friends from the server are merged into one list of contact beans, and groups
 * are marked so that the send step picks the group chat type. After sending, one bus event asks
 * for local messages to be reloaded, and the screen closes.
 */
package com.brinelio.hotelmobile._activity;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.adapter.FriendListAdapter;
import com.brinelio.hotelmobile.bean.AllFriendGroupBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.SimpleGroupInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.constants.UrlConstant;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a picture (extra "path", e.g. a moment's photo) with chosen friends and groups: the list is
 * the user's groups and friends (Chat/chat_index), those with recent conversations first, and
 * "Send" sends the picture as an image message to each one chosen (none chosen: refused).
 */
public class ShareFriendActivity extends BaseActionBarActivity {

    /**
     * Holds the contact list and the user's ticks; the send step reads its selection.
     */
    private FriendListAdapter mAdapter;
    /**
     * The picture's local path. It is checked only when Send is tapped, so a screen without it
     * still lists the contacts.
     */
    private String mPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected void initView() {
        super.initView();
        mPath = getIntent().getStringExtra("path");
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(getString(R.string.str_select_friend));
        setActionbarRightText(getString(R.string.button_send));
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.common_color_grey_bg_gap_line)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendListAdapter(this, FriendListActivity.TYPE_FORWARD_MESSAGE);
        recyclerView.setAdapter(mAdapter);
        loadFriends();
    }

    private void loadFriends() {
        UserInfo user = HotelApplication.getInstance().getUserInfo();
        // Without a logged-in user no request goes out and the list stays empty.
        if (user == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", user.getUsername());
        params.put("refresh", "1");
        HotelClient.post(UrlConstant.FRIEND_LIST_URL, params, new HttpResponseListener<AllFriendGroupBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<AllFriendGroupBean> bean) {
                // A reply without data leaves the list as it is.
                AllFriendGroupBean data = bean.getDataObj(AllFriendGroupBean.class);
                if (data == null) {
                    return;
                }
                List<SimpleContactsInfoBean> list = new ArrayList<>();
                if (data.getGroup_list() != null) {
                    // Each group becomes a contact bean whose username holds the group id, and the
                    // send step passes that username as the message receiver.
                    for (SimpleGroupInfoBean group : data.getGroup_list()) {
                        SimpleContactsInfoBean info = new SimpleContactsInfoBean();
                        info.setGroup(true);
                        info.setUsername(group.getGroupid());
                        info.setNickname(group.getGroupname());
                        info.setImage(group.getImage());
                        list.add(info);
                    }
                }
                if (data.getFriend_list() != null) {
                    // Groups come first and friends after them in the merged list passed to
                    // changeSortFriendsGroup.
                    list.addAll(data.getFriend_list());
                }
                mAdapter.changeSortFriendsGroup(list);
            }

            @Override
            public void onFailed(int statusCode, String message) {
                showToast(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onActionbarRightClick(View view) {
        List<SimpleContactsInfoBean> selected = mAdapter.getSelectedList();
        // With no one ticked, nothing is sent and the screen stays open.
        if (selected.isEmpty()) {
            showToast(R.string.str_selected_friend_share);
            return;
        }
        if (TextUtils.isEmpty(mPath)) {
            showToast(R.string.str_share_fail);
            return;
        }
        // The current user is read once for all the messages; when it is null, the nickname and
        // avatar attributes are left off.
        EaseUser me = EaseUI.getInstance().getCurrentUser();
        for (SimpleContactsInfoBean contact : selected) {
            // Each contact gets its own image message built from the same path. If one can't be
            // created, the loop stops there with a failure toast, and messages already sent to
            // earlier contacts stay sent.
            EMMessage message = EMMessage.createImageSendMessage(mPath, false, contact.getUsername());
            if (message == null) {
                showToast(R.string.str_share_fail);
                return;
            }
            // The chat type has to match the kind of receiver, because a group's username holds
            // its group id.
            message.setChatType(contact.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
            if (me != null) {
                message.setAttribute("nick_name", me.getNickname());
                if (me.getAvatar() != null) {
                    message.setAttribute("avatar", me.getAvatar());
                }
            }
            // The success toast below is shown once every message has been handed to the chat
            // client, without waiting for their send results.
            EMClient.getInstance().chatManager().sendMessage(message);
        }
        // The refresh event is posted once after the whole loop, not once per message.
        EventBus.getDefault().post(new HXEvent(HXEvent.REFRESH_LOCAL_MESSAGE, ""));
        showToast(R.string.str_share_success);
        finish();
    }
}
