/*
 * Keeps string responses in a private "RequestCache" app directory, one file per key, named by the
 * MD5 of that key so that any key string yields a valid file name. readCache and writeCache hash
 * the key as given, while hasCache hashes url followed by code. hasCache therefore only finds
 * entries written with that concatenation as the key, so url "x" and code "1" match
 * writeCache(context, "x1", data).
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;

import com.brinelio.hotelmobile.triproaming.utils.FileUtil;
import com.brinelio.hotelmobile.triproaming.utils.MD5Utils;

import java.io.File;
import java.io.IOException;

public class CacheUtils {

    public static final int CACHE_NO_CACHE = 0;
    public static final int CACHE_READ_ONLY = 8;
    public static final int CACHE_WRITE_ONLY = 6;
    public static final int CACHE_READ_WRITE = 7;

    private static final String CACHE_DIRECTORY = "RequestCache";

    /**
     * 读取缓存
     *
     * @param context 上下文对象
     * @param key     缓存的键值
     * @return 缓存内容，缓存文件不存在时返回 null
     */
    public static String readCache(Context context, String key) {
        String md5 = MD5Utils.md5(key);
        // getDir creates the directory if it does not exist, so reads and writes need no separate
        // setup.
        File dir = context.getApplicationContext().getDir(CACHE_DIRECTORY, Context.MODE_PRIVATE);
        File file = new File(dir, md5);

        if (file.exists()) {
            return FileUtil.readFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * 缓存数据
     *
     * @param context 上下文
     * @param key     缓存的键值
     * @param data    缓存的数据
     */
    public static void writeCache(Context context, String key, String data) {
        String md5 = MD5Utils.md5(key);
        File dir = context.getApplicationContext().getDir(CACHE_DIRECTORY, Context.MODE_PRIVATE);
        File file = new File(dir, md5);
        try {
            // A missing file is created first, and if creation returns false the write is skipped
            // silently.
            if (file.exists() || file.createNewFile()) {
                FileUtil.writeFile(file.getAbsolutePath(), data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasCache(Context context, String url, String code) {
        String entityContent = MD5Utils.md5(url + code);
        File dir = context.getApplicationContext().getDir(CACHE_DIRECTORY, Context.MODE_PRIVATE);
        File file = new File(dir, entityContent);
        return file.exists();
    }
}
