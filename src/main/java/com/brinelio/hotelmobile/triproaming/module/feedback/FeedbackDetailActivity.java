/*
 * Shows one feedback item with its conversation and lets the user post a reply. The item id comes
 * from the "id" intent extra read in initView and is used by both the load and the reply request.
 * initData loads the item and its messages on start, on pull-to-refresh and after a successful
 * reply; every successful load sets RESULT_OK so FeedbackActivity reloads its list when this
 * screen closes. Load failures stop the refresh spinner and show the message; reply failures show
 * the message and keep the typed text.
 */
package com.brinelio.hotelmobile.triproaming.module.feedback;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackDetailBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackReplyBean;
import com.brinelio.hotelmobile.triproaming.model.FeedbackModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

public class FeedbackDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshView;
    private NestedScrollView mScrollView;
    private LinearLayout mReplyMsgLinear;
    private EditText mReplyEt;
    private LinearLayout mReplyLinear;
    private TextView mTypeTv;
    private TextView mStatusTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    /**
     * Feedback id from the launching intent; null if the extra was absent, and passed as is to
     * both requests.
     */
    private String mId;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_feedback_detail;
    }

    /**
     * Pairs a white bar with the light status bar flag so the icons draw dark and stay visible.
     */
    @Override
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置状态栏颜色为白色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void initView() {
        mId = getIntent().getStringExtra("id");
        resizeTitleBar();
        initActionBar(getString(R.string.str_feedback_detail));
        mRefreshView = findViewById(R.id.fbdetail_refreshview);
        mRefreshView.setOnRefreshListener(this);
        mScrollView = findViewById(R.id.fbdetail_scrollview);
        mReplyMsgLinear = findViewById(R.id.fbdetail_msg_linear);
        mReplyEt = findViewById(R.id.fbdetail_reply_et);
        mReplyLinear = findViewById(R.id.fbdetail_reply_linear);
        mTypeTv = findViewById(R.id.item_feedback_type_tv);
        mStatusTv = findViewById(R.id.item_feedback_status_tv);
        mTimeTv = findViewById(R.id.item_feedback_time_tv);
        mContentTv = findViewById(R.id.item_feedback_content_tv);
        // Lifts any line limit from the layout so the full content shows.
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        findViewById(R.id.fbdetail_reply_btn).setOnClickListener(this);
    }

    /**
     * Forces the title bar to 46dp high with no padding, overriding whatever height and padding it
     * had.
     */
    private void resizeTitleBar() {
        ViewGroup.LayoutParams layoutParams = mTitleBarView.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this,46);
        mTitleBarView.setLayoutParams(layoutParams);
        mTitleBarView.setPadding(0, 0, 0, 0);
    }

    private void bindFeedbackData(FeedbackBean feedbackBean) {
        mTypeTv.setText(getString(R.string.str_feedback_type) + "：" + feedbackBean.getTag());
        mTimeTv.setText(feedbackBean.getTime());
        mContentTv.setText(feedbackBean.getContent());
        // Status 2 hides the reply input area; nothing here shows it again, so it stays hidden for
        // the rest of this screen even after refreshes. Other values leave the text and color from
        // the layout.
        switch (feedbackBean.getStatus()) {
            case 0:
                mStatusTv.setText(getString(R.string.str_wait_reply));
                mStatusTv.setTextColor(getResources().getColor(R.color.common_purple_77));
                break;
            case 1:
                mStatusTv.setText(getString(R.string.str_has_reply));
                mStatusTv.setTextColor(getResources().getColor(R.color.common_blue));
                break;
            case 2:
                mReplyLinear.setVisibility(View.GONE);
                mStatusTv.setText(getString(R.string.str_has_closed));
                mStatusTv.setTextColor(getResources().getColor(R.color.common_gray_99));
                break;
        }
    }

    /**
     * Rebuilds the thread from scratch on each load. Type 2 uses the incoming bubble layout and
     * type 1 the outgoing one; any other type is skipped, so a list of five with one type 0 shows
     * four bubbles.
     */
    private void bindReplyMsgData(List<FeedbackReplyBean> replyList) {
        mReplyMsgLinear.removeAllViews();
        for (int i = 0; i < replyList.size(); i++) {
            FeedbackReplyBean feedbackReplyBean = replyList.get(i);
            View view = null;
            if (feedbackReplyBean.getType() == 2) { //对方 客服消息
                view = getLayoutInflater().inflate(R.layout.item_msg_from, mReplyMsgLinear, false);
            } else if (feedbackReplyBean.getType() == 1) { //我 用户消息
                view = getLayoutInflater().inflate(R.layout.item_msg_to, mReplyMsgLinear, false);
            } else {
                continue;
            }
            TextView contentTv = view.findViewById(R.id.item_msg_content_tv);
            TextView timeTv = view.findViewById(R.id.item_msg_time_tv);
            contentTv.setText(feedbackReplyBean.getContent());
            timeTv.setText(feedbackReplyBean.getTime());
            mReplyMsgLinear.addView(view);
        }

        // Posted so the scroll runs after the new children are laid out; scrolling immediately
        // would measure the old content height and stop short of the newest message.
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected void initData() {
        loadReplyList();
    }

    private void loadReplyList() {
        FeedbackModel.getFeedbackReplyList(this, mId, new MyObserver<FeedbackDetailBean>(this) {

            @Override
            public void onSuccess(int resultCode, String msg, FeedbackDetailBean feedbackDetailBean) {
                // Marks the result OK on each successful load, which is what makes
                // FeedbackActivity refresh on return.
                setResult(Activity.RESULT_OK);
                // The spinner is stopped in all three callbacks so a pull-to-refresh never stays
                // spinning after the request ends.
                mRefreshView.setRefreshing(false);
                if (feedbackDetailBean != null) {
                    // Info and list are bound independently, so a response with only one of them
                    // still updates that part.
                    if (feedbackDetailBean.getInfo() != null) {
                        bindFeedbackData(feedbackDetailBean.getInfo());
                    }
                    if (feedbackDetailBean.getList() != null) {
                        bindReplyMsgData(feedbackDetailBean.getList());
                    }
                }
            }

            @Override
            public void onFail(int resultCode, String msg, FeedbackDetailBean feedbackDetailBean) {
                mRefreshView.setRefreshing(false);
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String msg) {
                mRefreshView.setRefreshing(false);
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbdetail_reply_btn:
                replyFeedback();
                break;
        }
    }

    private void replyFeedback() {
        // Trimmed, so a reply of only spaces is rejected.
        String content = mReplyEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.str_input_feedback_content);
            return;
        }
        FeedbackModel.replyFeedback(this, mId, content, new MyObserver<Object>(this) {

            @Override
            public void onSuccess(int resultCode, String msg, Object o) {
                showToast(msg);
                // Clears the input only on success; a failed send keeps the text for another try.
                // initData then reloads so the new message appears.
                mReplyEt.setText(null);
                initData();
            }

            @Override
            public void onFail(int resultCode, String msg, Object o) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull simply reloads the same item; the spinner is cleared in the load callbacks.
        initData();
    }
}
