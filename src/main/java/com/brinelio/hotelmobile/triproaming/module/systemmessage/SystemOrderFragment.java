/*
 * Shows one list of messages, either system or order messages, chosen by the "type" argument, and
 * sends taps to a web page, a feedback detail screen or an order detail screen. initView reads the
 * type, wires the RecyclerView and adapter, and registers with EventBus. initData then fetches the
 * matching list through CommonModel. A successful fetch clears the matching unread flag on
 * ProfileFragment and replaces the adapter's rows. Push events arrive on the main thread and
 * trigger a refetch when their type matches this fragment's type. deattachPresenter unregisters
 * from EventBus, pairing with the register call in initView.
 */
package com.brinelio.hotelmobile.triproaming.module.systemmessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.SystemMessageListBean;
import com.brinelio.hotelmobile.triproaming.event.PushEvent;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.feedback.FeedbackDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.profile.ProfileFragment;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息Fragment
 */
public class SystemOrderFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener<SystemMessageListBean.SystemMessageBean>{

    private SystemMessageAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Holds one of the two TYPE_ constants; any other value makes initData, push handling and item
     * clicks do nothing.
     */
    private String mType;
    public static final String TYPE_SYSTEM_MSG = "type_system_msg";
    public static final String TYPE_ORDER_MSG = "type_order_msg";


    @Override
    protected int getLayoutRid() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initView(View view) {
        // Must be set before initData runs, since initData and every later handler branch on
        // mType.
        mType = getArguments().getString("type");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 12 dp converted to pixels serves both as the list's inner padding and as the transparent
        // gap the decoration draws between items.
        int padding = DensityUtil.dip2px(getActivity(),12);
        mRecyclerView.setPadding(padding,padding,padding,padding);
        DefaultItemDecoration decoration = new DefaultItemDecoration(getResources().getColor(R.color.transparent),
                padding,padding);
        mRecyclerView.addItemDecoration(decoration);

        mAdapter = new SystemMessageAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Registration lets onPushEventListener receive events; it must be undone in
        // deattachPresenter or the bus keeps calling this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The constants are compared against mType, so a null type falls through both branches and
        // nothing is loaded.
        if(TYPE_SYSTEM_MSG.equals(mType)){
            //请求系统消息相关数据
            loadMessageData();
        }else if(TYPE_ORDER_MSG.equals(mType)){
            //请求交易消息相关数据
            loadOrderMsgData();
        }
    }



    private void loadOrderMsgData() {
        CommonModel.getOrderMsgList(getActivity(), new MyObserver<SystemMessageListBean>(getActivity()) {
            @Override
            public void onSuccess(int status, String message, SystemMessageListBean data) {
                //标记订单消息为已读
                ProfileFragment.ORDER_MESSAGE_UNREAD = false;
                // The unread flag is cleared on any successful response. When data or its list is
                // null, the current rows are kept rather than cleared.
                if(data != null && data.getList() != null){
                    mAdapter.changeDataSource(data.getList());
                }
            }

            @Override
            public void onFail(int status, String message, SystemMessageListBean data) {
                // Failures only show a toast; rows from an earlier load stay on screen.
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void loadMessageData() {

        CommonModel.getSystemMsgList(getActivity(), new MyObserver<SystemMessageListBean>(getActivity()) {
            @Override
            public void onSuccess(int status, String message, SystemMessageListBean data) {
                //标记系统消息为已读
                ProfileFragment.SYSTEM_MESSAGE_UNREAD = false;
                // Same rule as the order list: a null body leaves the current rows in place,
                // though the unread flag is already cleared.
                if(data != null && data.getList() != null){
                    mAdapter.changeDataSource(data.getList());
                }
            }

            @Override
            public void onFail(int status, String message, SystemMessageListBean data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEventListener(PushEvent event) {
        // Only "receive_push_msg" acts; all other event types are ignored.
        switch (event.type) {
            case "receive_push_msg":
                if(event.pushBean != null){
                    // Push type "1" reloads only a system-message fragment and "2" only an
                    // order-message fragment, so two instances on screen each refresh only for
                    // their own pushes.
                    if("1".equals(event.pushBean.getType()) &&TYPE_SYSTEM_MSG.equals(mType)){
                        loadMessageData();

                    }else if("2".equals(event.pushBean.getType()) &&TYPE_ORDER_MSG.equals(mType)){
                        loadOrderMsgData();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, SystemMessageListBean.SystemMessageBean object) {

        if(object != null){
            if(TYPE_SYSTEM_MSG.equals(mType)){
                // A url takes priority. A message with both a url and a feedback target opens the
                // web view, not the feedback detail.
                if(!TextUtils.isEmpty(object.getUrl())){
                    //跳转到对应的url
                    MobClickUtils.onEventType("E1011");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",object.getUrl());
                    startActivity(intent);
                }else if(("feedback").equalsIgnoreCase(object.getScene()) && !TextUtils.isEmpty(object.getTarget())){
                    //发起了意见反馈，如果是意见反馈的问题，就跳转到详情
                    Intent intent1 = new Intent(getActivity(), FeedbackDetailActivity.class);
                    // The feedback target is passed as the id of the feedback to show.
                    intent1.putExtra("id", object.getTarget());
                    startActivity(intent1);
                }

            }else if(TYPE_ORDER_MSG.equals(mType)){
                //跳转到订单详情
                if("1".equals(object.getOrder_type())){
                    //流量充值订单
                    MobClickUtils.onEventType("E1012","充值",object.getOrder_no());
                    Intent intent = new Intent(getActivity(),DataPlanOrderDetailActivity.class);
                    intent.putExtra("id",object.getOrder_no());
                    startActivity(intent);
                }else if("0".equals(object.getOrder_type())){
                    //购卡订单
                    MobClickUtils.onEventType("E1012","购卡",object.getOrder_no());
                    Intent intent = new Intent(getActivity(),SimCardOrderDetailActivity.class);
                    intent.putExtra("id",object.getOrder_no());
                    startActivity(intent);
                }
            }
        }
    }
}
