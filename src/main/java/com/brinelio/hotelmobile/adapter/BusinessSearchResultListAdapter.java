/*
 * Shows business search results in a ListView through a BaseAdapter. getView inflates a row only
 * when no convertView is given, storing an ItemHolder in the view's tag so reused rows skip their
 * lookups. Each call then fills the image, name and type, rebuilds the keyword chips in a
 * FlowLayout, and wires a row click that passes the bean to the listener set through
 * setOnSearchListItemClickListener.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.FlowLayout;

import java.util.List;

public class BusinessSearchResultListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BusinessInfoBean> mBusinessInfos;
	private OnSearchListItemClickListener mListener;

	public BusinessSearchResultListAdapter(Context context, List<BusinessInfoBean> businessInfos) {
		this.mContext = context;
		this.mBusinessInfos = businessInfos;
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
		// The position doubles as the id, and hasStableIds reports these ids as stable.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final BusinessInfoBean bean = getItem(position);
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout params are not applied here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business_search, null);
			holder = new ItemHolder();
			holder.mImg = (RoundedImageView) convertView.findViewById(R.id.item_business_detail_nearby_img);
			holder.mTitle = (TextView) convertView.findViewById(R.id.item_business_detail_nearby_name);
			holder.mDistance = (TextView) convertView.findViewById(R.id.item_business_detail_nearby_distance);
			holder.mType = (TextView) convertView.findViewById(R.id.item_business_detail_nearby_type);
			holder.mFlowLayout = (FlowLayout) convertView.findViewById(R.id.item_business_search_keyword_contain);
			holder.mItem = (RelativeLayout) convertView.findViewById(R.id.item_business_detail_nearby_item);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// An empty thumb still leads to a displayImg call, with an empty string, so every bind
		// hands this image view to the loader.
		if (!StringUtil.isEmpty(bean.getThumb())) {
			ImageLoaderUtil.displayImg(bean.getThumb(), holder.mImg);
		} else {
			ImageLoaderUtil.displayImg("", holder.mImg);
		}
		holder.mTitle.setText(bean.getName_cn());
		// The distance view is hidden for every row in this list.
		holder.mDistance.setVisibility(View.INVISIBLE);
		if (!StringUtil.isEmpty(bean.getSub_type())) {
			holder.mType.setText(bean.getSub_type());
		} else {
			// Fallback text comes from a string resource when the bean has no sub type.
			holder.mType.setText(mContext.getResources().getString(R.string.desc_other_desc));
		}
		if (bean.getKeyword() != null && !bean.getKeyword().isEmpty()) {
			// A reused row still holds the previous item's chips, so they are cleared before new
			// ones are added.
			holder.mFlowLayout.removeAllViews();
			initFlowLayoutData(holder.mFlowLayout, bean.getKeyword());
			holder.mFlowLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mFlowLayout.setVisibility(View.GONE);
		}
		// Replaced on every call so a reused row reports the bean bound now.
		holder.mItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnItemClick(bean);
				}
			}
		});

		return convertView;
	}

	public class ItemHolder {
		public RoundedImageView mImg;
		public TextView mTitle;
		public TextView mType;
		public TextView mDistance;
		public FlowLayout mFlowLayout;
		public RelativeLayout mItem;
	}

	public void setOnSearchListItemClickListener(OnSearchListItemClickListener listener) {
		this.mListener = listener;
	}

	public interface OnSearchListItemClickListener {
		public void OnItemClick(BusinessInfoBean bean);
	}

	/**
	 * Adds one styled chip per non-empty keyword to the given layout; every chip is 18dp tall with
	 * 12dp right and bottom margins.
	 */
	private void initFlowLayoutData(FlowLayout flowLayout, List<String> keyword) {

		// 设置子view的组件
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,DisplayUtil.dip2px(mContext,18));
		lp.rightMargin = DisplayUtil.dip2px(mContext,12);
		lp.bottomMargin = DisplayUtil.dip2px(mContext,12);
		for (int i=0; i<keyword.size(); i++) {
			// Empty entries make no chip; ["a", "", "b"] gives two chips.
			if (StringUtil.isEmpty(keyword.get(i))) {
				continue;
			}
			TextView tv = new TextView(mContext);
			tv.setText(keyword.get(i));
			tv.setTextColor(mContext.getResources().getColor(R.color.common_color_gray_text_6e));
			tv.setTextSize(10);
			tv.setBackground(mContext.getResources().getDrawable(R.drawable.common_shape_fill_gray_e2_oval));
			tv.setPadding(DisplayUtil.dip2px(mContext,5), 0, DisplayUtil.dip2px(mContext,5), 0);
			tv.setGravity(Gravity.CENTER);
			// Chips are at least 48dp wide and keep to one line, cutting long keywords with an
			// ellipsis at the end.
			tv.setMinWidth(DisplayUtil.dip2px(mContext,48));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// The same params object is passed for every chip, so all chips share one size and
			// margin setting.
			flowLayout.addView(tv, lp);
		}
	}

}
