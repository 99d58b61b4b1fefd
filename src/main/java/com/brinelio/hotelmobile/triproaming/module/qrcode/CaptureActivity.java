package com.brinelio.hotelmobile.triproaming.module.qrcode;

// The camera QR/bar code scanner of this screen is replaced by a plain stand-in: the code is typed
// into a text field (or passed in the EXTRA_STAND_IN_CODE intent extra, e.g. by a test) instead of
// being read by the camera. What the screen returns is unchanged: the code in the "data" result
// extra, with RESULT_OK.

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;

/**
 * Started for a result; returns the scanned code in the "data" extra. The callers' "type" extra
 * is not needed by the stand-in. With the boolean extra "auto_add" the code is a SIM card number
 * that this screen adds to the user's cards itself, and the result is only returned once the card
 * was added.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stand-in only: a code given here is handled at once, as if the camera had read it.
     */
    public static final String EXTRA_STAND_IN_CODE = "stand_in_code";

    private EditText mCodeEt;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_qrcode_capture;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.commons_scan_title));
        mCodeEt = findViewById(R.id.capture_code_et);
        findViewById(R.id.capture_confirm_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String code = getIntent().getStringExtra(EXTRA_STAND_IN_CODE);
        if (!TextUtils.isEmpty(code)) {
            onCodeScanned(code);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_confirm_btn) {
            String code = mCodeEt.getText().toString().trim();
            // Nothing read yet: stay on the screen.
            if (!TextUtils.isEmpty(code)) {
                onCodeScanned(code);
            }
        }
    }

    private void onCodeScanned(final String code) {
        if (getIntent().getBooleanExtra("auto_add", false)) {
            // A failed add keeps this screen open with the server's message, so another code
            // can be read.
            SimModel.addSimCard(this, code, new MyObserver<Object>(this) {
                @Override
                public void onSuccess(int status, String msg, Object data) {
                    showToast(msg);
                    returnCode(code);
                }

                @Override
                public void onFail(int status, String msg, Object data) {
                    showToast(msg);
                }

                @Override
                public void onError(Throwable e, String msg) {
                    showToast(msg);
                }
            });
        } else {
            returnCode(code);
        }
    }

    private void returnCode(String code) {
        Intent data = new Intent();
        data.putExtra("data", code);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void deattachPresenter() {
    }
}
