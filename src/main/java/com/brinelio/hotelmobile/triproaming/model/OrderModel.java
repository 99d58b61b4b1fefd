/*
 * Order-related server requests: agent and express lists, order checks, coupons, creation of data
 * plan and SIM card orders, payment method lists and payment, order lists and details, and
 * cancelling, completing or binding orders. Every method fetches its call from
 * RetrofitUtils.getApiService(), composes it with RxHelper.observableIO2Main(context) and
 * subscribes the caller's MyObserver. None of them validates its arguments or touches a cache, so
 * parameter maps and order ids go out exactly as given.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.content.Context;

import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.AgentListBean;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.bean.DataPlanOrderResultBean;
import com.brinelio.hotelmobile.triproaming.bean.ExpressBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.SimCardOrderResultBean;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;

import java.util.Map;

public class OrderModel {

    public static void getAgentList(Context context, MyObserver<BaseListBean<AgentListBean>> observer) {
        RetrofitUtils.getApiService().getAgentList()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getExpressList(Context context, String orderId, MyObserver<BaseListBean<ExpressBean>> observer) {
        RetrofitUtils.getApiService().getExpressList(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * checkOrder, createDataPlanOrder and createSimCardOrder all deliver an OrderBean, so the same
     * observer type handles a check and both kinds of order creation.
     */
    public static void checkOrder(Context context, Map<String, String> param, MyObserver<OrderBean> observer) {
        RetrofitUtils.getApiService().checkOrder(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getOrderCoupon(Context context, Map<String, String> param, MyObserver<CouponListBean> observer) {
        RetrofitUtils.getApiService().getOrderCouponList(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void createDataPlanOrder(Context context, Map<String, String> param, MyObserver<OrderBean> observer) {
        RetrofitUtils.getApiService().createDataPlanOrder(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * orderId and type go as two separate arguments rather than in a map; the result arrives as a
     * PaymentListResultBean.
     */
    public static void getPaymentList(Context context, String orderId, String type,
                                      MyObserver<PaymentListResultBean> observer) {
        RetrofitUtils.getApiService().getPaymentList(orderId, type)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * The caller builds every field of the payment request in param; this method adds nothing to
     * it.
     */
    public static void payOrder(Context context, Map<String, String> param,
                                MyObserver<OrderPaymentResultBean> observer) {
        RetrofitUtils.getApiService().payOrder(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void createSimCardOrder(Context context, Map<String, String> param, MyObserver<OrderBean> observer) {
        RetrofitUtils.getApiService().createSimCardOrder(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Order lists come wrapped in BaseListBean, as with getAgentList and getExpressList.
     */
    public static void getDataPlanOrderList(Context context, Map<String, String> param, MyObserver<BaseListBean<OrderBean>> observer) {
        RetrofitUtils.getApiService().getDataPlanOrderList(param)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }


    /**
     * Data plan and SIM card orders use separate detail and cancel endpoints, and their detail
     * beans differ: DataPlanOrderResultBean here and SimCardOrderResultBean for SIM cards.
     */
    public static void getDataPlanOrderDetail(Context context, String orderId, MyObserver<DataPlanOrderResultBean> observer) {
        RetrofitUtils.getApiService().getDataPlanOrderDetail(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void cancelDataPlanOrder(Context context, String orderId, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().cancelDataPlanOrder(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void getSimCardOrderDetail(Context context, String orderId, MyObserver<SimCardOrderResultBean> observer) {
        RetrofitUtils.getApiService().getSimCardOrderDetail(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void cancelSimCardOrder(Context context, String orderId, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().cancelSimCardOrder(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * Like the cancel calls, completeSimCardOrder and bindCardByOrder carry no typed result, so
     * the observer receives an untyped Object.
     */
    public static void completeSimCardOrder(Context context, String orderId, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().completeSimCardOrder(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public static void bindCardByOrder(Context context, String orderId, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().bindCardByOrder(orderId)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
