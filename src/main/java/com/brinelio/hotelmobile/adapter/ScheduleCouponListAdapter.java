/*
 * Binds RequestScheduleDetailCouponBean entries into RecyclerView rows that show an image, a name
 * and a price; a missing or zero price is shown as free. The list is held by reference.
 * setInfoLists swaps it and deleteData removes from it, and each is followed by a full refresh.
 * Row taps reach the listener set through setonCouponItemClickListener, together with the bound
 * bean.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.RequestScheduleDetailCouponBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class ScheduleCouponListAdapter extends RecyclerView.Adapter<ScheduleCouponListAdapter.ViewHolder> {

    private List<RequestScheduleDetailCouponBean> mCouponInfos;
    private Context mContext;
    private onCouponItemClickListener mListener;

    public ScheduleCouponListAdapter(Context context , List<RequestScheduleDetailCouponBean> couponInfos) {
        mCouponInfos = couponInfos;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mCouponInfos == null ? 0 : mCouponInfos.size();
    }

    @Override
    public ScheduleCouponListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduleCouponListAdapter.ViewHolder viewholder = new ScheduleCouponListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_coupon, parent, false));
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ScheduleCouponListAdapter.ViewHolder holder, int position) {
        final RequestScheduleDetailCouponBean data = mCouponInfos.get(position);
        ImageLoader.getInstance().displayImage(data.getImg(), holder.mImageIv);
        holder.mNameTv.setText(data.getName());
        // An empty price and a price that parses to zero, such as "0" or "0.00", both show the
        // free text. A price of "12.5" shows "12.5" followed by the unit string. A non-numeric
        // price makes Double.parseDouble throw NumberFormatException while the row is being bound.
        if(!StringUtil.isEmpty(data.getPrice())) {
            if (Double.parseDouble(data.getPrice()) == 0) {
                holder.mPriceTv.setText(mContext.getResources().getString(R.string.trip_list_coupon_free));
            } else {
                holder.mPriceTv.setText(data.getPrice() + mContext.getResources().getString(R.string.coupon_detail_price_unit));
            }
        }else {
            holder.mPriceTv.setText(mContext.getResources().getString(R.string.trip_list_coupon_free));
        }
        // Set on every bind, so a recycled row reports the bean it now shows; taps are ignored
        // while no listener is set.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!= null){
                    mListener.onClick(data);
                }
            }
        });
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; its child views
     * are looked up once, at creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageIv;
        public TextView mNameTv;
        public TextView mPriceTv;
        public RelativeLayout mItemView;

        public ViewHolder(View pItemView) {
            super(pItemView);

            mImageIv = (ImageView)pItemView.findViewById(R.id.item_coupon_image_iv);
            mNameTv = (TextView)pItemView.findViewById(R.id.item_coupon_business_tv);
            mPriceTv =(TextView)pItemView.findViewById(R.id.item_coupon_content_tv);
            mItemView = (RelativeLayout)pItemView.findViewById(R.id.item_schedule_coupon);
        }
    }

    public void setonCouponItemClickListener(onCouponItemClickListener listener){
        mListener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row; null is accepted
     * and gives zero rows.
     */
    public void setInfoLists (List<RequestScheduleDetailCouponBean> infos){
        mCouponInfos = infos;
        notifyDataSetChanged();
    }

    /**
     * Removes from the held list, which the caller may also hold, then redraws all rows and
     * returns the same list object. An out-of-range position throws IndexOutOfBoundsException.
     */
    public List<RequestScheduleDetailCouponBean> deleteData(int position){
        mCouponInfos.remove(position);
        notifyDataSetChanged();
        return mCouponInfos;
    }

    public interface onCouponItemClickListener{
        void onClick(RequestScheduleDetailCouponBean bean);
    }
}
