/*
 * Renders the user's coupons in a RecyclerView. Each row gets a thumbnail, business name, product
 * name, effective time, an "X"-prefixed count, a status badge with dimming and an optional reply
 * tag. onBindViewHolder derives the badge from check_type and status and the reply tag from
 * shremark and is_read. It resets every one of these properties on each bind because holders are
 * recycled. A tap on the row goes to the optional onCouponItemClickListener with the bound bean.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class UserCouponListAdapter extends RecyclerView.Adapter<UserCouponListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference; a null list yields zero rows.
     */
    private List<HomePageCouponBean> mCouponInfos;
    private onCouponItemClickListener mListener;

    public interface onCouponItemClickListener {
        void onClick(HomePageCouponBean info);
    }

    public UserCouponListAdapter(Context context, List<HomePageCouponBean> mCouponInfos) {
        this.mCouponInfos = mCouponInfos;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mCouponInfos == null ? 0 : mCouponInfos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_usable_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HomePageCouponBean info = mCouponInfos.get(position);
        ImageLoaderUtil.displayImg(info.getThumb(), holder.mCouponImg);
        // Empty text fields are cleared with "" rather than skipped, so a recycled row never shows
        // another coupon's text.
        if (!StringUtil.isEmpty(info.getBusinessName())) {
            holder.mCouponName.setText(info.getBusinessName());
        } else {
            holder.mCouponName.setText("");
        }
        if (!StringUtil.isEmpty(info.getPname())) {
            holder.mCouponDesc.setText(info.getPname());
        } else {
            holder.mCouponDesc.setText("");
        }
        if (!StringUtil.isEmpty(info.getEffect_time())) {
            holder.mCouponEffectTime.setText(info.getEffect_time());
        } else {
            holder.mCouponEffectTime.setText("");
        }
        // Prints the count after "X"; for example, num 2 gives "X2".
        holder.mCouponAmount.setText("X" + info.getNum());
        // With check_type "3", only status "20" shows the undate badge. For any other check_type,
        // status "20" shows undate and status "3" shows used. A row with a badge is drawn at half
        // opacity and every other row at full opacity. For example, check_type "3" with status "3"
        // gets no badge and alpha 1, while check_type "1" with status "3" gets the used badge and
        // alpha 0.5.
        if ("3".equals(info.getCheck_type())) {
            if ("20".equals(info.getStatus())) {
                holder.mCouponLabel.setVisibility(View.VISIBLE);
                holder.mCouponLabel.setImageResource(R.drawable.undate);
                holder.mCouponItem.setAlpha(0.5f);
            } else {
                holder.mCouponLabel.setVisibility(View.GONE);
                holder.mCouponItem.setAlpha(1f);
            }
        } else {
            if ("20".equals(info.getStatus())) {
                holder.mCouponLabel.setVisibility(View.VISIBLE);
                holder.mCouponLabel.setImageResource(R.drawable.undate);
                holder.mCouponItem.setAlpha(0.5f);
            } else if ("3".equals(info.getStatus())) {
                holder.mCouponLabel.setVisibility(View.VISIBLE);
                holder.mCouponLabel.setImageResource(R.drawable.used);
                holder.mCouponItem.setAlpha(0.5f);
            } else {
                holder.mCouponLabel.setVisibility(View.GONE);
                holder.mCouponItem.setAlpha(1f);
            }
        }
        // The reply tag appears only when shremark is non-empty, and its text is the same either
        // way. is_read "0" selects the red outline and text colour; any other value, including
        // null, selects the gray ones.
        if (!StringUtil.isEmpty(info.getShremark())) {
            if ("0".equals(info.getIs_read())) {
                holder.mCouponReply.setBackground(mContext.getResources().getDrawable(R.drawable.common_shape_stroke_red_oval));
                holder.mCouponReply.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
                holder.mCouponReply.setText(mContext.getResources().getString(R.string.coupon_use_qrcode_business_already));
                holder.mCouponReply.setVisibility(View.VISIBLE);
            } else {
                holder.mCouponReply.setBackground(mContext.getResources().getDrawable(R.drawable.common_shape_stroke_gray_oval));
                holder.mCouponReply.setTextColor(mContext.getResources().getColor(R.color.common_color_gray_text_a6));
                holder.mCouponReply.setText(mContext.getResources().getString(R.string.coupon_use_qrcode_business_already));
                holder.mCouponReply.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mCouponReply.setVisibility(View.GONE);
        }
        // The listener is read at tap time, so one set after binding still applies; while it is
        // null, taps do nothing.
        holder.mCouponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(info);
                }
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mCouponImg;
        public TextView mCouponName;
        public TextView mCouponEffectTime;
        public TextView mCouponDesc;
        public TextView mCouponAmount;
        public TextView mCouponReply;
        public ImageView mCouponLabel;
        public RelativeLayout mCouponItem;

        public ViewHolder(View view) {
            super(view);
            mCouponImg = (RoundedImageView) view.findViewById(R.id.item_coupon_usable_business_img);
            mCouponName = (TextView) view.findViewById(R.id.item_coupon_usable_business_name);
            mCouponEffectTime = (TextView) view.findViewById(R.id.item_coupon_usable_effect_time);
            mCouponDesc = (TextView) view.findViewById(R.id.item_coupon_usable_desc);
            mCouponAmount = (TextView) view.findViewById(R.id.item_coupon_usable_amount);
            mCouponReply = (TextView) view.findViewById(R.id.item_coupon_reply);
            mCouponLabel = (ImageView) view.findViewById(R.id.item_coupon_usable_label);
            mCouponItem = (RelativeLayout) view.findViewById(R.id.item_coupon_usable_list_item);
        }

    }

    /**
     * Replaces any earlier listener.
     */
    public void setonCouponItemClickListener(onCouponItemClickListener mListener) {
        this.mListener = mListener;
    }
}
