/*
 * Shows businesses in a ListView, one row per BusinessInfoBean. Each row has a thumbnail, corner
 * label, name, type, price line, intro text, distance and up to three discount tags. A tapped
 * row's bean goes to an optional listener. Rows are recycled through an ItemHolder stored as the
 * view tag. getView rebinds every field and sets visibility in both branches of each condition, so
 * a reused row does not keep a previous business's state.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.LabelView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverListAdapter extends BaseAdapter {
	private List<BusinessInfoBean> mBusinessInfos;
	private Context mContext;
	private onBusinessProductListItemClickListener mListener;
	
	public DiscoverListAdapter(Context context, List<BusinessInfoBean> businessInfos) {
		mBusinessInfos = businessInfos;
		mContext = context;
	}
	
	/**
	 * Swaps the list reference and notifies the adapter; getCount shows a null list as empty.
	 */
	public void setLists(List<BusinessInfoBean> businessInfos) {
		this.mBusinessInfos = businessInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mBusinessInfos == null ? 0 : mBusinessInfos.size();
	}

	@Override
	public BusinessInfoBean getItem(int position) {
		return mBusinessInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A new row is inflated and its child views cached in the holder; a recycled row takes the
		// holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business_product_list, null);
			holder = new ItemHolder();
			holder.mBusinessImg = (RoundedImageView) convertView.findViewById(R.id.item_business_product_list_img);
			holder.mBusinessLable = (LabelView) convertView.findViewById(R.id.item_business_product_list_img_label);
			holder.mBusinessName = (TextView) convertView.findViewById(R.id.item_business_product_list_name);
			holder.mBusinessType = (TextView) convertView.findViewById(R.id.activity_coupon_usable_desc);
			holder.mBusinessdesc = (TextView) convertView.findViewById(R.id.item_business_product_list_desc);
			holder.mBusinessTip = (TextView) convertView.findViewById(R.id.item_business_product_intro_tv);
			holder.mBusinessDistance = (TextView) convertView.findViewById(R.id.item_business_product_list_distance);
			holder.mBusinessDiscountLy = (LinearLayout) convertView.findViewById(R.id.item_business_product_list_discount_ly);
			
			holder.mBusinessDiscount1 = (TextView) convertView.findViewById(R.id.item_business_product_list_discount1);
			holder.mBusinessDiscount2 = (TextView) convertView.findViewById(R.id.item_business_product_list_discount2);
			holder.mBusinessDiscount3 = (TextView) convertView.findViewById(R.id.item_business_product_list_discount3);
			
			holder.mBusinessItem = (RelativeLayout) convertView.findViewById(R.id.item_business_product_list_item);
			convertView.setTag(holder);
			
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final BusinessInfoBean info = mBusinessInfos.get(position);
		ImageLoaderUtil.displayImg(info.getThumb(), holder.mBusinessImg);
		// The corner label shows only when both its text and its colour are non-empty.
		// Color.parseColor accepts forms such as "#FF5500" and throws IllegalArgumentException for
		// text it cannot parse, so the colour must be in a format it accepts.
		if (!StringUtil.isEmpty(info.getCorner_mark()) && !StringUtil.isEmpty(info.getCorner_color())) {
			holder.mBusinessLable.setText(info.getCorner_mark());
			holder.mBusinessLable.setBgColor(Color.parseColor(info.getCorner_color()));
			holder.mBusinessLable.setVisibility(View.VISIBLE);
		} else {
			holder.mBusinessLable.setVisibility(View.GONE);
		}
		holder.mBusinessName.setText(info.getName_cn());
		if (!StringUtil.isEmpty(info.getSub_type())) {
			holder.mBusinessType.setText(info.getSub_type());
		} else {
			// An empty sub type falls back to a fixed literal label.
			holder.mBusinessType.setText("其他");
		}
		// Without price info the line is INVISIBLE and keeps its space, whereas the corner label
		// above uses GONE and takes none.
		if (!StringUtil.isEmpty(info.getPrice_info())) {
			holder.mBusinessdesc.setText(info.getPrice_info());
			holder.mBusinessdesc.setVisibility(View.VISIBLE);
		} else {
			holder.mBusinessdesc.setVisibility(View.INVISIBLE);
		}
		holder.mBusinessTip.setText(info.getText_cn());
		holder.mBusinessDistance.setText(info.getDistance());
		// Gathers the three discount TextViews in order so they can be filled by index.
		List<TextView> discountData = new ArrayList<>();
		discountData.add(holder.mBusinessDiscount1);
		discountData.add(holder.mBusinessDiscount2);
		discountData.add(holder.mBusinessDiscount3);
		List<String> discount_arr = info.getDiscount_arr();
		// Slot i shows discount_arr[i] when that index exists and is hidden otherwise. With two
		// entries, slots 0 and 1 show them and slot 2 is GONE; entries past the third are never
		// shown. A null or empty list hides the whole discount row.
		if (discount_arr != null && !discount_arr.isEmpty()) {
			holder.mBusinessDiscountLy.setVisibility(View.VISIBLE);
			for (int i = 0; i < discountData.size(); i++) {
				TextView lable = discountData.get(i);
				if (discount_arr.size() > i) {
					lable.setVisibility(View.VISIBLE);
					lable.setText(discount_arr.get(i));
				} else {
					lable.setVisibility(View.GONE);
				}
			}
		} else {
			holder.mBusinessDiscountLy.setVisibility(View.GONE);
		}
		// Set on every bind so that the click carries the business now shown in this row.
		holder.mBusinessItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(info);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's views, including the three fixed discount slots.
	 */
	public class ItemHolder {
		public RoundedImageView mBusinessImg;
		public LabelView mBusinessLable;
		public TextView mBusinessName;
		public TextView mBusinessType;
		public TextView mBusinessdesc;
		public TextView mBusinessTip;
		public TextView mBusinessDistance;
		public LinearLayout mBusinessDiscountLy;
		
		public TextView mBusinessDiscount1;
		public TextView mBusinessDiscount2;
		public TextView mBusinessDiscount3;
		
		public RelativeLayout mBusinessItem;
	}
	
	public void setonBusinessProductListItemClickListener(onBusinessProductListItemClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Receives the full business bean of the tapped row.
	 */
	public interface onBusinessProductListItemClickListener {
		public void onClick(BusinessInfoBean businessInfo);
	}
}
