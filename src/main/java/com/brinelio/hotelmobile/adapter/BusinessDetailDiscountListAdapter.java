/*
 * Lists coupons in a ListView, each row showing a name, the getUnDate value and a sale price. The
 * coupon list is passed to the constructor and kept by reference, and a null list gives zero rows.
 * Row taps go to an optional OnCouponListItemClickListener along with that row's coupon. Taps are
 * ignored while no listener is set.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class BusinessDetailDiscountListAdapter extends BaseAdapter {
    private List<HomePageCouponBean> mCouponInfos;
    private Context mContext;
    private OnCouponListItemClickListener mListener;

    public class ItemHolder {

        public RelativeLayout mItem;
        public TextView mTitle;
        public TextView mDesc;
        public TextView mPrice;
    }

    public BusinessDetailDiscountListAdapter(Context mContext, List<HomePageCouponBean> mCouponInfos) {
        this.mContext = mContext;
        this.mCouponInfos = mCouponInfos;
    }

    public int getCount() {
        return mCouponInfos == null ? 0 : mCouponInfos.size();
    }

    public HomePageCouponBean getItem(int i) {
        return (HomePageCouponBean) this.mCouponInfos.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // The coupon is read before the row view is chosen, so the same item feeds both the texts
        // and the click handler.
        final HomePageCouponBean mIteminfo = (HomePageCouponBean) getItem(position);


        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_business_detail_discount, null);
            holder = new ItemHolder();

            holder.mTitle = (TextView) convertView.findViewById(R.id.item_business_detail_discount_title);
            holder.mDesc = (TextView) convertView.findViewById(R.id.item_business_detail_discount_desc);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_business_detail_discount_price);
            holder.mItem = (RelativeLayout) convertView.findViewById(R.id.item_business_detail_discount_item);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.mTitle.setText(""+mIteminfo.getPname());
        holder.mDesc.setText(""+mIteminfo.getUnDate());
        // An empty price clears the text instead of leaving it, otherwise a recycled row would
        // keep the price of the coupon it last showed.
        if(!StringUtil.isEmpty(mIteminfo.getNsaleprice())) {
            holder.mPrice.setText(mIteminfo.getNsaleprice());
        } else {
            holder.mPrice.setText("");
        }
        // The listener is replaced on every call and captures this position's coupon, so a reused
        // row view reports the coupon it shows now.
        holder.mItem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View clickedView) {
                // mListener is read at click time, so a listener set after the rows are built
                // still gets their clicks.
                if (mListener != null) {
                    mListener.OnItemClick(mIteminfo);
                }
            }
        });
        return convertView;
    }

    public void setOnCouponListItemClickListener(OnCouponListItemClickListener listener) {
        mListener = listener;
    }

    public interface OnCouponListItemClickListener {
        void OnItemClick(HomePageCouponBean couponInfo);
    }
}
