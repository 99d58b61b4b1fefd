package com.brinelio.hotelmobile._utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brinelio.hotelmobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载工具类, over universal-image-loader (initialised by the application)
 */
public class ImageLoaderUtil {

    /**
     * 默认显示配置: the hotel placeholder while loading, for an empty address and on failure;
     * cached in memory and on disk.
     */
    public static DisplayImageOptions mImageOpts = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.icon670_hotel)
            .showImageForEmptyUri(R.drawable.icon670_hotel)
            .showImageOnFail(R.drawable.icon670_hotel)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 显示网络图片 (an empty url shows the placeholder)
     */
    public static void displayImg(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, mImageOpts);
    }
}
