/*
 * Lists IntegrationDetailBean entries in a RecyclerView as remark, time and score rows styled to
 * read as one rounded card. The score colour comes from status. Each row's background and divider
 * depend on whether the row is first, last or in between.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.IntegrationDetailBean;

import java.util.List;

public class UserIntegrationDetailListAdapter extends RecyclerView.Adapter<UserIntegrationDetailListAdapter.ViewHolder> {
    private Context mContext;
    private List<IntegrationDetailBean> mIntegrationInfos;

    public UserIntegrationDetailListAdapter(Context context, List<IntegrationDetailBean> data) {
        mIntegrationInfos = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mIntegrationInfos == null ? 0 : mIntegrationInfos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integration_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IntegrationDetailBean bean = mIntegrationInfos.get(position);
        holder.mItemName.setText(bean.getRemarks());
        holder.mItemDate.setText(bean.getCtime());
        holder.mItemIntegration.setText(bean.getScore());
        // Status "0" paints the score red; any other value, including null, paints it green.
        if ("0".equals(bean.getStatus())){
            holder.mItemIntegration.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
        }else{
            holder.mItemIntegration.setTextColor(mContext.getResources().getColor(R.color.common_color_green));
        }
        // The first row takes the top-rounded background, and the last row takes the
        // bottom-rounded one with its divider hidden. Middle rows get a plain white background,
        // which also replaces a rounded drawable left on a recycled holder. The first check wins,
        // so a single item gets top corners and a visible divider; with 4 items, position 0 is
        // top, position 3 is bottom, and positions 1 and 2 are plain.
        if (position == 0){
            holder.mItemItem.setBackgroundResource(R.drawable.shape_white_corner_top_bg);
            holder.mItemLine.setVisibility(View.VISIBLE);
        }else if (position == mIntegrationInfos.size() -1){
            holder.mItemLine.setVisibility(View.GONE);
            holder.mItemItem.setBackgroundResource(R.drawable.shape_white_corner_bottom_bg);
        }else{
            holder.mItemItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mItemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's child views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mItemName;
        public TextView mItemDate;
        public TextView mItemIntegration;
        public View mItemLine;
        public RelativeLayout mItemItem;

        public ViewHolder(View view) {
            super(view);
            mItemName = (TextView) view.findViewById(R.id.item_user_integration_detail_title);
            mItemDate = (TextView) view.findViewById(R.id.item_user_integration_detail_date);
            mItemIntegration = (TextView) view.findViewById(R.id.item_user_integration_detail_integration);
            mItemLine = view.findViewById(R.id.item_user_integration_detail_line);
            mItemItem = (RelativeLayout) view.findViewById(R.id.item_user_integration_detail);
        }

    }

}
