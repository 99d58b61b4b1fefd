package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseAlertDialog;

/**
 * Offers a new app version: title, release notes, "later" and "update" buttons. The update click
 * goes to OnUpdateListener, which starts the download. A normal update closes the dialog at once
 * and downloads in the background. A forced update hides "later", cannot be cancelled, and stays
 * open showing the download progress; at 100% the button turns into "install", which calls the
 * listener again.
 */
public class AppUpdateDialog extends BaseAlertDialog implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mContentTv;
    private ProgressBar mProgressBar;
    private Button mUpdateBtn;
    private Button mLaterBtn;
    private View mBtnLine;
    private boolean mForceUpdate;
    private OnUpdateListener onUpdateListener;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewRid() {
        return R.layout.dialog_app_update;
    }

    @Override
    protected void initView(View view) {
        mTitleTv = view.findViewById(R.id.dialog_app_update_title_tv);
        mContentTv = view.findViewById(R.id.dialog_app_update_content_tv);
        mProgressBar = view.findViewById(R.id.dialog_app_update_pb);
        mUpdateBtn = view.findViewById(R.id.dialog_app_update_confirm_btn);
        mUpdateBtn.setOnClickListener(this);
        mLaterBtn = view.findViewById(R.id.dialog_app_update_cancel_btn);
        mLaterBtn.setOnClickListener(this);
        mBtnLine = view.findViewById(R.id.dialog_app_update_btn_line);
    }

    /**
     * Uses the views from initView, so builder() must have run.
     */
    public void setUpdateInfo(String title, String content) {
        mTitleTv.setText(title);
        mContentTv.setText(content);
    }

    /**
     * A forced update hides "later" and makes the dialog non-cancelable. A normal one shows
     * "later" and leaves the cancelable flag as the caller set it.
     */
    public void setForceUpdate(boolean forceUpdate) {
        mForceUpdate = forceUpdate;
        if (forceUpdate) {
            mLaterBtn.setVisibility(View.GONE);
            mBtnLine.setVisibility(View.GONE);
            dialog.setCancelable(false);
        } else {
            mLaterBtn.setVisibility(View.VISIBLE);
            mBtnLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the download progress in percent, e.g. 42 gives "Updating 42%" on a disabled button.
     * At 100 the button is enabled again as "Install now".
     */
    public void setUpdateProgress(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
        if (progress < 100) {
            mUpdateBtn.setEnabled(false);
            mUpdateBtn.setText(mContext.getString(R.string.str_updating_progress, progress));
        } else {
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setText(R.string.str_install_imm);
        }
    }


    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_app_update_confirm_btn:
                if (onUpdateListener != null) {
                    onUpdateListener.onUpdateClick(this);
                }
                // A normal update downloads in the background; a forced one keeps the dialog up
                // until the download has finished and the app is installed.
                if (!mForceUpdate) {
                    dismiss();
                }
                break;
            case R.id.dialog_app_update_cancel_btn:
                dismiss();
                break;
        }
    }

    public interface OnUpdateListener {
        void onUpdateClick(AppUpdateDialog dialog);
    }
}
