/*
 * Shows a centered reward dialog where the user picks one of up to four preset amounts or switches
 * to typing a custom amount, then submits it. builder() creates the dialog and its views, so it
 * must run before setData(), which fills the preset options and preselects the first one. Preset
 * clicks and the custom input's text watcher both write the shared mCurrentPrice, and isDefault
 * records which mode is active. On submit the amount is checked and, if it passes, handed as a
 * string to OnPayClickListener while the dialog stays open.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.bean.RequestRewardPriceInfo;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.ToastUtils;

import java.util.List;

public class CommonRewardDialog implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 根布局
     */
    private ViewGroup mRoot;
    /**
     * dialog对象
     */
    private Dialog dialog;
    /**
     * dialog实例
     */
    private View mRewardDialogView;
    /**
     * 取消按钮
     */
    private ImageView mCloseBtn;
    /**
     * 打赏价格选择层
     */
    private LinearLayout mPriceSelectLy;
    /**
     * 打赏价格选项 1
     */
    private TextView mPrice1;
    /**
     * 打赏价格选项 2
     */
    private TextView mPrice2;
    /**
     * 打赏价格选项 3
     */
    private TextView mPrice3;
    /**
     * 打赏价格选项 4
     */
    private TextView mPrice4;
    /**
     * 自定义金额按钮
     */
    private TextView mChangeCustomBtn;
    /**
     * 自定义金额输入框布局
     */
    private LinearLayout mRewardInputLy;
    /**
     * 自定义金额输入框
     */
    private EditText mRewardInput;
    /**
     * 打赏按钮
     */
    private TextView mRewardSubmit;
    /**
     * 打赏点击事件回调
     */
    private OnPayClickListener mListener;
    /**
     * 屏幕显示实例
     */
    private Display display;
    /**
     * 打赏价格表
     */
    private List<RequestRewardPriceInfo> mPriceInfo;
    /**
     * 选择的打赏价格
     */
    private String mCurrentPrice;
    /**
     * 是否是默认打赏选择器
     */
    private boolean isDefault = true;

    /**
     * Keeps the context and the default display, whose width sizes the dialog in builder().
     */
    public CommonRewardDialog(Context context) {
        this.context = context;
        // 获取屏幕宽、高用
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates the dialog, inflates and wires its views through initUI(), and sizes it, returning
     * this for chaining; every other method that touches views needs it to have run.
     */
    public CommonRewardDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.common_update_dialog_style);

        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置

        initUI();

        // 定义Dialog布局和参数
        dialog.setContentView(mRewardDialogView);

        // 调整dialog背景大小
        mRewardDialogView.setMinimumWidth((int) (display.getWidth() * 0.94));

        // The params are read after setContentView because the view was inflated with no parent
        // and only gets params once attached; a 12 dp bottom margin, converted to pixels by
        // DensityUtil, is then applied.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRewardDialogView.getLayoutParams();
        params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12));
        mRewardDialogView.setLayoutParams(params);
        return this;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mRewardDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_reward, null);

        mCloseBtn = mRewardDialogView.findViewById(R.id.reward_dialog_close);
        mRoot = mRewardDialogView.findViewById(R.id.pay_dialog_ly);
        mPriceSelectLy = mRewardDialogView.findViewById(R.id.reward_price_select_ly);
        mPrice1 = mRewardDialogView.findViewById(R.id.reward_price1);
        mPrice2 = mRewardDialogView.findViewById(R.id.reward_price2);
        mPrice3 = mRewardDialogView.findViewById(R.id.reward_price3);
        mPrice4 = mRewardDialogView.findViewById(R.id.reward_price4);
        mChangeCustomBtn = mRewardDialogView.findViewById(R.id.reward_change_custom);
        mRewardInputLy = mRewardDialogView.findViewById(R.id.reward_custom_input_ly);
        mRewardInput = mRewardDialogView.findViewById(R.id.reward_custom_input);
        // Keeps the custom amount a plain decimal while typing; each correction calls setText,
        // which runs this watcher again on the corrected text.
        mRewardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains(".")) {
                    // Digits after the point are counted as length minus one minus the point's
                    // index, and more than two are cut back to two: "12.345" has 6-1-2 = 3
                    // decimals and becomes "12.34" with the cursor at its end.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        mRewardInput.setText(charSequence);
                        mRewardInput.setSelection(charSequence.length());
                    }
                }
                // A lone point gains a leading zero, so "." becomes "0." with the cursor after the
                // point.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    mRewardInput.setText(charSequence);
                    mRewardInput.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is reset to "0" with the
                // cursor at 1, while "0.5" is left alone.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        mRewardInput.setText(charSequence.subSequence(0, 1));
                        mRewardInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the corrections above, replaces mCurrentPrice with the
                // trimmed text, so typing overrides an earlier preset choice.
                mCurrentPrice = editable.toString().trim();
            }
        });
        mRewardSubmit = mRewardDialogView.findViewById(R.id.reward_submit);

        // The four preset options share one listener that tells them apart by view tag; the other
        // three buttons go to onClick below.
        mPrice1.setOnClickListener(rewardPriceSelectListener);
        mPrice2.setOnClickListener(rewardPriceSelectListener);
        mPrice3.setOnClickListener(rewardPriceSelectListener);
        mPrice4.setOnClickListener(rewardPriceSelectListener);
        mChangeCustomBtn.setOnClickListener(this);
        mRewardSubmit.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    /**
     * True only when builder() has created the dialog and it is currently on screen.
     */
    public boolean isShowing() {
        return !(dialog == null || !dialog.isShowing());
    }

    /**
     * 打赏价格选择事件监听
     */
    private View.OnClickListener rewardPriceSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isDefault = true;
            setSelectStatus(mPrice1, false);
            setSelectStatus(mPrice2, false);
            setSelectStatus(mPrice3, false);
            setSelectStatus(mPrice4, false);
            switch (view.getTag().toString()) {
                case "1":
                    mCurrentPrice = mPriceInfo.get(0).getPrize();
                    setSelectStatus(mPrice1, true);
                    break;
                case "2":
                    mCurrentPrice = mPriceInfo.get(1).getPrize();
                    setSelectStatus(mPrice2, true);
                    break;
                case "3":
                    mCurrentPrice = mPriceInfo.get(2).getPrize();
                    setSelectStatus(mPrice3, true);
                    break;
                case "4":
                    mCurrentPrice = mPriceInfo.get(3).getPrize();
                    setSelectStatus(mPrice4, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置数据
     *
     * @param priceInfos 打赏价格表
     * @return CommonRewardDialog
     */
    public CommonRewardDialog setData(List<RequestRewardPriceInfo> priceInfos) {
        // Puts the name of each of the first four entries on the matching option in list order;
        // entries past the fourth are ignored. Needs builder() first, since the option views are
        // created there.
        mPriceInfo = priceInfos;
        if (priceInfos != null && !priceInfos.isEmpty()) {
            for (int i = 0; i < priceInfos.size(); i++) {
                switch (i) {
                    case 0:
                        mPrice1.setText(priceInfos.get(i).getName());
                        mPrice1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mPrice2.setText(priceInfos.get(i).getName());
                        mPrice2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mPrice3.setText(priceInfos.get(i).getName());
                        mPrice3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mPrice4.setText(priceInfos.get(i).getName());
                        mPrice4.setVisibility(View.VISIBLE);
                        break;
                    default:break;
                }
            }
        }

        if (priceInfos != null && !priceInfos.isEmpty()) {
            // Clicking the first option in code runs the preset listener, so the first entry's
            // price is selected and highlighted by default; with a null or empty list nothing is
            // selected and mCurrentPrice stays unset until the user types.
            mPrice1.performClick();
        }

        return this;
    }

    /**
     * 设置选项选择状态
     *
     * @param button     按钮
     * @param isSelected 是否被选中
     */
    private void setSelectStatus(TextView button, boolean isSelected) {
        if (isSelected) {
            button.setBackgroundResource(R.drawable.common_shape_stroke_blue_corners);
            button.setTextColor(context.getResources().getColor(R.color.common_bg_color_theme));
        } else {
            button.setBackgroundResource(R.drawable.common_shape_stroke_gray_corners);
            button.setTextColor(context.getResources().getColor(R.color.common_color_black_text_main_title));
        }
    }

    public void show() {
        // Does nothing before builder() or while already shown, so repeated calls do not show it
        // twice.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to custom entry by hiding the preset row and this button and showing the
            // input; nothing in this class makes the preset row visible again.
            case R.id.reward_change_custom:
                isDefault = false;
                mPriceSelectLy.setVisibility(View.GONE);
                mChangeCustomBtn.setVisibility(View.GONE);
                mRewardInputLy.setVisibility(View.VISIBLE);
                break;
            case R.id.reward_dialog_close:
                dismiss();
                break;
            case R.id.reward_submit:
                // In custom mode an empty input clears the price, so a preset picked before
                // switching is not submitted.
                if (!isDefault && StringUtil.isEmpty(mRewardInput.getText().toString().trim())) {
                    mCurrentPrice = "";
                }
                // Checks run in order, and each failure shows a toast and keeps the dialog open:
                // empty, then a leading or trailing point (so "0." is rejected as badly formed),
                // then a value equal to zero (so "0.00" is rejected as zero).
                if (StringUtil.isEmpty(mCurrentPrice)) {
                    ToastUtils.showMsg(context, R.string.str_reward_price_empty);
                    return;
                }
                if (mCurrentPrice.startsWith(".") || mCurrentPrice.endsWith(".")) {
                    ToastUtils.showMsg(context, R.string.str_reward_price_wrong_format);
                    return;
                }
                if (Double.parseDouble(mCurrentPrice) == 0) {
                    ToastUtils.showMsg(context, R.string.str_reward_price_cannot_be_0);
                    return;
                }
                // A valid amount is passed on as the trimmed string without dismissing the dialog;
                // with no listener set the submit has no effect.
                if (mListener != null) {
                    mListener.onConfirmClick(mCurrentPrice);
                }
                break;
            default:break;
        }
    }

    public CommonRewardDialog setOnPayClickListener(OnPayClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 打赏点击监听
     */
    public interface OnPayClickListener {
        /**
         * 打赏金额确认点击
         * @param price 金额
         */
        void onConfirmClick(String price);
    }
}
