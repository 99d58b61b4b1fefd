/*
 * Loads images into an ImageView through Glide. Each overload fills in defaults and passes the
 * call on until one of two core methods builds the request. One core method handles URLs, using
 * the loading_bg placeholder and optional rounded corners, and the other handles drawable
 * resources.
 */
package com.brinelio.hotelmobile.triproaming.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brinelio.hotelmobile.triproaming.R;

public class ImageLoaderUtils {

    /**
     * The Context and Activity overloads never round corners; only the Fragment and RequestManager
     * paths pass a radius.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, R.mipmap.loading_bg, imageView);
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        loadImage(activity, url, R.mipmap.loading_bg, imageView);
    }

    public static void loadImage(Fragment fragment, String url, ImageView imageView) {
        loadImage(fragment, url, R.mipmap.loading_bg, imageView, 0);
    }

    public static void loadImage(Fragment fragment, String url, ImageView imageView, int round) {
        loadImage(fragment, url, R.mipmap.loading_bg, imageView, round);
    }

    public static void loadImage(RequestManager requestManager, String url, ImageView imageView) {
        loadImage(requestManager, url, R.mipmap.loading_bg, imageView, 0);
    }

    /**
     * Glide.with(fragment) ties the request to the fragment's lifecycle.
     */
    public static void loadImage(Fragment fragment, String url, int defaultImg, ImageView imageView, int round) {
        loadImage(Glide.with(fragment), url, defaultImg, imageView, round);
    }

    public static void loadImage(Activity activity, String url, int defaultImg, ImageView imageView) {
        loadImage(Glide.with(activity), url, defaultImg, imageView, 0);
    }

    public static void loadImage(Context context, String url, int defaultImg, ImageView imageView) {
        loadImage(Glide.with(context), url, defaultImg, imageView, 0);
    }

    /**
     * The same image is the placeholder while loading and the error image, so a failed or missing
     * URL still shows defaultImg.
     */
    public static void loadImage(RequestManager requestManager, String url, int defaultImg, ImageView imageView, int round) {
        RequestBuilder builder = requestManager.load(url)
                .placeholder(defaultImg)
                .error(defaultImg);
        // A radius of 0 or less skips the transform. For round = 8 the image is first
        // center-cropped to the view and then gets 8-pixel corners, in that order so the corners
        // fall on the cropped edges.
        if (round > 0) {
            builder.transform(new CenterCrop(), new RoundedCorners(round));
        }
        builder.into(imageView);
    }

    public static void loadImage(RequestManager requestManager, int drawable, ImageView imageView) {
        loadImage(requestManager, drawable, -1, imageView);
    }

    /**
     * The placeholder is set only when the resource id is positive; the three-argument overload
     * passes -1 as defaultImg.
     */
    public static void loadImage(RequestManager requestManager, int drawable, int defaultImg, ImageView imageView) {
        RequestBuilder<Drawable> builder = requestManager.load(drawable);
        if (drawable > 0) {
            builder.placeholder(defaultImg);
        }
        builder.into(imageView);
    }
}
