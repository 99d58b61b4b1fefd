/*
 * Binds one browse-history entry to a thumbnail and a name. On tap it builds a minimal business
 * record from the entry, logs a Umeng analytics event, and sends the record through
 * EventHandleUtils as a "business" event.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.BrowseHistory;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.umeng.analytics.MobclickAgent;

public class HomePageBrowseViewHolder extends CommonViewHolder<BrowseHistory> {
    private ImageView mBrowseIv;
    private TextView mBrowseTv;

    private Context mContext;
    private View mItemView;

    public HomePageBrowseViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mItemView = view;
        mBrowseIv = view.findViewById(R.id.homepage_browse_iv);
        mBrowseTv = view.findViewById(R.id.homepage_browse_tv);
    }

    @Override
    public void onBindViewHolder(int position, BrowseHistory data) {
        ImageLoader.getInstance().displayImage(data.getThumb(), mBrowseIv);
        mBrowseTv.setText(data.getName());
        // The listener is replaced on every bind, so a recycled row always opens the entry it
        // currently shows, because the lambda captures this bind's data.
        mItemView.setOnClickListener(view -> {
            // Only the class id, the partner id (stored as the business id) and the name are
            // copied; every other business field keeps its default.
            BusinessInfoBean businessInfo = new BusinessInfoBean();
            businessInfo.setClassid(data.getClassid());
            businessInfo.setId(data.getPartnerid());
            businessInfo.setName_cn(data.getName());
            MobclickAgent.onEvent(mContext, "recentview_home");
            BannerEvent event = new BannerEvent();
            event.businessInfo = businessInfo;
            EventHandleUtils.handleEvent(mContext, "business", event);
        });
    }
}
