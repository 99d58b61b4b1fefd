/*
 * Opens driving directions to a destination in an installed map app, chosen by the maptype in
 * NewHomePageFragment.configItem. The Baidu route uses Baidu coordinates and falls back to an
 * in-app web page when the Baidu app is missing. The Google route needs separate Google
 * coordinates and falls back to Baidu when either of them is empty; if Google Maps is not
 * installed, it opens a store web page instead. checkMapAppsIsExist decides between the app and
 * the fallback in both paths.
 */
package com.brinelio.hotelmobile._utils.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class MapRoutePlanUtil {

    /**
     * These are the values of configItem.maptype. Any other value, or an empty one, makes
     * startRoutePlan do nothing.
     */
    private static final String MAP_TYPE_BAIDU = "1";
    private static final String MAP_TYPE_GOOGLE = "2";

    private static final String BAIDU_PKG = "com.baidu.BaiduMap";
    private static final String BAIDU_HEAD = "baidumap://map/direction?region=0";
    private static final String BAIDU_ORIGIN = "&origin=";
    private static final String BAIDU_DESTINATION = "&destination=";
    private static final String BAIDU_MODE = "&mode=driving";

    public static void startRoutePlan(Context context, String lat, String lng, String googleLat, String googleLng, String place){
        if (!StringUtil.isEmpty(NewHomePageFragment.configItem.maptype)){
            if (NewHomePageFragment.configItem.maptype.equals(MAP_TYPE_BAIDU)) {
                startBDRoutePlan(context, lat, lng, place);
            } else if (NewHomePageFragment.configItem.maptype.equals(MAP_TYPE_GOOGLE)){
                // Exceptions from either route call inside this block are printed and dropped, so
                // the caller sees no failure. The Baidu-only branch above has no such guard.
                try {
                    if (StringUtil.isEmpty(googleLat) || StringUtil.isEmpty(googleLng)){
                        startBDRoutePlan(context, lat, lng, place);
                    } else {
                        startGoogleRoutePlan(context, googleLat, googleLng, place);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void startBDRoutePlan(Context context, String lat, String lng, String place){
        if (checkMapAppsIsExist(context, BAIDU_PKG)){
            Intent intent = new Intent();
            // The destination is written as latlng:LAT,LNG|name:PLACE between the region part and
            // the driving-mode part. Only the place name is URI-encoded, so lat 31.2 and lng 121.5
            // appear verbatim as 31.2,121.5.
            intent.setData(Uri.parse(BAIDU_HEAD + BAIDU_DESTINATION +
                            "latlng:" + lat + "," + lng + "|name:" + Uri.encode(place) +
                            BAIDU_MODE));
            context.startActivity(intent);
        } else {
            // Without the Baidu app, WebViewActivity is opened with a url extra and a type extra
            // of 7.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", "http://map.baidu.com/zt/qudao/map/html/index.html");
            intent.putExtra("type", 7);
            context.startActivity(intent);
        }
    }

    public static void startGoogleRoutePlan(Context context, String lat, String lng, String place) throws Exception {
        if (checkMapAppsIsExist(context, "com.google.android.apps.maps")) {
            Uri localUri = Uri.parse("google.navigation:q="+lat+","+lng);
            Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
            // setPackage keeps the navigation intent from resolving to any app other than Google
            // Maps.
            localIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(localIntent);
        } else {
            Uri localUri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.google.android.apps.maps");
            context.startActivity(new Intent(Intent.ACTION_VIEW, localUri));
        }
    }

    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed; the exception is printed,
            // packageInfo stays null, and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
