package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * ImageView that shows its image cut to a circle (an avatar). Without an android:scaleType the
 * image is centre-cropped to fill the circle. Border width and colour come from the
 * RoundedImageView attributes (riv_border_width, riv_border_color).
 */
public class CircleImageView extends RoundedImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOval(true);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }
}
