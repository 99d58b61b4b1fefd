/*
 * Binds coupon rows for the coupon bottom dialog and tracks the selected coupon by its code rather
 * than by its position. The list and a flag for whether it holds usable coupons are swapped
 * together through changeDataSource. The flag decides each row's background, description text and
 * colour, and whether the row can be tapped. Taps on usable rows toggle the selection, report the
 * coupon or null to the inherited item listener, and redraw every row so only the matching row
 * shows the selected icon.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.couponbottomdialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;

import java.util.List;

/**
 * Description: 优惠券列表Adapter
 */
public class CouponListAdapter extends BaseRecyclerViewAdapter<CouponListBean.CouponBean, CouponListAdapter.CouponVH>
        implements View.OnClickListener {

    /**
     * Code of the selected coupon, or null for none; compared case-insensitively with each row's
     * code.
     */
    private String selectCouponCode;
    /**
     * Applies to the whole current list, not to single items.
     */
    private boolean isAvailableCoupon;

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(CouponVH holder, final CouponListBean.CouponBean item, final int position) {
        holder.discountTypeTv.setText(item.getDiscount());
        holder.discountConditionTv.setText(item.getLimitPrice());
        holder.couponNameTv.setText(item.getName());
        // The validity period is shown as start and end time joined by a dash.
        holder.expireTv.setText(item.getStartTime() + " - " + item.getEndTime());

        if (isAvailableCoupon) {
            holder.titleLinear.setBackgroundResource(R.mipmap.coupon_blue_head);
            holder.couponLinear.setBackgroundResource(R.mipmap.coupon_bg);
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.common_gray_5d));
            holder.descTv.setText(item.getDescription());

            if (selectCouponCode != null && selectCouponCode.equalsIgnoreCase(item.getCouponcode())){
                holder.selectIv.setImageResource(R.mipmap.order_icon_select);
            }else {
                holder.selectIv.setImageResource(R.mipmap.order_icon_unselect);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an item listener a tap does nothing, and the selection does not
                    // change either. Tapping the selected coupon clears the code and reports null.
                    // Tapping another coupon stores its code and reports the item at the position
                    // captured when the row was bound.
                    if (onItemClickListener != null){
                        //已选中
                        if (selectCouponCode != null && selectCouponCode.equalsIgnoreCase(item.getCouponcode())){
                            selectCouponCode = null;
                            onItemClickListener.onItemClick(view, null);
                        //没选中
                        }else {
                            selectCouponCode = item.getCouponcode();
                            onItemClickListener.onItemClick(view, mDataList.get(position));
                        }
                        // A full refresh is needed so the previously selected row also redraws its
                        // icon.
                        notifyDataSetChanged();
                    }
                }
            });

        } else {
            holder.titleLinear.setBackgroundResource(R.mipmap.coupon_grey_head);
            holder.couponLinear.setBackgroundResource(R.mipmap.coupon_bg_grey);
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.common_red_f9));
            holder.descTv.setText(item.getReason());

            // The click listener is cleared because a recycled holder may still carry the one set
            // while it showed a usable coupon.
            holder.selectIv.setImageResource(R.mipmap.pay_icon_unusable);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to that
     * list appear on the next refresh.
     */
    public void changeDataSource(List<CouponListBean.CouponBean> list, boolean isAvailableCoupon) {
        this.isAvailableCoupon = isAvailableCoupon;
        this.mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public CouponVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponVH(mInflater.inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onClick(View view) {

    }

    class CouponVH extends RecyclerView.ViewHolder{
        private LinearLayout couponLinear, titleLinear;
        private TextView discountTypeTv, discountConditionTv, couponNameTv, expireTv, descTv;
        private ImageView selectIv;
        public CouponVH(View itemView) {
            super(itemView);
            couponLinear = (LinearLayout) itemView.findViewById(R.id.item_coupon_linear);
            titleLinear = (LinearLayout) itemView.findViewById(R.id.item_coupon_title_linear);
            discountTypeTv = (TextView) itemView.findViewById(R.id.item_coupon_discount_type_tv);
            discountConditionTv = (TextView) itemView.findViewById(R.id.item_coupon_discount_condition_tv);
            couponNameTv = (TextView) itemView.findViewById(R.id.item_coupon_name_tv);
            expireTv = (TextView) itemView.findViewById(R.id.item_coupon_expire_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_coupon_desc_tv);
            selectIv = (ImageView) itemView.findViewById(R.id.item_coupon_select_iv);
        }
    }

    public String getSelectCouponCode() {
        return selectCouponCode;
    }

    /**
     * Does not refresh the rows; the caller must trigger a redraw, as CouponListBottomDialog does
     * by calling changeDataSource right afterwards.
     */
    public void setSelectCouponCode(String selectCouponCode) {
        this.selectCouponCode = selectCouponCode;
    }

    public boolean isAvailableCoupon() {
        return isAvailableCoupon;
    }

    /**
     * Also does not refresh; changeDataSource sets this flag together with the list and redraws.
     */
    public void setAvailableCoupon(boolean availableCoupon) {
        isAvailableCoupon = availableCoupon;
    }
}
