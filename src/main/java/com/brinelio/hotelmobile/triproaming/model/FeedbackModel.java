/*
 * Requests for the user's feedback threads: listing them, loading the replies of one thread and
 * posting a reply. Each call is composed with RxHelper.observableIO2Main using the caller's
 * LifecycleProvider rather than a Context, and results arrive only through the given MyObserver.
 */
package com.brinelio.hotelmobile.triproaming.model;

import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackDetailBean;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.trello.rxlifecycle3.LifecycleProvider;

public class FeedbackModel {
    public static void getFeedBackList(LifecycleProvider lifecycleProvider, MyObserver<BaseListBean<FeedbackBean>> observer) {
        RetrofitUtils.getApiService().getFeedBackList()
                .compose(RxHelper.observableIO2Main(lifecycleProvider))
                .subscribe(observer);
    }

    public static void getFeedbackReplyList(LifecycleProvider lifecycleProvider, String feedbackId,
                                            MyObserver<FeedbackDetailBean> observer) {
        RetrofitUtils.getApiService().feedbackReplyList(feedbackId)
                .compose(RxHelper.observableIO2Main(lifecycleProvider))
                .subscribe(observer);
    }

    /**
     * feedback_id and content are passed on as given, with no empty check before the request.
     */
    public static void replyFeedback(LifecycleProvider lifecycleProvider, String feedback_id, String content, MyObserver<Object> observer) {
        RetrofitUtils.getApiService().replyFeedback(feedback_id, content)
                .compose(RxHelper.observableIO2Main(lifecycleProvider))
                .subscribe(observer);
    }
}
