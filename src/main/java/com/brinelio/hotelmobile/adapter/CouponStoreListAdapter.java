/*
 * Lists the stores for a coupon detail in a ListView, each row showing a name, distance, category
 * and detail marker, and hands the tapped CouponDetailStoreBean to an optional listener. Rows are
 * recycled through an ItemHolder tag, and every call rebinds all fields and the click handler. The
 * store's fid decides whether the detail text shows and which icon the arrow view displays.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.CouponDetailStoreBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class CouponStoreListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CouponDetailStoreBean> mCouponInfos;
	private OnCouponListItemClickListener mListener;
	
	public CouponStoreListAdapter(Context context, List<CouponDetailStoreBean> couponInfos) {
		mContext = context;
		mCouponInfos = couponInfos;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return mCouponInfos == null ? 0 : mCouponInfos.size();
	}

	@Override
	public CouponDetailStoreBean getItem(int position) {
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
		final CouponDetailStoreBean mIteminfo = getItem(position);
		// Only new rows are inflated and searched; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_detail_store_list, null);
			holder = new ItemHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.item_coupon_detail_store_title);
			holder.mDistance = (TextView) convertView.findViewById(R.id.item_coupon_detail_store_distance);
			holder.mType = (TextView) convertView.findViewById(R.id.item_coupon_detail_store_type);
			holder.mDetail = (TextView) convertView.findViewById(R.id.item_coupon_detail_discount_price);
			holder.mDetailArrow = (ImageView) convertView.findViewById(R.id.item_coupon_detail_discount_arrow);
			holder.mItem = (RelativeLayout) convertView.findViewById(R.id.item_coupon_detail_store_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.mTitle.setText(mIteminfo.getFname());
		// Concatenating with an empty string converts the distance value to text, whatever its
		// type.
		holder.mDistance.setText(""+mIteminfo.getDistance());
		// An empty class name falls back to a fixed literal label.
		if (!StringUtil.isEmpty(mIteminfo.getClass_name())) {
			holder.mType.setText(mIteminfo.getClass_name());
		} else {
			holder.mType.setText("其他");
		}
		String rfid = mIteminfo.getFid();
		// An empty fid or the string "0" hides the detail text (GONE, so it takes no space) and
		// shows the position icon. Any other fid, for example "12", shows the detail text with the
		// gray right arrow. Both branches set both views, so a recycled row never keeps the
		// previous store's state.
		if (StringUtil.isEmpty(rfid) || "0".equals(rfid)) {
			holder.mDetail.setVisibility(View.GONE);
			holder.mDetailArrow.setImageResource(R.drawable.information_list_pos_ic);
		} else {
			holder.mDetail.setVisibility(View.VISIBLE);
			holder.mDetailArrow.setImageResource(R.drawable.common_arrow_right_gray);
		}
		// Rebound on every call so that the click reports the store now shown in this row.
		holder.mItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnItemClick(mIteminfo);
				}
			}
		});
		return convertView;
	}

	public class ItemHolder {
		public TextView mTitle;
		public TextView mDistance;
		public TextView mType;
		public TextView mDetail;
		public ImageView mDetailArrow;
		public RelativeLayout mItem;
	}
	
	public void setOnCouponListItemClickListener(OnCouponListItemClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Receives the full store bean of the tapped row.
	 */
	public interface OnCouponListItemClickListener {
		public void OnItemClick(CouponDetailStoreBean info);
	}
}
