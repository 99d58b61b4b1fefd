/*
 * Builds and drives an in-app update prompt: a centered dialog with a title, two message views,
 * cancel and confirm buttons, a divider and a progress bar. The constructor only captures the
 * context and default display. builder() must run next, because it creates the Dialog and looks up
 * every child view that the setters, visibility toggles and click handling then use directly.
 * Setters return this so they can be chained after builder(). Button taps go to an optional
 * listener; cancel then always dismisses, while confirm dismisses only when a positive type was
 * set.
 */
package com.brinelio.hotelmobile.triproaming.updatedownload;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

public class CommonUpdateDialog implements View.OnClickListener {

    public static final int TYPE_TEMP_TIPS = 7;
    /**
     * Stays -1 until setType() is called; onClick dismisses after confirm only when this is above
     * zero, so -1 or 0 keeps the dialog open after confirm.
     */
    private int mDialogType = -1;
    private Context context;
    private Dialog dialog;
    private Display display;
    private View mUpdateDialogView;
    private TextView mDialogContent;
    private TextView mDialogTitle;
    private TextView mDialogContent2;
    private TextView mDialogConfirm;
    private TextView mDialogCancel;
    private ProgressBar mProgressBar;
    private OnUpdateClickListener mListener;
    private View mBtnLine;


    public CommonUpdateDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called once before any setter or visibility method, since those dereference the
     * views found here without null checks.
     */
    public CommonUpdateDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.common_update_dialog_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        mUpdateDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_update, null);
        mDialogTitle = mUpdateDialogView.findViewById(R.id.update_dialog_title);
        mDialogContent = mUpdateDialogView.findViewById(R.id.update_dialog_content_normal);
        mDialogContent2 = mUpdateDialogView.findViewById(R.id.update_dialog_content_mandatory);
        mDialogCancel = mUpdateDialogView.findViewById(R.id.update_dialog_cancel);
        mDialogConfirm = mUpdateDialogView.findViewById(R.id.update_dialog_confirm);
        mBtnLine = mUpdateDialogView.findViewById(R.id.update_dialog_btn_line);
        mProgressBar = mUpdateDialogView.findViewById(R.id.update_dialog_pb);
        mDialogCancel.setOnClickListener(this);
        mDialogConfirm.setOnClickListener(this);
        dialog.setContentView(mUpdateDialogView);

        // The minimum width is 94% of the display width in pixels, e.g. 1080 px gives (int) 1015.2
        // = 1015.
        mUpdateDialogView.setMinimumWidth((int) (display.getWidth() * 0.94));
        // This relies on setContentView() above having attached the view, which gives it layout
        // params that are cast to margin params here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                mUpdateDialogView.getLayoutParams();
        // The 12 dp bottom margin is converted to pixels for the current screen density.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12f));
        mUpdateDialogView.setLayoutParams(layoutParams);
        return this;
    }

    public CommonUpdateDialog setType(int type) {
        this.mDialogType = type;
        return this;
    }


    public CommonUpdateDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Both this and show() check for a null dialog, so they work even if builder() has not run;
     * show() also skips showing a dialog that is already visible.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }



    public CommonUpdateDialog setTitle(String title) {
        mDialogTitle.setText(title);
        return this;
    }


    public CommonUpdateDialog setContent(String message) {
        mDialogContent.setText(message);
        return this;
    }

    public CommonUpdateDialog setNegativeButtonText(String title) {
        mDialogCancel.setText(title);
        return this;
    }

    public CommonUpdateDialog setPositiveButtonText(String title) {
        mDialogConfirm.setText(title);
        return this;
    }

    public CommonUpdateDialog setProgress(int progress) {
        mProgressBar.setProgress(progress);
        return this;
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }


    public void setMandatoryTipsVisible(int visibility) {
        mDialogContent2.setVisibility(visibility);
    }

    /**
     * The divider shares the cancel button's visibility so no separator remains when the button is
     * hidden.
     */
    public void setCancelBtnVisible(int visibility) {
        mDialogCancel.setVisibility(visibility);
        mBtnLine.setVisibility(visibility);
    }

    /**
     * Mandatory mode removes the cancel path, shows the second message and blocks back-key
     * cancellation; outside-touch behaviour is left as it was.
     */
    public void setMandatoryDialog() {
        mDialogCancel.setVisibility(View.GONE);
        mBtnLine.setVisibility(View.GONE);
        mDialogContent2.setVisibility(View.VISIBLE);
        dialog.setCancelable(false);
    }

    /**
     * Normal mode also turns off cancelling, and additionally blocks dismissal by touching
     * outside, so only the buttons close it.
     */
    public void setNormalDialog() {
        mDialogCancel.setVisibility(View.VISIBLE);
        mBtnLine.setVisibility(View.VISIBLE);
        mDialogContent2.setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before any dismissal, so its callback runs while the dialog is
        // still showing.
        switch (v.getId()) {
            case R.id.update_dialog_cancel:
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
                break;
            case R.id.update_dialog_confirm:
                if (mListener != null) {
                    mListener.onConfirmClick();
                }
                if (mDialogType > 0) {
                    dismiss();
                }
                break;
            default:
                break;

        }
    }

    public CommonUpdateDialog setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnUpdateClickListener {
        void onCancelClick();

        void onConfirmClick();
    }
}
