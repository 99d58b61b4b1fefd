package com.brinelio.hotelmobile.downloadtools;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载文件工具类
 */
public class FileUtil {

    /**
     * 下载文件的保存目录: the folder dirName (may hold sub folders, e.g. "audio/a/b") under the
     * app's external files folder, or under its internal files folder when there is no external
     * storage. The folder is created when missing.
     *
     * @return the folder's absolute path
     */
    public static String getDownloadPath(Context context, String dirName) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = TextUtils.isEmpty(dirName) ? root : new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获取文件扩展名, without the dot: "/a/b/app.apk" gives "apk"; "" when the name has none
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String fileName = new File(filePath).getName();
        int index = fileName.lastIndexOf('.');
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index + 1);
    }
}
