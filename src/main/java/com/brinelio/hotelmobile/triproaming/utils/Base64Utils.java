/*
 * Reads a whole file into memory in 8 KB chunks and returns it as one Base64 line, or null when
 * the file is null, missing or an IOException occurs.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 工具类
 */
public class Base64Utils {

    /**
     * 文件转Base64字符串 (one line, no line breaks); null if the file cannot be read
     */
    public static String fileToBase64(File file) {
        if (file == null || !file.exists()) {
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
            // NO_WRAP leaves out the line breaks that the DEFAULT flag would insert every 76
            // output characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or failed; an error on close is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
