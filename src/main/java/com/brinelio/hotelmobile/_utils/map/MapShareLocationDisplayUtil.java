package com.brinelio.hotelmobile._utils.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile.bean.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置共享：每个群成员一个 marker，显示成员名字（昵称，没有则用户名）。
 * The member travels in the marker's extra info under "marker_info", its list position under
 * "index". The screen's highlighted marker (setCurrentMarker) is not one of these, but its clicks
 * reach onPoiClick too.
 */
public class MapShareLocationDisplayUtil extends OverlayManager {

    public static final String KEY_BUNDLE_MARKER_INFO_FROM_MAP = "marker_info";

    private Context mContext;
    private List<GroupMember> mMemberLists = null;
    private Marker mCurrentMarker = null;

    public MapShareLocationDisplayUtil(Context context, BaiduMap baiduMap, MapView mapView) {
        super(context, baiduMap, mapView);
        mContext = context;
    }

    /**
     * Null members and members whose coordinates do not convert to a point get no marker. A null
     * list gives no overlays.
     */
    public void setData(List<GroupMember> memberLists) {
        mMemberLists = memberLists;
    }

    public void setCurrentMarker(Marker marker) {
        mCurrentMarker = marker;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (mMemberLists == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        for (int i = 0; i < mMemberLists.size(); i++) {
            GroupMember member = mMemberLists.get(i);
            if (member == null) {
                continue;
            }
            LatLng latLng = CalculateUtil.getLatLngFromBaiDuXY(member.getLat(), member.getLng());
            if (latLng == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putSerializable(KEY_BUNDLE_MARKER_INFO_FROM_MAP, member);

            View markerView = LayoutInflater.from(mContext).inflate(R.layout.view_map_location_share_marker_view_select, null);
            TextView nameView = (TextView) markerView.findViewById(R.id.view_map_location_share_marker_name);
            nameView.setText(TextUtils.isEmpty(member.getNickname()) ? member.getUsername() : member.getNickname());

            options.add(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView)))
                    .extraInfo(bundle)
                    .position(latLng));
        }
        return options;
    }

    /**
     * The highlighted marker and this overlay's markers go to onPoiClick; other markers are not
     * consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == mCurrentMarker || mOverlayList.contains(marker)) {
            return onPoiClick(marker);
        }
        return false;
    }

    /**
     * Hook for subclasses. By default the click is not consumed.
     */
    public boolean onPoiClick(Marker marker) {
        return false;
    }

    public boolean onMyMapClick(LatLng latLng) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        onMyMapClick(latLng);
    }
}
