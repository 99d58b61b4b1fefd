package com.brinelio.hotelmobile._utils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * 坐标转换与距离、时间的可读化
 */
public class CalculateUtil {

    /**
     * Map coordinates given as strings, latitude first (the bmap_lat / bmap_lng fields of the
     * server). Returns null when either is empty or not a number.
     */
    public static LatLng getLatLngFromBaiDuXY(String lat, String lng) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * x/y coordinates, y (latitude) first: x is the longitude. Same result as getLatLngFromBaiDuXY,
     * null when either is empty or not a number.
     */
    public static LatLng getLatLngFromXY(String y, String x) {
        return getLatLngFromBaiDuXY(y, x);
    }

    /**
     * Seconds as minutes, hours and days, rounded up to the minute: 59 gives "1分钟", 3600 gives
     * "1小时", 5400 gives "1小时30分钟", 90000 gives "1天1小时". 0 or less gives "0分钟".
     */
    public static String getDurationBySeconds(int seconds) {
        if (seconds <= 0) {
            return "0分钟";
        }
        int minutes = (seconds + 59) / 60;
        int days = minutes / (24 * 60);
        int hours = minutes % (24 * 60) / 60;
        int mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (mins > 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /**
     * Metres under 1000 as metres ("850米"), else kilometres with one decimal ("1.2公里", "12.0公里").
     * Less than 0 counts as 0.
     */
    public static String getDistanceByM(int metres) {
        if (metres < 1000) {
            return Math.max(0, metres) + "米";
        }
        return String.format(Locale.US, "%.1f公里", metres / 1000.0);
    }
}
