/*
 * Displays a feed of shared posts in a RecyclerView, each row showing picture, author avatar,
 * optional text, nickname, time and address. Every bind attaches click actions to the row. Tapping
 * the address starts route planning to the post's coordinates. Tapping the row opens
 * APhotoActivity with the image, text and QR-code URL. A delete control appears only when the
 * post's uid equals the logged-in user's id, and tapping it hands the post to
 * OnDeleteDynamicListener. The caller then removes the post with delete(id), which drops the first
 * entry with that id and refreshes the list.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.APhotoActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile._utils.map.MapRoutePlanUtil;
import com.brinelio.hotelmobile.bean.NearbyDynamicListBean.NearbyDynamicBean;
import com.brinelio.hotelmobile.bean.UserInfo;

/**
 * desc：
 * 朋友圈动态列表适配器
 */
public class DynamicListAdapter
        extends BaseRecyclerViewAdapter<NearbyDynamicBean, DynamicListAdapter.DynamicViewHolder> {
    /**
     * Receives delete taps; it may be null, and then the delete control does nothing when tapped.
     */
    private OnDeleteDynamicListener mListener;

    public DynamicListAdapter(Context context, OnDeleteDynamicListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicViewHolder(
                mInflater.inflate(R.layout.list_item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(DynamicViewHolder holder, int position) {
        // Declared final so the anonymous click listeners below capture the post bound at this
        // position.
        final NearbyDynamicBean item = mDataList.get(position);
        ImageLoader.getInstance().displayImage(item.getImg(), holder.pictureIv);
        ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatorIv);
        // A post with no text hides the content view, and the else branch sets it VISIBLE again
        // because a recycled holder may still be GONE from an earlier post.
        if (TextUtils.isEmpty(item.getText())) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(item.getText());
        }
        holder.userTv.setText(item.getNickname());
        holder.timeTv.setText(item.getCreatetime());
        holder.locationTv.setText(item.getAddress());
        holder.locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both coordinates must be non-empty; if either is missing, the tap is ignored and
                // no route is planned.
                if (TextUtils.isEmpty(item.getLocation_x())
                        || TextUtils.isEmpty(item.getLocation_y())) {
                    return;
                }

                // The y value is passed as the first argument and x as the second; the returned
                // LatLng supplies the latitude and longitude used below.
                LatLng location
                        = CalculateUtil.getLatLngFromXY(item.getLocation_y(),
                        item.getLocation_x());
                // Latitude and longitude are turned into strings by concatenation with an empty
                // string, and the post's address is passed as the destination label.
                MapRoutePlanUtil.startRoutePlan(mContext, location.latitude + "",
                        location.longitude + "", null, null, item.getAddress());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys are plain string literals, so renaming one here needs the same
                // rename where APhotoActivity reads it.
                Intent intent = new Intent(mContext, APhotoActivity.class);
                intent.putExtra("imgurl", item.getImg());
                intent.putExtra("sharecontent", item.getText());
                intent.putExtra("qrcode_url", item.getQrcode_url());
                mContext.startActivity(intent);
            }
        });

        // 判断是否为本人的分享，是则显示删除按钮。
        UserInfo info = HotelApplication.getInstance().getUserInfo();
        // With no logged-in user (info null), the delete control stays hidden; otherwise the
        // user's id must be non-null for the equals call.
        if (info != null && info.getId().equals(item.getUid())) {
            holder.deleteTv.setVisibility(View.VISIBLE);

            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDelete(item);
                    }
                }
            });
        } else {
            // Setting GONE explicitly is needed because a recycled holder may have been made
            // VISIBLE for the user's own post.
            holder.deleteTv.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan that removes only the first post whose id matches and then stops; the break
     * right after remove is required, since continuing a for-each loop after removing from the
     * list throws ConcurrentModificationException. id must be non-null, and no match leaves the
     * list unchanged.
     */
    public void delete(String id) {
        if (mDataList != null) {
            for (NearbyDynamicBean bean : mDataList) {
                if (id.equals(bean.getId())) {
                    mDataList.remove(bean);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Looks up the row's views once per inflated layout so binding only sets values.
     */
    class DynamicViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView avatorIv;
        private TextView locationTv;
        private TextView deleteTv;
        private TextView contentTv;
        private ImageView pictureIv;
        private TextView timeTv;
        private TextView userTv;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatorIv = (ImageView) itemView.findViewById(R.id.iv_avatar);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            pictureIv = (ImageView) itemView.findViewById(R.id.iv_pic);
            locationTv = (TextView) itemView.findViewById(R.id.tv_location);
            deleteTv = (TextView) itemView.findViewById(R.id.item_dynamic_delete_tv);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            userTv = (TextView) itemView.findViewById(R.id.tv_user);
        }
    }

    /**
     * Callback through which the hosting screen performs the actual deletion of a post.
     */
    public interface OnDeleteDynamicListener {
        void onDelete(NearbyDynamicBean item);
    }
}
