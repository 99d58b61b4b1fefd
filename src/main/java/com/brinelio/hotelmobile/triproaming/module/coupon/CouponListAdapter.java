/*
 * Binds coupon entries into RecyclerView cards whose look depends on one list type fixed at
 * construction. Each ViewHolder constructor reads the type from mType and sets the status badge,
 * usage button and card background once, when the holder is created. onBindViewHolder only writes
 * each coupon's texts. Type 0 shows a usable coupon whose button opens MainActivity. Types 1 and 2
 * show a used or overdue badge picked by app language on a grey card.
 */
package com.brinelio.hotelmobile.triproaming.module.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;

public class CouponListAdapter extends BaseRecyclerViewAdapter<CouponListBean.CouponBean, CouponListAdapter.ViewHolder> {

    /**
     * List type: 0, 1 or 2, as in CouponListFragment's constants. Any other value leaves the
     * badge, button and background as the layout inflates them, because the switch has no default.
     */
    private int mType;

    public CouponListAdapter(Context context,int type) {
        super(context);
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent to get its layout params, but with attachToRoot false,
        // because RecyclerView attaches the view itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_my_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CouponListBean.CouponBean dataSource, int position) {
        // Only the text fields change per coupon. Styling was already fixed when the holder was
        // built.
        holder.titleTv.setText(dataSource.getDiscount());
        holder.conditionTv.setText(dataSource.getLimitPrice());
        holder.nameTv.setText(dataSource.getName());
        // Validity period shown as start and end joined by " - ", for example "a - b". The values
        // are concatenated as returned.
        holder.timeTv.setText(dataSource.getStartTime() + " - " + dataSource.getEndTime());
        holder.descTv.setText(dataSource.getDescription());
    }

    /**
     * Inner, not static, so the constructor can read the adapter's mType and mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout couponRl;
        private ImageView statusIv;
        private TextView titleTv;
        private TextView nameTv;
        private TextView conditionTv;
        private TextView timeTv;
        private TextView descTv;
        private TextView usageTv;

        public ViewHolder(View itemView) {
            super(itemView);

            couponRl = itemView.findViewById(R.id.item_coupon_linear);
            statusIv = itemView.findViewById(R.id.item_coupon_status_iv);
            titleTv = itemView.findViewById(R.id.item_coupon_discount_type_tv);
            nameTv = itemView.findViewById(R.id.item_coupon_name_tv);
            conditionTv = itemView.findViewById(R.id.item_coupon_discount_condition_tv);
            timeTv = itemView.findViewById(R.id.item_coupon_expire_tv);
            descTv = itemView.findViewById(R.id.item_coupon_desc_tv);
            usageTv = itemView.findViewById(R.id.item_coupon_usage_tv);

            // Styling depends only on mType, which is the same for every holder of this adapter.
            // So doing it here is enough, and recycling a holder never has to undo it.
            switch (mType) {
                case 0:
                    statusIv.setVisibility(View.GONE);
                    usageTv.setVisibility(View.VISIBLE);
                    couponRl.setBackgroundResource(R.mipmap.coupon_blue);
                    // The listener opens MainActivity with the adapter's context. The "action"
                    // extra value must match what that activity checks for.
                    usageTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //使用
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("action", "go_homepage");
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    statusIv.setVisibility(View.VISIBLE);
                    usageTv.setVisibility(View.GONE);
                    // The badge image follows the app's language setting, and the card uses the
                    // grey background.
                    if (TriproamingApplication.getInstance().isEnglishLanguage()) {
                        statusIv.setImageResource(R.mipmap.coupon_icon_used_en);
                    } else {
                        statusIv.setImageResource(R.mipmap.coupon_icon_used);
                    }
                    couponRl.setBackgroundResource(R.mipmap.coupon_grey);
                    break;
                // Same layout as type 1, but with the overdue badge images.
                case 2:
                    statusIv.setVisibility(View.VISIBLE);
                    usageTv.setVisibility(View.GONE);
                    if (TriproamingApplication.getInstance().isEnglishLanguage()) {
                        statusIv.setImageResource(R.mipmap.cards_icon_overdue_en);
                    } else {
                        statusIv.setImageResource(R.mipmap.cards_icon_overdue);
                    }
                    couponRl.setBackgroundResource(R.mipmap.coupon_grey);
                    break;
            }
        }
    }
}
