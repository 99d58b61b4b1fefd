/*
 * Supplies device identifiers and a manufacturer check. getDeviceID caches its result in a static
 * field. It prefers the Android ID; otherwise it reuses, or creates and persists, a random
 * HOTEL-prefixed id through SharedPreferencesUtils. getDeviceIMEI reads the telephony id only when
 * READ_PHONE_STATE is granted and returns empty otherwise.
 */
package com.brinelio.hotelmobile._utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;

import java.util.UUID;

public class DeviceUtils {
	private static String deviceid;
	private static String DEVICE_ID = "DEVICE_ID";

	/**
	 * 获取手机的唯一标示 目前使用AndroidId
	 */
	public static String getDeviceID(Context c) {
		// A cached Android ID returns at once, but a cached HOTEL id falls through, so a later
		// call can still switch to the real Android ID.
		if (!(deviceid == null) && !deviceid.startsWith("HOTEL")) {
			return deviceid;
		}
		if (null == c)
			return (deviceid == null) ? "" : deviceid;
		// 取AndroidID
		String mAndroidId = null;
		try {
			mAndroidId = Settings.Secure.getString(c.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {

		}
		// Android IDs shorter than nine characters are treated as unusable.
		if (mAndroidId != null && mAndroidId.length() >= 9) {
			deviceid = mAndroidId;
		} else { // 获取不到android id 就随机生成一个HOTEL开头的设备号
			// An already cached HOTEL id is kept, and persisting a new one keeps the fallback
			// stable across restarts.
			if (deviceid == null) { // 从缓存中取得设备号
				String devid = SharedPreferencesUtils.getString(c, DEVICE_ID);
				if (devid == null) {
					devid = newRandomUUID();
					SharedPreferencesUtils.saveString(c, DEVICE_ID, devid);
				}
				deviceid = devid;
			}
		}
		return (deviceid == null) ? "" : deviceid;
	}

	private static String newRandomUUID() {
		String uuidRaw = UUID.randomUUID().toString();
		// Example: a 36-character UUID loses its four hyphens, giving HOTEL followed by 32 hex
		// digits.
		return "HOTEL" + uuidRaw.replaceAll("-", "");
	}

	/**
	 * 获取手机IMEI 如果申请了权限就直接获取，否则就返回空
	 */
	public static String getDeviceIMEI(Context c) {
		String deviceId = null;
		if (ContextCompat.checkSelfPermission(c,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			// 能获取到
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		return TextUtils.isEmpty(deviceId) ? "" : deviceId;
	}


	/**
	 * 小米的手机的
	 * Build.MANUFACTURER 是 xiaomi
	 */
	public static boolean isXiaoMiDevice() {
		String id = Build.MANUFACTURER;
		// The comparison ignores case, so Xiaomi and XIAOMI both match.
		if ("xiaomi".equalsIgnoreCase(id)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 始终返回 false
	 */
	public static boolean isZteDevice() {
		return false;
	}


}
