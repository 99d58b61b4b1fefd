/*
 * Lists every member of one chat group passed in by the previous screen and lets the group owner
 * swipe a row to remove that member or, on their own row, leave the group. initView reads the
 * group id, title and member list from intent extras and fills the adapter. The swipe menu and its
 * click listener are attached only when the logged-in user matches the adapter's group owner.
 * Confirming in the shared dialog runs an OnDeleteContactListener that posts the group id and
 * username to the server. On success, leaving the group deletes the local conversation, posts an
 * event and closes the screen, while removing another member updates the adapter and posts a
 * different event.
 */
package com.brinelio.hotelmobile._activity.message;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.adapter.GroupMemberAdapter;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.widget.AlertDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 群组全部成员
 */

public class AllGroupMemberActivity extends BaseActionBarActivity {
    private SwipeMenuRecyclerView mRecyclerView ;
    /**
     * Built on the first confirmation and reused afterwards; its message and positive button are
     * set again before every show.
     */
    private AlertDialog mConfirmDialog;

    private GroupMemberAdapter mAdapter;
    /**
     * Filled from the "data" extra, so it is null when that extra is absent; the swipe listener
     * checks for null before indexing.
     */
    private List<GroupMember> mMemberList;
    /**
     * Sent as "groupid" in the removal request and used as the conversation id to delete when the
     * user leaves.
     */
    private String mGroupId;
    /**
     * Used only in the leave-group confirmation text.
     */
    private String mGroupName;

    /**
     * Adds a single delete item to each row's right side; without it, swiping shows no menu.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Converts 66dp to pixels for the screen density, so the button keeps the same
            // physical width on every device.
            int width = DensityUtil.dip2px(AllGroupMemberActivity.this,66);
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(AllGroupMemberActivity.this)
                    .setBackground(R.drawable.deleted_red_bg)
                    .setImage(R.drawable.icon_delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first so the row does not stay open behind the dialog.
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition();
            // Guards against a null list or a position past the end before reading the member.
            if(mMemberList != null && adapterPosition < mMemberList.size()){
                GroupMember member = mMemberList.get(adapterPosition);

                String currentUserName = HotelApplication.getInstance().getUserInfo().getUsername();
                String removeUserName = member.getUsername();
                // The comparison ignores case, so "Alice" and "alice" both count as the current
                // user and take the leave path.
                if(removeUserName.equalsIgnoreCase(currentUserName)){
                    // 删除本人--退群
                    showConfirmExitDialog(null,currentUserName,true);
                }else {
                    // 删除群成员
                    showConfirmExitDialog(member.getNickname(),removeUserName,false);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swipe_recyclerview;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(R.string.str_group_member);

        // The extras are read before the adapter is built because the group id and member list are
        // passed into it.
        mGroupId = getIntent().getStringExtra("id");
        mGroupName = getIntent().getStringExtra("title");
        mMemberList = getIntent().getParcelableArrayListExtra("data");

        mRecyclerView = findViewById(R.id.swipe_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this,R.color.common_color_grey_bg_gap_line)));

        mAdapter = new GroupMemberAdapter(this,-1,mGroupId);
        mAdapter.changeDataSource(mMemberList);

        // Read after the data source is set; a null owner or any other user leaves the list
        // without swipe actions.
        String groupOwner = mAdapter.getGroupOwner();
        if(groupOwner != null && groupOwner.equals(HotelApplication.getInstance().getUserInfo().getUsername())){
            // 群主
            mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        }
        // The swipe creator and listener are installed before the adapter, so rows are created
        // with the menu.
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * chinesename is only used when isSelf is false, which is why the self path passes null.
     */
    private void showConfirmExitDialog(String chinesename, String removeUserName, boolean isSelf){
        if (mConfirmDialog == null) {

            mConfirmDialog = new AlertDialog(this).builder()
                    .setTitle(getString(R.string.str_tips_title))
                    .setNegativeButton(getString(R.string.str_bt_cancel), null);

        }
        String msg;
        if(isSelf){
            msg = String.format(getString(R.string.str_ask_quite_group),mGroupName);
        }else{
            msg = String.format(getString(R.string.str_is_remove_group_member),chinesename);
        }

        mConfirmDialog.setMsg(msg);

        // A new listener is attached on every call, so confirming always acts on the most recently
        // swiped member.
        mConfirmDialog.setPositiveButton(getString(R.string.str_bt_confirm),
                new OnDeleteContactListener(removeUserName,isSelf));
        mConfirmDialog.show();
    }

    /**
     * Holds the target username and whether this is a self-exit, captured when the dialog is
     * shown.
     */
    private class OnDeleteContactListener implements View.OnClickListener {
        private boolean selfExitGroup;
        private String removeUserName;
        public OnDeleteContactListener(String removeUserName,boolean isSelf){
            this.selfExitGroup = isSelf;
            this.removeUserName=removeUserName;
        }

        @Override
        public void onClick(View v) {
            // Every one of the three callbacks below closes this progress dialog.
            showProgressDialog(R.string.str_dialog_loading2);

            final String url = "http://api3.hotel-api.example/Chat/del_groups_user";
            RequestParams params = new RequestParams();
            params.put("groupid",mGroupId);
            params.put("username",removeUserName);

            HotelClient.post(url, params ,new HttpResponseListener<String>() {
                @Override
                public void onSuccess(int statusCode, BaseResponseBean<String> response) {
                    closeProgressDialog();
                    // The self-exit branch also deletes the local conversation for the group,
                    // including its messages, before closing this screen.
                    if(selfExitGroup){
                        // 我退群
                        EMClient.getInstance().chatManager().deleteConversation(mGroupId, true);
                        EventBus.getDefault().post(new HXEvent(37,mGroupId));

                        showToast(R.string.str_quit_group_success);
                        // 结束当前页面
                        finish();
                    }else {
                        // 删除群成员
                        mAdapter.removeMember(removeUserName);
                        // The removed username goes with the event so other screens can drop that
                        // member too.
                        EventBus.getDefault().post(new HXEvent(77,removeUserName));
                        showToast(R.string.str_delete_success);
                    }

                }
                // Server-side rejection: the server's own message is shown as is.
                @Override
                public void onFailed(int code,String message) {
                    closeProgressDialog();
                    showToast(message);
                }

                // Transport-level failure: a generic network error is shown instead.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    closeProgressDialog();
                    showToast(R.string.network_error);
                }
            });
        }
    }
}
