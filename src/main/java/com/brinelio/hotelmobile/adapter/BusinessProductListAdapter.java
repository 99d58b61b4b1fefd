/*
 * Shows a list of BusinessInfoBean items as RecyclerView rows. onCreateViewHolder inflates one row
 * layout, the ViewHolder looks up its child views once, and onBindViewHolder fills those views
 * from the bean at each position. Optional content (the corner label, the price line and up to
 * three discount tags) is switched between visible and hidden on every bind, so a recycled row
 * never keeps the previous item's state. Taps on a row go to the listener given through
 * setonBusinessProductListItemClickListener, which is read only when the tap happens, so it can be
 * set before or after the list is shown.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class BusinessProductListAdapter extends RecyclerView.Adapter<BusinessProductListAdapter.ViewHolder> {

	/**
	 * Held by reference, not copied; a null list makes the adapter report zero rows instead of
	 * failing.
	 */
	private List<BusinessInfoBean> mBusinessInfos;
	private Context mContext;
	private onBusinessProductListItemClickListener mListener;

	public BusinessProductListAdapter(Context context, List<BusinessInfoBean> businessInfos) {
		this.mBusinessInfos = businessInfos;
		this.mContext = context;
	}

	@Override
	public int getItemCount() {
		return mBusinessInfos == null ? 0 : mBusinessInfos.size();
	}

	@Override
	public BusinessProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; passing parent still
		// lets the row's layout params resolve against it.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_product_list, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Final so the click handler below captures the bean for this exact position.
		final BusinessInfoBean bean = mBusinessInfos.get(position);
		ImageLoaderUtil.displayImg(bean.getThumb(), holder.mBusinessImg);
		// The label needs both its text and its color; the color string goes straight to
		// Color.parseColor, for example "#FF6600".
		if (!StringUtil.isEmpty(bean.getCorner_mark())  && !StringUtil.isEmpty(bean.getCorner_color())) {
			holder.mBusinessLable.setText(bean.getCorner_mark());
			holder.mBusinessLable.setBgColor(Color.parseColor(bean.getCorner_color()));
			holder.mBusinessLable.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because this holder may come from a row that showed a label.
			holder.mBusinessLable.setVisibility(View.GONE);
		}
		holder.mBusinessName.setText(bean.getName_cn());
		if (!StringUtil.isEmpty(bean.getSub_type())) {
			holder.mBusinessType.setText(bean.getSub_type());
		} else {
			// Fixed fallback text when the bean has no sub type.
			holder.mBusinessType.setText("其他");
		}
		if (!StringUtil.isEmpty(bean.getPrice_info())) {
			holder.mBusinessdesc.setText(bean.getPrice_info());
			holder.mBusinessdesc.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the empty line's space, so rows with and without
			// price info stay the same height.
			holder.mBusinessdesc.setVisibility(View.INVISIBLE);
		}
		holder.mBusinessTip.setText(bean.getText_cn());
		holder.mBusinessDistance.setText(bean.getDistance());
		
		// The three fixed discount slots, in display order, so the loop below can pair slot i with
		// discount i.
		List<TextView> discountTvs = new ArrayList<>();
		discountTvs.add(holder.mBusinessDiscount1);
		discountTvs.add(holder.mBusinessDiscount2);
		discountTvs.add(holder.mBusinessDiscount3);
		List<String> discounts = bean.getDiscount_arr();
		if (discounts != null && !discounts.isEmpty()) {
			holder.mBusinessDiscountLy.setVisibility(View.VISIBLE);
			// Fills the slots from the front and hides the rest; with two discounts, slots 1 and 2
			// show text and slot 3 is GONE, and any discounts past the third are not shown.
			for (int i=0; i<discountTvs.size(); i++) {
				TextView tv = discountTvs.get(i);
				if (discounts.size() > i) {
					tv.setVisibility(View.VISIBLE);
					tv.setText(discounts.get(i));
				} else {
					tv.setVisibility(View.GONE);
				}
			}
		} else {
			holder.mBusinessDiscountLy.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, replacing the one left on a recycled row, so a tap
		// always reports the bean now bound.
		holder.mBusinessItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(bean);
				}
			}
		});
	}

	/**
	 * Caches the row's child views so binding does no repeated findViewById lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		public RoundedImageView mBusinessImg;
		public TextView mBusinessName;
		public TextView mBusinessType;
		public TextView mBusinessdesc;
		public TextView mBusinessTip;
		public LinearLayout mBusinessDiscountLy;
		public TextView mBusinessDiscount1;
		public TextView mBusinessDiscount2;
		public TextView mBusinessDiscount3;
		public TextView mBusinessDistance;
		public LabelView mBusinessLable;
		public RelativeLayout mBusinessItem;

		public ViewHolder(View itemView) {
			super(itemView);
			mBusinessImg = (RoundedImageView) itemView.findViewById(R.id.item_business_product_list_img);
			mBusinessLable = (LabelView) itemView.findViewById(R.id.item_business_product_list_img_label);
			mBusinessName = (TextView) itemView.findViewById(R.id.item_business_product_list_name);
			mBusinessType = (TextView) itemView.findViewById(R.id.activity_coupon_usable_desc);
			mBusinessdesc = (TextView) itemView.findViewById(R.id.item_business_product_list_desc);
			mBusinessTip = (TextView) itemView.findViewById(R.id.item_business_product_intro_tv);
			mBusinessDistance = (TextView) itemView.findViewById(R.id.item_business_product_list_distance);
			mBusinessDiscountLy = (LinearLayout) itemView.findViewById(R.id.item_business_product_list_discount_ly);
			mBusinessDiscount1 = (TextView) itemView.findViewById(R.id.item_business_product_list_discount1);
			mBusinessDiscount2 = (TextView) itemView.findViewById(R.id.item_business_product_list_discount2);
			mBusinessDiscount3 = (TextView) itemView.findViewById(R.id.item_business_product_list_discount3);
			mBusinessItem = (RelativeLayout) itemView.findViewById(R.id.item_business_product_list_item);
		}
	}

	/**
	 * Stores the listener used by every row's click handler; passing null turns row clicks into
	 * no-ops.
	 */
	public void setonBusinessProductListItemClickListener(onBusinessProductListItemClickListener listener) {
		this.mListener = listener;
	}

	public interface onBusinessProductListItemClickListener {
		public void onClick(BusinessInfoBean info);
	}

}
