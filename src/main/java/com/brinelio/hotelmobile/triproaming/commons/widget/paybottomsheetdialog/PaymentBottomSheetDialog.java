package com.brinelio.hotelmobile.triproaming.commons.widget.paybottomsheetdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog to pay an order: the amount as title, one row per payment way given to
 * changeDataSource, a pay button and a close button. Tapping a row selects it. The pay button
 * hands the selected payment way (null when none is selected) to OnBottomGroupListener and leaves
 * the dialog open; the close button closes the dialog and tells the listener the payment was
 * given up.
 */
public class PaymentBottomSheetDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView mTitleTv;
    private LinearLayout mPaymentLinear;
    private List<PaymentGroupBean.PaymentBean> mPaymentList = new ArrayList<>();
    private PaymentGroupBean.PaymentBean mSelectedPayment;
    private OnBottomGroupListener onBottomGroupListener;

    public PaymentBottomSheetDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * 创建对话框. Call before any other method.
     */
    public PaymentBottomSheetDialog builder() {
        dialog = new Dialog(context, R.style.BottomSelectTagDialogStyle);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored to the bottom, full width, with height following the content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_payment_bottom_sheet, null);
        mTitleTv = (TextView) dialogView.findViewById(R.id.dialog_payment_amount_tv);
        mPaymentLinear = (LinearLayout) dialogView.findViewById(R.id.dialog_payment_list_linear);
        dialogView.findViewById(R.id.dialog_payment_close_iv).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_payment_pay_btn).setOnClickListener(this);
        dialog.setContentView(dialogView);
        // 最小宽度为屏幕宽度
        dialogView.setMinimumWidth(display.getWidth());
        return this;
    }

    /**
     * The amount to pay, shown as given, e.g. "$12.00".
     */
    public PaymentBottomSheetDialog setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }

    /**
     * Shows one row per payment way, none selected. Null shows no rows.
     */
    public void changeDataSource(List<PaymentGroupBean.PaymentBean> paymentList) {
        mPaymentList = new ArrayList<>();
        if (paymentList != null) {
            mPaymentList.addAll(paymentList);
        }
        mSelectedPayment = null;
        bindPaymentItem();
    }

    private void bindPaymentItem() {
        mPaymentLinear.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final PaymentGroupBean.PaymentBean payment : mPaymentList) {
            View itemView = inflater.inflate(R.layout.item_payment_way, mPaymentLinear, false);
            TextView nameTv = (TextView) itemView.findViewById(R.id.item_payment_name_tv);
            ImageView selectIv = (ImageView) itemView.findViewById(R.id.item_payment_select_iv);
            nameTv.setText(payment.getName());
            selectIv.setImageResource(payment == mSelectedPayment ? R.mipmap.order_icon_select : R.mipmap.order_icon_unselect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one payment way is selected at a time; the rows are redrawn to move
                    // the check mark.
                    mSelectedPayment = payment;
                    bindPaymentItem();
                }
            });
            mPaymentLinear.addView(itemView);
        }
    }

    public PaymentBottomSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }


    public void setOnBottomGroupListener(OnBottomGroupListener onBottomGroupListener) {
        this.onBottomGroupListener = onBottomGroupListener;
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_payment_pay_btn) {
            // The boolean from onPaymentClick is ignored and the dialog stays open while the
            // payment runs; the caller closes it when the payment succeeds, fails or is
            // cancelled.
            if (onBottomGroupListener != null) {
                onBottomGroupListener.onPaymentClick(mSelectedPayment);
            }
        } else if (id == R.id.dialog_payment_close_iv) {
            dismiss();
            if (onBottomGroupListener != null) {
                onBottomGroupListener.onCanelOrderPay();
            }
        }
    }

    public interface OnBottomGroupListener {
        /**
         * @param payment the selected payment way, or null when none is selected
         * @return true when nothing was submitted (e.g. no payment way selected), false once the
         * payment has been submitted
         */
        boolean onPaymentClick(PaymentGroupBean.PaymentBean payment);

        /**
         * The user closed the dialog without paying.
         */
        void onCanelOrderPay();
    }
}
