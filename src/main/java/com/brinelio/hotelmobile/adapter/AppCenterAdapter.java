/*
 * A BaseAdapter that shows a grid of apps, each with a name and an icon loaded from a server
 * address. The list starts out null and is supplied through changeDataSource. Until then getCount
 * reports zero, so the view asks for no rows. Row views are reused through a ViewHolder stored in
 * each view's tag.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.AppBean.ApkEntityBean.ApksBean;
import com.brinelio.hotelmobile.constants.Constants;

import java.util.List;

public class AppCenterAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	private List<ApksBean> mAppList;
	
	private Context mContext;
	
	private final DisplayImageOptions mImageOpts;

	public AppCenterAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// EXACTLY scales each decoded icon to the target view size. cacheOnDisk keeps downloaded
		// icons on disk as well as in memory.
		mImageOpts = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.loading_bg)
		.showImageForEmptyUri(R.drawable.loading_bg)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.loading_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getCount() {
		return mAppList == null ? 0 : mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_app_grid, null);
			holder = new ViewHolder();
			holder.imageIv = (ImageView) convertView.findViewById(R.id.item_applogo_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.item_appname_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ApksBean app = mAppList.get(position);
		holder.nameTv.setText(app.getName());
		// The icon address is HOTEL_BASE_URL followed directly by img, with no separator added
		// between them.
		StringBuilder buffer = new StringBuilder(Constants.HOTEL_BASE_URL);
		String image = buffer.append(app.getImg()).toString();
		ImageLoader.getInstance().displayImage(image,holder.imageIv, mImageOpts);
		return convertView;
	}
	
	public void changeDataSource(List<ApksBean> appList){
		// The caller's list is kept by reference, not copied; notifyDataSetChanged makes the
		// attached view rebuild its rows from it.
		mAppList = appList;
		notifyDataSetChanged();
	}
	
	private static class ViewHolder{
		private ImageView imageIv;
		private TextView nameTv;
	}

}
