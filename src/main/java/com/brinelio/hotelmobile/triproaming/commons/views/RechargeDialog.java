/*
 * Builds a recharge dialog with a title, a text input with a scan icon, a confirm button and a
 * tappable list of SIM numbers. The constructor only stores the context, the default display and
 * the SIM list; builder() must run next, because it inflates the layout, finds every view and
 * creates the Dialog that the setters and show() use. Tapping a SIM row copies its number into the
 * input. Clicks reach either the default handler in onClick(), which reports to
 * editDialogListener, or the handlers that setInputEdit() installs in its place, which report to
 * the listener passed there.
 */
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
import com.brinelio.hotelmobile.triproaming.bean.SimCardBean;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

/**
 * 充值弹出窗，带输入框和SimCard列表
 */
public class RechargeDialog implements View.OnClickListener {
    /**
     * Used to inflate the layout, read resources, convert dp to pixels and create the Dialog.
     */
    private Context context;
    /**
     * Only the default onClick() handler reports to this listener; once setInputEdit() replaces
     * the click handlers, it is no longer called.
     */
    private EditDialogListener editDialogListener;
    /**
     * Stays null until builder() runs; show(), dismiss() and isShowing() check for null, but
     * setCancelable() does not.
     */
    private Dialog dialog;

    private LinearLayout lLayout_bg;
    private TextView txt_title;
    public Button confirmBtn;


    /**
     * Only read in builder(), to size the dialog to the screen width.
     */
    private Display display;
    public EditText inputEt;
    private LinearLayout mEditLinear;
    private List<SimCardBean> mSimCardList;
    public ImageView mScanIv;


    /**
     * No views exist yet, so any setter that touches a view needs builder() to have run first.
     */
    public RechargeDialog(Context context, List<SimCardBean> simcardListBean) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mSimCardList = simcardListBean;
    }

    public RechargeDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_recharge, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);

        // The dialog itself is the first click handler for confirm and scan; setInputEdit() and
        // setDialogRightImage() can replace these.
        confirmBtn = (Button) view.findViewById(R.id.btn_pos);
        confirmBtn.setOnClickListener(this);

        mEditLinear = (LinearLayout) view
                .findViewById(R.id.alertdialog_edit_linear);
        inputEt = (EditText) view.findViewById(R.id.alertdialog_edit_et);

        mScanIv = view.findViewById(R.id.alertdialog_scan_iv);
        mScanIv.setOnClickListener(this);

        //绑定SimCard列表
        bindMySimCardData(view);


        // 定义Dialog布局和参数
        dialog = new Dialog(context,
                R.style.AlertDialogStyle);
        // Once the content is set, the background layout gets 80% of the display width, for
        // example 864 px on a 1080 px screen, and a wrap-content height.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 绑定simcard数据
     *
     * @param view
     */
    private void bindMySimCardData(View view) {
        // Holds one generated row per SIM card, added in list order.
        LinearLayout mSIMCardLineator = view.findViewById(R.id.dialog_recharge_simcard_linear);

        // A null or empty list hides the whole SIM section, and no rows are built.
        if (mSimCardList == null || mSimCardList.isEmpty()) {
            mSIMCardLineator.setVisibility(View.GONE);
            return;
        }
        // The 6 dp vertical padding is converted to pixels once and reused for every row.
        int dp6= DensityUtil.dip2px(context, 6);
        for (final SimCardBean simCard : mSimCardList) {
            TextView mOneTextView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mOneTextView.setLayoutParams(layoutParams);
            mOneTextView.setTextColor(context.getResources().getColor(R.color.common_black_22));
            mOneTextView.setTextSize(16);
            mOneTextView.setPadding(0,dp6,0,dp6);
            mOneTextView.setText(simCard.getSim_number());

            // Each row's handler captures its own simCard, so a tap copies that card's number into
            // the input and replaces any typed text.
            mOneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputEt.setText(simCard.getSim_number());
                }
            });

            mSIMCardLineator.addView(mOneTextView);
        }
    }

    public EditDialogListener getEditDialogListener() {
        return editDialogListener;
    }

    public void setEditDialogListener(RechargeDialog.EditDialogListener editDialogListener) {
        this.editDialogListener = editDialogListener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A null or empty title hides the title view instead of showing blank text.
     */
    public RechargeDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        } else {
            txt_title.setVisibility(View.GONE);
        }


        return this;

    }

    /**
     * The int goes straight to setTextColor, so it must be a resolved color value, not a resource
     * id.
     */
    public RechargeDialog setTitleColor(int colorId) {
        txt_title.setTextColor(colorId);

        return this;
    }


    /**
     * 设置输入框模式
     *
     * @param text  文本
     * @param hint  提示文本
     * @param listener  点击监听
     * @return RechargeDialog
     */
    public RechargeDialog setInputEdit(String text, String hint, final RechargeDialog.EditDialogListener listener) {

        // Shows the edit row, fills the text and hint, and puts the cursor at the end; for
        // example, "abc" leaves the cursor at 3.
        mEditLinear.setVisibility(View.VISIBLE);
        inputEt.setText(text);
        inputEt.setHint(hint);
        if (text != null) {
            inputEt.setSelection(text.length());
        }

        // These handlers replace the ones set in builder(). Confirm passes the dialog and the
        // current text to the given listener and then always dismisses; a null listener still
        // dismisses.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPostiveBtnClick(RechargeDialog.this, inputEt
                            .getText().toString());
                }
                dismiss();
            }
        });

        mScanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onScanBtnClick(RechargeDialog.this);
                }
            }
        });
        return this;
    }

    /**
     * Switches the input to the phone-number keyboard class.
     */
    public void setNumberEditType() {
        inputEt.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Replaces any existing input filters with one length limit.
     */
    public RechargeDialog setEditMaxLength(int length) {
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(length);// 限制字符长度
        inputEt.setFilters(inputFilter);
        return this;
    }

    /**
     * Needs builder() to have created the dialog first.
     */
    public RechargeDialog setCancelable(boolean messgeEditCancel) {
        dialog.setCancelable(messgeEditCancel);

        return this;

    }


    public RechargeDialog setPositiveTextColor(int colorId) {
        confirmBtn.setTextColor(colorId);

        return this;

    }


    /**
     * Returns false before builder() as well as when the dialog is hidden.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Replaces the scan icon's click handler, including one set by setInputEdit(), so call order
     * decides which handler stays. The padding is given in dp and applied to all four sides.
     */
    public void setDialogRightImage( int picResId, int padding, View.OnClickListener listener) {
        mScanIv.setImageResource(picResId);
        mScanIv.setOnClickListener(listener);
        int paddingSize=DensityUtil.dip2px(context,padding);
        mScanIv.setPadding(paddingSize,paddingSize,paddingSize,paddingSize);
    }


    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Handles only the handlers set in builder(); unlike the setInputEdit() version, confirm here
     * does not dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_pos: // 确定


                if (editDialogListener != null) {
                    editDialogListener.onPostiveBtnClick(this, inputEt
                            .getText().toString());
                }

                break;

            case R.id.alertdialog_scan_iv: // Scan
                if (editDialogListener != null) {
                    editDialogListener.onScanBtnClick(RechargeDialog.this);
                }
                break;

        }
    }

    public interface ActionDialogListener {
        void onPostiveBtnClick();

        void onNegativeBtnClick();
    }

    /**
     * Confirm receives the dialog and the input text; scan receives only the dialog, for example
     * so the caller can fill inputEt later.
     */
    public interface EditDialogListener {
        void onPostiveBtnClick(RechargeDialog dialog, String content);

        void onScanBtnClick(RechargeDialog dialog);
    }

}
