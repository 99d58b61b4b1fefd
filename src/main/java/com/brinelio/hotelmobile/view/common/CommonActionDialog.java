/*
 * Builds a modal two-button dialog with a title and a body text, and relies on CommonBaseDialog
 * for the guarded show and dismiss. Callers chain setTitle, setContent and
 * setOnActionButtonListener, since each returns the dialog, and then call show. Either button
 * reports its click to the listener, passing this dialog, and then dismisses it. Back press and
 * outside touches are turned off, so the user can close it only with one of the two buttons.
 */
package com.brinelio.hotelmobile.view.common;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

public class CommonActionDialog extends CommonBaseDialog {
    /**
     * 点击事件按钮的回调
     */
    public interface OnActionButtonListener {

        void onNegativeBtnClick(CommonActionDialog dialog);

        void onPositiveBtnClick(CommonActionDialog dialog);
    }

    public Context mContext;

    private Display display;

    private TextView mTitleTv;//标题
    private TextView mContentTv;//内容

    /**
     * 事件回调监听
     */
    private OnActionButtonListener mActionClickListener;

    public CommonActionDialog(Context context) {
        super(context, R.style.common_style_dialog);
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept only so initUI, which runs next, can size the dialog from
        // its width.
        display = windowManager.getDefaultDisplay();
        initUI();
    }

    private void initUI() {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.common_action_dialog_layout, null);

        mTitleTv = layoutView.findViewById(R.id.common_action_title_tv);
        mContentTv = layoutView.findViewById(R.id.common_action_content_tv);

        bindDialogEvent(layoutView);

        setContentView(layoutView);
        // With both cancel paths off, a user can close the dialog only through a button, and each
        // button reports to the listener first.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Example: a display 1080 px wide gives a minimum width of (int)(1080 * 0.8) = 864 px.
        layoutView.setMinimumWidth((int) (display.getWidth() * 0.8));//宽度
        // The cast depends on setContentView having run first, because the view was inflated with
        // a null parent and gets its layout params only when the dialog attaches it. The bottom
        // margin comes from DensityUtil.dip2px with 12.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutView.getLayoutParams();
        lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 12));
        layoutView.setLayoutParams(lp);
    }

    /**
     * 注册按钮事件
     */
    private void bindDialogEvent(View layoutView) {
        layoutView.findViewById(R.id.common_dialog_negative_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mActionClickListener) {
                    // The listener runs before dismiss, so it still sees the dialog open and can
                    // read its state or tag.
                    mActionClickListener.onNegativeBtnClick(CommonActionDialog.this);
                }
                dismiss();
            }
        });
        layoutView.findViewById(R.id.common_action_positive_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mActionClickListener) {
                    mActionClickListener.onPositiveBtnClick(CommonActionDialog.this);
                }
                dismiss();
            }
        });
    }

    /**
     * 内容文字
     */
    public CommonActionDialog setContent(String content) {
        mContentTv.setText(content);
        return this;
    }

    /**
     * show title
     */
    public CommonActionDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    /**
     * 设置事件回调监听事件
     */
    public CommonActionDialog setOnActionButtonListener(OnActionButtonListener listener) {
        mActionClickListener = listener;
        return this;
    }
}
