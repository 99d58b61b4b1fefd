/*
 * Shows a centered message dialog with a title, HTML-formatted content and a single confirm
 * button. builder() creates and sizes the dialog and its views, so setData() and show() need it
 * first. Pressing confirm dismisses the dialog and then notifies OnConfirmClickListener, if one is
 * set.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class CommonShowInfoDialog implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;
    /**
     * dialog对象
     */
    private Dialog dialog;
    /**
     * dialog实例
     */
    private View mDialogView;
    /**
     * 标题
     */
    private TextView mTitle;
    /**
     * 内容
     */
    private TextView mContent;
    /**
     * 确认按钮
     */
    private TextView mConfirm;
    /**
     * 确认点击事件回调
     */
    private CommonShowInfoDialog.OnConfirmClickListener mListener;
    /**
     * 屏幕显示实例
     */
    private Display display;

    public CommonShowInfoDialog(Context context) {
        this.context = context;
        // 获取屏幕宽、高用
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Sizes the dialog to a minimum width of 94% of the display width, e.g. 1015 px on a 1080 px
     * screen, plus a 12 dp bottom margin set once setContentView has given the view layout params.
     */
    public CommonShowInfoDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.common_update_dialog_style);

        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置

        initUI();

        // 定义Dialog布局和参数
        dialog.setContentView(mDialogView);

        // 调整dialog背景大小
        mDialogView.setMinimumWidth((int) (display.getWidth() * 0.94));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogView.getLayoutParams();
        params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12));
        mDialogView.setLayoutParams(params);
        return this;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_show_info, null);
        mTitle = mDialogView.findViewById(R.id.dialog_title);
        mContent = mDialogView.findViewById(R.id.dialog_content);
        mConfirm = mDialogView.findViewById(R.id.dialog_confirm);
        mConfirm.setOnClickListener(this);
    }

    public boolean isShowing() {
        return !(dialog == null || !dialog.isShowing());
    }

    /**
     * 设置数据
     *
     * @return CommonShowInfoDialog
     */
    public CommonShowInfoDialog setData(String title, String content) {
        // Title and content are shown only together: if either is empty, both are cleared.
        if (StringUtil.isEmpty(title) || StringUtil.isEmpty(content)) {
            mTitle.setText("");
            mContent.setText("");
        } else {
            mTitle.setText(title);
            // Content is parsed as HTML, so its markup renders as styled text, while the title is
            // set as plain text.
            mContent.setText(Html.fromHtml(content));
        }
        return this;
    }

    public void show() {
        // show() and dismiss() do nothing before builder() has run, and each acts only when the
        // dialog is in the opposite state.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_confirm) {
            // The dialog closes before the callback runs, so the listener runs with it already
            // dismissed, and confirm closes it even with no listener set.
            dismiss();
            if (mListener != null) {
                mListener.onConfirmClick();
            }
        }
    }

    public CommonShowInfoDialog setOnConfirmClickListener(CommonShowInfoDialog.OnConfirmClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 确认点击监听
     */
    public interface OnConfirmClickListener {
        /**
         *确认点击
         */
        void onConfirmClick();
    }
}
