/*
 * Persists the home-page data and the city list as JSON files in the app's private files directory
 * and reads them back with Gson. Saving home-page data also copies its city id, city name and
 * unread count into preferences, so those values are refreshed as a side effect of caching. Both
 * read methods catch exceptions and return null instead of throwing when the file cannot be turned
 * back into data.
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinelio.hotelmobile._event.CouponEvent;
import com.brinelio.hotelmobile.bean.CityListBean;
import com.brinelio.hotelmobile.bean.NewHomePageBean;
import com.brinelio.hotelmobile.triproaming.utils.FileUtil;

import java.util.List;

public class CacheFileManagerUtils {
    private static final String CITY_CACHE_FILE = "city_data";
    private static final String HOMEPAGE_DATA_FILE = "newhomepage_data";

    public static String getCityCachePath(Context context) {
        return getCacheDirPath(context) + "/city_data";
    }

    public static String getHomePageCachePath(Context context) {
        return getCacheDirPath(context) + "/newhomepage_data";
    }

    /**
     * Both cache files live directly in the application context's files directory, for example
     * "<filesDir>/city_data".
     */
    public static String getCacheDirPath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public static boolean saveHomePageData(Context context, NewHomePageBean data) {
        if (data != null) {
            try {
                String dataFilePath = getHomePageCachePath(context);
                Gson gson = new Gson();
                String jsonString = gson.toJson(data);
                // The preference and unread-count writes happen before the file write, so they
                // stay updated even when writing the file returns false. A null config throws here
                // and is caught, which returns false with nothing written to the file.
                SharedPreferencesUtils.saveString(context, "sp_key_schedule_city_id", data.getConfig().cityid);
                SharedPreferencesUtils.saveString(context, "sp_key_schedule_city_name", data.getConfig().city);
                CouponEvent.saveUnreadCount(context, data.getUnread_num());
                return FileUtil.writeFile(dataFilePath, jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static NewHomePageBean getHomePageData(Context context) {
        if (context != null) {
            try {
                String dataFilePath = getHomePageCachePath(context);
                String cache = FileUtil.readFile(dataFilePath);
                if (cache != null) {
                    Gson gson = new Gson();
                    return gson.fromJson(cache, NewHomePageBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static boolean saveCityData(Context context, List<CityListBean> cityDatas) {
        String path = getCityCachePath(context);
        Gson gson = new Gson();
        String jsonWord = gson.toJson(cityDatas);
        // Exceptions from serialising or writing are not caught here and reach the caller.
        return FileUtil.writeFile(path, jsonWord);
    }

    public static List<CityListBean> getCacheCityData(Context context) {
        try {
            String path = getCityCachePath(context);
            String cache = FileUtil.readFile(path);
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the element type, so Gson builds CityListBean items
            // rather than generic maps.
            return (List)gson.fromJson(cache, (new TypeToken<List<CityListBean>>() {
            }).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
