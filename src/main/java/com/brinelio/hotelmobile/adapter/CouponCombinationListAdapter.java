/*
 * Lists schedule-detail coupons in a ListView, each row showing a name and a price label, and
 * passes the tapped RequestScheduleDetailCouponBean to an optional listener. getView reuses
 * recycled rows through an ItemHolder tag and rebinds the text and the click handler on every
 * call. A price that is empty or parses to zero is shown as the free text instead of a number.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.RequestScheduleDetailCouponBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class CouponCombinationListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RequestScheduleDetailCouponBean> mCouponInfos;
	private OnListItemClickListener mListener;
	
	public CouponCombinationListAdapter(Context context, List<RequestScheduleDetailCouponBean> couponInfos) {
		mContext = context;
		mCouponInfos = couponInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mCouponInfos == null ? 0 : mCouponInfos.size();
	}

	@Override
	public RequestScheduleDetailCouponBean getItem(int position) {
		return mCouponInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final RequestScheduleDetailCouponBean mIteminfo = getItem(position);
		// Fresh rows are inflated and their views cached in the holder; recycled rows read the
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_combination, null);
			holder = new ItemHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.item_coupon_combination_name);
			holder.mItemPrice = (TextView) convertView.findViewById(R.id.item_coupon_combination_price);
			holder.mItem = (LinearLayout) convertView.findViewById(R.id.item_coupon_combination_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(mIteminfo.getName());
		// An empty price shows the free text. Otherwise the string must parse as a double: "0" or
		// "0.00" gives 0.0 and shows the free text, while "25" shows "25" followed by the
		// price-unit string, keeping the price exactly as written.
		if (!StringUtil.isEmpty(mIteminfo.getPrice())) {
			if (Double.parseDouble(mIteminfo.getPrice()) == 0.0) {
				holder.mItemPrice.setText(mContext.getResources().getString(R.string.trip_list_coupon_free));
			} else {
				holder.mItemPrice.setText(mIteminfo.getPrice()+mContext.getResources().getString(R.string.coupon_detail_price_unit));
			}
		} else {
			holder.mItemPrice.setText(mContext.getResources().getString(R.string.trip_list_coupon_free));
		}
		
		// Rebound each time so that the click carries this position's coupon after the row is
		// recycled; a null listener makes the click do nothing.
		holder.mItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {
				if (mListener != null) {
					mListener.OnItemClick(mIteminfo);
				}
			}
		});
		return convertView;
	}
	
	public void setOnListItemClickListener(OnListItemClickListener listener) {
		mListener = listener;
	}
	
	public interface OnListItemClickListener {
		public void OnItemClick(RequestScheduleDetailCouponBean couponInfo);
	}
	
	/**
	 * Caches the row's child views once per inflated row.
	 */
	public class ItemHolder {
		public TextView mItemName;
		public TextView mItemPrice;
		public LinearLayout mItem;
	}
	
}
