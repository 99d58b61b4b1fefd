/*
 * Lets the user type an order note and returns it to the caller. initView fills the box from the
 * "content" extra if one is given; otherwise it sets the hint from the "hint" extra or falls back
 * to a default hint. Submit puts the current text under "content" in a RESULT_OK result and
 * finishes.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class CouponNoticeActivity extends BaseActionBarActivity implements View.OnClickListener{

    private EditText mEtContent;

    public int mType;

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(R.string.order_confirm_notice);
        mEtContent = (EditText) findViewById(R.id.feedback_content_et);

        findViewById(R.id.feedback_submit_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.feedback_content)).setText(R.string.order_confirm_notice_tip);

        Intent intent = getIntent();
        if(intent != null) {
            String hit = intent.getStringExtra("hint");
            String content = intent.getStringExtra("content");
            // Existing content takes precedence over any hint. The cursor is moved to the end so
            // typing continues after the existing text.
            if(!StringUtil.isEmpty(content)) {
                mEtContent.setText(content);
                mEtContent.setSelection(mEtContent.getText().toString().length());
            } else if(!StringUtil.isEmpty(hit)) {
                mEtContent.setHint(hit);
            } else {
                mEtContent.setHint(R.string.order_confirm_notice_desc);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_notice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_btn:
                submitFeedBack();
                break;
            default:
                break;
        }
    }


    /**
     * The text is returned even when it is empty, so the caller receives RESULT_OK with an empty
     * string rather than no result.
     */
    private void submitFeedBack() {
        String content = mEtContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK,intent);
        finish();
    }
}
