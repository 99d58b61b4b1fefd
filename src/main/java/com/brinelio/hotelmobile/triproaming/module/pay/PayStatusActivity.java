/*
 * Shows the outcome of a payment for either a data-plan or a SIM-card order, chosen by the "type"
 * extra, with the order id taken from the "id" extra. initView picks the layout: success offers
 * home and order-detail links, while failure hides the success section and shows a repay button.
 * Each click logs an analytics event, starts the matching screen and finishes this one. Back
 * presses are ignored, so the screen is left through its buttons.
 */
package com.brinelio.hotelmobile.triproaming.module.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

public class PayStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values expected in the "type" extra; a missing or unknown value gets the failure layout in
     * initView but matches no branch in onClick.
     */
    public static String TYPE_DATAPLAN_PAY_SUCCESS = "dataplan_pay_success";
    public static String TYPE_DATAPLAN_PAY_FAIL = "dataplan_pay_fail";
    public static String TYPE_SIMCARD_PAY_SUCCESS = "simcard_pay_success";
    public static String TYPE_SIMCARD_PAY_FAIL = "simcard_pay_fail";

    private String mType;
    private String mOrderId;
    private Button mRepayBtn;

    @Override
    protected void initView() {
        mType = getIntent().getStringExtra("type");
        // equals is called on the constants, so a null type yields false instead of throwing.
        boolean isSuccess = TYPE_DATAPLAN_PAY_SUCCESS.equals(mType) || TYPE_SIMCARD_PAY_SUCCESS.equals(mType);

        mOrderId = getIntent().getStringExtra("id");

        // The title follows the outcome; the back icon is hidden, in line with the empty
        // onBackPressed.
        initActionBar(isSuccess ? getString(R.string.str_pay_success) : getString(R.string.str_pay_fail));
        setBackIconVisible(false);
        setTitleBarDividerVisible(false);

        // 初始化状态布局
        TextView statusTv = (TextView) findViewById(R.id.paystatus_status_tv);
        ImageView imageIv = (ImageView) findViewById(R.id.paystatus_image_iv);

        if(isSuccess) {
            // 绑定事件
            findViewById(R.id.paystatus_home_tv).setOnClickListener(this);
            findViewById(R.id.paystatus_order_tv).setOnClickListener(this);

            imageIv.setImageResource(R.mipmap.payment_pic_success);
            statusTv.setText(R.string.str_pay_success);

            // 隐藏重新支付按钮
            findViewById(R.id.paystatus_repay_btn).setVisibility(View.GONE);
        } else {
            // 设置失败布局数据
            findViewById(R.id.paystatus_success_linear).setVisibility(View.GONE);
            findViewById(R.id.paystatus_delay_tv).setVisibility(View.GONE);

            imageIv.setImageResource(R.mipmap.payment_pic_fail);
            statusTv.setText(R.string.str_pay_fail);

            // 绑定重新支付按钮
            mRepayBtn = (Button) findViewById(R.id.paystatus_repay_btn);
            mRepayBtn.setVisibility(View.VISIBLE);
            mRepayBtn.setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Left empty so the system Back key does not close the result screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.paystatus_home_tv:
                // 返回首页
                MobClickUtils.onEventType("E0801");

                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.paystatus_order_tv:
                // 查看订单
                MobClickUtils.onEventType("E0802");

                // The detail screen is chosen by type and given only the order id; a missing "id"
                // extra is passed on as null.
                if(TYPE_SIMCARD_PAY_SUCCESS.equals(mType)) {
                    // 跳到实体卡订单详情
                    Intent intent = new Intent(PayStatusActivity.this, SimCardOrderDetailActivity.class);
                    intent.putExtra("id", mOrderId);
                    startActivity(intent);
                    finish();
                } else if(TYPE_DATAPLAN_PAY_SUCCESS.equals(mType)) {
                    // 跳到流量包订单详情
                    Intent intent = new Intent(PayStatusActivity.this, DataPlanOrderDetailActivity.class);
                    intent.putExtra("id", mOrderId);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.paystatus_repay_btn:
                // 重新支付
                MobClickUtils.onEventType("E0803", mOrderId);

                if(TYPE_SIMCARD_PAY_FAIL.equals(mType)) {
                    // 跳转到实体卡订单确认页
                    Intent intent = new Intent(this, SimCardConfirmOrderActivity.class);
                    // putExtras(getIntent()) copies every extra this screen was started with,
                    // "type" and "id" included, to the confirm-order screen.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    finish();
                } else if(TYPE_DATAPLAN_PAY_FAIL.equals(mType)) {
                    // 跳到流量包订单确认页
                    Intent intent = new Intent(this, DataPlanConfirmOrderActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
