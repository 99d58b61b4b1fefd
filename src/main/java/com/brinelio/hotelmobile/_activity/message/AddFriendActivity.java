/*
 * Builds the add-friend screen: a list of pending friend requests under a header that holds the
 * user's own account, a scan entry and a search box. On start it reads the stored invite messages
 * and joins their sender usernames into one request for profile data. It then copies each matching
 * message's reason, status and id onto the returned profiles before handing them to the adapter.
 * Search text can be typed, passed in as the "code" extra or returned by the scanner, and all
 * three go through the same search request. That request opens the group or user verification
 * screen for the first hit.
 */
package com.brinelio.hotelmobile._activity.message;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.adapter.AddFriendApplyAdapter;
import com.brinelio.hotelmobile.bean.GroupDetailBean;
import com.brinelio.hotelmobile.bean.InviteMessage;
import com.brinelio.hotelmobile.bean.SearchUserGroupBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.db.InviteMessgeDao;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 添加朋友页面
 */

public class AddFriendActivity extends BaseActionBarActivity implements View.OnClickListener{
    /**
     * Request code that ties the scanner's result back to this screen in onActivityResult; a
     * result with any other code is ignored there.
     */
    private static final int REQUEST_SCAN = 66;
    private SwipeMenuRecyclerView mRecyclerView;
    private EditText mSearchEt;
    private AddFriendApplyAdapter mAdapter;
    /**
     * Filled from the local store in initInviteMessageUsers; the success callback of
     * initUserDataList reads it again to match profiles, so it must be loaded before that request
     * is sent.
     */
    private List<InviteMessage> mInviteMessageList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swipe_recyclerview;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle("添加朋友");

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.common_color_grey_bg_gap_line)));

        //添加headerview
        View headerView=initHeaderView();
        // The header must exist before the stored-request or code-search steps below, because
        // initHeaderView is what assigns mSearchEt, which searchScannedCode writes into.
        mRecyclerView.addHeaderView(headerView);

        mAdapter=new AddFriendApplyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        //获取本地好友申请人的username
        String usernames=initInviteMessageUsers();
        // A null result means there are no stored requests, so no profile request is made and the
        // list stays empty.
        if (!TextUtils.isEmpty(usernames)){
            initUserDataList(usernames);
        }

        //消息页扫描得到的二维码
        String code=getIntent().getStringExtra("code");
        // The code extra is optional; when present it is searched exactly as if it had been typed.
        if (!TextUtils.isEmpty(code)){
            searchScannedCode(code);
        }
    }

    /**
     * 扫描得到的二维码（用户名或群号）按搜索查找
     */
    private void searchScannedCode(String code) {
        // Putting the code into the search box lets searchFriendOrGroup read it from the same
        // place as typed text.
        mSearchEt.setText(code);
        searchFriendOrGroup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan that returns an intent is searched; a cancelled scan leaves the
        // screen unchanged.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            searchScannedCode(data.getStringExtra("data"));
        }
    }

    /**
     * 获取好友申请用户的详细信息
     */
    private void initUserDataList(String usernames) {

        Log.i("addfriend","user name list   "+usernames);

        RequestParams params=new RequestParams();
        // All sender usernames go to the server in one comma-separated field, e.g. "alice,bob", so
        // a single request covers every stored invite.
        params.put("usernames",usernames);
        HotelClient.post("http://api.example/Chat/user_list", params, new HttpResponseListener<SimpleContactsInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<SimpleContactsInfoBean> responseBean) {
                List<SimpleContactsInfoBean> list=responseBean.getDataList(SimpleContactsInfoBean.class);
                //本地获取该username的message信息
                for (SimpleContactsInfoBean bean:list){
                    // For each returned profile, the first invite message whose sender equals its
                    // username supplies the reason, status and message id. The break stops at that
                    // first match, and profiles with no match keep their default values.
                    for (InviteMessage message:mInviteMessageList){
                        if (bean.getUsername().equals(message.getFrom())){
                            bean.setReason(message.getReason());
                            bean.setStatus(message.getStatus());
                            bean.setInviteMessageId(message.getId());
                            break;
                        }
                    }
                }
                // The merged list replaces the adapter's data in one step.
                mAdapter.changeDataSource(list);
            }

            @Override
            public void onFailed(int statusCode, String responseString) {
                // onFailed shows the server's own error text as is, while onFailure covers
                // transport errors and shows the generic network message.
                showToast(responseString);
            }
        });
    }

    /**
     * 获取本地的好友申请
     */
    private String initInviteMessageUsers() {
        InviteMessgeDao dao=new InviteMessgeDao(this);
        mInviteMessageList=dao.getMessagesList();
        // A null or empty store yields null, which initView treats as nothing to load.
        if (mInviteMessageList == null || mInviteMessageList.isEmpty())
            return null;
        StringBuilder sb=new StringBuilder();
        // A sender with several stored messages is appended once per message, so the same username
        // can appear more than once in the request.
        for (InviteMessage message:mInviteMessageList){
            sb.append(message.getFrom()).append(",");
        }
        // Removes the single trailing comma: for senders "a" and "b" the builder holds "a,b," and
        // becomes "a,b". The list is non-empty here, so a comma is always found.
        int index=sb.lastIndexOf(",");
        sb.deleteCharAt(index);
        return sb.toString();
    }

    private View initHeaderView(){
        // Inflated against the recycler view without attaching, so the header gets matching layout
        // params while addHeaderView does the actual insertion.
        View headerView= LayoutInflater.from(this).inflate(R.layout.layout_addfriend_headerview,mRecyclerView,false);
        TextView accounttTV=headerView.findViewById(R.id.addfriend_account_tv);
        headerView.findViewById(R.id.addfriend_scan_rl).setOnClickListener(this);
        UserInfo userInfo= HotelApplication.getInstance().getUserInfo();
        // The account text and the tap that opens the personal QR page are set up only when user
        // info exists; otherwise the account row gets no click listener.
        if (userInfo != null){
            accounttTV.setText(userInfo.getUsername());
            headerView.findViewById(R.id.addfriend_account_ll).setOnClickListener(this);
        }

        mSearchEt=headerView.findViewById(R.id.addfriend_search_et);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning true consumes it,
                // and returning false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    //搜索
                    String text=mSearchEt.getText().toString();
                    // Empty input shows a hint and is consumed without sending any request.
                    if (TextUtils.isEmpty(text)){
                        showToast("请输入搜索的万游宝账号/群号");
                        return true;
                    }
                    //隐藏键盘
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //搜索好友或者群
                    searchFriendOrGroup();
                    return true;
                }
                return false;
            }
        });
        return headerView;
    }

    /**
     * 查找搜索的用户或者群
     */
    private void searchFriendOrGroup() {
        String text=mSearchEt.getText().toString();

        // Each callback below closes this dialog, so every outcome clears it.
        showProgressDialog("正在加载中");
        RequestParams params=new RequestParams();
        // is_like is sent as "0", and the username field carries whatever was typed or scanned,
        // whether a user account or a group number.
        params.put("is_like","0");//精准查找？
        params.put("username",text);
        HotelClient.post("http://api.example/Chat/search", params, new HttpResponseListener<SearchUserGroupBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<SearchUserGroupBean> responseBean) {
                closeProgressDialog();
                SearchUserGroupBean bean=responseBean.getDataObj(SearchUserGroupBean.class);
                if (bean != null){
                    List<GroupDetailBean> groupList=bean.getGroup_list();
                    List<UserInfo> userList=bean.getUser_list();
                    // A group match wins: if the group list has entries, only its first item is
                    // opened, and the user list is checked only when no group matched. If both
                    // lists are empty, nothing opens and no message is shown.
                    if (!groupList.isEmpty()){
                        //返回群
                        Intent groupVertifyIntent=new Intent(AddFriendActivity.this, AddGroupVertifyActivity.class);
                        // The chosen bean travels in the "data" extra, which both verification
                        // screens read back with getParcelableExtra.
                        groupVertifyIntent.putExtra("data",groupList.get(0));
                        startActivity(groupVertifyIntent);
                    }else if (!userList.isEmpty()){
                        //返回用户
                        Intent userVertifyIntent=new Intent(AddFriendActivity.this,AddFriendVerifyActivity.class);
                        userVertifyIntent.putExtra("data",userList.get(0));
                        startActivity(userVertifyIntent);
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String responseString) {
                closeProgressDialog();
                showToast(responseString);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both ids belong to header views; the account row reaches this switch only if it got a
        // listener for a logged-in user.
        switch (v.getId()){
            case R.id.addfriend_account_ll:
                startMyQRCodeActivity();
                break;
            case R.id.addfriend_scan_rl:
                startCaptureActivity();
                break;
        }
    }

    /**
     * 扫一扫二维码
     */
    private void startCaptureActivity() {
        Intent intent = new Intent(AddFriendActivity.this, CaptureActivity.class);
        // Started for a result so that the scanned text comes back through onActivityResult under
        // REQUEST_SCAN.
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * 打开我的二维码页面
     */
    private void startMyQRCodeActivity() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        // Passes the personal QR type and the current username as extras; this path is reachable
        // only from the account row, which is clickable only when user info existed at header
        // creation.
        intent.putExtra("type",QRCodeActivity.TYPE_PERSONAL_QR);
        intent.putExtra("data", HotelApplication.getInstance().getUserInfo().getUsername());
        startActivity(intent);
    }
}
