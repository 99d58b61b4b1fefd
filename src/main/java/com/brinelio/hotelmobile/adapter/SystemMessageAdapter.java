/*
 * Shows system messages in a RecyclerView on top of BaseRecyclerViewAdapter, whose inherited
 * mInflater, mDataList and mContext supply the inflater, the rows and the context. Each row
 * displays title, content, time and date text and an optional image. When the message carries a
 * BannerEvent, the row also gets a tap handler that passes that event to EventHandleUtils along
 * with its type.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.SystemMessageBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

public class SystemMessageAdapter extends BaseRecyclerViewAdapter<SystemMessageBean, SystemMessageAdapter.SystemMessageViewHolder> {

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SystemMessageViewHolder(mInflater.inflate(R.layout.hotel_item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(SystemMessageViewHolder holder, int position) {
        SystemMessageBean bean = mDataList.get(position);
        holder.titleTv.setText(bean.getTitle());
        holder.contentTv.setText(bean.getContent());
        holder.timeTv.setText(bean.getTime_str());
        holder.dateTv.setText(bean.getDate_str());

        // An empty or null image URL hides the ImageView. Otherwise the view is made visible
        // again, which a recycled row needs, before Universal Image Loader loads the URL into it.
        if (TextUtils.isEmpty(bean.getImage())) {
            holder.imageIv.setVisibility(View.GONE);
        } else {
            holder.imageIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getImage(), holder.imageIv);
        }

        final BannerEvent event = bean.getEvent();
        if (event != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event object held by the bean is tagged with this source id on every tap
                    // before dispatch, so the handler receives it with that tag set.
                    event.sourceId = "system_message_guide_im_login";
                    EventHandleUtils.handleEvent(mContext, event.type, event);
                }
            });
        } else {
            // Clearing the listener keeps a recycled row from firing the event of the message it
            // showed before.
            holder.container.setOnClickListener(null);
        }
    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView imageIv;
        private TextView titleTv, contentTv, timeTv, dateTv;

        public SystemMessageViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.sm_container);
            imageIv = (ImageView) view.findViewById(R.id.sm_image_iv);
            titleTv = (TextView) view.findViewById(R.id.sm_title_tv);
            contentTv = (TextView) view.findViewById(R.id.sm_content_tv);
            timeTv = (TextView) view.findViewById(R.id.sm_time_tv);
            dateTv = (TextView) view.findViewById(R.id.sm_date_tv);
        }
    }
}
