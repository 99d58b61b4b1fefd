/*
 * Shows a full-screen, swipeable viewer for a list of image URIs, where each page is a zoomable
 * PhotoView loaded through Universal Image Loader. The caller passes the URIs in the "data" extra
 * and the starting index in "page". A text indicator shows the 1-based position out of the total
 * and updates on each page change. Tapping a photo closes the viewer.
 */
package com.brinelio.hotelmobile._activity.album;

import android.graphics.Bitmap;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.photoview.OnPhotoTapListener;
import com.photoview.PhotoView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;

import java.util.ArrayList;

/**
 * 展示图片
 */
public class PhotoViewActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {
	
	private TextView mIndicatorView;
	/**
	 * Read once in initView; both the adapter's page count and the indicator's total come from it.
	 */
	private ArrayList<Uri> mUriList;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_photoview;
	}
	
	@Override
	protected void initView() {
		super.initView();
		setActionbarTitle(getString(R.string.str_profile_album));
		setActionbarLeftDrawable(R.drawable.back);
		
		mUriList = getIntent().getParcelableArrayListExtra("data");
		// Zero-based, and defaults to the first page.
		int page = getIntent().getIntExtra("page", 0);
		mIndicatorView = findTextViewById(R.id.photoview_indicator);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(new SamplePagerAdapter());
		viewPager.setCurrentItem(page);
		// Shown 1-based: page 0 of 5 photos reads "1 / 5". onPageSelected keeps it in step
		// afterwards.
		mIndicatorView.setText(page + 1 + " / " + mUriList.size());
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		mIndicatorView.setText(position + 1 + " / " + mUriList.size());
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Creates one PhotoView per page on demand and removes it when the pager discards that page;
	 * the page key object is the view itself.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private DisplayImageOptions mOpts;

		public SamplePagerAdapter() {
			initImageOpts();
		}
		
		private void initImageOpts() {
			// RGB_565 uses 2 bytes per pixel instead of 4, the same placeholder covers loading, an
			// empty URI and failure, and cacheInMemory lets recreated pages reuse decoded bitmaps.
			mOpts = new DisplayImageOptions.Builder()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .showImageOnLoading(R.drawable.loading_bg)			// 加载默认图片
	        .showImageForEmptyUri(R.drawable.loading_bg)			// url异常默认图片
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)			// 将图片压缩，可加快加载速度
	        .showImageOnFail(R.drawable.loading_bg)
	        .cacheInMemory(true)
	        .build();
		}
		
		@Override
		public int getCount() {
			// A null list yields zero pages.
			return (mUriList == null)? 0 : mUriList.size();
		}

		@Override
		public View instantiateItem(ViewGroup viewGroup, int position) {
			PhotoView photoView = new PhotoView(viewGroup.getContext());
			
			// Zoom steps relative to the fitted size: 1.6x for medium and 2.2x for maximum.
			photoView.setMaximumScale(2.2f);
			photoView.setMediumScale(1.6f);
			
			viewGroup.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			// Loading runs asynchronously; the placeholder shows until the bitmap arrives.
			ImageLoader.getInstance().displayImage(mUriList.get(position).toString(), photoView, mOpts);
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
	            @Override
	            public void onPhotoTap(ImageView view, float x, float y) {
	            	finish();
	            }
	        });

			return photoView;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity match, because instantiateItem returns the PhotoView itself as the page
			// key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with the addView in instantiateItem, so pages that leave the pager's kept
			// range give up their views.
			container.removeView((View) object);
		}

	}
	
}
