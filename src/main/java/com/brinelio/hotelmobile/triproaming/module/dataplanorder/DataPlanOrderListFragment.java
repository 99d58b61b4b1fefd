/*
 * Shows a paged, pull-to-refresh list of data-plan orders filtered by the status passed in the
 * fragment arguments, and lets the user pay an unpaid order from its row. loadMessageData turns
 * mCurrentPage into an offset/limit request, then replaces or appends the adapter data; onRefresh
 * resets to page 1 and onLoadMore advances it. Paying goes from the row callback to fetching
 * payment methods, showing one reused bottom-sheet dialog, creating the third-party payment for
 * the order kept in mOrderId, then handing off to WeChat, Alipay or a web page. WeChat and Alipay
 * results arrive later as EventBus events, which close the dialog and refresh the list.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplanorder;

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
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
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
 * 功能：流量包订单列表页面
 */
public class DataPlanOrderListFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener<OrderBean>,
        DataPlanOrderListAdapter.OnPayDataPlanListener, PaymentBottomSheetDialog.OnBottomGroupListener {

    /**
     * Values compared with mType; any value but STATUS_ALL is sent as the request's status filter,
     * while STATUS_ALL makes loadMessageData leave the filter out.
     */
    public final static String STATUS_WAIT_PAY = "0";
    public final static String STATUS_HAS_PAY = "1";
    public final static String STATUS_ALL = "-1";
    public final static String STATUS_CANCELED = "2";

    /**
     * Also decides whether another page exists: a response shorter than this ends load-more.
     */
    public static final int PAGE_SIZE = 12;//默认一页12条

    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;
    private DataPlanOrderListAdapter mAdapter;
    /**
     * One-based page number; loadMessageData derives the offset from it.
     */
    private int mCurrentPage = 1;

    /**
     * Read from the "type" argument and expected to hold one of the STATUS_ constants.
     */
    private String mType;//类型

    private PaymentBottomSheetDialog mPaymentDialog;//支付dialog
    /**
     * Set only after a payment-method list loads successfully; submitOrderPayment pays whichever
     * order this holds at that moment.
     */
    private String mOrderId;//订单号

    @Override
    protected int getLayoutRid() {
        return R.layout.layout_swiperefresh_loadmore_recyclerview;
    }

    @Override
    protected void initView(View rootView) {
        // If the fragment was created without an argument Bundle, getArguments() returns null and
        // this line throws.
        mType = getArguments().getString("type");

        mRefreshView = rootView.findViewById(R.id.refreshview);
        mRefreshView.setOnRefreshListener(this);

        int pandding = DensityUtil.dip2px(getActivity(), 12);
        mRecyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_gray_f2));
        mRecyclerView.setPadding(pandding, pandding, pandding, 0);
        //加载更多(上拉加载)
        mRecyclerView.useDefaultLoadMore();
        // Scrolling to the end calls onLoadMore, which advances the page before requesting.
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        int space = DensityUtil.dip2px(getActivity(), 12);
        // A transparent divider used only to put space pixels between items.
        DefaultItemDecoration divider = new DefaultItemDecoration(getResources().getColor(R.color.transparent), space, space);
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new DataPlanOrderListAdapter(getActivity(), Glide.with(this));
        mAdapter.setOnPayDataPlanListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Paired with the unregister in deattachPresenter; until then both @Subscribe methods
        // receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Only the first load shows a progress indicator; refresh and load-more pass false.
        loadMessageData(true);
    }

    /**
     * 请求列表数据
     *
     * @param isShowProgress
     */
    private void loadMessageData(boolean isShowProgress) {
        // Captures the page this request is for, so the callback can tell which page it answers
        // even if mCurrentPage changes meanwhile.
        final int requestPage = mCurrentPage;
        Map<String, String> params = new HashMap<>();
        if (!STATUS_ALL.equals(mType)) {
            params.put("status", mType);
        }
        // For example, page 3 gives offset (3 - 1) * 12 = 24 with limit 12.
        params.put("offset", String.valueOf((mCurrentPage - 1) * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        OrderModel.getDataPlanOrderList(getActivity(), params, new MyObserver<BaseListBean<OrderBean>>(getActivity(), isShowProgress) {
            @Override
            public void onSuccess(int status, String message, BaseListBean<OrderBean> baseListBean) {
                // A next-page response that arrives after the list was reset to page 1 is dropped.
                if (requestPage > mCurrentPage) {
                    return;
                }
                mRefreshView.setRefreshing(false);
                if (baseListBean != null && baseListBean.getList() != null) {
                    List<OrderBean> dataList = baseListBean.getList();
                    // Page 1 replaces the list, so a refresh drops earlier pages; later pages are
                    // appended.
                    if (requestPage == 1) {
                        mAdapter.changeDataSource(dataList);
                    } else {
                        mAdapter.addData(dataList);
                    }
                    // A full page of 12 keeps load-more enabled; a page of 7 marks the end of the
                    // list.
                    mRecyclerView.loadMoreFinish(false, dataList.size() < PAGE_SIZE ? false : true);
                } else {
                    // A missing list is treated as an empty result with no further pages.
                    mRecyclerView.loadMoreFinish(true, false);
                }
            }

            @Override
            public void onFail(int status, String message, BaseListBean<OrderBean> baseListBean) {
                showToast(message);
                mRefreshView.setRefreshing(false);
                // On failure load-more is also marked as empty with no further pages, and
                // mCurrentPage is left as it was.
                mRecyclerView.loadMoreFinish(true, false);
            }

            @Override
            public void onError(Throwable e, String throwMessage) {
                showToast(throwMessage);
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
        // Any later-page response still in flight is then dropped by the page check in onSuccess.
        mCurrentPage = 1;
        loadMessageData(false);
    }

    @Override
    public void onLoadMore() {
        mCurrentPage++;
        loadMessageData(false);
    }

    @Override
    public void onItemClick(View view, OrderBean orderBean) {
        Intent intent = new Intent(getActivity(), DataPlanOrderDetailActivity.class);
        // The detail screen receives the order number under the "id" key.
        intent.putExtra("id", orderBean.getOrderNo());
        startActivity(intent);
    }

    // ------支付相关------//
    @Override
    public void onPayDataPlan(OrderBean orderBean) {
        // The fallback dialog title is the currency text followed directly by the amount, e.g.
        // "HK$" and "10.00" give "HK$10.00".
        getPaymentListData(orderBean.getOrderNo(), orderBean.getCurrency() + orderBean.getPayAmount());
    }

    @Override
    public void onCanelOrderPay() {
    }

    /**
     * 获取支持的三方支付方式列表
     *
     * @param payAmount
     */
    private void getPaymentListData(final String orderNum, final String payAmount) {
        // Passes "1", the same literal submitOrderPayment sends as order_type.
        OrderModel.getPaymentList(getActivity(), orderNum, "1", new MyObserver<PaymentListResultBean>(getActivity()) {
            @Override
            public void onSuccess(int status, String message, PaymentListResultBean result) {
                if (result != null && result.getPayment() != null) {
                    // The order number is remembered only when methods are returned; otherwise no
                    // dialog appears and no message is shown.
                    mOrderId = orderNum;
                    showPaymentDialog(payAmount, result);
                }
            }

            @Override
            public void onFail(int status, String message, PaymentListResultBean result) {
                showToast(message);
            }

            @Override
            public void onError(Throwable whrowable, String throwMessage) {
                showToast(throwMessage);
            }
        });
    }

    /**
     * 显示支付对话框
     *
     * @param payAmount
     * @param result
     */
    private void showPaymentDialog(String payAmount, PaymentListResultBean result) {
        // The dialog is built once and reused, so its listener and non-cancelable setting are
        // applied only here; it is closed through closePaymentDialog.
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentBottomSheetDialog(getActivity()).builder();
            mPaymentDialog.setOnBottomGroupListener(this);
            mPaymentDialog.setCancelable(false);
        }
        // The server's currency and amount are preferred over the value taken from the list row.
        if (result.getOrder() != null) {
            PaymentListResultBean.PaymentOrderInfoBean orderBean = result.getOrder();
            mPaymentDialog.setTitle(orderBean.getCurrency() + orderBean.getPayAmount());
        } else {
            mPaymentDialog.setTitle(payAmount);
        }
        mPaymentDialog.changeDataSource(result.getPayment());
        mPaymentDialog.show();
    }

    @Override
    public boolean onPaymentClick(PaymentGroupBean.PaymentBean payment) {
        // Returns true only when no method was chosen, after the prompt; once submission starts it
        // returns false.
        if (payment == null) {
            showToast(getString(R.string.str_choose_payment_type));
        } else {
            submitOrderPayment(payment);
            return false;
        }
        return true;
    }

    /**
     * 生成三方订单信息
     *
     * @param payment
     */
    private void submitOrderPayment(final PaymentGroupBean.PaymentBean payment) {
        Map<String, String> params = new HashMap<>();
        // The order number stored by the last successful getPaymentListData call.
        params.put("order_no", mOrderId);
        params.put("payment", payment.getPayment());
        params.put("order_type", "1");//订单类型 1：流量包
        OrderModel.payOrder(getActivity(), params, new MyObserver<OrderPaymentResultBean>(getActivity()) {
            @Override
            public void onSuccess(int status, String message, OrderPaymentResultBean result) {
                // A response without parameters does nothing and shows no message.
                if (result != null && result.getParameter() != null) {
                    handlePaymentData(payment.getPayment(), result.getParameter());
                }
            }

            @Override
            public void onFail(int status, String message, OrderPaymentResultBean result) {
                showToast(message);
            }

            @Override
            public void onError(Throwable whrowable, String throwMessage) {
                showToast(throwMessage);
            }
        });
    }

    /**
     * 处理支付信息
     *
     * @param payType
     * @param payInfo
     */
    private void handlePaymentData(String payType, OrderPaymentResultBean.OrderPaymentInfoBean payInfo) {
        // Matches the same keys that onPayEvent handles; any other type does nothing.
        switch (payType) {
            case "wechat"://微信
            case "wechathk"://微信
                if (!TextUtils.isEmpty(payInfo.getApp())) {
                    // For WeChat the app field holds JSON parsed into WxPayBean, while the Alipay
                    // branch passes the same field through as a raw string.
                    WxPayBean wxPayInfo = new Gson().fromJson(payInfo.getApp(), WxPayBean.class);
                    PayUtil.wxPay(getActivity(), wxPayInfo);
                }
                break;
            case "alipay"://支付宝
            case "alipayhk"://支付宝
                if (!TextUtils.isEmpty(payInfo.getApp())) {
                    PayUtil.aliPay(getActivity(), payType, payInfo.getApp(), 0);
                }
                break;
            case "paypal"://paypal
                // PayPal opens the checkout URL in a web view; onPayEvent has no paypal case, so
                // this path refreshes the list only through an OrderEvent or a manual refresh.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", payInfo.getCheckout());
                startActivity(intent);
                break;
        }
    }

    /**
     * 业务订单状态消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusListener(OrderEvent event) {
        // Only this event type triggers a reload; any other OrderEvent is ignored.
        if ("dataplan_order_status_refresh".equals(event.getType())) {
            onRefresh();
        }
    }

    /**
     * 支付消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        String payType = event.mPayType;
        // Events without a pay type, and types other than the four listed, are ignored.
        if (!TextUtils.isEmpty(payType)) {
            switch (payType) {
                case "wechat":
                case "wechathk":
                    wxPayCallback(event.mWxPayResult);
                    break;
                case "alipay":
                case "alipayhk":
                    // Alipay results are handled only when the result map is present.
                    if (event.mAliPayResult != null) {
                        alipayCallback(event.mAliPayResult);
                    }
                    break;
            }
        }
    }

    /**
     * 支付宝支付回调
     *
     * @param resultMap
     */
    private void alipayCallback(Map<String, String> resultMap) {
        String resultStatus = resultMap.get("resultStatus");
        String result = resultMap.get("result");
        String memo = resultMap.get("memo");

        // Checked in order: status "9000" counts as success; otherwise a non-empty memo, then a
        // non-empty result, is shown as the message. If none applies, nothing happens and the
        // dialog stays open.
        if ("9000".equals(resultStatus)) {
            showToast(R.string.str_pay_success);
            closePaymentDialog();

            //支付成功刷新当前页面
            onRefresh();
        } else if (!TextUtils.isEmpty(memo)) {
            closePaymentDialog();
            showToast(memo);

            //支付失败刷新当前页面
            onRefresh();
        } else if (!TextUtils.isEmpty(result)) {
            closePaymentDialog();
            showToast(result);

            //支付失败刷新当前页面
            onRefresh();
        }
    }

    /**
     * 关闭支付对话框
     */
    private void closePaymentDialog() {
        // Does nothing when the dialog was never built or is already hidden, so every payment
        // callback can call it.
        if (mPaymentDialog != null) {
            if (mPaymentDialog.isShowing()) {
                mPaymentDialog.dismiss();
            }
        }
    }

    /**
     * 微信支付回调
     *
     * @param resp
     */
    private void wxPayCallback(BaseResp resp) {
        //5：微信支付结果
        if (resp.getType() == 5) {
            // Error codes other than these three show nothing and leave the dialog open.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: //成功
                    showToast(R.string.str_pay_success);
                    closePaymentDialog();

                    //支付成功刷新当前页面
                    onRefresh();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                    LogUtils.log("支付取消");
                    showToast(R.string.str_pay_cancel);
                    closePaymentDialog();

                    //支付失败刷新当前页面
                    onRefresh();
                    break;
                case BaseResp.ErrCode.ERR_COMM://支付fail
                    LogUtils.log("支付fail");
                    showToast(R.string.str_pay_fail);
                    closePaymentDialog();

                    //支付失败刷新当前页面
                    onRefresh();
                    break;
            }
        }
    }
}
