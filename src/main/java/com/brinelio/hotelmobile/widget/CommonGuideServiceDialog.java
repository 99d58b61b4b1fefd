/*
 * Builds and shows a centred payment confirmation for a guide service, where one coupon is used
 * and the final amount shown is 0. A caller constructs it, calls builder() to create the Dialog
 * and inflate and wire the views, then setData to fill in the amounts, then show(). setData
 * dereferences the views that builder creates, so it has to come after builder. Both buttons
 * dismiss the dialog, and the pay button first reports to the OnPayClickListener, if one is set.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

/**
 * 导游服务付费弹框
 */
public class CommonGuideServiceDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;

    private View mRewardDialogView;
    private TextView mShouldPay;
    private TextView mCouponUse;
    private TextView mCouponLeft;
    private TextView mFinalPay;
    private TextView mCancel;
    private TextView mPayNow;
    private String mCurrentPrice;
    private OnPayClickListener mListener;

    /**
     * Only caches the default Display so that builder can size the view from the screen width; no
     * Dialog or views exist until builder runs.
     */
    public CommonGuideServiceDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonGuideServiceDialog builder() {
        // 获取Dialog布局
        // 获取自定义Dialog布局中的控件
        dialog = new Dialog(context, R.style.common_update_dialog_style);
        dialog.getWindow().setGravity(Gravity.CENTER);

        initUI();

        // 将布局设置给Dialog
        dialog.setContentView(mRewardDialogView);
        // The minimum width is 94% of the display width in pixels, truncated; for example, a 1080
        // px display gives (int) 1015.2 = 1015 px.
        mRewardDialogView.setMinimumWidth((int) (display.getWidth() * 0.94));
        // 设置布局距离底部的margin

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRewardDialogView.getLayoutParams();
        // getLayoutParams reads the params that setContentView gave the view, so this has to
        // follow that call; it then applies a 12 dp bottom margin.
        marginLayoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12.0F));
        mRewardDialogView.setLayoutParams(marginLayoutParams);

        return this;
    }

    /**
     * Inflates with a null parent, so the root's params only exist once setContentView adds it; it
     * caches the four amount views and sends both button clicks to onClick.
     */
    private void initUI(){

        //使用LayoutInflater来加载dialog_common_guide_service布局。
        mRewardDialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_common_guide_service, null);

        mShouldPay = mRewardDialogView.findViewById(R.id.dialog_guide_service_should_pay);
        mCouponUse = mRewardDialogView.findViewById(R.id.dialog_guide_service_coupon_use);
        mCouponLeft = mRewardDialogView.findViewById(R.id.dialog_guide_service_coupon_left);
        mFinalPay = mRewardDialogView.findViewById(R.id.dialog_guide_service_final_pay);
        mCancel = mRewardDialogView.findViewById(R.id.dialog_guide_service_pay_next_time);
        mPayNow = mRewardDialogView.findViewById(R.id.dialog_guide_service_pay_now);
        mCancel.setOnClickListener(this);
        mPayNow.setOnClickListener(this);

    }

    public boolean isShowing() {
        // True only when builder has run and the dialog is on screen.
        return dialog!=null && dialog.isShowing() ? true : false;
    }

    /**
     * The should-pay line shows the amount plus the unit string, the coupons used are fixed at 1,
     * the remaining count is couponLeft minus one (for example "3" shows 2), and the final pay is
     * fixed at 0. couponLeft must be integer text, or parseInt throws NumberFormatException.
     */
    public CommonGuideServiceDialog setData(int mFinalPayment , String couponLeft) {

        mShouldPay.setText(mFinalPayment+context.getResources().getString(R.string.coupon_detail_price_unit));
        mCouponUse.setText(1 + context.getResources().getString(R.string.coupon_piece_unit));
        mCouponLeft.setText(context.getResources().getString(R.string.dialog_guide_service_coupon_left,(Integer.parseInt(couponLeft) - 1)+""));
        mFinalPay.setText(0 + context.getResources().getString(R.string.coupon_detail_price_unit));

        return this;
    }

    public void show() {
        // Does nothing before builder or while the dialog is already visible, so repeated calls do
        // not re-show it.
        if (dialog !=null && !dialog.isShowing()){
            dialog.show();

        }
    }

    public void dismiss(){
        if (dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_guide_service_pay_next_time:
                dismiss();
                break;
            case R.id.dialog_guide_service_pay_now:
                if (mListener != null) {
                    // Sends a null price id and "0" as the amount, which matches the zero final
                    // payment shown. The listener runs before the dialog is dismissed.
                    mListener.onConfirmClick(null, "0");
                }
                dismiss();
                break;
        }
    }

    /**
     * 确定点击回调
     *
     */
    public interface OnPayClickListener {
        void onConfirmClick(String priceId,String customMoney);
    }

    /**
     * onClick reads mListener at click time, so this can be set before or after builder; it
     * returns this for chaining.
     */
    public CommonGuideServiceDialog setOnPayClickListener(OnPayClickListener listener) {
        mListener = listener;
        return this;
    }
}
