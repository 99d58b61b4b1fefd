package com.brinelio.hotelmobile._utils.map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._interface.map.Utils;

/**
 * 定位工具：包装定位 SDK 的 LocationClient，把每次定位结果分成成功和失败交给 MapLocationListener。
 * A fix from GPS, the network or the offline cache is a success; any other fix type is a failure.
 */
public class MapLocUtil {

    private LocationClient mClient;
    private MapLocationListener mListener;

    private final BDAbstractLocationListener mInnerListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            MapLocationListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (isSuccess(location)) {
                listener.onSuccess(location);
            } else {
                listener.onFail(location);
            }
        }
    };

    /**
     * The client starts with the default option, so start() works without setLocationOption.
     */
    public MapLocUtil(Context context) {
        mClient = new LocationClient(context);
        mClient.setLocOption(getDefaultLocationClientOption());
        mClient.registerLocationListener(mInnerListener);
    }

    /**
     * A new option on each call, so changing it changes nothing until setLocationOption: map
     * coordinates (bd09ll), GPS on, with the address, and a fix every 3 s while started.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setScanSpan(3000);
        return option;
    }

    /**
     * A running client is stopped first, as the option only takes effect on the next start. A null
     * option is ignored.
     */
    public void setLocationOption(LocationClientOption option) {
        if (option == null) {
            return;
        }
        if (mClient.isStarted()) {
            mClient.stop();
        }
        mClient.setLocOption(option);
    }

    /**
     * Replaces the previous listener, also after unregisterListener.
     */
    public void setLocationListener(MapLocationListener listener) {
        mListener = listener;
        mClient.registerLocationListener(mInnerListener);
    }

    /**
     * After this no result reaches a listener until setLocationListener is called again.
     */
    public void unregisterListener() {
        mListener = null;
        mClient.unRegisterLocationListener(mInnerListener);
    }

    /**
     * Does nothing while already started.
     */
    public void start() {
        mClient.start();
    }

    public void stop() {
        mClient.stop();
    }

    public boolean isStart() {
        return mClient.isStarted();
    }

    /**
     * Asks a started client for one more fix; does nothing when stopped.
     */
    public void requestLocation() {
        if (mClient.isStarted()) {
            mClient.requestLocation();
        }
    }

    private static boolean isSuccess(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
    }
}
