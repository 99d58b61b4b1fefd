/*
 * Shows a group found by search and lets the logged-in user join it. The group bean comes from the
 * "data" extra. On submit, its id and the current username are posted to the server. A returned
 * group bean leads to an analytics event, an HXEvent of type 57 on EventBus, and ChatActivity
 * opening for that group, after which this screen closes. Errors show the server text or a generic
 * network message and keep the screen open.
 */
package com.brinelio.hotelmobile._activity.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.bean.GroupDetailBean;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 加入群验证页面
 */

public class AddGroupVertifyActivity extends BaseActionBarActivity implements View.OnClickListener{

    private ImageView mAvatorIv;
    private TextView mNameTv,mAccountTv;
    private GroupDetailBean mGroupDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addgroup_verify;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle("加入群聊");

        mAvatorIv=findViewById(R.id.groupverify_avator_iv);
        mNameTv=findViewById(R.id.groupverify_name_tv);
        mAccountTv=findViewById(R.id.groupverify_account_tv);

        findViewById(R.id.groupverify_submit_tv).setOnClickListener(this);

        bindGroupData();
    }

    private void bindGroupData() {
        // The group is stored in a field that addGroupSubmit relies on; if the extra is missing,
        // submit does nothing.
        mGroupDetail = getIntent().getParcelableExtra("data");
        if (mGroupDetail != null){
            ImageLoader.getInstance().displayImage(mGroupDetail.getImage(),mAvatorIv);
            mNameTv.setText(mGroupDetail.getName());
            // The account line shows the group id, the same value that is sent as groupid on
            // submit.
            mAccountTv.setText("账号："+mGroupDetail.getId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.groupverify_submit_tv){
            // Login is checked before submitting, and addGroupSubmit still returns early if user
            // info is missing.
            if (!HotelApplication.getInstance().checkLogin(this))
                return;
            addGroupSubmit();
        }
    }

    private void addGroupSubmit() {
        UserInfo user=HotelApplication.getInstance().getUserInfo();
        // No request is sent without a user, a group or a group id, and in that case no dialog
        // appears either.
        if (user == null || mGroupDetail == null || TextUtils.isEmpty(mGroupDetail.getId()))
            return;
        showProgressDialog("正在加载中");

        RequestParams params=new RequestParams();
        params.put("groupid",mGroupDetail.getId());
        params.put("username",user.getUsername());
        HotelClient.post("http://api.example/Chat/add_groups_user", params, new HttpResponseListener<GroupDetailBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                closeProgressDialog();
                showToast(R.string.network_error);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<GroupDetailBean> responseBean) {
                closeProgressDialog();
                GroupDetailBean bean=responseBean.getDataObj(GroupDetailBean.class);
                // A null bean closes the dialog but neither navigates nor reports anything.
                if (bean != null){
                    // Server tips are shown when present but do not stop the join flow.
                    if (!TextUtils.isEmpty(bean.getTips())){
                        showToast(bean.getTips());
                    }
                    // 跳转到群聊页面
                    MobclickAgent.onEvent(AddGroupVertifyActivity.this, "group_massage");
                    // The type 57 event, with an empty id, is posted before the chat screen is
                    // started.
                    EventBus.getDefault().post(new HXEvent(57,""));
                    // The chat screen gets the group's name and id; the id goes under the userId
                    // key and chatType is set to 2 for this group conversation.
                    Intent intent=new Intent(AddGroupVertifyActivity.this, ChatActivity.class);
                    intent.putExtra("nick_name",bean.getName());
                    intent.putExtra("userId", bean.getId());
                    intent.putExtra("chatType", 2);
                    startActivity(intent);
                    // Finishing here means going back from the chat skips this join page.
                    finish();
                }
            }

            @Override
            public void onFailed(int statusCode, String responseString) {
                closeProgressDialog();
                showToast(responseString);
            }
        });
    }
}
