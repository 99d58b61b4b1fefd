package com.brinelio.hotelmobile.constants;

import android.os.Environment;

import com.brinelio.hotelmobile.BuildConfig;

/**
 * Values the hotel part shares: the last location fix and the screen width (both set by HotelApplication), the
 * folder for photos taken with the camera and the base of relative image paths from the server.
 */
public class Constants {

    public static final String HOTEL_BASE_URL = BuildConfig.HOTEL_SERVER + "/";

    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getPath() + "/hotelmobile/camera/";

    public static double latitude;
    public static double longitude;

    public static int screenWidth;
}
