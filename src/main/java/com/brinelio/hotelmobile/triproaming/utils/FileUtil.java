/*
 * Whole-file helpers working on path strings: writing and reading UTF-8 text, deleting a file or
 * folder recursively, and taking a file name's extension. An empty path gives a neutral result
 * (false, null or "") instead of an exception. An IOException is printed and turned into a failure
 * result, and the read and write streams are closed in finally through closeQuietly.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 写入文本文件 (UTF-8), replacing its content; missing parent folders are created.
     *
     * @return true when the whole text was written
     */
    public static boolean writeFile(String filePath, String content) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder still cannot be made, opening the
            // stream throws and the method returns false.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // Opening with append false truncates any old content; null content writes an empty
            // file.
            out = new FileOutputStream(file, false);
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        return false;
    }

    /**
     * 读取文本文件 (UTF-8)
     *
     * @return the file's text, or null when the file is missing or cannot be read
     */
    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        // isFile rejects both a missing path and a folder.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 删除文件或文件夹 (a folder with everything in it)
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return deleteFile(new File(filePath));
    }

    private static boolean deleteFile(File file) {
        // A path that is already gone counts as deleted, so a second delete also returns true.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a folder that is not empty; their
            // results are ignored, and the folder's own delete decides the return value.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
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
        // No dot, or a dot as the last character as in "app.", gives ""; only the last path
        // segment is searched, so "/a.b/file" gives "" too.
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index + 1);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
