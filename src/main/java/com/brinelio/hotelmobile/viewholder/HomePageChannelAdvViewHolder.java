/*
 * Shows a channel banner image. When the image is tapped, it logs a Umeng event and opens
 * WebViewActivity with the banner's url passed as the "url" extra.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile.bean.HomePageChannelAdv;
import com.umeng.analytics.MobclickAgent;

public class HomePageChannelAdvViewHolder extends CommonViewHolder<HomePageChannelAdv> {
    private ImageView mChannelIv;
    private Context mContext;

    /**
     * The intent carries no new-task flag, so this context must be able to start an activity
     * directly; it is also used for analytics.
     */
    public HomePageChannelAdvViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        mChannelIv = itemView.findViewById(R.id.homepage_channel_iv);
    }

    @Override
    public void onBindViewHolder(int position, HomePageChannelAdv channelBean) {
        ImageLoader.getInstance().displayImage(channelBean.getImage(), mChannelIv);
        mChannelIv.setOnClickListener(view -> {
            MobclickAgent.onEvent(mContext, "businesszonedetails_home");
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", channelBean.getUrl());
            mContext.startActivity(intent);
        });
    }
}
