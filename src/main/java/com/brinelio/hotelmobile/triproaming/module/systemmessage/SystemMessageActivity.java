package com.brinelio.hotelmobile.triproaming.module.systemmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.event.PushEvent;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment;
import com.brinelio.hotelmobile.triproaming.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts two SystemOrderFragment instances behind two tabs and keeps the unread flags in
 * ProfileFragment in step with which tab the user opens.
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSystemMsgTab;
    private RelativeLayout mOrderMsgTab;
    private View mOrderUnreadView;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_system_msg));
        setTitleBarDividerVisible(false);

        mSystemMsgTab = (TextView) findViewById(R.id.systemmessage_system_tab);
        mSystemMsgTab.setOnClickListener(this);
        mOrderMsgTab = (RelativeLayout) findViewById(R.id.systemmessage_order_tab);
        mOrderMsgTab.setOnClickListener(this);
        mOrderUnreadView = findViewById(R.id.systemmessage_order_redpoint);

        // The list order is fixed: index 0 must be the system fragment and index 1 the order
        // fragment, because onClick shows them by those indexes.
        Fragment systemFragment = initFragment(SystemOrderFragment.TYPE_SYSTEM_MSG);
        Fragment orderFragment = initFragment(SystemOrderFragment.TYPE_ORDER_MSG);
        mFragmentList.add(systemFragment);
        mFragmentList.add(orderFragment);
        // Registered here and unregistered in deattachPresenter, so push events are handled only
        // between those two calls.
        EventBus.getDefault().register(this);

        // Unread system messages take priority and open that tab. Unread order messages then only
        // show the red point. With nothing unread, the system tab opens.
        if(ProfileFragment.SYSTEM_MESSAGE_UNREAD){
            // performClick goes through onClick, so this also clears the unread flag and shows the
            // fragment. mFragmentList must already be filled.
            mSystemMsgTab.performClick();
            if(ProfileFragment.ORDER_MESSAGE_UNREAD){
                mOrderUnreadView.setVisibility(View.VISIBLE);
            }
        }else{
            if(ProfileFragment.ORDER_MESSAGE_UNREAD){
                mOrderMsgTab.performClick();
            }else{
                mSystemMsgTab.performClick();
            }
        }

    }

    private Fragment initFragment(String orderMsg) {
        Fragment fragment = new SystemOrderFragment();
        Bundle bundle = new Bundle();
        // The key "type" must match what SystemOrderFragment reads from its arguments.
        bundle.putString("type",orderMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.systemmessage_system_tab:
                // The isSelected guard makes repeated taps on the open tab do nothing.
                if (!mSystemMsgTab.isSelected()) {
                    ProfileFragment.SYSTEM_MESSAGE_UNREAD = false;
                    mSystemMsgTab.setSelected(true);
                    mOrderMsgTab.setSelected(false);
                    FragmentUtils.showFragment(getSupportFragmentManager(),mFragmentList,0,R.id.systemmessage_container_frame);
                }
                break;
            case R.id.systemmessage_order_tab:
                // checkLogin runs first on every tap. If it returns false, the tab stays
                // unselected and the unread flag and red point are left as they are.
                if (UserManager.getInstance().checkLogin(this) && !mOrderMsgTab.isSelected()) {
                    ProfileFragment.ORDER_MESSAGE_UNREAD = false;
                    mSystemMsgTab.setSelected(false);
                    mOrderMsgTab.setSelected(true);
                    mOrderUnreadView.setVisibility(View.GONE);
                    FragmentUtils.showFragment(getSupportFragmentManager(),mFragmentList,1,R.id.systemmessage_container_frame);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEventListener(PushEvent event) {
        switch (event.type) {
            // Only push type "2" affects the red point here. Other types, and other event types,
            // are ignored.
            case "receive_push_msg":
                //接收到推送消息，判断消息类型
                if ("2".equals(event.pushBean.getType())) {
                    //收到订单系统消息，更新小红点
                    mOrderUnreadView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }
}
