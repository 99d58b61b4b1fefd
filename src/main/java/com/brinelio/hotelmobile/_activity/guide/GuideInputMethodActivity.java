/*
 * Second guide step: shows the app name of the current default input method and lets the user open
 * the system input-method picker. A receiver registered in onCreate and removed in onDestroy
 * listens for input-method changes and re-reads the setting, so the label follows the picker's
 * choice. Back returns to the language step, and next opens the register step and finishes this
 * one.
 */
package com.brinelio.hotelmobile._activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.AppUtils;

public class GuideInputMethodActivity extends Activity implements View.OnClickListener {

    private TextView mInputMethodTv;
    private OnInputMethodChangeReceiver mReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_inputmethod);
        initView();
        mReceiver = new OnInputMethodChangeReceiver();
        // The receiver stays registered for the whole life of the activity; onDestroy unregisters
        // it, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter("android.intent.action.INPUT_METHOD_CHANGED");
        registerReceiver(mReceiver, filter);

    }

    private void initView() {

        findViewById(R.id.gi_back_iv).setOnClickListener(this);
        mInputMethodTv = (TextView) findViewById(R.id.gi_inputmethod_name_tv);
        findViewById(R.id.gi_inputmethod_choose_tv).setOnClickListener(this);
        findViewById(R.id.gi_next_btn).setOnClickListener(this);
        bindInputMethodName();
    }

    private void bindInputMethodName() {
        //android.provider.Settings$Secure.DEFAULT_INPUT_METHOD
        String inputMethodId = Settings.Secure.getString(getContentResolver(), "default_input_method");
        if (!TextUtils.isEmpty(inputMethodId) && inputMethodId.contains("/")) {
            String packageName = inputMethodId.split("/")[0];
            String programNameByPackageName = AppUtils.getProgramNameByPackageName(this, packageName);
            mInputMethodTv.setText(programNameByPackageName);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the language step is then started again as a fresh
        // screen with a slide-back animation.
        super.onBackPressed();
        startActivity(new Intent(this, GuideLanguageActivity.class));
        overridePendingTransition(R.anim.in_from_left, R.anim.guide_out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gi_back_iv:
                onBackPressed();
                break;
            case R.id.gi_inputmethod_choose_tv:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The picker is a system dialog that returns no result; the new choice arrives
                // through the INPUT_METHOD_CHANGED broadcast instead.
                inputMethodManager.showInputMethodPicker();
                break;
            case R.id.gi_next_btn:
                startActivity(new Intent(this, GuideRegisterActivity.class));
                // This step finishes itself, so the register step's back button has to start it
                // again.
                finish();
                overridePendingTransition(R.anim.guide_in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) unregisterReceiver(mReceiver);
    }

    private class OnInputMethodChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is an inner class, so it can refresh the label of this activity
            // directly.
            bindInputMethodName();
        }
    }
}
