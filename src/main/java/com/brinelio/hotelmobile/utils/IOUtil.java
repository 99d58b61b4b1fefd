package com.brinelio.hotelmobile.utils;

import com.brinelio.hotelmobile.constants.Constants;

import java.io.File;

/**
 * 文件读写工具类
 */
public class IOUtil {

    /**
     * 创建拍照图片的保存目录 (Constants.CAMERA_PATH) when it is missing
     *
     * @return true when the folder exists afterwards
     */
    public static boolean createCameraPath() {
        File dir = new File(Constants.CAMERA_PATH);
        return dir.isDirectory() || dir.mkdirs();
    }
}
