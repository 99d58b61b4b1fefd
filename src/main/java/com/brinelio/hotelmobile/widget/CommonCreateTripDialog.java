package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;

/**
 * Dialog for creating (or editing) a trip: a heading, a name field, a description field and
 * cancel / confirm. Confirm hands the two texts (trimmed) to the OnConfirmClickListener and leaves
 * the dialog open: the listener checks them and dismisses it. With setTitleVisible(false) only the
 * description field shows (e.g. to write a quick reply). builder() must run before the setters.
 */
public class CommonCreateTripDialog implements View.OnClickListener {

    public interface OnConfirmClickListener {
        void onConfirmClick(CommonCreateTripDialog dialog, String title, String content);
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView mDialogNameTv;
    private EditText mTitleEt;
    private EditText mContentEt;
    private OnConfirmClickListener mListener;

    public CommonCreateTripDialog(Context context) {
        mContext = context;
    }

    public CommonCreateTripDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_trip, null);
        mDialogNameTv = view.findViewById(R.id.create_trip_dialog_name);
        mTitleEt = view.findViewById(R.id.create_trip_dialog_title);
        mContentEt = view.findViewById(R.id.create_trip_dialog_content);
        view.findViewById(R.id.create_trip_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.create_trip_dialog_confirm).setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setCancelable(true);
        mDialog.setContentView(view);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * The heading of the dialog (by default "Create a trip").
     */
    public CommonCreateTripDialog setDialogName(String name) {
        mDialogNameTv.setText(name);
        return this;
    }

    /**
     * Shows or hides the name field.
     */
    public CommonCreateTripDialog setTitleVisible(boolean visible) {
        mTitleEt.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Fills the name field (null empties it).
     */
    public CommonCreateTripDialog setTitle(String title) {
        mTitleEt.setText(title == null ? "" : title);
        mTitleEt.setSelection(mTitleEt.getText().length());
        return this;
    }

    /**
     * Fills the description field (null empties it).
     */
    public CommonCreateTripDialog setContent(String content) {
        mContentEt.setText(content == null ? "" : content);
        return this;
    }

    public CommonCreateTripDialog setContentHint(String hint) {
        mContentEt.setHint(hint);
        return this;
    }

    public CommonCreateTripDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_trip_dialog_confirm) {
            if (mListener != null) {
                mListener.onConfirmClick(this, mTitleEt.getText().toString().trim(),
                        mContentEt.getText().toString().trim());
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }
}
