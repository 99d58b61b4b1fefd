/*
 * Shows a bottom-anchored share sheet whose three share buttons and cancel button all use one
 * click handler; each share button calls the matching method on an optional listener and then
 * closes the sheet. Both constructors run init right after super, when the window already exists,
 * so the layout and window settings are applied once per dialog.
 */
package com.brinelio.hotelmobile.triproaming.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinelio.hotelmobile.triproaming.R;

/**
 * 分享弹窗
 */

public class ShareDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener {

    /**
     * Optional; when unset, the share buttons only dismiss the sheet.
     */
    private OnShareClickListenr listener;

    public ShareDialog(Context context) {
        super(context, R.style.ShareBottomDialog);
        init(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Clearing the decor padding lets the sheet reach the screen edges, which the full-width
        // setting below relies on.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 使用底部弹出样式
        params.gravity = Gravity.BOTTOM;
        // 宽度一直填满屏幕
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_share_thirdpart, null);
        setContentView(view);
        view.findViewById(R.id.wechat).setOnClickListener(this);
        view.findViewById(R.id.wechatMoment).setOnClickListener(this);
        view.findViewById(R.id.sina).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        setOnShowListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routing is by view id; a click from any view not listed here does nothing.
        switch (view.getId()) {
            case R.id.wechatMoment:
                if (listener != null) listener.onClickWechatMoment();
                dismiss();
                break;
            case R.id.wechat:
                if (listener != null) listener.onClickWechat();
                dismiss();
                break;
            case R.id.sina:
                if (listener != null) listener.onClickSina();
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;

        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    /**
     * Replaces any earlier listener; passing null makes the share buttons only close the sheet.
     */
    public void setOnShareClickListener(OnShareClickListenr listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the share choices; this sheet wires only three of them to buttons, and none of
     * its buttons calls onClickQQ.
     */
    public interface OnShareClickListenr {

        void onClickWechatMoment();

        void onClickWechat();

        void onClickSina();

        void onClickQQ();


    }
}
