/*
 * Shows a paged list of SIM card orders, optionally filtered by a status taken from the fragment
 * arguments, and lets the user pay an unpaid order from the list. Pull-to-refresh resets to page
 * one and load-more advances the page, and both go through loadMessageData, which maps the page
 * number to an offset and limit. Paying runs in three steps: fetch the payment methods, show them
 * in a reusable bottom-sheet dialog, then submit the chosen method and hand the returned
 * parameters to the Alipay or WeChat SDK or open a web view. Payment results come back as EventBus
 * events. Each success, failure or cancel closes the dialog and reloads the list from page one.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.paybottomsheetdialog.PaymentBottomSheetDialog;
import com.brinelio.hotelmobile.triproaming.event.OrderEvent;
import com.brinelio.hotelmobile.triproaming.model.OrderModel;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.PayUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单流水列表
 *
 */
public class SimCardOrderListFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener<OrderBean>,
        SimCardOrderListAdapter.OnPaySimCardListener, PaymentBottomSheetDialog.OnBottomGroupListener {

    /**
     * Used as both the request limit and the offset step, and a page that comes back full is taken
     * to mean more data may follow.
     */
    public static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout mRefreshView;
    private SwipeRecyclerView mRecyclerView;

    private SimCardOrderListAdapter mAdapter;

    /**
     * A value of "-1" means no status filter is sent. Any other value is passed through as the
     * "status" query parameter.
     */
    private String mType;

    /***************************订单支付***************************/
    private PaymentBottomSheetDialog mPaymentDialog;
    /**
     * Order number of the order being paid, kept between opening the dialog and submitting the
     * chosen method. It is set only after a payment list loads, so a failed lookup leaves the
     * previous value in place.
     */
    private String mOrderId;

    /**
     * One-based page index. onRefresh resets it and onLoadMore increments it. Response handlers
     * compare against it to drop stale pages.
     */
    private int mCurrentPage = 1;

    // 页面展示时候执行 获取和后台的网络交互数据
    @Override
    protected void initData() {
        // Loads whichever page mCurrentPage holds, which is 1 on first show.
        loadMessageData();
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.layout_swiperefresh_loadmore_recyclerview;
    }

    @Override
    protected void initView(View view) {
        // Requires the arguments bundle to be set, since getArguments() is dereferenced directly.
        mType = getArguments().getString("type");

        mRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refreshview);
        mRefreshView.setOnRefreshListener(this);

        final int padding = DensityUtil.dip2px(getActivity(), 12);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_gray_f2));
        // Padding is left off the bottom, and clipToPadding is false, so items scroll under the
        // top and side padding instead of being clipped.
        mRecyclerView.setPadding(padding, padding, padding, 0);
        mRecyclerView.useDefaultLoadMore();
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setLoadMoreListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        final int dividerHeight = DensityUtil.dip2px(getActivity(), 12);
        // A transparent divider with equal width and height gives a plain 12dp gap between cards.
        final DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.transparent), dividerHeight, dividerHeight);

        mRecyclerView.addItemDecoration(itemDecoration);

        mAdapter = new SimCardOrderListAdapter(getActivity(), Glide.with(this));

        mAdapter.setOnPaySimCardListener(this);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(mAdapter);

        // Registration is needed for the @Subscribe handlers below. It is paired with the
        // unregister in deattachPresenter.
        EventBus.getDefault().register(this);
    }

    private void loadMessageData() {
        Map<String, String> queryMap = new HashMap<>();
        if (!"-1".equals(mType))
            queryMap.put("status", mType);
        // Converts the page to a row offset. For example, page 3 gives (3 - 1) * 10 = 20.
        queryMap.put("offset", String.valueOf((mCurrentPage - 1) * PAGE_SIZE));
        queryMap.put("limit", String.valueOf(PAGE_SIZE));
        // Captures the page this request is for, so the callback can tell whether a later refresh
        // or load-more has replaced it.
        final int requestPage = mCurrentPage;

        SimModel.getSimCardOrderList(this, queryMap, new MyObserver<BaseListBean<OrderBean>>(getActivity(), false) {
            @Override
            public void onSuccess(int code, String message, BaseListBean<OrderBean> bean) {
                // A response for a page that is no longer current is dropped; the newer request
                // updates the list.
                if (requestPage != mCurrentPage) return;
                mRefreshView.setRefreshing(false);
                if (bean != null && bean.getList() != null) {
                    List<OrderBean> orderBeans = bean.getList();
                    // Page 1 replaces the adapter contents (refresh or first load). Later pages
                    // are appended.
                    if (requestPage == 1) {
                        mAdapter.changeDataSource(orderBeans);
                    } else {
                        mAdapter.addData(orderBeans);
                    }
                    // In SwipeRecyclerView, the arguments are dataEmpty and hasMore. Receiving 10
                    // rows keeps load-more enabled, while 7 rows ends it.
                    mRecyclerView.loadMoreFinish(false, orderBeans.size() >= PAGE_SIZE);
                } else {
                    // A missing body or list is reported as empty with nothing more to load.
                    mRecyclerView.loadMoreFinish(true, false);
                }
            }

            @Override
            public void onFail(int code, String message, BaseListBean<OrderBean> bean) {
                showToast(message);
                mRefreshView.setRefreshing(false);
                // Failures also stop the load-more footer, so the user must pull to refresh to
                // retry.
                mRecyclerView.loadMoreFinish(true, false);
            }

            @Override
            public void onError(Throwable throwable, String desc) {
                showToast(desc);
                mRefreshView.setRefreshing(false);
                mRecyclerView.loadMoreFinish(true, false);
            }
        });
    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Also called after every payment result and on order-status events, so the list always
        // reloads from the first page.
        mCurrentPage = 1;
        loadMessageData();
    }

    @Override
    public void onLoadMore() {
        mCurrentPage += 1;
        loadMessageData();
    }

    @Override
    public void onItemClick(View itemView, OrderBean bean) {
        Intent intent = new Intent(getActivity(), SimCardOrderDetailActivity.class);
        // The detail screen receives the order number under the "id" key.
        intent.putExtra("id",bean.getOrderNo());
        startActivity(intent);
    }

    @Override
    public void onPaySimCard(OrderBean bean) {
        // The fallback title is the currency string joined directly to the amount. For example,
        // "HK$" and "25.00" become "HK$25.00".
        getPaymentListData(bean.getOrderNo(), bean.getCurrency() + bean.getPayAmount());
    }

    private void getPaymentListData(String orderNum, String payAmount) {
        OrderModel.getPaymentList(getActivity(), orderNum, "0", new MyObserver<PaymentListResultBean>(getActivity()) {
            @Override
            public void onSuccess(int code, String message, PaymentListResultBean bean) {
                if (bean != null && bean.getPayment() != null) {
                    // The order number is stored only when a payment list actually arrives, right
                    // before the dialog opens for that order.
                    mOrderId = orderNum;
                    showPaymentDialog(payAmount, bean);
                }
            }

            @Override
            public void onFail(int code, String message, PaymentListResultBean bean) {
                showToast(message);
            }

            @Override
            public void onError(Throwable throwable, String desc) {
                showToast(desc);
            }
        });
    }

    private void showPaymentDialog(String payAmount, PaymentListResultBean bean) {
        // The dialog is built once and reused for later orders. The listener and the
        // non-cancelable flag are set only on creation.
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentBottomSheetDialog(getActivity()).builder();
            mPaymentDialog.setOnBottomGroupListener(this);
            mPaymentDialog.setCancelable(false);
        }
        PaymentListResultBean.PaymentOrderInfoBean paymentOrderInfoBean = bean.getOrder();
        // Prefers the amount returned with the payment list and falls back to the string built
        // from the list item.
        if (paymentOrderInfoBean != null) {
            mPaymentDialog.setTitle(paymentOrderInfoBean.getCurrency() + paymentOrderInfoBean.getPayAmount());
        } else {
            mPaymentDialog.setTitle(payAmount);
        }
        mPaymentDialog.changeDataSource(bean.getPayment());
        mPaymentDialog.show();
    }

    @Override
    public void onCanelOrderPay() {
    }

    @Override
    public boolean onPaymentClick(PaymentGroupBean.PaymentBean bean) {
        // With no method chosen, a prompt is shown and true is returned. Otherwise the payment is
        // submitted and false is returned.
        if (bean == null) {
            showToast(getString(R.string.str_choose_payment_type));
            return true;
        } else {
            submitOrderPayment(bean);
            return false;
        }
    }

    private void submitOrderPayment(PaymentGroupBean.PaymentBean payment) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("order_no", mOrderId);
        queryMap.put("payment", payment.getPayment()); // 支付方式：paypal，alipay 等
        queryMap.put("order_type", "0"); // 订单类型：0.实体sim卡

        OrderModel.payOrder(getActivity(), queryMap, new MyObserver<OrderPaymentResultBean>(getActivity()) {
            @Override
            public void onSuccess(int code, String message, OrderPaymentResultBean bean) {
                // The SDK is picked from the method the user chose, not from the response. A
                // response without parameters does nothing.
                if (bean != null && bean.getParameter() != null) {
                    handlePaymentData(payment.getPayment(), bean.getParameter());
                }
            }

            @Override
            public void onFail(int code, String message, OrderPaymentResultBean bean) {
                showToast(message);
            }

            @Override
            public void onError(Throwable throwable, String desc) {
                showToast(desc);
            }
        });
    }

    /**
     * 调取支付接口
     *
     * alipay:支付宝支付
     * alipayhk:支付宝香港支付
     * wechat:微信支付
     * wechathk:微信香港支付
     * paypal:paypal支付
     *
     */
    private void handlePaymentData(String paymentType, OrderPaymentResultBean.OrderPaymentInfoBean parameterBean) {
        // Unknown payment types fall to default and do nothing.
        switch(paymentType) {
            case "alipay":
            case "alipayhk":
                if (!TextUtils.isEmpty(parameterBean.getApp())) {
                    PayUtil.aliPay(getActivity(), paymentType, parameterBean.getApp(), 0);
                }
                break;
            case "wechat":
            case "wechathk":
                if (!TextUtils.isEmpty(parameterBean.getApp())) {
                    // For WeChat, the "app" field holds JSON that is parsed into WxPayBean. For
                    // Alipay, the same field is passed through as a raw string.
                    WxPayBean wxPayBean = new Gson().fromJson(parameterBean.getApp(), WxPayBean.class);
                    PayUtil.wxPay(getActivity(), wxPayBean);
                }
                break;
            case "paypal":
                // PayPal opens the checkout URL in a web view. onPayEvent has no PayPal case.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", parameterBean.getCheckout());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread because the handlers show toasts, dismiss the dialog and
     * refresh the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        String payType = event.mPayType;
        // Events without a pay type are ignored.
        if (TextUtils.isEmpty(payType)) return;
        switch (payType) {
            case "alipay":
            case "alipayhk":
                if (event.mAliPayResult != null) {
                    alipayCallback(event.mAliPayResult);
                }
                break;
            case "wechat":
            case "wechathk":
                wxPayCallback(event.mWxPayResult);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusListener(OrderEvent event) {
        // Only the "sim_order_status_refresh" event type triggers a reload. Other order events are
        // ignored.
        if ("sim_order_status_refresh".equals(event.getType())) {
            onRefresh();
        }
    }

    private void alipayCallback(Map<String, String> result){
        String resultStatus = result.get("resultStatus");
        String resultStr    = result.get("result");
        String memo         = result.get("memo");//错误返回信息时才有的

        // Checks run in this order: a "9000" status is handled as success, then any memo text,
        // then any result text. If all three are empty, nothing happens and the dialog stays open.
        if ("9000".equals(resultStatus)) {
            showToast(R.string.str_pay_success);
            closePaymentDialog();
            onRefresh();
        } else if (!TextUtils.isEmpty(memo)) {
            closePaymentDialog();
            showToast(memo);
            onRefresh();
        } else if (!TextUtils.isEmpty(resultStr)) {
            closePaymentDialog();
            showToast(resultStr);
            onRefresh();
        }
    }

    private void closePaymentDialog() {
        // Safe to call when the dialog was never created or is already hidden. In that case it
        // does nothing.
        if (mPaymentDialog != null && mPaymentDialog.isShowing()) {
            mPaymentDialog.dismiss();
        }
    }

    /**
     * 微信支付结果处理
     * errCode = 0 成功
     * errCode = -1 错误，可能的原因：签名错误等
     * errCode = -2 用户取消
     *
     */
    private void wxPayCallback(BaseResp resp) {
        // Only responses whose type is 5 are handled. Error codes other than 0, -1 and -2 fall
        // through silently and leave the dialog open.
        if (resp.getType() == 5) { // 微信支付
            switch (resp.errCode) {
                case 0:
                    showToast(R.string.str_pay_success);
                    closePaymentDialog();
                    onRefresh();
                    break;
                case -1:
                    LogUtils.log("支付fail");
                    showToast(R.string.str_pay_fail);
                    closePaymentDialog();
                    onRefresh();
                    break;
                case -2:
                    LogUtils.log("支付取消");
                    showToast(R.string.str_pay_cancel);
                    closePaymentDialog();
                    onRefresh();
                    break;
            }
        }
    }
}
