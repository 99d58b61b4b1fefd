/*
 * Builds the feedback screen: a row of selectable type chips from the home page data, a contact
 * field prefilled from the logged-in user's mobile or email, and a list of the user's earlier
 * feedback items. Submitting posts contact, content and the chosen type, then reloads the list.
 * Tapping a list item opens FeedbackDetailActivity for a result, and a RESULT_OK return reruns
 * initData so the list reflects what that screen loaded. mSelectedType and mSelectedTypeTv are
 * shared between the chip listener and commit, and are always set together from the same chip.
 */
package com.brinelio.hotelmobile.triproaming.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.FeedbackBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.FlowLayout;
import com.brinelio.hotelmobile.triproaming.model.FeedbackModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the detail screen; onActivityResult
     * reloads only when this code comes back with RESULT_OK.
     */
    public static final int REQUESTCODE_DETAIL = 666;
    private EditText mContentEt;
    private EditText mAddressEt;
    private FlowLayout mTypeFl;
    private LinearLayout mReplyLinear;
    /**
     * Text of the chosen chip, sent as the tag field; stays null when no chips were bound.
     */
    private String mSelectedType;
    /**
     * Chip currently highlighted, kept so the next tap can restore its gray style.
     */
    private TextView mSelectedTypeTv;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_question_feedback));
        mContentEt = findViewById(R.id.feedback_content_et);
        mAddressEt = findViewById(R.id.feedback_address_et);
        mTypeFl = findViewById(R.id.feedback_type_fl);
        mReplyLinear = findViewById(R.id.feedback_reply_linear);
        findViewById(R.id.feedback_commit_btn).setOnClickListener(this);
        // Chips are bound only after mTypeFl has been found, because bindFeedBackType adds views
        // to it.
        bindFeedBackType();
    }


    /**
     * Reads the type list from the static HomepageFragment.mHomePageBean, so chips appear only if
     * that bean and its feed list were already filled; otherwise the flow layout stays empty.
     */
    private void bindFeedBackType() {
        if (HomepageFragment.mHomePageBean != null && HomepageFragment.mHomePageBean.getFeed() != null) {
            List<String> feedList = HomepageFragment.mHomePageBean.getFeed();
            for (int i = 0; i < feedList.size(); i++) {
                String type = feedList.get(i);
                TextView tv = new TextView(this);
                tv.setText(type);
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.common_gray_99));
                tv.setBackgroundResource(R.drawable.shape_gray5d_stroke_corner6_bg);
                int padding = DensityUtil.dip2px(this, 12);
                tv.setPadding(padding, 0, padding, 0);
                tv.setMinWidth(DensityUtil.dip2px(this, 80));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: a tap on the chip already selected does nothing,
                        // otherwise the previous chip goes back to gray and the tapped one turns
                        // blue and becomes the selection.
                        if (mSelectedTypeTv == v) {
                            return;
                        }
                        if (mSelectedTypeTv != null) {
                            mSelectedTypeTv.setTextColor(getResources().getColor(R.color.common_gray_99));
                            mSelectedTypeTv.setBackgroundResource(R.drawable.shape_gray5d_stroke_corner6_bg);
                        }
                        TextView textView = (TextView) v;
                        textView.setTextColor(getResources().getColor(R.color.common_blue));
                        textView.setBackgroundResource(R.drawable.shape_bluestroke_corner6_bg);
                        // type is the loop's local copy, so each listener stores its own chip's
                        // text.
                        mSelectedType = type;
                        mSelectedTypeTv = textView;
                    }
                });
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 32));
                mTypeFl.addView(tv, layoutParams);
                // Selects the first chip by default; this works because the listener is set and
                // the view added before performClick runs. For a feed of three types, the first
                // chip ends blue and mSelectedType holds its text.
                if (i == 0) {
                    tv.performClick();
                }
            }
        }
    }

    @Override
    protected void deattachPresenter() {
    }

    @Override
    protected void initData() {
        // Nothing loads for a guest. Mobile wins over email when both are set. When reached again
        // from onActivityResult, this also rewrites the contact field from the profile, replacing
        // whatever was typed.
        if (UserManager.getInstance().isLogin()) {
            loadFeedbackList();
            UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                mAddressEt.setText(userInfo.getMobile());
            } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
                mAddressEt.setText(userInfo.getEmail());
            }
        }
    }

    private void loadFeedbackList() {
        // The login check repeats here because commit's success callback calls this method
        // directly.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        FeedbackModel.getFeedBackList(this, new MyObserver<BaseListBean<FeedbackBean>>(this) {
            @Override
            public void onSuccess(int resultCode, String msg, BaseListBean<FeedbackBean> baseListBean) {
                // A null response or list leaves the previously shown items in place.
                if (baseListBean != null && baseListBean.getList() != null) {
                    bindFeedbackReply(baseListBean.getList());
                }
            }

            @Override
            public void onFail(int resultCode, String msg, BaseListBean<FeedbackBean> baseListBean) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String msg) {
                showToast(msg);
            }
        });
    }

    private void bindFeedbackReply(List<FeedbackBean> feedbackList) {
        // Clearing first makes each reload replace the items instead of appending to them.
        mReplyLinear.removeAllViews();
        for (int i = 0; i < feedbackList.size(); i++) {
            FeedbackBean feedbackBean = feedbackList.get(i);
            // Inflated with the container as parent for its layout params but not attached;
            // addView attaches it at the end.
            View view = getLayoutInflater().inflate(R.layout.item_feedback_reply, mReplyLinear, false);
            TextView typeTv = view.findViewById(R.id.item_feedback_type_tv);
            TextView statusTv = view.findViewById(R.id.item_feedback_status_tv);
            TextView timeTv = view.findViewById(R.id.item_feedback_time_tv);
            TextView contentTv = view.findViewById(R.id.item_feedback_content_tv);
            TextView replyTv = view.findViewById(R.id.item_feedback_reply_tv);
            View redPointView = view.findViewById(R.id.item_feedback_redpoint_view);
            // The reply line and the unread red dot appear only when there is a last reply; the
            // dot additionally needs is_read equal to 0.
            if (!TextUtils.isEmpty(feedbackBean.getLast_reply())) {
                replyTv.setVisibility(View.VISIBLE);
                replyTv.setText(getString(R.string.str_customer_reply, feedbackBean.getLast_reply()));
                if (feedbackBean.getIs_read() == 0) {
                    redPointView.setVisibility(View.VISIBLE);
                }
            }
            typeTv.setText(getString(R.string.str_feedback_type) + "：" + feedbackBean.getTag());
            timeTv.setText(feedbackBean.getTime());
            contentTv.setText(feedbackBean.getContent());
            // Any status other than 0, 1 or 2 leaves the status text and color as the item layout
            // defines them.
            switch (feedbackBean.getStatus()) {
                case 0:
                    statusTv.setText(getString(R.string.str_wait_reply));
                    statusTv.setTextColor(getResources().getColor(R.color.common_purple_77));
                    break;
                case 1:
                    statusTv.setText(getString(R.string.str_has_reply));
                    statusTv.setTextColor(getResources().getColor(R.color.common_blue));
                    break;
                case 2:
                    statusTv.setText(getString(R.string.str_has_closed));
                    statusTv.setTextColor(getResources().getColor(R.color.common_gray_99));
                    break;
            }
            // feedbackBean is the loop's local, so each row opens the detail screen for its own
            // id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeedbackActivity.this, FeedbackDetailActivity.class);
                    intent.putExtra("id", feedbackBean.getId());
                    startActivityForResult(intent, REQUESTCODE_DETAIL);
                }
            });
            mReplyLinear.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FeedbackDetailActivity sets RESULT_OK after each successful load, so returning from a
        // detail screen that loaded once is enough to refresh this list.
        if (requestCode == REQUESTCODE_DETAIL && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_commit_btn:
                commit();
                break;
        }
    }

    private void commit() {
        String content = mContentEt.getText().toString();
        String address = mAddressEt.getText().toString();
        // Content is not trimmed, so text of only spaces counts as entered; content is checked
        // before contact, so its message wins when both are empty.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.str_pls_enter_feedback_content);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.str_input_contact_info);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("contact", address);
        params.put("content", content);
        params.put("tag", mSelectedType);
        UserModel.submitFeedback(this, params, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int resultCode, String msg, Object data) {
                showToast(msg);
                // On success the inputs keep their text and only the list is reloaded.
                loadFeedbackList();
            }

            @Override
            public void onFail(int resultCode, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Shows a one-button dialog whose confirm closes this screen; the negative action is empty.
     */
    private void showFeedBackSuccessDialog() {
        showActionDialog(getString(R.string.str_submit_success),
                getString(R.string.str_complaint_success_result),
                getString(R.string.str_bt_confirm), new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPostiveBtnClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeBtnClick() {
                    }
                }, false);
    }
}
