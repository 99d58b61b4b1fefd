/*
 * Shows the photos found in the device's DCIM/Camera folder as a three-column grid. initAlbumImage
 * scans the folder once during view setup and hands the image file URIs to AlbumAdapter; the shown
 * code does not refresh the list afterwards.
 */
package com.brinelio.hotelmobile._activity.album;

import android.net.Uri;
import android.os.Environment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.hyphenate.util.FileUtils;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActionBarActivity {
	
	private AlbumAdapter mAdapter;
	private RecyclerView mRecyclerView;
	
	@Override
	protected void initView() {
		super.initView();
		setActionbarTitle(getString(R.string.str_profile_album));
		setActionbarLeftDrawable(R.drawable.back);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// Adds 6dp of padding at the top and right; with clipToPadding off, items scroll through
		// the padding instead of being cut off at its edge.
		mRecyclerView.setPadding(0, DensityUtil.dip2px(this, 6f), DensityUtil.dip2px(this, 6f), 0);
		mRecyclerView.setClipToPadding(false);
		
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		mRecyclerView.setLayoutManager(layoutManager);
		
		mAdapter = new AlbumAdapter(this);
		mRecyclerView.setAdapter(mAdapter);
		
		initAlbumImage();
	}
	
	/**
	 * 展示album图片
	 */
	private void initAlbumImage() {
		String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
		File file = new File(dirPath);
        // Stays null when the folder is missing, so the adapter then receives null instead of a
        // list; a folder that exists but cannot be listed gives an empty list.
        List<Uri> listUris = null;
		
		if (file.exists() && file.isDirectory()) { // 是文件夹
			listUris = new ArrayList<>();
			File[] children = file.listFiles();
			if (children != null) { // 无读取权限时为null
		        for(File child : children){
		        	String type = FileUtils.getMIMEType(child);
		            // Skips subdirectories and files whose MIME type is unknown or not an image;
		            // the order follows listFiles, which does not guarantee any order.
		            if(child.isFile() && !TextUtils.isEmpty(type) && type.contains("image")) {
		            	listUris.add(Uri.fromFile(child));
		            }
		        }
			}
		}
        
        mAdapter.changeDataSource(listUris);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_recyclerview;
	}
	
}
