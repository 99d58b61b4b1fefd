/*
 * Shows call-log entries in a ListView, one row per ContactLogBean, and reports the tapped row's
 * phone number to an optional listener. getView reuses recycled rows through an ItemHolder stored
 * as the row's tag. It then fills in the name, date and number, and picks an icon and a number
 * colour from the entry's type. setOnContactListItemClickListener stores the listener, and it is
 * read only when a row is clicked, so it can be set before or after the list is shown.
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
import com.brinelio.hotelmobile.bean.ContactLogBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class ContactLogListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContactLogBean> mContactLogInfos;
	/**
	 * Null until set; clicks do nothing while it is null.
	 */
	private OnContactListItemClickListener mListener;
	
	public ContactLogListAdapter(Context context, List<ContactLogBean> contactLogInfos) {
		mContext = context;
		mContactLogInfos = contactLogInfos;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		return mContactLogInfos == null ? 0 : mContactLogInfos.size();
	}

	@Override
	public ContactLogBean getItem(int position) {
		return mContactLogInfos.get(position);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final ContactLogBean mIteminfo = getItem(position);
		// Only a fresh row is inflated and has its views looked up; a recycled row gets them back
		// from the holder tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			// Inflated without a parent, so the view is not attached here; the ListView attaches
			// the returned view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_log, null);
			holder = new ItemHolder();
			holder.mItemImg = (ImageView) convertView.findViewById(R.id.item_contact_log_img);
			holder.mItemTel = (TextView) convertView.findViewById(R.id.item_contact_log_tel_num);
			holder.mItemDate = (TextView) convertView.findViewById(R.id.item_contact_log_time);
			holder.mItemName = (TextView) convertView.findViewById(R.id.item_contact_log_name);
			holder.mItem = (RelativeLayout) convertView.findViewById(R.id.item_contact_log_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// An empty name falls back to the contact_unknown string resource.
		if (StringUtil.isEmpty(mIteminfo.getName())) {
			holder.mItemName.setText(mContext.getApplicationContext().getResources().getString(R.string.contact_unknown));
		} else {
			holder.mItemName.setText(mIteminfo.getName());
		}
		// Concatenating with an empty string turns whatever getDate returns into text.
		holder.mItemDate.setText(""+mIteminfo.getDate());
		holder.mItemTel.setText(mIteminfo.getNumber());
		// Each of the three type literals selects its own icon. The first two show the number in
		// the gray colour; the third, which gets the miss icon, shows it in red.
		if ("呼入".equals(mIteminfo.getType())) {
			holder.mItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_log_ic_in));
			holder.mItemTel.setTextColor(mContext.getResources().getColor(R.color.common_color_gray_text_6e));
		} else if ("呼出".equals(mIteminfo.getType())) {
			holder.mItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_log_ic_out));
			holder.mItemTel.setTextColor(mContext.getResources().getColor(R.color.common_color_gray_text_6e));
		} else if ("未接".equals(mIteminfo.getType())) {
			holder.mItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_log_ic_miss));
			holder.mItemTel.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
		}
		// Set again on every bind so that a recycled row reports the number of the entry it now
		// shows, not the one it was created for.
		holder.mItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnItemClick(mIteminfo.getNumber());
				}
			}
		});
		return convertView;
	}

	
	/**
	 * Holds the row's child views so they are looked up once per inflated row.
	 */
	public class ItemHolder {
		public ImageView mItemImg;
		public TextView mItemTel;
		public TextView mItemDate;
		public TextView mItemName;
		public RelativeLayout mItem;
	}
	
	public void setOnContactListItemClickListener(OnContactListItemClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Receives the phone number of the clicked entry.
	 */
	public interface OnContactListItemClickListener {
		public void OnItemClick(String num);
	}
}
