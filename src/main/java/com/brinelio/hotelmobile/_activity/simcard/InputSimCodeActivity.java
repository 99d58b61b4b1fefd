/*
 * Lets a logged-in user bind a physical SIM card by typing its code and posting it to the server.
 * Tapping the submit view runs bindSimCard, which checks login and input before sending; a
 * confirmed bind closes the screen, while network or server errors appear in a snackbar anchored
 * to the input field.
 */
package com.brinelio.hotelmobile._activity.simcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.SnackbarUtil;

import cz.msebera.android.httpclient.Header;

/**
 * @desc 输入实体卡Code界面
 */
public class InputSimCodeActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Input field for the card code; its raw, untrimmed text is what gets sent.
     */
    private EditText mSimCodeEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_simcard;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarTitle(R.string.str_input_sim_code);
        setActionbarLeftDrawable(R.drawable.back);

        mSimCodeEt = findViewById(R.id.simcard_code_et);
        findViewById(R.id.simcard_submit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.simcard_submit_tv) {
            bindSimCard();
        }
    }

    private void bindSimCard() {
        final String sim = mSimCodeEt.getText().toString();

        // Login is checked before the empty-input check, so a logged-out user goes to the login
        // screen even when the field is blank.
        if (!HotelApplication.getInstance().isLogin()) {
            showToast(R.string.str_login_tips);
            LoginActivity.startLoginActivity(this);
            return;
        }

        if (TextUtils.isEmpty(sim)) {
            showToast(R.string.str_simcode_hint);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("sim", sim);

        HotelClient.post("http://api.app.example/Mine/bind_sim", params, new HttpResponseListener<String>() {
            // A transport-level failure shows the generic network-error snackbar, while onFailed
            // below shows the server's own message instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SnackbarUtil.showNetError(InputSimCodeActivity.this, mSimCodeEt);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<String> responseBean) {
                InputSimCodeActivity.this.showToast(R.string.str_bind_simcard_success);
                // The screen closes only after the server confirms the bind; on either error path
                // the user stays here and can retry.
                InputSimCodeActivity.this.finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                SnackbarUtil.show(InputSimCodeActivity.this, mSimCodeEt, msg);
            }
        });
    }

}
