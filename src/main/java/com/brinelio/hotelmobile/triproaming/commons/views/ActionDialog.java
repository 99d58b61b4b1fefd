package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

/**
 * Confirm dialog with a title, then either a message (setMsg) or an input field (setInputEdit),
 * and one or two buttons. One instance can be reused: each setMsg or setInputEdit switches the
 * mode and replaces the button listeners. Call builder() before any setter or show().
 */
public class ActionDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    public Button confirmBtn;
    private Button cancelBtn;
    private View img_line;

    private LinearLayout mEditLinear;
    private EditText mEditEt;
    private ImageView mEditRightIv;

    public ActionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        confirmBtn = (Button) view.findViewById(R.id.btn_pos);
        cancelBtn = (Button) view.findViewById(R.id.btn_neg);
        img_line = view.findViewById(R.id.img_line);
        mEditLinear = (LinearLayout) view.findViewById(R.id.alertdialog_edit_linear);
        mEditEt = (EditText) view.findViewById(R.id.alertdialog_edit_et);
        mEditRightIv = (ImageView) view.findViewById(R.id.alertdialog_edit_delete_iv);
        // By default the icon right of the input field clears it.
        mEditRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditEt.setText(null);
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小: 80% of the display width, e.g. 1080 -> 864
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * A null or empty title hides the title view.
     */
    public ActionDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        } else {
            txt_title.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置消息模式: shows the message and hides the input field. Either button closes the dialog
     * first and then tells the listener.
     */
    public ActionDialog setMsg(CharSequence msg, final ActionDialogListener listener) {
        mEditLinear.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
        } else {
            txt_msg.setVisibility(View.GONE);
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onPostiveBtnClick();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onNegativeBtnClick();
                }
            }
        });
        return this;
    }

    /**
     * 设置输入框模式
     *
     * @param text     文本
     * @param hint     提示文本
     * @param listener 点击监听
     *
     * Confirm hands the text to the listener and leaves the dialog open, so the listener decides
     * when to dismiss it (e.g. only after valid input). Cancel closes the dialog and then tells
     * the listener. The right icon keeps whatever setDialogRightImage last gave it.
     */
    public ActionDialog setInputEdit(String text, String hint, final EditDialogListener listener) {
        txt_msg.setVisibility(View.GONE);
        mEditLinear.setVisibility(View.VISIBLE);
        mEditEt.setText(text);
        mEditEt.setHint(hint);
        if (text != null) {
            // The caret goes after the preset text.
            mEditEt.setSelection(mEditEt.getText().length());
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPostiveBtnClick(ActionDialog.this, mEditEt.getText().toString());
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onNegativeBtnClick(mEditEt.getText().toString());
                }
            }
        });
        return this;
    }

    public void setNumberEditType() {
        // Phone input type, so the keyboard offers digits.
        mEditEt.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Replaces every input filter on the field with a single length cap.
     */
    public ActionDialog setEditMaxLength(int length) {
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(length);// 限制字符长度
        mEditEt.setFilters(inputFilter);
        return this;
    }

    /**
     * Replaces the clear icon at the right of the input field (e.g. with a scan icon). The click
     * goes to the given listener, whose view id is R.id.alertdialog_edit_delete_iv. The padding is
     * in dp, on all four sides.
     */
    public void setDialogRightImage(int picResId, int padding, View.OnClickListener listener) {
        mEditRightIv.setImageResource(picResId);
        mEditRightIv.setOnClickListener(listener);
        int paddingSize = DensityUtil.dip2px(context, padding);
        mEditRightIv.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
    }

    /**
     * 设置确定按钮和取消按钮的文字. An empty positive text shows the default confirm text; an
     * empty negative text hides the cancel button and its divider (single button dialog).
     */
    public ActionDialog setDialogButton(String posText, String negText) {
        if (TextUtils.isEmpty(posText)) {
            confirmBtn.setText(R.string.str_bt_confirm);
        } else {
            confirmBtn.setText(posText);
        }
        // The confirm button may have been disabled by a caller (e.g. a countdown) while the
        // dialog was last shown, so it starts enabled again.
        confirmBtn.setEnabled(true);
        confirmBtn.setTextColor(context.getResources().getColor(R.color.common_red_f9));

        if (TextUtils.isEmpty(negText)) {
            img_line.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            img_line.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(negText);
        }
        return this;
    }

    public ActionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ActionDialogListener {
        void onPostiveBtnClick();

        void onNegativeBtnClick();
    }

    /**
     * The positive callback gets the dialog so it can dismiss it once the input is accepted.
     */
    public interface EditDialogListener {
        void onPostiveBtnClick(ActionDialog dialog, String content);

        void onNegativeBtnClick(String content);
    }
}
