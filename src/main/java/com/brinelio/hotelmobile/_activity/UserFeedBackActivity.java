/*
 * Collects a contact and a feedback text and posts them, together with the feedback type and a
 * target id, through HotelClient. The caller chooses the type and target with the "type" and "id"
 * intent extras; initView reads them, and only the business type changes the heading. On success
 * the screen closes; on either failure callback it stays open with the input intact.
 */
package com.brinelio.hotelmobile._activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.HttpResult;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.HotelResponseListener;

import cz.msebera.android.httpclient.Header;

/**
 * 意见反馈，商家反馈，客服反馈
 */
public class UserFeedBackActivity extends BaseActionBarActivity implements View.OnClickListener {
	/** 意见反馈 */
	public static final int TYPE_USER_FEEDBACK = 1;
	
	/** 商家反馈 */
	public static final int TYPE_BUSINESS_ADVICE = 2;
	
	/** 客服反馈 */
	public static final int TYPE_CUSTOMER_ADVICE = 3;
	
	private EditText mEtContact;		// 联系方式
	private EditText mEtContent;		// 反馈内容
	
	/**
	 * Read from the "type" extra, defaulting to TYPE_USER_FEEDBACK when absent; any other int is
	 * sent as it is.
	 */
	public int mType;					// 反馈类型
	 
	/**
	 * Null when the caller passes no "id"; submitFeedBack then sends an empty string.
	 */
	public String mId;					// 反馈对象id
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_feed_back;
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		setActionbarLeftDrawable(R.drawable.back);
		setActionbarTitle(R.string.str_advice_feedback);
		
		Intent intent = getIntent();
		mType = intent.getIntExtra("type", TYPE_USER_FEEDBACK);
		mId = intent.getStringExtra("id");
		
		mEtContact = (EditText) findViewById(R.id.feedback_contact_et);
		mEtContent = (EditText) findViewById(R.id.feedback_content_et);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(this);
		
		TextView textTv = (TextView) findViewById(R.id.feedback_content);
		// Only TYPE_BUSINESS_ADVICE gets its own heading; user and customer-service feedback share
		// the default one.
		if (mType == TYPE_BUSINESS_ADVICE) {
			textTv.setText(R.string.str_business_feedback);
		} else {
			textTv.setText(R.string.str_my_advice_feedback);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback_submit_btn:	// 提交反馈
				submitFeedBack();
				break;
		}
	}
	
	private void submitFeedBack() {
		String contact = mEtContact.getText().toString();
		String content = mEtContent.getText().toString();
		
		// Content is required, while the contact is optional.
		if (TextUtils.isEmpty(content)) {	// 请填写反馈内容
			showToast(getString(R.string.str_input_feedback));
			return;
		}
		
		showProgressDialog(getString(R.string.str_loadding));
		
		String url = "http://api.hotel.example/Mine/feedback";
		RequestParams params = new RequestParams();
		// Missing optional values are sent as empty strings rather than left out, so all four
		// fields are posted every time.
		params.put("type", String.valueOf(mType));
		params.put("tel", TextUtils.isEmpty(contact)? "" : contact);
		params.put("sid", TextUtils.isEmpty(mId) ? "" : mId);
		params.put("txt", content);

		HotelClient.post(url, params, new HotelResponseListener() {
			@Override
			public void onSuccess(HttpResult response) {
				closeProgressDialog();
				showToast(getString(R.string.str_feedback_commit_success));
				// Finishing discards the typed text; both failure callbacks below keep the screen,
				// and so the text, for another try.
				finish();
			}
			
			@Override
			public void onFailed(int code, HttpResult response) {
				closeProgressDialog();
				showToast(getString(R.string.str_commit_fail));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialog();
				showToast(getString(R.string.str_commit_fail));
			}
		});
	}
}
