/*
 * Base for dialogs: subclasses supply a layout and bind it in initView, and builder inflates it
 * into a Dialog themed AlertDialogStyle and sets its width. builder must run before setCancelable,
 * which uses dialog without a null check; show, isShowing and dismiss do nothing until builder has
 * run.
 */
package com.brinelio.hotelmobile.triproaming.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinelio.hotelmobile.triproaming.R;

public abstract class BaseAlertDialog {

    protected Context mContext;
    protected Dialog dialog;

    private Display display;

    protected abstract int getContentViewRid();
    protected abstract void initView(View view);

    public BaseAlertDialog(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is read once, here, and builder later takes its width from it.
        display = windowManager.getDefaultDisplay();
    }

    public BaseAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(getContentViewRid(), null);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        dialog.setCancelable(true);

        initView(view);

        // 设置Dialog布局
        dialog.setContentView(view);

        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * getDialogWidthRate()), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public BaseAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Fraction of the display width: at 1080px, 1080 × 0.87 = 939.6, which the int cast truncates
     * to 939.
     */
    protected float getDialogWidthRate() {
        return 0.87f;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
