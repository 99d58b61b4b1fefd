/*
 * Binds a service entry to an icon and a name. On tap it forwards the tool bean, with the same
 * fixed source id, through EventHandleUtils under the bean's own type. Its binding matches
 * HomePageToolViewHolder and differs only in the layout views it looks up.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.ToolBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

public class ServiceViewHolder extends CommonViewHolder<ToolBean> {
    private ImageView mServiceIv;
    private TextView mServiceTv;

    private Context mContext;
    private View mItemView;

    public ServiceViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mItemView = view;
        mServiceIv = view.findViewById(R.id.homepage_service_iv);
        mServiceTv = view.findViewById(R.id.homepage_service_tv);
    }

    @Override
    public void onBindViewHolder(int position, ToolBean data) {
        ImageLoader.getInstance().displayImage(data.getIcon(), mServiceIv);
        mServiceTv.setText(data.getName());

        // A new event object is built on every tap, so the listener holds only the bound bean and
        // the context.
        mItemView.setOnClickListener(view -> {
            BannerEvent event = new BannerEvent();
            event.toolBean = data;
            event.sourceId = "homepage_guide_im_login";
            EventHandleUtils.handleEvent(mContext, data.getType(), event);
        });
    }
}
