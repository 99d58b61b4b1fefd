/*
 * Lets the user pick friends, and for sharing or forwarding also groups, then acts on the choice
 * according to the "type" extra. initView reads the extras and configures the action bar and
 * adapter, then loads the list from the chat index endpoint. The right action bar button reads the
 * adapter's selection and branches by type: it creates a group and opens its chat, adds members to
 * an existing group, shares a ShareBean, or forwards a message by id. Network results come back
 * through HttpResponseListener callbacks, which report errors as toasts.
 */
package com.brinelio.hotelmobile._activity.message;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.adapter.FriendListAdapter;
import com.brinelio.hotelmobile.bean.AllFriendGroupBean;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.SimpleGroupInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 好友选择列表(创建群组、添加群成员、分享及转发消息)
 */

public class FriendListActivity extends BaseActionBarActivity {
    //创建群组
    public static final int TYPE_CREATE_GROUP = 7;
    //添加群成员
    public static final int TYPE_ADD_GROUP_MEMBER = 17;
    //分享消息
    public static final int TYPE_SHARE_MESSAGE = 27;
    //转发消息
    public static final int TYPE_FORWARD_MESSAGE = 37;
    private RecyclerView mRecyclerView;
    private FriendListAdapter mAdapter;
    /**
     * Set once from the intent and read by the adapter, by the data load and by the button
     * handler, so all three follow the same mode.
     */
    private int mType;
    /**
     * Members passed in by the caller and handed to the adapter as its exclude list; it is null
     * when the intent has no "data" extra.
     */
    private List<GroupMember> mExcludeList;
    /**
     * Comes from the "id" extra; forwarding uses it as the message id, and adding members reads
     * the same extra again as the group id.
     */
    private String mMessageId;

