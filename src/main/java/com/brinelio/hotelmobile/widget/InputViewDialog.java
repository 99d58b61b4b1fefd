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
 * Dialog with a title, one text field and cancel / confirm, built in steps like AlertDialog:
 * new InputViewDialog(context).builder().setTitle(..).setPositiveButton(..). Confirm closes the
 * dialog and hands the typed text (trimmed) to the OnPositiveButtonListener, which checks it.
 * builder() must run before the setters.
 */
public class InputViewDialog {

    public interface OnPositiveButtonListener {
        void onPositiveButtonClick(InputViewDialog dialog, String text);
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleTv;
    private EditText mInputEt;
    private TextView mNegativeBtn;
    private TextView mPositiveBtn;
    private View mBtnLine;

    public InputViewDialog(Context context) {
        mContext = context;
    }

    public InputViewDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_hotel_input, null);
        mTitleTv = view.findViewById(R.id.hotel_input_title);
        mInputEt = view.findViewById(R.id.hotel_input_text);
        mNegativeBtn = view.findViewById(R.id.hotel_input_negative);
        mPositiveBtn = view.findViewById(R.id.hotel_input_positive);
        mBtnLine = view.findViewById(R.id.hotel_input_btn_line);
        // Until set, each button only closes the dialog.
        setPositiveButton(mContext.getString(R.string.hotel_views_confirm), null);
        mNegativeBtn.setVisibility(View.GONE);
        mBtnLine.setVisibility(View.GONE);

        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setCancelable(true);
        mDialog.setContentView(view);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public InputViewDialog setTitle(String title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public InputViewDialog setInputHint(int resId) {
        mInputEt.setHint(resId);
        return this;
    }

    /**
     * Fills the field (null empties it), with the cursor at the end.
     */
    public InputViewDialog setInputText(String text) {
        mInputEt.setText(text == null ? "" : text);
        mInputEt.setSelection(mInputEt.getText().length());
        return this;
    }

    public InputViewDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * Confirm: closes the dialog, then gives the text to listener (may be null).
     */
    public InputViewDialog setPositiveButton(String text, final OnPositiveButtonListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = mInputEt.getText().toString().trim();
                dismiss();
                if (listener != null) {
                    listener.onPositiveButtonClick(InputViewDialog.this, input);
                }
            }
        });
        return this;
    }

    /**
     * Cancel: closes the dialog, then calls listener (may be null).
     */
    public InputViewDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(View.VISIBLE);
        mBtnLine.setVisibility(View.VISIBLE);
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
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
}
