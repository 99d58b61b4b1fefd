/*
 * Fills a coupon row with its image, business name, product name, distance, type and sale price
 * straight from the bean. On tap it sends a "coupon" event that carries only the coupon's pid
 * through EventHandleUtils.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

public class HomePageCoponViewHolder extends CommonViewHolder<HomePageCouponBean> {
    private ImageView mImageIv;
    private TextView mTypeTv;
    private TextView mNameTv;
    private TextView mContentTv;
    private TextView mDistanceTv;
    private TextView mPriceTv;

    private View mItemView;
    private Context mContext;

    public HomePageCoponViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mItemView = view;
        mImageIv = view.findViewById(R.id.item_coupon_image_iv);
        mTypeTv = view.findViewById(R.id.item_coupon_type_tv);
        mNameTv = view.findViewById(R.id.item_coupon_business_tv);
        mContentTv = view.findViewById(R.id.item_coupon_content_tv);
        mDistanceTv = view.findViewById(R.id.item_coupon_distance_tv);
        mPriceTv = view.findViewById(R.id.item_coupon_price_tv);
    }

    @Override
    public void onBindViewHolder(int position, HomePageCouponBean data) {
        // Values are set with no empty check and no visibility change, unlike holders that use
        // setVisibleIfNotEmpty, so a missing field shows as whatever the bean returns rather than
        // hiding its view.
        ImageLoader.getInstance().displayImage(data.getThumb(), mImageIv);
        mNameTv.setText(data.getShname());
        mContentTv.setText(data.getPname());
        mDistanceTv.setText(data.getDistance());
        mTypeTv.setText(data.getSub_type());
        mPriceTv.setText(data.getNsaleprice());
        mItemView.setOnClickListener(view -> {
            // A fresh event is built on each tap, so rows share no state; the receiver gets the
            // coupon id and nothing else.
            BannerEvent event = new BannerEvent();
            event.couponId = data.getPid();
            EventHandleUtils.handleEvent(mContext, "coupon", event);
        });
    }
}