    /**
     * Filled only in share mode; if it is null, pressing send does nothing.
     */
    private ShareBean mShareData;

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // A missing extra gives 0, which matches none of the type constants, so the button shows
        // the finish label and only the empty-selection toast can appear.
        mType = intent.getIntExtra("type", 0);
        mExcludeList = intent.getParcelableArrayListExtra("data");
        mMessageId = intent.getStringExtra("id");
        if (mType == TYPE_SHARE_MESSAGE) {
            mShareData = (ShareBean) intent.getSerializableExtra("share_data");
            setActionbarRightText(getString(R.string.button_send));
        } else {
            setActionbarRightText(getString(R.string.str_finish));
        }

        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(getString(R.string.str_select_friend));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.common_color_grey_bg_gap_line)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the type as well, so its rows can match the mode this screen chose.
        mAdapter = new FriendListAdapter(this, mType);
        mAdapter.setExcludeList(mExcludeList);
        mRecyclerView.setAdapter(mAdapter);
        initFriedListData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    /**
     * 初始化好友列表数据
     */
    private void initFriedListData() {
        final UserInfo user = HotelApplication.getInstance().getUserInfo();
        RequestParams params = new RequestParams();
        params.put("username", user.getUsername());
        // The logged-in username identifies whose friend list is loaded; "refresh" is always sent
        // as "1".
        params.put("refresh", "1");
        HotelClient.post("http://api.service.example/Chat/chat_index", params, new HttpResponseListener<AllFriendGroupBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<AllFriendGroupBean> bean) {
                AllFriendGroupBean dataObj = bean.getDataObj(AllFriendGroupBean.class);
                if (dataObj != null) {
                    // The open_type from the response is written onto the shared application user
                    // info before the list is shown.
                    HotelApplication.getInstance().getUserInfo().setOpen_type(dataObj.getOpen_type());
                    //如果是转发或者分享消息,需要添加群列表
                    if (mType != TYPE_SHARE_MESSAGE && mType != TYPE_FORWARD_MESSAGE) {
                        // Creating a group and adding members only list friends, so the friend
                        // list goes to the adapter as it is.
                        mAdapter.changeDataSource(dataObj.getFriend_list());
                    } else {
                        // Sharing and forwarding can also target groups, so groups are merged in
                        // front of the friends and passed to the adapter's sort method.
                        List<SimpleContactsInfoBean> list = handleDataList(dataObj);
                        mAdapter.changeSortFriendsGroup(list);
                    }
                }
            }

            // Turns each group into a contact entry flagged as a group, with its group id as
            // username and its group name as nickname, then appends the friends. For example, 2
            // groups and 3 friends give 5 entries with the 2 groups first.
            private List<SimpleContactsInfoBean> handleDataList(AllFriendGroupBean bean) {
                List<SimpleGroupInfoBean> group_list = bean.getGroup_list();
                // With no group list the friend list is returned directly, which can itself be
                // null.
                if (group_list == null) {
                    return bean.getFriend_list();
                }
                List<SimpleContactsInfoBean> list = new ArrayList<SimpleContactsInfoBean>();
                SimpleContactsInfoBean info;
                for (SimpleGroupInfoBean infoBean : group_list) {
                    info = new SimpleContactsInfoBean();
                    info.setGroup(true);
                    info.setUsername(infoBean.getGroupid());
                    info.setNickname(infoBean.getGroupname());
                    info.setImage(infoBean.getImage());
                    list.add(info);
                }
                // A null friend list leaves only the group entries.
                if (bean.getFriend_list() != null) {
                    list.addAll(bean.getFriend_list());
                }
                return list;
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                showToast(resultInfo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onActionbarRightClick(View view) {
        // An empty string means nothing is selected; the toast text then depends on the mode, and
        // add-member mode falls through to the join-group text.
        String selectedFriends = mAdapter.getSelectedFriends();
        if (TextUtils.isEmpty(selectedFriends)) {
            String message;
            if (mType == TYPE_CREATE_GROUP) {
                message = getString(R.string.str_choose_friend_create_group);
            } else if (mType == TYPE_SHARE_MESSAGE || mType == TYPE_FORWARD_MESSAGE) {
                message = getString(R.string.str_selected_friend_share);
            } else {
                message = getString(R.string.str_choose_friend_join_group);
            }
            showToast(message);
        } else if (mType == TYPE_CREATE_GROUP) {
            String user = HotelApplication.getInstance().getUserInfo().getUsername();
            // The current user is put first in the member string, so selecting "b,c" as user "a"
            // sends "a,b,c".
            selectedFriends = user + "," + selectedFriends;
            createGroups(selectedFriends);
        } else if (mType == TYPE_ADD_GROUP_MEMBER) {
            adddGroupMember(selectedFriends);
        } else if (mType == TYPE_SHARE_MESSAGE && mShareData != null) {
            //分享消息
            ChatActivity.sendShareToFriend(mAdapter.getSelectedList(), mShareData);
            showToast(getString(R.string.str_share_success));
            // Share mode returns the selected ids to the caller under "data" with RESULT_OK before
            // closing.
            selectedFriends = mAdapter.getSelectedFriendsId();
            Intent intent = new Intent();
            intent.putExtra("data", selectedFriends);
            this.setResult(RESULT_OK, intent);
            finish();
        } else if (mType == TYPE_FORWARD_MESSAGE && !TextUtils.isEmpty(mMessageId)) {
            // Forwarding needs a non-empty message id; without one the button does nothing. This
            // branch closes the screen without setting a result.
            ChatActivity.forwardMessage(mAdapter.getSelectedList(), mMessageId);
            showToast(R.string.str_forward_success);
            finish();
        }
    }

    /**
     * 添加群成员
     */
    private void adddGroupMember(String users) {
        // The progress dialog stays up until one of the three callbacks closes it.
        showProgressDialog(getString(R.string.str_loadding));
        RequestParams params = new RequestParams();
        // The group id is read from the same "id" extra that initView stored as mMessageId.
        params.put("groupid", getIntent().getStringExtra("id"));
        params.put("usernames", users);
        HotelClient.post("http://api.service.example/Chat/add_groups_users", params, new HttpResponseListener<String>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<String> bean) {
                closeProgressDialog();
                showToast(getString(R.string.str_add_success));
                // On success an HXEvent with code 97 is posted to the default EventBus before the
                // screen closes.
                EventBus.getDefault().post(new HXEvent(97, ""));
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                closeProgressDialog();
                showToast(resultInfo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * 创建群
     */
    private void createGroups(String users) {
        // Each callback closes this dialog, so the request must not return without reaching one of
        // them.
        showProgressDialog(getString(R.string.str_loadding));
        RequestParams params = new RequestParams();
        params.put("members", users);
        HotelClient.post("http://api.service.example/Chat/create_groups", params, new HttpResponseListener<SimpleGroupInfoBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<SimpleGroupInfoBean> bean) {
                closeProgressDialog();
                SimpleGroupInfoBean dataObj = bean.getDataObj(SimpleGroupInfoBean.class);
                // When the response has no group data the dialog is closed but the screen stays
                // open, with no message.
                if (dataObj != null) {
                    MobclickAgent.onEvent(FriendListActivity.this, "group_massage");
                    // HXEvent 57 is posted and the analytics event recorded before the new group's
                    // chat opens.
                    EventBus.getDefault().post(new HXEvent(57, ""));
                    Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                    intent.putExtra("nick_name", dataObj.getGroupname());
                    intent.putExtra("userId", dataObj.getGroupid());
                    // The chat is opened by group id and name with chatType 2, and this picker
                    // then finishes.
                    intent.putExtra("chatType", 2);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int resultCode, String resultInfo) {
                closeProgressDialog();
                showToast(resultInfo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }
        });
    }
}
