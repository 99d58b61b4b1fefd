/*
 * Shows a list of BusinessInfoBean entries as store cards with an image, name, price and an
 * optional coloured corner label. changeDataSource swaps in a new list and refreshes the whole
 * view. A null list gives zero rows.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.view.LabelView;

import java.util.List;

public class HomePageStoreListAdapter extends RecyclerView.Adapter<HomePageStoreListAdapter.StoreViewHolder> {
    private LayoutInflater mInflater;
    private List<BusinessInfoBean> mDataList;
    public HomePageStoreListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(mInflater.inflate(R.layout.item_homepage_view,parent,false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        BusinessInfoBean businessInfo = mDataList.get(position);
        ImageLoader.getInstance().displayImage(businessInfo.getThumb(),holder.imageIv);
        holder.nameTv.setText(businessInfo.getName_cn());
        holder.priceTv.setText(businessInfo.getPrice_info());
        // The label appears only when a corner mark is present and is otherwise GONE, so it takes
        // no space.
        if (!TextUtils.isEmpty(businessInfo.getCorner_mark())) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(businessInfo.getCorner_mark());
            // Color.parseColor accepts strings such as "#RRGGBB". With no colour given, the
            // label's background is not set on this bind.
            if (!TextUtils.isEmpty(businessInfo.getCorner_color())) {
                holder.label.setBgColor(Color.parseColor(businessInfo.getCorner_color()));
            }
        } else {
            holder.label.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binding happens before the first changeDataSource
        // call.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void changeDataSource(List<BusinessInfoBean> businessInfoList) {
        // The caller's list is kept as given and read on every bind.
        mDataList = businessInfoList;
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views once per holder so binding does no lookups.
     */
    public static class StoreViewHolder extends  RecyclerView.ViewHolder{
        public ImageView imageIv;
        public TextView nameTv;
        public TextView priceTv;
        public LabelView label;

        public StoreViewHolder(View itemView) {
            super(itemView);
            imageIv = (ImageView)itemView.findViewById(R.id.homepage_view_iv);
            label = (LabelView)itemView.findViewById(R.id.homepage_view_label);
            priceTv = (TextView)itemView.findViewById(R.id.homepage_view_price_tv);
            nameTv = (TextView)itemView.findViewById(R.id.homepage_view_name_tv);
        }
    }
}
