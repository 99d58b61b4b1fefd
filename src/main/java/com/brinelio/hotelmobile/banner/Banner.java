package com.brinelio.hotelmobile.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel of the hotel screens, set up in steps and started:
 * setImages(urls).setImageOptions(opts).setDelayTime(ms).setOnBannerListener(l).start().
 * Images are loaded with Universal Image Loader (so "drawable://" and "http(s)://" URIs both
 * work), pages turn by themselves every delay and loop, and a row of bar indicators shows the
 * current page. Built on the served com.youth.banner Banner, which it holds as its only child.
 * releaseBanner() stops it for good (call it when the screen is destroyed).
 */
public class Banner extends FrameLayout {

    private static final int DEFAULT_DELAY_TIME = 3000;

    private final com.youth.banner.Banner<String, BannerImageAdapter<String>> mBanner;
    private final List<String> mImages = new ArrayList<>();
    private DisplayImageOptions mImageOptions;
    private int mDelayTime = DEFAULT_DELAY_TIME;
    private OnBannerListener mListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBanner = new com.youth.banner.Banner<>(context);
        addView(mBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBanner.setAdapter(new BannerImageAdapter<String>(new ArrayList<String>()) {
            @Override
            public void onBindView(BannerImageHolder holder, String url, int position, int size) {
                if (mImageOptions != null) {
                    ImageLoader.getInstance().displayImage(url, holder.imageView, mImageOptions);
                } else {
                    ImageLoader.getInstance().displayImage(url, holder.imageView);
                }
            }
        });
        mBanner.setIndicator(new RectangleIndicator(context));
        mBanner.setIndicatorSelectedColor(Color.WHITE);
        mBanner.setIndicatorNormalColor(0x88FFFFFF);
        mBanner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener<String>() {
            @Override
            public void OnBannerClick(String data, int position) {
                if (mListener != null) {
                    mListener.OnBannerClick(position);
                }
            }
        });
    }

    /**
     * The image URIs, one page each, in this order (a click reports the index in this list).
     */
    public Banner setImages(List<String> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public Banner setImageOptions(DisplayImageOptions options) {
        mImageOptions = options;
        return this;
    }

    /**
     * Time each page stays before the next one, in milliseconds.
     */
    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * Told the index of a clicked page; null for none.
     */
    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Space between two indicator bars, in pixels.
     */
    public Banner setIndicatorMargin(int margin) {
        mBanner.setIndicatorSpace(margin);
        return this;
    }

    /**
     * Height of the indicator bars, in pixels.
     */
    public Banner setIndicatorHeight(int height) {
        mBanner.setIndicatorHeight(height);
        return this;
    }

    /**
     * Width of each indicator bar, in pixels.
     */
    public Banner setIndicatorWidth(int width) {
        mBanner.setIndicatorWidth(width, width);
        return this;
    }

    /**
     * Shows the images set so far from the first one and starts turning the pages. Calling it
     * again (e.g. with new images) starts over.
     */
    public Banner start() {
        mBanner.setLoopTime(mDelayTime);
        // setDatas shows the first page and starts the loop.
        mBanner.setDatas(new ArrayList<>(mImages));
        return this;
    }

    /**
     * Stops the page turning for good.
     */
    public void releaseBanner() {
        mBanner.destroy();
    }
}
