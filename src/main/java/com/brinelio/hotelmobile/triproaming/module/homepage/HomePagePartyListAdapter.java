/*
 * Shows a scrolling list of party or activity cards, each with an image, a title, a start–end date
 * range and an optional coloured tag. BaseRecyclerViewAdapter supplies the item for each position
 * along with mInflater and mContext. onBindViewHolder fills a cached StoreViewHolder and sets a
 * tap action that opens the item's link in WebViewActivity when a link is present.
 */
package com.brinelio.hotelmobile.triproaming.module.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.HomePagePartyBean;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;

public class HomePagePartyListAdapter extends BaseRecyclerViewAdapter<HomePagePartyBean.ZoneParty, HomePagePartyListAdapter.StoreViewHolder> {
    public HomePagePartyListAdapter(Context context) {
        super(context);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new StoreViewHolder(mInflater.inflate(R.layout.item_homepage_party, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, final HomePagePartyBean.ZoneParty actItem, int position) {
        ImageLoader.getInstance().displayImage(actItem.getImage(), holder.imageIv);
        holder.nameTv.setText(actItem.getTitle_zhcn());
        // The two times are joined with a plain hyphen, so a start of "a" and an end of "b" show
        // as "a-b". A null time shows as "null".
        holder.dateTv.setText(actItem.getStart_time() + "-" + actItem.getEnd_time());
        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // row with no tag could keep the tag of an earlier item.
        if (!TextUtils.isEmpty(actItem.getTag())) {
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.setText(actItem.getTag());
            // The constant comes first in the check, so a null or any value other than "1" gives
            // the blue background instead of throwing.
            if ("1".equals(actItem.getIs_official())) {
                holder.tagTv.setBackgroundResource(R.drawable.homepage_icon_activity_red);
            } else {
                holder.tagTv.setBackgroundResource(R.drawable.homepage_icon_activity_blue);
            }
        } else {
            holder.tagTv.setVisibility(View.GONE);

        }
        // Rows are rebound to new items, so the listener is replaced on every bind to make sure it
        // captures the item currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL a tap does nothing. The URL is passed to the web view under the
                // "url" extra.
                if (!TextUtils.isEmpty(actItem.getUrl())) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", actItem.getUrl());
                    mContext.startActivity(intent);
                }

            }
        });

    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class StoreViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIv;
        TextView tagTv, nameTv, dateTv;

        public StoreViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.homepage_act_iv);
            tagTv = itemView.findViewById(R.id.homepage_act_tag_tv);
            nameTv = itemView.findViewById(R.id.homepage_act_title_tv);
            dateTv = itemView.findViewById(R.id.homepage_act_date_tv);
        }
    }
}
