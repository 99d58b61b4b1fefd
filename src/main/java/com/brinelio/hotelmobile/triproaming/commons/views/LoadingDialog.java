/*
 * Builds its loading Dialog in the constructor, so it can be shown right away without a separate
 * build step. Back closes it, but tapping outside does not. showDialog(msg) can replace the
 * message text before showing.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;

public class LoadingDialog {

    private Dialog mDialog;
    private TextView mMsgTv;

    public LoadingDialog(Context context) {
        mDialog = new Dialog(context, R.style.LoadingDialogStyle);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mMsgTv = dialogView.findViewById(R.id.msgTextView);
        mDialog.setContentView(dialogView);
    }

    /**
     * 显示Dialog.
     */
    public void showDialog() {
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示Dialog.
     */
    public void showDialog(String msg) {
        if (null != mDialog) {
            // A null or empty message leaves the previous text in place. Unlike showDialog(), this
            // version calls show() without first checking whether the dialog is already visible.
            if (mMsgTv != null && !TextUtils.isEmpty(msg)) {
                mMsgTv.setText(msg);
            }
            mDialog.show();
        }
    }

    /**
     * 关闭Dialog.
     */
    public void dismissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false when no dialog exists.
        if (null != mDialog) {
            return mDialog.isShowing();
        }
        return false;
    }
}
