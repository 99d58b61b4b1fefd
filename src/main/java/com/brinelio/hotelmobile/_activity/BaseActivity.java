package com.brinelio.hotelmobile._activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brinelio.hotelmobile.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The hotel part's base screen: its context, a progress dialog, toasts and the analytics click events.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    private View mProgressView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showProgressDialog(int message) {
        showProgressDialog(getString(message));
    }

    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        mProgressView = DialogUtils.showProgressDialog(this, message, mProgressView);
    }

    public void closeProgressDialog() {
        if (isFinishing()) {
            return;
        }
        DialogUtils.closeProgressDialog(mProgressView);
    }

    public void showToast(int message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * The analytics event of a tap on this screen.
     */
    public void addClickedEvent(String key) {
        MobclickAgent.onEvent(this, key);
    }

    /**
     * The screen's name in the analytics; the class name unless a screen names itself.
     */
    protected String getActivityKey() {
        return getClass().getSimpleName();
    }
}
