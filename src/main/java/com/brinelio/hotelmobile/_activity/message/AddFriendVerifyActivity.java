/*
 * Shows the profile of a searched user and sends a friend request together with the typed message.
 * The request runs on a worker thread, and its outcome returns as an HXEvent of type 67 on
 * EventBus, delivered to this screen on the main thread. An empty text in the event means success
 * and closes the screen; any other text is shown as the error. The subscription opens in initView
 * and closes in onDestroy.
 */
package com.brinelio.hotelmobile._activity.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加好友验证页面
 */

public class AddFriendVerifyActivity extends BaseActionBarActivity implements View.OnClickListener{

    private ImageView mAvatorIv;
    private TextView mNameTv,mAccountTv;
    private EditText mInfoEt;
    private UserInfo mUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addfriend_verify;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle("好友验证");

        // The profile arrives in the "data" extra set by the search screen; when it is absent, the
        // fields stay blank and addFriend does nothing.
        mUserInfo=getIntent().getParcelableExtra("data");
        mAvatorIv=findViewById(R.id.friendverify_avator_iv);
        mNameTv=findViewById(R.id.friendverify_name_tv);
        mAccountTv=findViewById(R.id.friendverify_account_tv);
        mInfoEt=findViewById(R.id.friendverify_info_et);

        findViewById(R.id.friendverify_submit_tv).setOnClickListener(this);

        // Registration happens before any request can start, so the result event from addFriend
        // cannot arrive unheard.
        EventBus.getDefault().register(this);
        bindUserData();
    }

    private void bindUserData() {
        if (mUserInfo != null){
            ImageLoader.getInstance().displayImage(mUserInfo.getImage(),mAvatorIv);
            mNameTv.setText(mUserInfo.getNickname());
            mAccountTv.setText("账号："+mUserInfo.getUsername());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.friendverify_submit_tv){
            addFriend();
        }
    }

    private void addFriend() {
        // Stops early when there is no target profile or when checkLogin returns false.
        if (mUserInfo == null || !HotelApplication.getInstance().checkLogin(this))
            return;
        // Comparing the two usernames blocks a request to oneself before any network work starts.
        if (HotelApplication.getInstance().isLogin() && HotelApplication.getInstance().getUserInfo().getUsername().equals(mUserInfo.getUsername())){
            showToast("不能添加自己为好友");
            return;
        }
        showProgressDialog("正在加载中");
        // addContact is a blocking call that reports failure by throwing HyphenateException, so it
        // runs off the main thread; the UI is updated only through the posted event.
        new Thread(){
            @Override
            public void run() {
                // The reason is read inside the worker thread, right before sending.
                String reason=mInfoEt.getText().toString();
                try {
                    //参数为要添加的好友的username和添加理由
                    EMClient.getInstance().contactManager().addContact(mUserInfo.getUsername(), reason);
                    //通过EventBus通知添加结果，空字符串表示成功
                    EventBus.getDefault().post(new HXEvent(67,""));
                } catch (HyphenateException e) {
                    EventBus.getDefault().post(new HXEvent(67,e.getMessage()));
                    e.printStackTrace();
                }

            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hxEventListener(HXEvent event){
        // Events of any other type on the bus are ignored here.
        if (event.type == 67){
            // Non-empty text is an error message from the exception; the screen stays open so the
            // user can retry.
            if (!TextUtils.isEmpty(event.id)){
                closeProgressDialog();
                showToast(event.id);
            }else {
                closeProgressDialog();
                showToast("添加申请发送成功");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView, so events stop reaching a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
