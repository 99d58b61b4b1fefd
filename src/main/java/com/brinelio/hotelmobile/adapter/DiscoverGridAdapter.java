/*
 * Feeds a grid of tools, showing each ToolBean as an icon and a name. A tap first notifies the
 * optional listener. It then always passes the tool's type and a BannerEvent carrying the tool to
 * EventHandleUtils.handleEvent, so this handling runs whether or not a listener is set. setLists
 * swaps the backing list and refreshes the grid.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.ToolBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

import java.util.List;

public class DiscoverGridAdapter extends BaseAdapter {
	private List<ToolBean> mToolInfos;
	private Context mContext;
	private onToolItemClickListener mListener;
	
	public DiscoverGridAdapter(Context context, List<ToolBean> toolInfos) {
		mToolInfos = toolInfos;
		mContext = context;
	}
	
	/**
	 * Replaces the list reference, not its contents, then calls notifyDataSetChanged so the grid
	 * rebinds; passing null leaves an empty grid.
	 */
	public void setLists(List<ToolBean> toolInfos) {
		this.mToolInfos = toolInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mToolInfos == null ? 0 : mToolInfos.size();
	}

	@Override
	public ToolBean getItem(int position) {
		return mToolInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A new cell has its views found once and kept in the holder tag; recycled cells reuse
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discover_tool, null);
			holder = new ItemHolder();
			holder.mImg = (ImageView) convertView.findViewById(R.id.homepage_tool_iv);
			holder.mDesc = (TextView) convertView.findViewById(R.id.homepage_tool_tv);
			holder.mItem = (LinearLayout) convertView.findViewById(R.id.item_homepage_tool_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		final ToolBean info = mToolInfos.get(position);
		// ImageLoaderUtil loads the icon from the tool's icon value.
		ImageLoaderUtil.displayImg(info.getIcon(), holder.mImg);
		holder.mDesc.setText(info.getName());
		// Rebound on every call so that the click acts on the tool now shown in this cell.
		holder.mItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(info);
				}
				// Every event from this grid carries the same fixed source id.
				BannerEvent event = new BannerEvent();
				event.toolBean = info;
				event.sourceId = "homepage_guide_im_login";
				EventHandleUtils.handleEvent(mContext, info.getType(), event);
			}
		});
		return convertView;
	}
	
	public class ItemHolder {
		public ImageView mImg;
		public TextView mDesc;
		public LinearLayout mItem;
	}
	
	public void setonToolItemClickListener(onToolItemClickListener listener) {
		mListener = listener;
	}
	
	public interface onToolItemClickListener {
		public void onClick(ToolBean toolBean);
	}
}
