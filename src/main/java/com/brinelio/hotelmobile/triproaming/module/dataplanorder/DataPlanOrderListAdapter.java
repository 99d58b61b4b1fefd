/*
 * Binds data-plan orders into RecyclerView rows that show the SIM number, flag image, area, plan
 * text, status and paid amount. How each row looks depends on the order status: 0 shows a pay
 * button that logs an analytics event and passes the order to an OnPayDataPlanListener set by the
 * owner; 2 shows a canceled stamp picked by app language; any other status hides both.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplanorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

public class DataPlanOrderListAdapter extends BaseRecyclerViewAdapter<OrderBean, DataPlanOrderListAdapter.ViewHolder> {
    /**
     * Glide request manager supplied by the owner and used to load every row's flag image.
     */
    private RequestManager mGlide;
    /**
     * Optional; while it is null, pay taps are still logged but nothing else happens.
     */
    private OnPayDataPlanListener onPayDataPlanListener;

    public interface OnPayDataPlanListener {
        void onPayDataPlan(OrderBean data);
    }

    /**
     * Looks up each row's views once, when the row is created, so that every later bind reuses
     * them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView simCardNumTv;
        private ImageView flagIv;
        private TextView areaNameTv;
        private TextView dataPlanTv;
        private TextView statusTv;
        private TextView priceTv;
        private ImageView canceledIv;
        private TextView payBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            simCardNumTv = (TextView) itemView.findViewById(R.id.item_dpo_cardnum_tv);
            flagIv = (ImageView) itemView.findViewById(R.id.item_dpo_flag_iv);
            areaNameTv = (TextView) itemView.findViewById(R.id.item_dpo_area_tv);
            dataPlanTv = (TextView) itemView.findViewById(R.id.item_dpo_dataplan_tv);
            statusTv = (TextView) itemView.findViewById(R.id.item_dpo_status_tv);
            priceTv = (TextView) itemView.findViewById(R.id.item_dpo_price_tv);
            canceledIv = (ImageView) itemView.findViewById(R.id.item_dpo_canceled_iv);
            payBtn = (TextView) itemView.findViewById(R.id.item_dpo_pay_btn);
        }
    }

    public DataPlanOrderListAdapter(Context context, RequestManager glide) {
        super(context);
        mGlide = glide;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final OrderBean data, final int position) {
        ImageLoaderUtils.loadImage(mGlide, data.getIcon(), holder.flagIv);
        holder.simCardNumTv.setText(data.getSimNumber());
        holder.areaNameTv.setText(data.getDistrictName());
        holder.dataPlanTv.setText(data.getDays() + data.getDaysText() + data.getSpec());
        // Currency and amount are joined before formatting; for example "$" and "25.00" put
        // "$25.00" into the price string.
        holder.priceTv.setText(mContext.getString(R.string.str_payment_price, data.getCurrency() + data.getPayAmount()));
        holder.statusTv.setText(data.getStatusText());

        // String.valueOf turns a status of 0 into "0" for the comparisons below. Each branch sets
        // the visibility of both the pay button and the stamp, because a recycled row keeps
        // whatever an earlier order left.
        String orderStatus = String.valueOf(data.getStatus());
        // 订单状态：0:待支付,2:已取消
        // 待支付
        if ("0".equals(orderStatus)) {
            holder.canceledIv.setVisibility(View.GONE);
            holder.statusTv.setBackgroundResource(R.drawable.shape_redf9_toprightbottomleft_corner6);
            holder.payBtn.setVisibility(View.VISIBLE);
            // A new listener is set on every bind and captures this row's order, so a recycled pay
            // button never acts on an older order.
            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobClickUtils.onEventType("E1013", "流量", "order_id: " + data.getOrderNo() + " info: " + data.getDistrictName() + ": " + data.getDays() + data.getDaysText() + data.getSpec());
                    if (onPayDataPlanListener != null) {
                        onPayDataPlanListener.onPayDataPlan(data);
                    }
                }
            });
        } else if ("2".equals(orderStatus)) {
            holder.payBtn.setVisibility(View.GONE);
            holder.canceledIv.setVisibility(View.VISIBLE);
            holder.statusTv.setBackgroundResource(R.drawable.shape_gray99_toprightbottomleft_corner6);
            // The stamp image is chosen on each bind from the app's current language setting.
            if (TriproamingApplication.getInstance().isEnglishLanguage()) {
                holder.canceledIv.setImageResource(R.mipmap.coupon_icon_canceled_en);
            } else {
                holder.canceledIv.setImageResource(R.mipmap.coupon_icon_canceled);
            }
        } else {
            // Every other status gets the blue status tag, with no pay button and no stamp.
            holder.payBtn.setVisibility(View.GONE);
            holder.canceledIv.setVisibility(View.GONE);
            holder.statusTv.setBackgroundResource(R.drawable.shape_blue3a_toprightbottomleft_corner6);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_dataplan_order, viewGroup, false));
    }

    public OnPayDataPlanListener getOnPayDataPlanListener() {
        return onPayDataPlanListener;
    }

    public void setOnPayDataPlanListener(OnPayDataPlanListener onPayDataPlanListener) {
        this.onPayDataPlanListener = onPayDataPlanListener;
    }
}
