/*
 * Shows the settings screen for one chat group: its members in a swipeable list, plus a footer
 * with the group name, id, an exit action and a name editor. initView reads the group id and title
 * from the launching intent, builds the list, and then fetches group details, which fill the
 * member list. If the current user owns the group, the fetch also switches on the swipe-to-remove
 * menu. Removing a member, quitting and renaming each go through a confirm dialog and then a POST
 * request. An EventBus subscription, registered in initView and released in onDestroy, lets other
 * screens remove members, trigger a reload or close this one.
 */
package com.brinelio.hotelmobile._activity;

import android.content.Intent;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.message.AllGroupMemberActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.message.QRCodeActivity;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.adapter.GroupMemberAdapter;
import com.brinelio.hotelmobile.bean.GroupDetailBean;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.widget.AlertDialog;
import com.brinelio.hotelmobile.widget.InputViewDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSettingActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Passed to the adapter and also used as the footer threshold: only a group with more than
     * this many members shows the "all members" entry.
     */
    public static final int MAX_SIZE = 5;

    private SwipeMenuRecyclerView mRecyclerView;
    private GroupMemberAdapter mAdapter;

    private AlertDialog mConfirmDialog;
    private InputViewDialog mGroupNameEditDialog;

    private View mBrowseAllMemberView;
    private TextView mGroupNameTv;

    /**
     * Both come from the intent extras "id" and "title" and must be set before initFooterView
     * runs, because the footer shows them.
     */
    private String mGroupId;
    private String mGroupName;

    /**
     * Null until the detail request succeeds; it is the list handed to the adapter, indexed by
     * swipe-menu positions and passed on to the member and friend screens.
     */
    private List<GroupMember> mGroupMemberList;

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        // These extras are read first because initFooterView, called a few lines below, writes
        // mGroupName and mGroupId into the footer views.
        mGroupId = intent.getStringExtra("id");
        mGroupName = intent.getStringExtra("title");

        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightDrawable(R.drawable.add_icon);
        setActionbarTitle(getString(R.string.str_group_setting));

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The footer is attached before the adapter is set, and the exit, rename and group-id
        // views get their click handlers here.
        mRecyclerView.addFooterView(initFooterView());

        // The adapter starts empty; initGroupDetailInfo later fills it through changeDataSource.
        mAdapter = new GroupMemberAdapter(this, MAX_SIZE, mGroupId);
        mRecyclerView.setAdapter(mAdapter);

        initGroupDetailInfo();
        EventBus.getDefault().register(this);
    }

    private View initFooterView() {
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_group_setting,
                mRecyclerView, false);
        mBrowseAllMemberView = footer.findViewById(R.id.groupsetting_allmember_tv);
        footer.findViewById(R.id.groupsetting_exit_tv).setOnClickListener(this);
        footer.findViewById(R.id.groupsetting_name_edit_iv).setOnClickListener(this);
        mGroupNameTv = (TextView) footer.findViewById(R.id.groupsetting_groupname_tv);
        mGroupNameTv.setText(mGroupName);
        ((TextView) footer.findViewById(R.id.groupsetting_groupid_tv)).setText(mGroupId);
        // Tapping the group-id row opens the group QR code screen.
        footer.findViewById(R.id.groupsetting_groupid_ll).setOnClickListener(this);
        return footer;
    }

    /**
     * 获取群组详情，群主，群成员列表
     */
    private void initGroupDetailInfo() {
        RequestParams params = new RequestParams();
        params.put("groupid", mGroupId);
        // On success the member list, footer state and owner-only swipe menu are all set from one
        // response; a null data object leaves the screen unchanged.
        HotelClient.post("http://api3.service.example/Chat/groups_details", params, new HttpResponseListener<GroupDetailBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<GroupDetailBean> response) {
                GroupDetailBean data = response.getDataObj(GroupDetailBean.class);
                if (data != null) {
                    mGroupMemberList = data.getMember_list();
                    mAdapter.changeDataSource(mGroupMemberList);
                    bindGroupDetailData(data);

                    // The owner is compared case-sensitively with the logged-in username; only on
                    // a match is the swipe menu attached, so other members see a list without
                    // swipe actions.
                    String groupOwner = mAdapter.getGroupOwner();
                    if (groupOwner != null
                            && groupOwner.equals(HotelApplication.getInstance().getUserInfo().getUsername())) {
                        //当前登录用户为群主，可操作侧滑事件
                        mRecyclerView.setAdapter(null); // the list takes a menu only while it has no adapter
                        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
                        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void bindGroupDetailData(GroupDetailBean data) {
        List<GroupMember> memberList = data.getMember_list();
        // A null list or one of up to MAX_SIZE members hides the entry. With MAX_SIZE 5, six
        // members show it and five hide it. The click listener is set only when the entry is
        // shown.
        if (memberList != null && memberList.size() > MAX_SIZE) {
            mBrowseAllMemberView.setVisibility(View.VISIBLE);
            mBrowseAllMemberView.setOnClickListener(this);
        } else {
            mBrowseAllMemberView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupsetting_exit_tv:
                // Exiting passes no display name and the current username with the quit flag set,
                // so the dialog asks about leaving mGroupName.
                showConfirmExitDialog(null, HotelApplication.getInstance().getUserInfo().getUsername(), true);
                break;
            case R.id.groupsetting_allmember_tv:
                addClickedEvent("moremember_groupsetting");
                startAllGroupMemberActivity();
                break;
            case R.id.groupsetting_groupid_ll:
                addClickedEvent("groupid_groupsetting");
                startQRCodeActivity();
                break;
            case R.id.groupsetting_name_edit_iv:
                showInputViewDialog();
                break;
        }
    }

    private void startAllGroupMemberActivity() {
        Intent intent = new Intent(this, AllGroupMemberActivity.class);
        intent.putExtra("id", mGroupId);
        intent.putExtra("title", mGroupName);
        // The cast holds only when the member list from the detail response is an ArrayList;
        // before that response arrives the extra is null.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mGroupMemberList);
        startActivity(intent);
    }

    private void startQRCodeActivity() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra("type", QRCodeActivity.TYPE_GROUP_QR);
        intent.putExtra("data", mGroupId);
        startActivity(intent);
    }

    @Override
    protected void onActionbarRightClick(View v) {
        Intent intent = new Intent(this, FriendListActivity.class);
        // Opens the friend list with this group's id and current members, so the caller can pick
        // people to add.
        intent.putExtra("type", 17);
        intent.putExtra("id", mGroupId);
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mGroupMemberList);
        startActivity(intent);
    }

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the dialog opens. Positions past the end of
            // mGroupMemberList, or any position before the details load, are ignored.
            menuBridge.closeMenu();
            int position = menuBridge.getAdapterPosition();
            if (mGroupMemberList != null && position < mGroupMemberList.size()) {
                GroupMember groupMember = mGroupMemberList.get(position);
                String curUser = HotelApplication.getInstance().getUserInfo().getUsername();
                String queryUser = groupMember.getUsername();
                // The match ignores case here, unlike the owner check. When the owner swipes their
                // own row, it becomes a quit; any other row asks to remove that member by
                // nickname.
                if (queryUser.equalsIgnoreCase(curUser)) {
                    //从群组中删除当前登录用户
                    showConfirmExitDialog(null, curUser, true);
                } else {
                    showConfirmExitDialog(groupMember.getNickname(), queryUser, false);
                }
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu menu, int position) {
            // One delete item of 66dp, converted to pixels, is added to the right-hand menu with
            // full row height; the left menu stays empty.
            int width = DensityUtil.dip2px(GroupSettingActivity.this, 66);
            SwipeMenuItem swipeMenuItem = new SwipeMenuItem(GroupSettingActivity.this)
                    .setBackground(R.drawable.deleted_red_bg)
                    .setImage(R.drawable.icon_delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            menu.addMenuItem(swipeMenuItem);
        }
    };

    /**
     * Holds the target username and whether the action is the current user leaving, so one
     * listener type serves both the quit and remove-member confirmations.
     */
    private class OnDeleteContactListener implements View.OnClickListener {
        private String removeUserName;

        private boolean selfExitGroup;

        public OnDeleteContactListener(String userName, boolean exit) {
            selfExitGroup = exit;
            removeUserName = userName;
        }

        @Override
        public void onClick(View v) {
            addClickedEvent("deletemember_groupsetting");
            // The progress dialog is closed in each of the three response callbacks.
            showProgressDialog(getString(R.string.str_loadding));
            RequestParams params = new RequestParams();
            params.put("groupid", mGroupId);
            params.put("username", removeUserName);
            HotelClient.post("http://api3.service.example/Chat/del_groups_user", params, new HttpResponseListener<String>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    closeProgressDialog();
                    showToast(R.string.network_error);//network error
                }

                @Override
                public void onSuccess(int statusCode, BaseResponseBean<String> response) {
                    closeProgressDialog();
                    if (selfExitGroup) {
                        showToast(getString(R.string.str_quit_group_success));

                        String groupId = mGroupId;
                        // The second argument also deletes the stored messages of the group
                        // conversation. The type-37 event posted next is received by
                        // hxEventListener here as well, which closes this screen.
                        EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                        EventBus.getDefault().post(new HXEvent(37, groupId));
                    } else {
                        // Only the adapter is updated; the screen stays open after removing
                        // someone else.
                        mAdapter.removeMember(removeUserName);
                        showToast(getString(R.string.str_delete_success));
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    closeProgressDialog();
                    showToast(errorMsg);
                }
            });
        }
    }

    private void showConfirmExitDialog(String naming, String username, boolean isQuitGroup) {
        // The dialog is built once and reused. The message and positive button are replaced on
        // every call, so the confirm button always carries a listener for the latest target.
        if (mConfirmDialog == null) {
            mConfirmDialog = new AlertDialog(this)
                    .builder()
                    .setTitle(getString(R.string.str_tips_title))
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }

        String msg;
        if (isQuitGroup) {
            // The quit message uses the current mGroupName, so it reflects a successful rename.
            msg = String.format(getString(R.string.str_ask_quite_group), mGroupName);
        } else {
            msg = String.format(getString(R.string.str_is_remove_group_member), naming);
        }
        mConfirmDialog.setMsg(msg);
        mConfirmDialog.setPositiveButton(getString(R.string.str_bt_confirm), new OnDeleteContactListener(username, isQuitGroup));
        mConfirmDialog.show();
    }

    private void showInputViewDialog() {
        // Built once. Its text is refilled from the visible name on every show, so edits that were
        // cancelled do not carry over.
        if (mGroupNameEditDialog == null) {
            mGroupNameEditDialog = new InputViewDialog(this)
                    .builder()
                    .setTitle(getString(R.string.str_edit_group_name))
                    .setPositiveButton(getString(R.string.str_bt_confirm), new OnGroupNameEditListener())
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);
        }
        mGroupNameEditDialog.setInputText(mGroupNameTv.getText().toString());
        mGroupNameEditDialog.show();
    }

    private class OnGroupNameEditListener implements InputViewDialog.OnPositiveButtonListener {

        @Override
        public void onPositiveButtonClick(InputViewDialog dialog, final String text) {
            // A name is rejected if it is empty, contains a slash or contains a space. For
            // example, "Team A" fails the space check, and no request is sent.
            if (TextUtils.isEmpty(text)) {
                showToast("群名称不能为空");
            } else if (text.contains("/") || text.contains(" ")) {
                showToast("群名称不能包含 / 或 空格字符");
            } else {
                showProgressDialog(getString(R.string.str_loadding));
                RequestParams params = new RequestParams();
                params.put("groupid", mGroupId);
                params.put("groupname", text);
                HotelClient.post("http://api3.service.example/Chat/edit_groups", params, new HttpResponseListener<String>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        closeProgressDialog();
                        showToast(R.string.network_error);//network error
                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResponseBean<String> response) {
                        closeProgressDialog();
                        // The local name and footer text change only after the server accepts the
                        // new name. The type-87 event then carries the id and new name to other
                        // subscribers.
                        mGroupName = text;
                        mGroupNameTv.setText(mGroupName);

                        EventBus.getDefault().post(new HXEvent(87, mGroupId, mGroupName));
                        showToast("群组名称修改成功");
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        closeProgressDialog();
                        showToast(errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread, so each case may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hxEventListener(HXEvent hxEvent) {
        switch (hxEvent.type) {
            case 77:
                // Type 77 removes the member whose username is in the event id; a missing adapter
                // or empty id is ignored.
                if (mAdapter != null && !TextUtils.isEmpty(hxEvent.id)) {
                    mAdapter.removeMember(hxEvent.id);
                }
                break;
            case 97:
                // Type 97 refetches the group details, which replaces the list and re-evaluates
                // the owner swipe menu.
                initGroupDetailInfo();
                break;
            case 37:
                // close group setting activity
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain swipe_recyclerview, which initView looks up and casts.
        return R.layout.activity_swipe_recyclerview;
    }
}
