/*
 * Shows the user's chat groups and friends in a swipe-menu list loaded from the server, or a login
 * prompt when the app or IM session is not logged in. onViewCreated binds the views, requests the
 * data and registers on EventBus. After that, HXEvent codes drive reloads, single-row removals and
 * adapter redraws. Swipe deletions come back through the adapter listener and share one confirm
 * dialog. On confirm, the server is called, the IM conversation is deleted, and an HXEvent is
 * posted that this same fragment receives to drop the row.
 */
package com.brinelio.hotelmobile._fragment.message;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile.adapter.MessageFriendAdapter;
import com.brinelio.hotelmobile.bean.AllFriendGroupBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.SimpleGroupInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetworkUtils;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFriendFragment extends BaseFragment implements View.OnClickListener, MessageFriendAdapter.OnMessageItemDeleteListener {

    public static boolean hasApplyAddFriendNotify = false;
    private CommonErrorView mErrorView;
    private SwipeMenuRecyclerView mRecyclerView;
    private MessageFriendAdapter mAdapter;
    private View mLoginView;
    private TextView mLoginTipsTv;
    private TextView mLoginTv;
    /**
     * Created lazily by whichever delete callback runs first, then reused by both. Its title and
     * cancel button are set once, while its message and confirm action are reset before every
     * show.
     */
    private AlertDialog mConfirmDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("lyr", " on message friend fragment view created");
        // All views are bound before initContactsData runs. It ends in refreshTipsViewState, which
        // toggles the list and login views, and its network callbacks use mLoginView and
        // mErrorView.
        initLoginView(view);
        initErrorView(view);
        initRecyclerView(view);
        initContactsData();
        // Registration comes last so that a sticky HXEvent, replayed at once on register, finds
        // mAdapter already built. The isRegistered check prevents a second register, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initErrorView(View view) {
        mErrorView = view.findViewById(R.id.message_friend_error_view);
        mErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                // Retrying while offline keeps the error view up instead of sending a request that
                // cannot succeed.
                if (!NetworkUtils.isConnected()) {
                    mErrorView.showNetErrorView();
                    return;
                }
                mErrorView.hideErrorView();
                initContactsData();
            }
        });
        // The initial state here comes from connectivity alone. A failed request in
        // initContactsData can still show the error view afterwards.
        if (!NetworkUtils.isConnected()) {
            mErrorView.showNetErrorView();
        } else {
            mErrorView.hideErrorView();
        }
    }

    private void initLoginView(View view) {
        mLoginView = view.findViewById(R.id.message_friend_login_view);
        mLoginTipsTv = view.findViewById(R.id.message_friend_tips_tv);
        mLoginTv = view.findViewById(R.id.message_friend_login_tv);
        mLoginTv.setOnClickListener(this);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.message_friend_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MessageFriendAdapter(getActivity());
        // The adapter also builds the swipe menus and handles their clicks. It reports deletions
        // back through onGroupItemDelete and onContactItemDelete via the listener set next.
        mRecyclerView.setSwipeMenuCreator(mAdapter);
        mRecyclerView.setSwipeMenuItemClickListener(mAdapter);    // 菜单单击监听。
        mAdapter.setOnMessageDeleteListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Only a logged-in user triggers the request. refreshTipsViewState runs either way, so the
     * right view appears before any response arrives.
     */
    private void initContactsData() {
        if (HotelApplication.getInstance().isLogin()) {
            UserInfo userInfo = HotelApplication.getInstance().getUserInfo();
            RequestParams params = new RequestParams();
            params.put("username", userInfo.getUsername());
            params.put("refresh", "1");
            HotelClient.post("http://api.example/Chat/chat_index", params, new HttpResponseListener<AllFriendGroupBean>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    SnackbarUtil.showNetError(getActivity(), mLoginView);
                    mErrorView.showNetErrorView();
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<AllFriendGroupBean> responseBean) {
                    mErrorView.hideErrorView();
                    AllFriendGroupBean bean = responseBean.getDataObj(AllFriendGroupBean.class);
                    // An empty data object leaves the current list untouched; the error view has
                    // already been hidden.
                    if (bean == null)
                        return;
                    // Stores open_type on the application's shared UserInfo, then replaces both
                    // the group and friend lists in the adapter.
                    HotelApplication.getInstance().getUserInfo().setOpen_type(bean.getOpen_type());
                    mAdapter.changeDataSource(bean.getGroup_list(), bean.getFriend_list());
                }

                @Override
                public void onFailed(int statusCode, String errMsg) {
                    SnackbarUtil.show(getActivity(), mLoginView, errMsg);
                    mErrorView.showNetErrorView();
                }
            });
        }
        refreshTipsViewState();
    }

    /**
     * Because the subscription is sticky, the latest posted HXEvent is delivered as soon as this
     * fragment registers. An event posted while the view did not exist is therefore still handled
     * once the view is created.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hxLoginCallBack(HXEvent event) {
        switch (event.type) {
            case 6:
            case 7:
                initContactsData();
                break;
            case 27:
            case 157:
                // Redraws the adapter's list only for a logged-in user and only after the adapter
                // exists.
                if (HotelApplication.getInstance().isLogin() && null != mAdapter) {
                    mAdapter.refreshMessageAdapter();
                }
                break;
            case 37://退出群组
                // Code 37 is what OnExitGroupListener posts after leaving a group; it removes that
                // group's row by its id.
                if (null != mAdapter && null != event.id)
                    mAdapter.removeGroup(event.id);
                break;
            case 47://删除好友
                // Code 47 is also what OnDeleteContactListener posts once per deleted name.
                // Deleting two friends at once therefore shows the success snackbar twice and
                // removes each row in turn.
                if (null != mAdapter && null != event.id) {
                    SnackbarUtil.show(getActivity(), mLoginView, getString(R.string.str_delete_friend_success));
                    mAdapter.removeContacts(event.id);
                }
                break;
            case 57:
            case 147:
                initContactsData();
                break;
            case 87:
                mAdapter.editGroupName(event.id, event.name);
                break;
            case 107:
                if (!TextUtils.isEmpty(event.id))
                    loadUserData(event.id);
                // removeStickyEvent clears the stored sticky HXEvent, whatever its code, so this
                // lookup is not replayed on the next registration.
                EventBus.getDefault().removeStickyEvent(HXEvent.class);
                break;
            case 117:
                // Sends the become-friend chat message to the new friend's id, then reloads the
                // whole list from the server.
                if (!TextUtils.isEmpty(event.id))
                    ChatActivity.sendBecomeFriendMsg(getActivity(), event.id);
                initContactsData();
                break;
            case 127:
                SnackbarUtil.show(getActivity(), mLoginView, getString(R.string.str_add_friend_accept));
                if (!TextUtils.isEmpty(event.id))
                    ChatActivity.sendBecomeFriendMsg(getActivity(), event.id);
                initContactsData();
                break;
            case 137:
                if (null != mAdapter && null != event.id) {
                    // Unlike code 47, no snackbar is shown. The true flag also drops the locally
                    // stored messages of that conversation before the row is removed.
                    EMClient.getInstance().chatManager().deleteConversation(event.id, true);
                    mAdapter.removeContacts(event.id);
                    mAdapter.refreshMessageAdapter();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginState(HomePageEvent userState) {
        switch (userState.type) {
            // Only the account-login event is handled here. It closes any progress dialog still
            // showing and picks the list or the prompt again for the new login state.
            case "login_account":
                closeProgressDialog();
                refreshTipsViewState();
                break;
        }
    }

    /**
     * 加载用户信息并刷新列表
     *
     * @param username 用户名
     */
    private void loadUserData(String username) {
        // Asks the server about one username. Only the first returned contact goes to the
        // adapter's single-contact changeDataSource. Network and server failures are ignored,
        // leaving the list as it was.
        RequestParams params = new RequestParams();
        params.put("usernames", username);
        HotelClient.post("http://api.example/Chat/user_list", params, new HttpResponseListener<SimpleContactsInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<SimpleContactsInfoBean> responseBean) {
                List<SimpleContactsInfoBean> beans = responseBean.getDataList(SimpleContactsInfoBean.class);
                // Returns without change when the adapter is gone or no contact came back.
                if (null == mAdapter || null == beans || beans.isEmpty())
                    return;
                mAdapter.changeDataSource(beans.get(0));
            }

            @Override
            public void onFailed(int statusCode, String errMsg) {

            }
        });
    }

    /**
     * There are three states. With app and IM both logged in, the list shows. With the app logged
     * in but the IM not yet, the logging-in text shows without a login button. When not logged in,
     * the login-to-chat prompt shows with its button.
     */
    private void refreshTipsViewState() {
        if (HotelApplication.getInstance().isLogin()) {
            if (EMClient.getInstance().isLoggedInBefore()) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoginView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mLoginView.setVisibility(View.VISIBLE);
                mLoginTipsTv.setText(R.string.string_im_logining);
                mLoginTv.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.VISIBLE);
            mLoginTipsTv.setText(R.string.str_login_to_chat);
            mLoginTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated, so events stop reaching a destroyed view and a
        // recreated view can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_friend_login_tv:
                LoginActivity.startLoginActivity(getActivity());
                break;
        }
    }

    @Override
    public void onGroupItemDelete(SimpleGroupInfoBean bean) {
        // The analytics event is recorded even when bean is null, in which case nothing else
        // happens.
        MobclickAgent.onEvent(getActivity(), "quitgroup_massage");
        if (null == bean)
            return;
        if (null == mConfirmDialog) {
            mConfirmDialog = new AlertDialog(getActivity()).builder().setTitle(getString(R.string.str_tips_title))
                    .setMsgSingleLine()//设置内容为单行
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        // Message and confirm action are reset each time because the shared dialog may last have
        // been set up for a contact deletion.
        mConfirmDialog.setMsg(String.format(getString(R.string.str_ask_quite_group), bean.getGroupname()));
        mConfirmDialog.setPositiveButton(getString(R.string.str_bt_confirm), new OnExitGroupListener(bean.getGroupid()));
        mConfirmDialog.show();
    }

    @Override
    public void onContactItemDelete(SimpleContactsInfoBean bean, List<String> userList) {
        MobclickAgent.onEvent(getActivity(), "deletefriend_massage");
        if (null == mConfirmDialog) {
            mConfirmDialog = new AlertDialog(getActivity()).builder().setTitle(getString(R.string.str_tips_title))
                    .setMsgSingleLine()//设置内容为单行
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        // A null bean means a bulk delete of userList. The message then uses a generic name string
        // instead of a nickname.
        mConfirmDialog.setMsg(String.format(getString(R.string.str_delete_friend),
                bean == null ? getString(R.string.str_wei_guide) : bean.getNickname()));
        if (null != bean) {
            // A single contact is wrapped in a one-element list so that both paths share
            // OnDeleteContactListener.
            List<String> list = new ArrayList<>();
            list.add(bean.getUsername());
            mConfirmDialog.setPositiveButton(getString(R.string.str_bt_confirm), new OnDeleteContactListener(list));
        } else {
            if (null != userList && userList.size() > 0)
                mConfirmDialog.setPositiveButton(getString(R.string.str_bt_confirm), new OnDeleteContactListener(userList));
        }
        mConfirmDialog.show();
    }

    /**
     * 删除好友
     */
    private class OnDeleteContactListener implements View.OnClickListener {

        /**
         * Usernames to delete. They are sent to the server joined by commas, then iterated again
         * after the response.
         */
        private List<String> userList;

        public OnDeleteContactListener(List<String> list) {
            userList = list;
        }

        @Override
        public void onClick(View v) {
            String temp = initUserIds();
            showProgressDialog(getString(R.string.str_loadding));
            RequestParams params = new RequestParams();
            params.put("username", HotelApplication.getInstance().getUserInfo().getUsername());
            params.put("friend_name", temp);
            HotelClient.post("http://api.example/Chat/del_friend", params, new HttpResponseListener<String>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    // Callbacks may arrive after the fragment is detached, so UI work runs only
                    // while getActivity() is non-null.
                    if (null != getActivity()) {
                        closeProgressDialog();
                        SnackbarUtil.showNetError(getActivity(), mLoginView);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<String> responseBean) {
                    onDeleteContactSuccess();
                }

                @Override
                public void onFailed(int statusCode, String errMsg) {
                    onDeleteContactSuccess();
                }

                // For each name, deletes the IM conversation and posts HXEvent code 47, which
                // hxLoginCallBack uses to drop that row and confirm. refreshMessageAdapter then
                // redraws once for the whole batch.
                private void onDeleteContactSuccess() {
                    if (null != getActivity()) {
                        closeProgressDialog();
                        for (String name : userList) {
                            EMClient.getInstance().chatManager().deleteConversation(name, true);
                            EventBus.getDefault().post(new HXEvent(47, name));
                        }
                        mAdapter.refreshMessageAdapter();
                    }
                }
            });
        }

        /**
         * Joins names with commas and trims the trailing comma. For example, ["a", "b"] builds
         * "a,b," and returns "a,b".
         */
        private String initUserIds() {
            StringBuilder builder = new StringBuilder();
            for (String name : userList) {
                builder.append(name);
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
    }

    /**
     * 退出群组
     */
    private class OnExitGroupListener implements View.OnClickListener {
        /**
         * Id of the group to leave. It is sent to the server and later used as the conversation id
         * and HXEvent id.
         */
        private String groupId;

        public OnExitGroupListener(String id) {
            groupId = id;
        }

        @Override
        public void onClick(View v) {
            UserInfo user = HotelApplication.getInstance().getUserInfo();
            // Without a username no request is made, and the confirm click does nothing further.
            if (null == user || TextUtils.isEmpty(user.getUsername()))
                return;
            showProgressDialog(getString(R.string.str_loadding));
            RequestParams params = new RequestParams();
            params.put("groupid", groupId);
            params.put("username", user.getUsername());
            HotelClient.post("http://api.example/Chat/del_groups_user", params, new HttpResponseListener<String>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    if (null != getActivity()) {
                        closeProgressDialog();
                        SnackbarUtil.showNetError(getActivity(), mLoginView);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<String> responseBean) {
                    exitGroupSuccess();
                }

                @Override
                public void onFailed(int statusCode, String errMsg) {
                    exitGroupSuccess();
                }

                // Unlike the contact path, the conversation deletion, the code-37 post and the
                // adapter refresh run even when the fragment is detached. Only the progress dialog
                // and the snackbar are gated on the activity.
                private void exitGroupSuccess() {
                    if (null != getActivity()) {
                        closeProgressDialog();
                        SnackbarUtil.show(getActivity(), mLoginView, getString(R.string.str_quit_group_success));
                    }
                    EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                    EventBus.getDefault().post(new HXEvent(37, groupId));
                    mAdapter.refreshMessageAdapter();
                }
            });
        }
    }
}
