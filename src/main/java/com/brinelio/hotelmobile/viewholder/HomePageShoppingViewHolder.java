/*
 * Binds a business item to a compact card: thumbnail, name, optional tag and distance, and an
 * optional corner label with its own colour. Optional views are hidden with GONE when their values
 * are empty, so each bind resets them for recycled rows. A tap passes the whole bean as a
 * "business" event through EventHandleUtils, the same path HomePageFoodViewHolder uses.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.view.LabelView;

public class HomePageShoppingViewHolder extends CommonViewHolder<BusinessInfoBean> {
    private ImageView imageIv;
    private TextView nameTv;
    private TextView tagTv;
    private TextView distanceTv;
    private LabelView label;

    private View itemView;
    private Context mContext;

    public HomePageShoppingViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        itemView = view;
        imageIv = view.findViewById(R.id.homepage_view_iv);
        label = view.findViewById(R.id.homepage_view_label);
        nameTv = view.findViewById(R.id.homepage_view_name_tv);
        tagTv = view.findViewById(R.id.homepage_view_tag_tv);
        distanceTv = view.findViewById(R.id.homepage_view_distance_tv);
    }

    @Override
    public void onBindViewHolder(int position, BusinessInfoBean data) {
        ImageLoader.getInstance().displayImage(data.getThumb(), imageIv);
        nameTv.setText(data.getName_cn());
        // Unlike HomePageFoodViewHolder, an empty sub-type hides the tag instead of showing a
        // fallback label.
        setVisibleIfNotEmpty(data.getSub_type(), tagTv);
        setVisibleIfNotEmpty(data.getDistance(), distanceTv);
        if (!TextUtils.isEmpty(data.getCorner_mark())) {
            label.setVisibility(View.VISIBLE);
            label.setText(data.getCorner_mark());
            // The colour string must be accepted by Color.parseColor, or binding throws
            // IllegalArgumentException; with no colour, the label's background is left as it is.
            if (!TextUtils.isEmpty(data.getCorner_color())) {
                label.setBgColor(Color.parseColor(data.getCorner_color()));
            }
        } else {
            label.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(view -> {
            BannerEvent event = new BannerEvent();
            event.businessInfo = data;
            EventHandleUtils.handleEvent(mContext, "business", event);
        });
    }
}
