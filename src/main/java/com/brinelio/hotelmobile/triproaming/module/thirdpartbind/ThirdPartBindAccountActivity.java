/*
 * Binds the account named by the launching intent's "id" extra to an account entered on this
 * screen. The user picks a country area code from CountryAreaCodeActivity, types an account and an
 * SMS code, and submits. The area code label and both input fields share one TextWatcher, so every
 * edit re-checks whether the bind button may be enabled. Sending a code calls
 * CommonModel.getSMSCode with the "binduser" purpose and, on success, locks the send label for a
 * sixty-second countdown. A successful bind hands the UserLoginBean back to the caller as the
 * "data" extra with RESULT_OK and closes the screen.
 */
package com.brinelio.hotelmobile.triproaming.module.thirdpartbind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.bean.UserLoginBean;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.cityarea.CountryAreaCodeActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ThirdPartBindAccountActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView mAreaNameTv;
    private TextView mAreaCodeTv;
    private EditText mAccountEt;
    private EditText mVerifyCodeEt;
    private Button mBindBtn;
    private TextView mSendCodeTv;
    /**
     * Request code checked in onActivityResult, so only the area-code picker's result updates the
     * area fields.
     */
    private static final int REQUESTCODE_COUNTRY_CODE = 77;
    /**
     * Length of the resend lock in seconds, and also the number of ticks taken from the one-second
     * interval.
     */
    private static final int PERIOD_SEND_VERIFYCODE = 60;
    public final String AREA_SPERATOR = "    ";

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_thirdpart_bind;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        findViewById(R.id.thirdbind_back_iv).setOnClickListener(this);
        findViewById(R.id.thirdbind_area_linear).setOnClickListener(this);
        mAreaNameTv = (TextView) findViewById(R.id.thirdbind_area_tv);
        mAreaCodeTv = (TextView) findViewById(R.id.thirdbind_areacode_tv);
        // The area code label is watched as well: it changes only through onActivityResult, and
        // that change must re-run the button check.
        mAreaCodeTv.addTextChangedListener(this);
        mAccountEt = (EditText) findViewById(R.id.thirdbind_account_et);
        mAccountEt.addTextChangedListener(this);
        mVerifyCodeEt = (EditText) findViewById(R.id.thirdbind_code_et);
        mVerifyCodeEt.addTextChangedListener(this);
        mSendCodeTv = (TextView) findViewById(R.id.thirdbind_code_tv);
        mSendCodeTv.setOnClickListener(this);
        mBindBtn = (Button) findViewById(R.id.thirdbind_bind_btn);
        mBindBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void deattachPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thirdbind_back_iv:
                finish();
                break;
            case R.id.thirdbind_bind_btn:
                bindThirdPartAccount();
                break;
            case R.id.thirdbind_code_tv:
                sendVerifyCode();
                break;
            case R.id.thirdbind_area_linear:
                showAreaCodeDialog();
                break;
        }
    }

    /**
     * Repeats the checks from afterTextChanged in order: area code, then an account of at least
     * six trimmed characters, then the code. It stops at the first failure and shows that check's
     * own toast.
     */
    private void bindThirdPartAccount() {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String account = mAccountEt.getText().toString().trim();
        String code = mVerifyCodeEt.getText().toString().trim();
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(areaCode)) {
            showToast(R.string.str_select_province_city);
            return;
        }
        if (account.length() < 6) {
            showToast(R.string.str_input_right_account_format);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.str_verify_code_empty);
            return;
        }
        String type = getIntent().getStringExtra("type");
        // The analytics event is sent with the intent's "type" extra before the request, so it is
        // counted even when the bind later fails.
        MobClickUtilsOld.onEventType("A0415", type);
        HashMap<String, String> params = new HashMap<>();
        params.put("area", areaCode);
        params.put("text", account);
        params.put("code", code);
        params.put("user_id", id);
        UserModel.thirdPartBind(this, params, new MyObserver<UserLoginBean>(this) {
            @Override
            public void onSuccess(int code, String msg, UserLoginBean data) {
                // A success that carries null data leaves the screen open and shows nothing.
                if (data != null) {
                    Intent intent = new Intent();
                    // The caller reads the bean back from the result intent under the "data" key.
                    intent.putExtra("data", data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg, UserLoginBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Reads the area code and account fields as they are, without the checks that
     * bindThirdPartAccount applies, and requests a code with the "binduser" purpose.
     */
    private void sendVerifyCode() {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String account = mAccountEt.getText().toString().trim();
        String id = getIntent().getStringExtra("id");
        CommonModel.getSMSCode(this, areaCode, account, "binduser", new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                // The label is greyed and disabled before the countdown starts, so it can't be
                // tapped again while the countdown runs.
                mSendCodeTv.setTextColor(getResources().getColor(R.color.common_gray_99));
                mSendCodeTv.setEnabled(false);
                // interval emits 0, 1, 2 ... once a second, and take stops it after sixty ticks,
                // so the subscription ends by itself after the last tick.
                Observable.interval(1, TimeUnit.SECONDS)
                        .take(PERIOD_SEND_VERIFYCODE)
                        .compose(RxHelper.observableIO2Main(ThirdPartBindAccountActivity.this))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The remaining seconds are 60 - tick - 1. Tick 0 shows 59 and
                                // tick 58 shows 1. Tick 59 gives 0, which restores the label's
                                // text, colour and enabled state instead of showing zero.
                                if(PERIOD_SEND_VERIFYCODE - aLong - 1 <= 0){
                                    mSendCodeTv.setText(R.string.str_get_verify_code);
                                    mSendCodeTv.setTextColor(getResources().getColor(R.color.common_blue));
                                    mSendCodeTv.setEnabled(true);
                                    return;
                                }
                                mSendCodeTv.setText(String.format(getString(R.string.str_delay_resend_code),(PERIOD_SEND_VERIFYCODE-aLong-1)));
                            }
                        });
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Opens the country picker as an activity started for a result, not as a dialog.
     */
    private void showAreaCodeDialog() {
        Intent intent = new Intent(this, CountryAreaCodeActivity.class);
        startActivityForResult(intent, REQUESTCODE_COUNTRY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns a serialized CountryAreaBean under "data". Its prefix goes into
            // the code label, which fires the TextWatcher, and the country name turns bold once
            // one has been chosen.
            CountryCodeListBean.CountryAreaBean country = (CountryCodeListBean.CountryAreaBean) data.getSerializableExtra("data");
            mAreaCodeTv.setText(country.getPrefix());
            mAreaNameTv.setTypeface(Typeface.DEFAULT_BOLD);
            mAreaNameTv.setText(country.getCountry());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * All three watched views share this callback, so it ignores s and re-reads every field. The
     * button is enabled only when the area code is non-empty, the trimmed account has at least six
     * characters and the code is non-empty. For example, account "12345" keeps it disabled, while
     * "123456" enables it once the other two fields are filled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String areaCode = mAreaCodeTv.getText().toString().trim();
        String account = mAccountEt.getText().toString().trim();
        String code = mVerifyCodeEt.getText().toString().trim();
        if (account.length() < 6 || TextUtils.isEmpty(code) || TextUtils.isEmpty(areaCode)) {
            mBindBtn.setEnabled(false);
        } else {
            mBindBtn.setEnabled(true);
        }
    }
}
