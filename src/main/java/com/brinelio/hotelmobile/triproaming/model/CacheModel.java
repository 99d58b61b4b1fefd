/*
 * Keeps offline copies of the home page data, the common configuration and the area code list as
 * JSON text files in the app's cache directory, and wipes web and cache storage on request. Each
 * save method turns its data into a string with Gson and passes it to FileUtil.writeFile. Each get
 * method reads the same path back with FileUtil.readFile and parses it, returning null instead of
 * throwing. The home page path depends on the application's English-language flag at call time, so
 * each language has its own file and a language switch reads the other one. The network models
 * call these methods from their success and error hooks, so the files serve as a fallback when a
 * request fails.
 */
package com.brinelio.hotelmobile.triproaming.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.bean.AreaCodeBean;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.utils.FileUtil;

import java.util.List;

public class CacheModel {

    /**
     * Two home page file names so English and non-English data never overwrite each other;
     * getHomePageCachePath picks between them.
     */
    private final static String HOMEPAGE_DATA_FILE = "homepage_v60_data";
    private final static String HOMEPAGE_EN_DATA_FILE = "homepage_en_v60_data";
    private final static String AREA_LIST_DATA_FILE = "areacode_list_data";
    private final static String COMMON_CONFIG_DATA_FILE = "common_config_data";

    /**
     * Goes through the application context, so any Context given yields the same directory; all
     * four cache files are built as this path plus a slash and a file name.
     */
    public static String getCacheDirPath(Context context) {
        return context.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private static String getHomePageCachePath(Context context) {
        // The flag is read on every read and write, so data saved while English was on is found
        // again only while English is still on.
        if (TriproamingApplication.getInstance().isEnglishLanguage()) {
            return getCacheDirPath(context) + "/" + HOMEPAGE_EN_DATA_FILE;
        } else {
            return getCacheDirPath(context) + "/" + HOMEPAGE_DATA_FILE;
        }
    }

    private static String getCommonConfigCachePath(Context context) {
        return getCacheDirPath(context) + "/" + COMMON_CONFIG_DATA_FILE;
    }

    private static String getAreaCodeListCachePath(Context context) {
        return getCacheDirPath(context) + "/" + AREA_LIST_DATA_FILE;
    }

    /**
     * 清除缓存
     */
    public static void clearCache(final Context context) {
        // Runs on a new background thread and returns at once; callers get no signal when deletion
        // ends or fails, since exceptions are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");
                    // The JSON caches written by this class sit in this directory too, so clearing
                    // also drops the offline home page, config and area code data.
                    FileUtil.deleteFile(context.getCacheDir().getAbsolutePath());
                    FileUtil.deleteFile(context.getFilesDir().getAbsolutePath() + "/webcache");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 写数据
     *
     * @param context
     * @param bean
     */
    public static boolean saveHomePageData(Context context, HomePageBean bean) {
        // A null bean writes nothing and returns false; a null context fails inside the try when
        // the path is built, and that also ends in false.
        if (bean != null) {
            try {
                String jsonStr = new Gson().toJson(bean);
                // Returns whatever FileUtil.writeFile reports, so true means the write call itself
                // said it succeeded.
                return FileUtil.writeFile(getHomePageCachePath(context), jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读缓存数据
     *
     * @param context
     * @return
     */
    public static HomePageBean getHomePageData(Context context) {
        if (context != null) {
            try {
                String jsonStr = FileUtil.readFile(getHomePageCachePath(context));
                // A null read result means there is no usable file; parse failures are caught
                // below, so callers only ever see a bean or null.
                if (jsonStr != null) {
                    return new Gson().fromJson(jsonStr, HomePageBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存通用配置数据
     *
     * @param context
     * @param bean
     * @return
     */
    public static boolean saveCommonConfigData(Context context, CommonConfigBean bean) {
        if (bean != null) {
            try {
                String jsonStr = new Gson().toJson(bean);
                return FileUtil.writeFile(getCommonConfigCachePath(context), jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读通用配置缓存数据
     *
     * @param context
     * @return
     */
    public static CommonConfigBean getCommonConfigData(Context context) {
        if (context != null) {
            try {
                String jsonStr = FileUtil.readFile(getCommonConfigCachePath(context));
                if (jsonStr != null) {
                    return new Gson().fromJson(jsonStr, CommonConfigBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean saveAreaCodeListData(Context context, List<AreaCodeBean> list) {
        // An empty list is treated like null and not written, so an empty server answer keeps the
        // previously cached list intact.
        if (list != null && !list.isEmpty()) {
            try {
                String jsonStr = new Gson().toJson(list);
                return FileUtil.writeFile(getAreaCodeListCachePath(context), jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读缓存数据
     *
     * @param context
     * @return
     */
    public static List<AreaCodeBean> getAreaListData(Context context) {
        if (context != null) {
            try {
                String jsonStr = FileUtil.readFile(getAreaCodeListCachePath(context));
                if (jsonStr != null) {
                    // The TypeToken carries the full List<AreaCodeBean> type past erasure, so Gson
                    // builds AreaCodeBean elements instead of generic maps.
                    return new Gson().fromJson(jsonStr, new TypeToken<List<AreaCodeBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
