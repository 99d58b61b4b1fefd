package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;

/**
 * Confirm dialog built in steps: new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setNegativeButton(..).setPositiveButton(..).show(). Only the parts that were set are shown (with
 * no button set, one OK button). A button closes the dialog, then calls its listener (if any).
 * builder() must run before the setters.
 */
public class AlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;
    private View mBtnLine;

    private boolean mShowTitle;
    private boolean mShowMsg;
    private boolean mShowPositive;
    private boolean mShowNegative;

    public AlertDialog(Context context) {
        mContext = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hotel_alert, null);
        mTitleTv = view.findViewById(R.id.hotel_alert_title);
        mMsgTv = view.findViewById(R.id.hotel_alert_msg);
        mNegativeBtn = view.findViewById(R.id.hotel_alert_negative);
        mPositiveBtn = view.findViewById(R.id.hotel_alert_positive);
        mBtnLine = view.findViewById(R.id.hotel_alert_btn_line);

        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setCancelable(true);
        mDialog.setContentView(view);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        mShowTitle = true;
        mTitleTv.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        mShowMsg = true;
        mMsgTv.setText(msg);
        return this;
    }

    /**
     * Shows the message on one line, cut with an ellipsis at the end.
     */
    public AlertDialog setMsgSingleLine() {
        mMsgTv.setSingleLine(true);
        mMsgTv.setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * The confirm button; listener may be null (the button then only closes the dialog). A later
     * call replaces the text and listener.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mShowPositive = true;
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(new CloseClickListener(listener));
        return this;
    }

    /**
     * The cancel button; listener may be null (the button then only closes the dialog).
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mShowNegative = true;
        mNegativeBtn.setText(text);
        mNegativeBtn.setOnClickListener(new CloseClickListener(listener));
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (mDialog == null) {
            return;
        }
        applyLayout();
        mDialog.show();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    private void applyLayout() {
        mTitleTv.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        mMsgTv.setVisibility(mShowMsg ? View.VISIBLE : View.GONE);
        if (!mShowPositive && !mShowNegative) {
            // Nothing set: one button that closes the dialog.
            mPositiveBtn.setText(R.string.hotel_views_ok);
            mPositiveBtn.setOnClickListener(new CloseClickListener(null));
            mPositiveBtn.setVisibility(View.VISIBLE);
            mNegativeBtn.setVisibility(View.GONE);
        } else {
            mPositiveBtn.setVisibility(mShowPositive ? View.VISIBLE : View.GONE);
            mNegativeBtn.setVisibility(mShowNegative ? View.VISIBLE : View.GONE);
        }
        mBtnLine.setVisibility(mPositiveBtn.getVisibility() == View.VISIBLE
                && mNegativeBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private class CloseClickListener implements View.OnClickListener {
        private final View.OnClickListener mListener;

        CloseClickListener(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            dismiss();
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }
}
