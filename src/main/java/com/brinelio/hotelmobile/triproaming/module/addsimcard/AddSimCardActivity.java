/*
 * Collects a SIM card number and submits it for binding. The number is typed, taken from the
 * "data" intent extra in initData, or returned as the "data" extra of a scan screen. Scanning
 * first asks for camera permission through a lazily created RxPermissions. Every change to the
 * number field passes through afterTextChanged, which enables the next-step button. That button
 * calls bindSimCard, which sends the trimmed number through SimModel and closes the screen on
 * success.
 */
package com.brinelio.hotelmobile.triproaming.module.addsimcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;

public class AddSimCardActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText mCardNumEt;
    private Button mNextStepBtn;
    private RxPermissions mPermissions;
    /**
     * Request code for the scan screen, checked again in onActivityResult so that results from
     * other requests are ignored.
     */
    private final int REQUESTCODE_SCAN = 0x42;//扫码返回码

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_add_simcard;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_bind_simcard));
        SpannableString SpanString = new SpannableString(getString(R.string.str_add_simcard_tips));
        ForegroundColorSpan Color = new ForegroundColorSpan(getResources().getColor(R.color.common_red_f9));
        // The span covers only index 0 to 1, so just the first character of the tip is coloured,
        // and the tip string must not be empty for this call.
        SpanString.setSpan(Color, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tipsTv = (TextView) findViewById(R.id.addsim_tips_tv);
        tipsTv.setText(SpanString);

        mCardNumEt = (EditText)findViewById(R.id.addsim_cardnum_et);
        // setText calls in initData and onActivityResult also pass through this watcher, so a
        // pre-filled or scanned number updates the button state just like typing does.
        mCardNumEt.addTextChangedListener(this);
        findViewById(R.id.addsim_scan_iv).setOnClickListener(this);
        mNextStepBtn = (Button)findViewById(R.id.addsim_nextstep_btn);
        mNextStepBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String cardNum = getIntent().getStringExtra("data");
        // A missing or empty extra leaves the field untouched.
        if (!TextUtils.isEmpty(cardNum)) {
            mCardNumEt.setText(cardNum);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addsim_scan_iv://扫码添加simcard
                // Created on the first tap and reused on later taps.
                if (mPermissions == null) {
                    mPermissions = new RxPermissions(this);
                }
                // The result arrives asynchronously. The Disposable returned by subscribe is not
                // kept, which is why the CheckResult lint is suppressed above.
                mPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(AddSimCardActivity.this, CaptureActivity.class);
                                intent.putExtra("type", 7);
                                startActivityForResult(intent, REQUESTCODE_SCAN);
                            } else {
                                showToast(R.string.str_no_camera_permission);
                            }
                        });
                break;
            case R.id.addsim_nextstep_btn://进行下一步
                bindSimCard();
                break;
        }

    }

    private void bindSimCard() {
        // The number is trimmed here, so input made only of spaces is rejected even though the
        // watcher counted those spaces toward its length check.
        String cardNum = mCardNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(cardNum)) {
            showToast(R.string.str_input_simcard_num);
            return;
        }
        SimModel.bindSimCard(this, cardNum, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int status, String msg, Object data) {
                // Success shows the server message and closes the screen. Failure and error only
                // show the message, so the user stays here and can retry.
                showToast(msg);
                finish();
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable tr, String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or another request code leaves the field as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_SCAN) {
            if (data != null) {
                String codeResult = data.getStringExtra("data");
                mCardNumEt.setText(codeResult);
            }
        }
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length is counted untrimmed. For example, "1234567" (7 characters) keeps the button
        // disabled, while "12345678" enables it.
        mNextStepBtn.setEnabled(s.length() >= 8);
    }
}
