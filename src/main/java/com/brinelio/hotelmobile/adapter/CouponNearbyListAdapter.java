/*
 * Binds nearby coupons to a RecyclerView, one card per HomePageCouponBean, with an image, name,
 * price, description, tag line and optional label. onCreateViewHolder inflates the card, and
 * ViewHolder looks up its child views once. onBindViewHolder fills them for each position and
 * installs a click handler that forwards the coupon to an optional listener. Binding can change
 * the bean: an empty class name is replaced by a default string and stored back into it.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.LabelView;

import java.util.List;

public class CouponNearbyListAdapter extends RecyclerView.Adapter<CouponNearbyListAdapter.ViewHolder> {
private List<HomePageCouponBean> mCouponInfos;
	
	private Context mContext;
	private onCouponItemClickListener mListener;
	
	public CouponNearbyListAdapter(Context context, List<HomePageCouponBean> couponInfos) {
		mCouponInfos = couponInfos;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mCouponInfos == null ? 0 : mCouponInfos.size();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent with attachToRoot false, so the card keeps its layout params
		// and RecyclerView attaches it itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage_coupon, parent, false));
	}

	@Override
	public void onBindViewHolder(CouponNearbyListAdapter.ViewHolder holder, int position) {
		final HomePageCouponBean mIteminfo = mCouponInfos.get(position);
		// The shared Universal Image Loader instance loads the thumb into the card's image view.
		ImageLoader.getInstance().displayImage(mIteminfo.getThumb(), holder.couponIv);
		holder.nameTv.setText(mIteminfo.getPname());
		holder.priceTv.setText(mIteminfo.getPrice());
		// An empty description shows the str_no_desc resource.
		if (!TextUtils.isEmpty(mIteminfo.getDesc())) {
			holder.descTv.setText(mIteminfo.getDesc());
		} else {
			holder.descTv.setText(R.string.str_no_desc);
		}
		// The default class name is written into the bean itself, so it stays in the list after
		// this bind.
		if (StringUtil.isEmpty(mIteminfo.getClass_name())) {
			mIteminfo.setClass_name(mContext.getResources().getString(R.string.desc_other_desc));
		}
		// Builds "class distance" and, when a channel name exists, appends it, adding " | " first
		// only if a distance is present. Class "Food", distance "1.2km" and channel "Mall" give
		// "Food 1.2km | Mall"; with no distance the result is "Food Mall", and with no channel it
		// is "Food 1.2km".
		StringBuilder tagDesc;
		tagDesc = new StringBuilder();
		tagDesc.append(mIteminfo.getClass_name()).append(" ").append(mIteminfo.getDistance() == null ? "" : mIteminfo.getDistance());
		if (!TextUtils.isEmpty(mIteminfo.getChannel_name())) {
			if (!StringUtil.isEmpty(mIteminfo.getDistance())) {
				tagDesc.append(" | ");
			}
			tagDesc.append(mIteminfo.getChannel_name());
		}
		holder.tagTv.setText(tagDesc);
		
		if (!StringUtil.isEmpty(mIteminfo.getLabel())) {
			holder.Lable.setVisibility(View.VISIBLE);
			holder.Lable.setText(mIteminfo.getLabel());
		} else {
			// INVISIBLE rather than GONE keeps the label's space in the layout when there is no
			// label.
			holder.Lable.setVisibility(View.INVISIBLE);
		}
		
		// Set on every bind so the lambda captures the coupon at this position.
		holder.itemView.setOnClickListener(view -> {
			if (mListener != null) {
				mListener.onClick(mIteminfo);
			}
		});
		
	}
	
	/**
	 * Looks up the card's child views once, when the holder is created.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView couponIv;
		public TextView tagTv;
		public TextView priceTv;
		public TextView descTv;
		public TextView nameTv;
		public LabelView Lable;
		
		public ViewHolder(View view) {
			super(view);
			Lable = (LabelView) view.findViewById(R.id.coupon_label);
			couponIv = (ImageView) view.findViewById(R.id.coupon_iv);
			nameTv = (TextView) view.findViewById(R.id.coupon_title_tv);
			descTv = (TextView) view.findViewById(R.id.coupon_desc_tv);
			priceTv = (TextView) view.findViewById(R.id.coupon_price_tv);
			tagTv = (TextView) view.findViewById(R.id.coupon_tag_tv);
		}
		
	}
	
	public void setonCouponItemClickListener(onCouponItemClickListener listener) {
		mListener = listener;
	}
	
	public interface onCouponItemClickListener {
		public void onClick(HomePageCouponBean couponInfo);
	}
	
}
