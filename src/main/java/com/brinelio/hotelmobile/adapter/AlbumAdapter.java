/*
 * Fills a RecyclerView with photo thumbnails from a list of Uris and opens PhotoViewActivity on
 * the tapped one. Row height is fixed at a third of the screen width, measured once in the
 * constructor. Images load through Universal Image Loader with shared options.
 */
package com.brinelio.hotelmobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.album.PhotoViewActivity;

import java.util.ArrayList;

public class AlbumAdapter extends BaseRecyclerViewAdapter<Uri,AlbumAdapter.AlbumViewHolder> {
	
	private DisplayImageOptions mOpts;

	/**
	 * One third of the screen width in pixels; for example, a width of 1080 gives 360, and integer
	 * division drops any remainder.
	 */
	private int ITEM_SIZE;

	public AlbumAdapter(Activity context) {
		super(context);
		initImageOpts();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ITEM_SIZE = dm.widthPixels / 3;
	}
	
	private void initImageOpts(){
		// RGB_565 uses two bytes per pixel and power-of-two downsampling shrinks the decoded
		// thumbnails. The loading background is shown while loading, for an empty Uri and on
		// failure.
		mOpts = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.loading_bg)
		.showImageForEmptyUri(R.drawable.loading_bg)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.showImageOnFail(R.drawable.loading_bg)
		.cacheInMemory(true)
		.build();
	}

	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View contentView = mInflater.inflate(R.layout.item_album_iv, parent,false);
		return new AlbumAdapter.AlbumViewHolder(contentView);
	}

	@Override
	public void onBindViewHolder(AlbumViewHolder holder, final int position) {
		// 强制设置item的高度
		ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
		layoutParams.height = ITEM_SIZE;
		holder.itemView.setLayoutParams(layoutParams);

		final Uri uri = mDataList.get(position);
		ImageLoader.getInstance().displayImage(uri.toString(), holder.albumIv, mOpts);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PhotoViewActivity.class);
				// The whole list is sent so the viewer can page through it. The cast requires
				// mDataList to be an ArrayList, and Uri is Parcelable.
				intent.putParcelableArrayListExtra("data",(ArrayList<? extends Parcelable>)mDataList);
				// page carries the tapped index so the viewer opens at that photo.
				intent.putExtra("page",position);
				mContext.startActivity(intent);
			}
		});
	}
	
	
	static class AlbumViewHolder extends RecyclerView.ViewHolder {

		private ImageView albumIv;

		public AlbumViewHolder(View itemView) {
			super(itemView);
			albumIv = (ImageView) itemView.findViewById(R.id.item_album_iv);
		}

	}

}
