/*
 * Binds the nearby-map entry row. The item value is a business count formatted into a string
 * resource, and the position line is the current address, read from the application singleton at
 * bind time. A tap sends a "nearby_recommend" event with no payload.
 */
package com.brinelio.hotelmobile.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.utils.EventHandleUtils;

public class HomePageNearbyMapViewHolder extends CommonViewHolder<String> {
    private TextView mPositionTv;
    private TextView mCountTv;
    private Context mContext;
    private View mItemView;

    public HomePageNearbyMapViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mItemView = view;

        mPositionTv = view.findViewById(R.id.homepage_nearbymap_position_tv);
        mCountTv = view.findViewById(R.id.homepage_nearbymap_count_tv);
    }

    @Override
    public void onBindViewHolder(int position, String businessCount) {
        // The count is passed as a String, so the resource's placeholder must accept a string
        // argument such as %s; a %d placeholder would make String.format throw.
        mCountTv.setText(String.format(mContext.getString(R.string.str_nearby_business_count), businessCount));
        mPositionTv.setText(HotelApplication.getInstance().getAddressData());
        mItemView.setOnClickListener(view -> {
            EventHandleUtils.handleEvent(mContext, "nearby_recommend", null);
        });
    }
}
