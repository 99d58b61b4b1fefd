/*
 * Binds a tool shortcut to its icon and name. On tap it sends an event carrying the bean and a
 * fixed source id, under a type taken from the tool bean itself.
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

public class HomePageToolViewHolder extends CommonViewHolder<ToolBean> {
    private ImageView mToolIv;
    private TextView mToolTv;

    private Context mContext;
    private View mItemView;

    public HomePageToolViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mItemView = view;
        mToolIv = view.findViewById(R.id.homepage_tool_iv);
        mToolTv = view.findViewById(R.id.homepage_tool_tv);
    }

    @Override
    public void onBindViewHolder(int position, ToolBean data) {
        ImageLoader.getInstance().displayImage(data.getIcon(), mToolIv);
        mToolTv.setText(data.getName());
        mItemView.setOnClickListener(view -> {
            BannerEvent event = new BannerEvent();
            event.toolBean = data;
            event.sourceId = "homepage_guide_im_login";
            // The bean's own type string picks the handler, whereas most other holders here pass a
            // fixed name such as "business".
            EventHandleUtils.handleEvent(mContext, data.getType(), event);
        });
    }
}
