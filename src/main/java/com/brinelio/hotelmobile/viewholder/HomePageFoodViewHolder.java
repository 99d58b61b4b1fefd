/*
 * Binds a business item: thumbnail, name, type, intro, price, distance, an optional coloured
 * corner label and up to three discount tags. Each bind sets the visibility of every optional view
 * in both directions, so a recycled row does not keep a previous item's label, price or tags.
 * Tapping the row passes the whole bean as a "business" event through EventHandleUtils.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.LabelView;

import java.util.ArrayList;
import java.util.List;

public class HomePageFoodViewHolder extends CommonViewHolder<BusinessInfoBean> {
    private ImageView mImageIv;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mIntroTv;
    private TextView mPriceTv;
    private RatingBar mRatingBar;
    private TextView mDistanceTv;
    private LabelView mLabel;
    private LinearLayout mDiscountLinear;
    /**
     * Fixed discount slots in layout order; the size of this list caps how many discount strings
     * can appear.
     */
    private List<TextView> mDiscountTvList;

    private View itemView;
    private Context mContext;

    public HomePageFoodViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        itemView = view;
        mImageIv = (RoundedImageView) view.findViewById(R.id.item_business_product_list_img);
        mLabel = view.findViewById(R.id.item_business_product_list_img_label);
        mNameTv = view.findViewById(R.id.item_business_product_list_name);
        mIntroTv = view.findViewById(R.id.item_business_product_intro_tv);
        mTypeTv = view.findViewById(R.id.activity_coupon_usable_desc);
        mPriceTv = view.findViewById(R.id.item_business_product_list_desc);
        mDistanceTv = view.findViewById(R.id.item_business_product_list_distance);

        mDiscountLinear = view.findViewById(R.id.item_business_product_list_discount_ly);
        mDiscountTvList = new ArrayList<>();
        mDiscountTvList.add(view.findViewById(R.id.item_business_product_list_discount1));
        mDiscountTvList.add(view.findViewById(R.id.item_business_product_list_discount2));
        mDiscountTvList.add(view.findViewById(R.id.item_business_product_list_discount3));
    }

    @Override
    public void onBindViewHolder(int position, BusinessInfoBean data) {
        ImageLoader.getInstance().displayImage(data.getThumb(), mImageIv);
        mNameTv.setText(data.getName_cn());
        // An empty sub-type falls back to a fixed label, so the type line is never blank.
        if (!StringUtil.isEmpty(data.getSub_type())) {
            mTypeTv.setText(data.getSub_type());
        } else {
            mTypeTv.setText("其他");
        }
        mIntroTv.setText(data.getText_cn());
        setVisibleIfNotEmpty(data.getDistance(), mDistanceTv);
        if (!StringUtil.isEmpty(data.getPrice_info())) {
            mPriceTv.setVisibility(View.VISIBLE);
            mPriceTv.setText(data.getPrice_info());
        } else {
            // INVISIBLE rather than GONE keeps the price view's space in the layout when there is
            // no price info.
            mPriceTv.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(data.getCorner_mark())) {
            mLabel.setVisibility(View.VISIBLE);
            mLabel.setText(data.getCorner_mark());
            // With no colour, the label's background is left unchanged. A given colour must be a
            // form that Color.parseColor accepts, such as #RRGGBB, or it throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(data.getCorner_color())) {
                mLabel.setBgColor(Color.parseColor(data.getCorner_color()));
            }
        } else {
            mLabel.setVisibility(View.GONE);
        }

        List<String> discountArr = data.getDiscount_arr();
        if (discountArr != null && !discountArr.isEmpty()) {
            mDiscountLinear.setVisibility(View.VISIBLE);
            // Slot i shows discountArr[i] when that entry exists and is hidden otherwise. For
            // example, two discounts show slots 0 and 1 and hide slot 2, and any entries past the
            // third are never shown.
            for (int i = 0; i < mDiscountTvList.size(); i++) {
                TextView tv = mDiscountTvList.get(i);
                if (discountArr.size() > i) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(discountArr.get(i));
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty list hides the whole container and leaves the visibility of the
            // individual slots as it was.
            mDiscountLinear.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(view -> {
            BannerEvent event = new BannerEvent();
            event.businessInfo = data;
            EventHandleUtils.handleEvent(mContext, "business", event);
        });
    }
}
