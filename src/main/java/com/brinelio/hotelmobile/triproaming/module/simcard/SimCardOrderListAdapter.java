/*
 * Binds SIM card orders (OrderBean) into recycler rows showing flag, region, plan, quantity, price
 * and status. The order's status sets the row's look: "0" shows the pay button, "5" shows a
 * canceled stamp, and any other value shows neither. Tapping pay records an analytics event, then
 * passes the order to the OnPaySimCardListener set by the owner, if there is one.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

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

public class SimCardOrderListAdapter extends BaseRecyclerViewAdapter<OrderBean, SimCardOrderListAdapter.ViewHolder> {

    /**
     * Supplied by the owner and used only to load each row's flag image.
     */
    private RequestManager mGlide;
    /**
     * Null until setOnPaySimCardListener is called; while null, a pay tap only logs the event.
     */
    private OnPaySimCardListener onPaySimCardListener;

    public SimCardOrderListAdapter(Context context, RequestManager glide) {
        super(context);
        mGlide = glide;
    }

    @Override
    public SimCardOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_simcard_order, parent, false));
    }

    @Override
    public void onBindViewHolder(SimCardOrderListAdapter.ViewHolder holder, final OrderBean item, int position) {
        ImageLoaderUtils.loadImage(mGlide, item.getIcon(), holder.flagIv);
        holder.areaNameTv.setText(item.getDistrictName());
        // Joined with no separator. For example, 7, "days" and "/1GB" give "7days/1GB".
        holder.dataPlanTv.setText(item.getDays() + item.getDaysText() + item.getSpec());
        // A quantity of 2 shows as "x2".
        holder.amountTv.setText("x" + item.getNumber());
        // Currency and amount are joined first, such as "USD" and 12.5 giving "USD12.5", and then
        // inserted into the str_payment_price format.
        holder.priceTv.setText(mContext.getString(R.string.str_payment_price, item.getCurrency() + item.getPayAmount()));
        holder.statusTv.setText(item.getStatusText());

        // String.valueOf turns the status into text, so the comparisons below work on its string
        // form.
        String status = String.valueOf(item.getStatus());
        // Every branch sets the visibility of both payBtn and canceledIv because rows are
        // recycled. Otherwise a reused row could keep a pay button or stamp from an earlier order.
        if ("0".equals(status)){
            holder.canceledIv.setVisibility(View.GONE);
            holder.statusTv.setBackgroundResource(R.drawable.shape_redf9_toprightbottomleft_corner6);
            holder.payBtn.setVisibility(View.VISIBLE);
            // The click listener is attached only in this branch; other branches leave any earlier
            // listener in place but hide the button.
            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before the callback, and is logged even when no listener
                    // is set.
                    MobClickUtils.onEventType("E1013", "购卡", "order_id: " + item.getOrderNo() + " info: "
                            + item.getDistrictName() + ": " + item.getDays() + item.getDaysText() + item.getSpec());
                    if (onPaySimCardListener != null){
                        onPaySimCardListener.onPaySimCard(item);
                    }
                }
            });
        }else if ("5".equals(status)){
            holder.payBtn.setVisibility(View.GONE);
            holder.canceledIv.setVisibility(View.VISIBLE);
            holder.statusTv.setBackgroundResource(R.drawable.shape_gray99_toprightbottomleft_corner6);
            // English uses the _en canceled stamp; any other language uses the default image.
            if (TriproamingApplication.getInstance().isEnglishLanguage()){
                holder.canceledIv.setImageResource(R.mipmap.coupon_icon_canceled_en);
            }else{
                holder.canceledIv.setImageResource(R.mipmap.coupon_icon_canceled);
            }
        }else{
            holder.payBtn.setVisibility(View.GONE);
            holder.canceledIv.setVisibility(View.GONE);
            holder.statusTv.setBackgroundResource(R.drawable.shape_blue3a_toprightbottomleft_corner6);
        }

    }

    public OnPaySimCardListener getOnPaySimCardListener() {
        return onPaySimCardListener;
    }

    public void setOnPaySimCardListener(OnPaySimCardListener onPaySimCardListener) {
        this.onPaySimCardListener = onPaySimCardListener;
    }

    /**
     * 去支付回调
     */
    public interface OnPaySimCardListener{
        void onPaySimCard(OrderBean orderBean);
    }

    /**
     * Looks up each row's child views once when the row is inflated, so binding does not repeat
     * the findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView flagIv;
        private TextView areaNameTv;
        private TextView dataPlanTv;
        private TextView amountTv;
        private TextView priceTv;
        private TextView statusTv;
        private ImageView canceledIv;
        private TextView payBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            flagIv = itemView.findViewById(R.id.item_so_flag_iv);
            areaNameTv = itemView.findViewById(R.id.item_so_area_tv);
            dataPlanTv = itemView.findViewById(R.id.item_so_dataplan_tv);
            amountTv = itemView.findViewById(R.id.item_so_amount_tv);
            statusTv = itemView.findViewById(R.id.item_so_status_tv);
            priceTv = itemView.findViewById(R.id.item_so_price_tv);
            canceledIv = itemView.findViewById(R.id.item_so_canceled_iv);
            payBtn = itemView.findViewById(R.id.item_so_pay_btn);
        }
    }
}
